/*
 * Routes app start on the stored FIRST_OPEN flag. When the flag is missing or false, it opens
 * SplashActivity at once and finishes. Otherwise it shows the guide layout for two seconds and
 * then opens Main3Activity.
 */
package evtetro.dcloud.io.jdbaicode2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;
import evtetro.dcloud.io.jdbaicode2.utils.SharedPreferenceUtil;

public class GuideActivity extends BaseActivity {

    private View view;
    /**
     * Created on the UI thread, so the delayed runnable also runs there and can start an activity
     * directly.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default is false, so a device that has never stored the key takes the first branch.
        boolean isFirstOpen = SharedPreferenceUtil.getBoolean(this, "FIRST_OPEN",false);
        if (!isFirstOpen) {
            //如果是第一次启动，则先进入功能引导页
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        } else {
            //如果不是第一次启动app，则正常显示启动屏
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enterHomeActivity();
                }
            }, 2000);
        }
    }

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        view = getLayoutInflater().inflate(R.layout.activity_guide, null);
        return view;
    }

    /**
     * 进入主页
     */
    private void enterHomeActivity() {
        Intent intent = new Intent(GuideActivity.this, Main3Activity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * Clearing the handler's queue here stops the two-second runnable from firing after the
     * activity is gone and opening Main3Activity on its own.
     */
    @Override
    protected void onDestroy() {
        //避免内存泄漏
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
