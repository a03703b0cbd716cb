/*
 * Shows the guide screen without a title bar. Its single button records the FIRST_OPEN flag, opens
 * Main3Activity and closes this screen.
 */
package evtetro.dcloud.io.jdbaicode2;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;
import evtetro.dcloud.io.jdbaicode2.utils.SharedPreferenceUtil;

/**
 * 第一次启动时的功能引导页
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        View v = LayoutInflater.from(this).inflate(R.layout.activity_splash, null);
        v.findViewById(R.id.splash_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is stored before navigating so the preference is written even though
                // this activity finishes right after.
                SharedPreferenceUtil.putBoolean(SplashActivity.this, "FIRST_OPEN", true);
                startActivity(new Intent(SplashActivity.this, Main3Activity.class));
                // Finishing removes the guide from the back stack, so Back from Main3Activity does
                // not return here.
                finish();
            }
        });
        return v;
    }
}
