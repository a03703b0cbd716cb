/*
 * Shows two random numbers and a button. Tapping the button records FIRST_SETTING as false in
 * preferences, opens Main2Activity and closes this screen.
 */
package evtetro.dcloud.io.jdbaicode2.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Random;

import evtetro.dcloud.io.jdbaicode2.Main2Activity;
import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;
import evtetro.dcloud.io.jdbaicode2.utils.SharedPreferenceUtil;

/*
检测的第二个界面
 */
public class Monitor02Activity extends BaseActivity{
   private View v;
   private TextView tv1;
   private TextView tv2;
   private Button btn;

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        v= LayoutInflater.from(this).inflate(R.layout.activity_monitor02,null);
        initData();
        return v;
    }
    private void initData() {
        btn = v.findViewById(R.id.monitor2_btn);
        tv1 = v.findViewById(R.id.monitor2_tv1);
        tv2 = v.findViewById(R.id.monitor2_tv2);
        Random random = new Random();
        // nextInt(100) returns 0 to 99, so i1 lies in 650 to 749 (37 gives 687). Likewise i2 lies
        // in 5 to 9.
        int i1 = random.nextInt(100) + 650;
        int i2 = random.nextInt(5) + 5;
        tv1.setText("" + i1);
        tv2.setText("" + i2);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before navigating, so the false value is saved even though this screen
                // finishes right after.
                SharedPreferenceUtil.putBoolean(Monitor02Activity.this, "FIRST_SETTING",false);
                Intent intent = new Intent(Monitor02Activity.this, Main2Activity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so the framework's key handling, including the back
        // key, is skipped here as in Monitor01Activity.
        return false;
    }
}
