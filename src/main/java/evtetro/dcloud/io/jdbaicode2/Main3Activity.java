/*
 * Loan-amount screen. A seek bar picks an amount from 500 to 10000 in steps of 100, and a radio
 * group picks 7, 14 or 30 days. Both controls redraw the total interest through getInterest using
 * the other control's last value. During setup it queries a version endpoint, stores an open flag
 * of 1 or 0 in memory and under OPEN in preferences, and that flag then decides where the first
 * button leads. Pressing back twice within two seconds ends the process.
 */
package evtetro.dcloud.io.jdbaicode2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import evtetro.dcloud.io.jdbaicode2.activity.NameValidateActivity;
import evtetro.dcloud.io.jdbaicode2.activity.LoginActivity;
import evtetro.dcloud.io.jdbaicode2.activity.MainSettingActivity;
import evtetro.dcloud.io.jdbaicode2.activity.ReviewActivity;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;
import evtetro.dcloud.io.jdbaicode2.net.ApiStringCallBack;
import evtetro.dcloud.io.jdbaicode2.pojo.VersionPOJO;
import evtetro.dcloud.io.jdbaicode2.utils.SharedPreferenceUtil;

public class Main3Activity extends BaseActivity implements View.OnClickListener{

    private Context mContext;
    private View v;
    private TextView tv1,tv2;
    private RadioGroup rg1;
    private Button btn1,btn2;
    private CrystalSeekbar sb;
    /**
     * Stays null until the seek bar reports a value. The radio listener calls doubleValue on it.
     */
    private Number num_money = null;
    /**
     * The loan term in days that the seek bar listener uses. The radio group overwrites it with 7,
     * 14 or 30.
     */
    private double num_day = 7;
    private VersionPOJO versionPOJO;
    /**
     * Stays 0 until the version response arrives and matches, so a click before then takes the
     * open == 0 route.
     */
    private int open = 0;
    private boolean isPressedBackOnce = false;
    private long secondPressedTime = 0;
    private long firstPressedTime = 0;

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        mContext = this;
        v = LayoutInflater.from(mContext).inflate(R.layout.activity_main3, null);
        initData();
        return v;
    }

    private void initData(){
        tv1 = v.findViewById(R.id.main3_tv);
        tv2 = v.findViewById(R.id.main3_rate);
        rg1 = v.findViewById(R.id.main3_rg1);
        btn1 = v.findViewById(R.id.main3_rb4);
        btn2 = v.findViewById(R.id.main3_rb5);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);

        sb = v.findViewById(R.id.sb);

                // Range 500 to 10000 with steps of 100, starting at 5000, and values are reported
                // as integers.
                sb.setCornerRadius(3)
                .setBarColor(Color.parseColor("#c2dedc"))
                .setBarHighlightColor(Color.parseColor("#c2dedc"))
                .setMinValue(500)
                .setMaxValue(10000)
                .setSteps(100)
                .setMinStartValue(5000)
                .setDataType(CrystalSeekbar.DataType.INTEGER)
                .apply();
        sb.setOnSeekbarChangeListener(new OnSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue) {
                num_money = minValue;
                tv1.setText(String.valueOf(minValue));
                // Reads num_day, so moving the amount keeps the term chosen earlier.
                tv2.setText("总利息: " + getInterest(num_day, minValue.doubleValue()) + "元");
            }
        });

        initListener();
        initVersionControl();
    }

    private void initVersionControl(){
        OkHttpUtils.get()
                .url("http://203.0.113.5:8081/ejtx/app/version")
                .addParams("os", "ANDROID")
                .addParams("version","10")
                .build()
                .execute(new ApiStringCallBack(mContext) {
                    @Override
                    public void onResponse(String response, int id) {
                        versionPOJO = new Gson().fromJson(response,VersionPOJO.class);
                        // Only an exact match of auditStatus sets 1; any other value sets 0. Both
                        // cases are also saved in preferences.
                        if(versionPOJO.info.auditStatus.equals("HelloKoBe")){
                            open = 1;
                            SharedPreferenceUtil.putInt(mContext,"OPEN",1);
                        }else{
                            open = 0;
                            SharedPreferenceUtil.putInt(mContext,"OPEN",0);
                        }
                    }
                });
    }

    private void initListener() {
        rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.main3_rb1:
                        num_day = 7;
                        // Each case stores the new term first, so later seek bar moves use it too.
                        tv2.setText("总利息: " + getInterest(7, num_money.doubleValue()) + "元");
                        break;
                    case R.id.main3_rb2:
                        num_day = 14;
                        tv2.setText("总利息: " + getInterest(14, num_money.doubleValue()) + "元");
                        break;
                    case R.id.main3_rb3:
                        num_day = 30;
                        tv2.setText("总利息: " + getInterest(30, num_money.doubleValue())+"元");
                        break;
                }
            }
        });
    }

    /**
     * Computes money × 0.03 × days / 100, which is 0.03% per day, then rounds half up to two
     * decimals. For example, 5000 × 0.03 = 150, × 7 = 1050, / 100 = 10.5, giving "10.50". Dividing
     * by 100 always terminates, so divide needs no scale.
     */
    private String getInterest(double days,double money){
        double interest =new BigDecimal(money).multiply(new BigDecimal(0.03)).multiply(new BigDecimal(days)).divide(new BigDecimal(100)).doubleValue();
        double rounded=new BigDecimal(interest).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
        DecimalFormat format = new DecimalFormat("0.00");
        return format.format(rounded);
    }

    /**
     * Overload that starts an activity by class, using mContext.
     */
    private void startActivity(Class clz) {
        Intent intent = new Intent(mContext,clz);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.main3_rb4:
                // Both preferences default to true, so keys that were never written lead to
                // NameValidateActivity.
                boolean aBoolean = SharedPreferenceUtil.getBoolean(this,"FIRST_SETTING",true);
                boolean checkBoolean = SharedPreferenceUtil.getBoolean(this,"FIRST_REVIEW",true);
                if(MyApplication.isLogin()) {
                    // If logged in with open 1, FIRST_SETTING chooses NameValidateActivity or
                    // Main2Activity. If logged in with open 0, FIRST_REVIEW chooses
                    // NameValidateActivity or ReviewActivity. A user who is not logged in always
                    // goes to LoginActivity.
                    if(open==1){
                        if(aBoolean){
                            startActivity(NameValidateActivity.class);
                        }else{
                            startActivity(Main2Activity.class);
                        }
                    }else{
                        if(checkBoolean){
                            startActivity(NameValidateActivity.class);
                        }else{
                            startActivity(ReviewActivity.class);
                        }
                    }
                } else
                    startActivity(LoginActivity.class);
                break;
            case R.id.main3_rb5:
                // The settings button only checks login and ignores the open flag.
                if(MyApplication.isLogin())
                    startActivity(MainSettingActivity.class);
                else
                    startActivity(LoginActivity.class);
                break;

        }
    }

    /**
     * The first press shows a toast and records the time. A second press within 2000 ms finishes
     * the activity and ends the process. A press after more than 2000 ms counts as a new first
     * press and restarts the window.
     */
    @Override
    public void onBackPressed() {
        if (isPressedBackOnce) {
            secondPressedTime = System.currentTimeMillis();
            if (secondPressedTime - firstPressedTime > 2000) { // 两次间隔超过2S
                Toast.makeText(Main3Activity.this, "再点一次退出", Toast.LENGTH_SHORT).show();
                isPressedBackOnce = true;
                firstPressedTime = System.currentTimeMillis();
            } else { // 在2S内连续点击，退出应用
                finish();
                System.exit(0);
                isPressedBackOnce = false;
                firstPressedTime = 0;
                secondPressedTime = 0;
            }
        } else { // 第一次点击
            Toast.makeText(Main3Activity.this, "再点一次退出", Toast.LENGTH_SHORT).show();
            isPressedBackOnce = true;
            firstPressedTime = System.currentTimeMillis();
        }
    }


}
