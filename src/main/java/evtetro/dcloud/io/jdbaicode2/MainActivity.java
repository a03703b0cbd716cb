package evtetro.dcloud.io.jdbaicode2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.paradoxie.autoscrolltextview.VerticalTextview;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import evtetro.dcloud.io.jdbaicode2.activity.AccountListActivity;
import evtetro.dcloud.io.jdbaicode2.activity.EmergencyPlanActivity;
import evtetro.dcloud.io.jdbaicode2.activity.LoginActivity;
import evtetro.dcloud.io.jdbaicode2.activity.MainSettingActivity;
import evtetro.dcloud.io.jdbaicode2.activity.SetJiZhangActivity;
import evtetro.dcloud.io.jdbaicode2.adapter.BannerAdapter;
import evtetro.dcloud.io.jdbaicode2.adapter.MyExpandableListAdapter;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;
import evtetro.dcloud.io.jdbaicode2.inter.onGroupExpandedListener;
import evtetro.dcloud.io.jdbaicode2.msg.LoginSuccessMsg;
import evtetro.dcloud.io.jdbaicode2.net.ApiStringCallBack;
import evtetro.dcloud.io.jdbaicode2.net.RequestGetData;
import evtetro.dcloud.io.jdbaicode2.pojo.BannerPOJO;
import evtetro.dcloud.io.jdbaicode2.pojo.HomeListPOJO;
import evtetro.dcloud.io.jdbaicode2.pojo.HomeTitlePOJO;
import evtetro.dcloud.io.jdbaicode2.pojo.VersionPOJO;
import evtetro.dcloud.io.jdbaicode2.view.CustomExpandableListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private List<HomeTitlePOJO> father_List;
    private RollPagerView mRollview;
    private CustomExpandableListView mExpandable;
    private TextView mPlan1, mPlan2;
    private LinearLayout setting;
    private View view;
    private BannerPOJO bannerPOJO;
    private BannerAdapter bannerAdapter;
    private VersionPOJO versionPOJO;
    private int open = 0;
    private boolean isPressedBackOnce = false;
    private long secondPressedTime = 0;
    private long firstPressedTime = 0;
    private RequestGetData getData;
    private HomeListPOJO pojo;
    private List<List<HomeListPOJO.InfosBean.TallyUserListBean>> list_Son;
    MyExpandableListAdapter adapter;

    private ArrayList<String> titleList;
    private VerticalTextview v_tv;
    private Context mContext;


    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        mContext = this;
        setTitleText("借管家");
        view = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        EventBus.getDefault().register(this);
        initData();
        return view;
    }

    private void initData() {
        mRollview = view.findViewById(R.id.main_rollviewpager);
        mExpandable = view.findViewById(R.id.main_expandable);
        mPlan1 = view.findViewById(R.id.main_plan1);
        mPlan2 = view.findViewById(R.id.main_plan2);
        setting = view.findViewById(R.id.main_setting);
        v_tv = view.findViewById(R.id.v_tv);
        mPlan1.setOnClickListener(this);
        mPlan2.setOnClickListener(this);
        setting.setOnClickListener(this);

        father_List = new ArrayList<>();
        HomeTitlePOJO pojo1 = new HomeTitlePOJO();
        pojo1.setMain_name("现金贷记账");
        pojo1.setMain_icon(R.drawable.home_listicon_001);
        HomeTitlePOJO pojo2 = new HomeTitlePOJO();
        pojo2.setMain_name("信用卡记账");
        pojo2.setMain_icon(R.drawable.home_listicon_002);
        HomeTitlePOJO pojo3 = new HomeTitlePOJO();
        pojo3.setMain_name("房贷记账");
        pojo3.setMain_icon(R.drawable.home_listicon_003);
        HomeTitlePOJO pojo4 = new HomeTitlePOJO();
        pojo4.setMain_name("车贷记账");
        pojo4.setMain_icon(R.drawable.home_listicon_004);
        HomeTitlePOJO pojo5 = new HomeTitlePOJO();
        pojo5.setMain_name("其他");
        pojo5.setMain_icon(R.drawable.home_listicon_005);
        father_List.add(pojo1);
        father_List.add(pojo2);
        father_List.add(pojo3);
        father_List.add(pojo4);
        father_List.add(pojo5);
        initVersionControl();
        setVerticalText();
        initRollViewPager();
        setAdapter();
        initNet();//获取数据
    }


    private void initVersionControl() {
        OkHttpUtils.get().url("http://203.0.113.5:8081/ejtx/app/version").addParams("os", "ANDROID").addParams("version", "1.0").build().execute(new ApiStringCallBack(mContext) {
            @Override
            public void onResponse(String response, int id) {
                versionPOJO = new Gson().fromJson(response, VersionPOJO.class);
                if (versionPOJO.info.auditStatus.equals("HelloKoBe")) {
                    open = 1;
                } else {
                    open = 0;
                }
            }
        });
    }

    private void setVerticalText() {
        titleList = new ArrayList<>();
        int min = 10;
        int max = 99;
        Random random = new Random();
        for (int i = 0; i < 2000; i++) {
            int num = (random.nextInt(max) % (max - min + 1) + min) * 50 + random.nextInt(max) % (max - min + 1) + min;
            int phonenum = random.nextInt(9000) + 1000;
            titleList.add("手机尾号为 " + phonenum + " 的用户借款 " + num + "元 已到账");
        }
        v_tv.setTextList(titleList);
        v_tv.setText(13, 5, getResources().getColor(R.color.text_gray));//设置属性
        v_tv.setTextStillTime(4000);//设置停留时长间隔

        v_tv.setForegroundGravity(Gravity.AXIS_PULL_BEFORE);

        v_tv.setAnimTime(1000);//设置进入和退出的时间间隔
    }

    @Override
    protected void onResume() {
        super.onResume();
        v_tv.startAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        v_tv.stopAutoScroll();
    }

    private void initRollViewPager() {
        OkHttpUtils.get().url("http://203.0.113.5:8081/ejtx/banner/page/1?")
                .addParams("typeId", "8289B0BA5F8C4E7599624012D255CC12")
                .build()
                .execute(new ApiStringCallBack(mContext) {
                    @Override
                    public void onResponse(String response, int id) {
                        bannerPOJO = new Gson().fromJson(response, BannerPOJO.class);
                        initBanner();
                    }
                });
    }


    private void initBanner() {
        //设置播放时间间隔
        mRollview.setPlayDelay(3000);
        //设置适配器
        mRollview.setAdapter(bannerAdapter = new BannerAdapter(mRollview, mContext, bannerPOJO.infos));
        //设置圆点指示器颜色
        mRollview.setHintView(new ColorPointHintView(mContext, Color.WHITE, Color.GRAY));
        mRollview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BannerPOJO.InfosBean infosBean = bannerPOJO.infos.get(position);
                if (infosBean.url.contains("http")) {
                    // 开启外部浏览器
                    Intent action = new Intent();
                    action.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(infosBean.url);
                    action.setData(content_url);
                    startActivity(action);
                }
            }
        });
    }

    private void setAdapter() {
        adapter = new MyExpandableListAdapter(father_List, list_Son, this, pojo);
        mExpandable.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyExpandableListAdapter.OnMyItemClickListener() {
            @Override
            public void onMyItemClick(String id, int pos) {
                Intent intent = new Intent(mContext, SetJiZhangActivity.class);
                intent.putExtra("JIZHANGPLATFORMID", id);
                startActivity(intent);
            }
        });
        adapter.setOnGroupExpandedListener(new onGroupExpandedListener() {
            @Override
            public void onGroupExpanded(int groupPosition) {
                expandOnlyOne(mExpandable, groupPosition, father_List.size());
            }
        });
    }


    private void initNet() {
        getData = new RequestGetData();
        getData.setData(this, "http://203.0.113.5:8081/tally/tally/page/", 1);
        getData.normalData(new RequestGetData.Callback() {
            @Override
            public void onResponse(String resp, int id) {
                pojo = new Gson().fromJson(resp, HomeListPOJO.class);
                initListView();
            }
        });
    }

    private void initListView() {
        list_Son = new ArrayList<>();
        if (pojo.infos != null) {
            for (int i = 0; i < pojo.infos.size(); i++) {
                HomeListPOJO.InfosBean infosBean = pojo.infos.get(i);
                List<HomeListPOJO.InfosBean.TallyUserListBean> tallyUserList = infosBean.tallyUserList;
                list_Son.add(tallyUserList);
            }
        }
        setAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Intentionally saves no instance state.
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_setting:
                startActivity(MainSettingActivity.class);
                break;
            case R.id.main_plan1:
                if (MyApplication.isLogin()) {
                    startActivity(AccountListActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.main_plan2:
                if (open == 0) {
                    startActivity(EmergencyPlanActivity.class);
                } else {
                    startActivity(Main2Activity.class);
                }
                break;
        }
    }

    private boolean expandOnlyOne(ExpandableListView view, int expandedPosition, int groupLength) {
        boolean result = true;
        for (int i = 0; i < groupLength; i++) {
            if (i != expandedPosition && view.isGroupExpanded(i)) {
                result &= view.collapseGroup(i);
            }
        }
        return result;
    }

    private void startActivity(Class cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void LoginUI(LoginSuccessMsg message) {
        if (message.login.equals("LOGIN") || message.login.equals("JIZHANG")) {
            initNet();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        if (isPressedBackOnce) {
            secondPressedTime = System.currentTimeMillis();
            long detaTime = secondPressedTime - firstPressedTime;
            if (detaTime > 2000) {
                Toast.makeText(this, "再点一次退出", Toast.LENGTH_SHORT).show();
                isPressedBackOnce = true;
                firstPressedTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
                isPressedBackOnce = false;
                firstPressedTime = 0;
                secondPressedTime = 0;
            }
        } else {
            Toast.makeText(this, "再点一次退出", Toast.LENGTH_SHORT).show();
            isPressedBackOnce = true;
            firstPressedTime = System.currentTimeMillis();
        }
    }
}
