/*
 * Hosts five fragments in one frame container and switches between them with a bottom tab bar.
 * setView inflates the layout, builds the fragment list and then wires the tab listener. Each tab
 * selection calls switchFragment, which adds the chosen fragment the first time it is needed and
 * only shows or hides it after that. The fifth tab opens LoginActivity instead when MyApplication
 * holds no user info.
 */
package evtetro.dcloud.io.jdbaicode2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import evtetro.dcloud.io.jdbaicode2.activity.LoginActivity;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;
import evtetro.dcloud.io.jdbaicode2.fragment.CommentFragment;
import evtetro.dcloud.io.jdbaicode2.fragment.HomeFragment;
import evtetro.dcloud.io.jdbaicode2.fragment.MineFragment;
import evtetro.dcloud.io.jdbaicode2.fragment.PlatFormFragment;
import evtetro.dcloud.io.jdbaicode2.fragment.TaskFragment;

public class Main2Activity extends BaseActivity {

    private View v;
    private Context mContext;
    private BottomBar tab;
    private FrameLayout mainVp;
    /**
     * The list index is the tab position, 0 to 4, that switchFragment receives. It stays null
     * until initContentFragment runs.
     */
    private List<Fragment> fragments = null;

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        // mContext must be set before initData, because the tab listener uses it to build the
        // login Intent.
        mContext = this;
        v = LayoutInflater.from(this).inflate(R.layout.activity_main2,null);
        initData();
        return v;
    }


    private void initData(){
            mainVp = v.findViewById(R.id.main2_vp);
            tab = v.findViewById(R.id.main2_tab);
            // The fragments must exist before the listener is attached, because BottomBar reports
            // the current tab as soon as a listener is set, and switchFragment reads the list.
            initContentFragment();
            initBottom();
    }

    private void initContentFragment() {
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new PlatFormFragment());
        fragments.add(new CommentFragment());
        fragments.add(new TaskFragment());
        fragments.add(new MineFragment());
    }

    private void initBottom() {
        tab.setActiveTabColor(getResources().getColor(R.color.base_color));
        tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                switch (tabId) {
                    case R.id.tab1:
                        switchFragment(0);
                        break;
                    case R.id.tab2:
                        switchFragment(1);
                        break;
                    case R.id.tab3:
                        switchFragment(2);
                        break;
                    case R.id.tab4:
                        switchFragment(3);
                        break;
                    case R.id.tab5:
                        // With no user info, the visible fragment is left unchanged and only
                        // LoginActivity is started.
                        if(MyApplication.getUserInfo() == null){
                            Intent intent = new Intent(mContext,LoginActivity.class);
                            startActivity(intent);
                        }else{
                            switchFragment(4);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Builds one transaction. The target fragment is shown, or added to main2_vp if it was never
     * added, and every other added fragment is hidden. For example, selecting tab 3 for the first
     * time adds fragment 2 and hides fragments 0 and 1 if they were added. Fragments that were
     * never added are left alone.
     */
    private void switchFragment(int pos) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        int length = fragments.size();
        for (int i = 0; i < length; i++) {
            Fragment fragment = fragments.get(i);
            if (i == pos) {
                if (fragment.isAdded()) {
                    ft.show(fragment);
                } else {
                    ft.add(R.id.main2_vp, fragment);
                }
            } else {
                if (fragment.isAdded()) {
                    ft.hide(fragment);
                }
            }
        }
        // Allowing state loss lets a tab switch commit even after the activity state has been
        // saved, rather than throwing.
        ft.commitAllowingStateLoss();
    }

    /**
     * Without the call to super, the fragment manager's state is not written out, so a recreated
     * activity does not bring back the old fragments alongside the new list.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }
}
