/*
 * Runs the login screen, whose login button is enabled only while both the trimmed phone and
 * password fields are non-empty. Tapping it shows a progress dialog and POSTs the phone, the
 * password and userSource "1" to the login endpoint. A 200 code chains into a GET for the user
 * record. That record is split into four parts stored through MyApplication's static setters. A
 * sticky LoginSuccessMsg("LOGIN") is then posted so other screens can refresh, and the activity
 * finishes. Any other code shows the server's error description instead.
 */
package evtetro.dcloud.io.jdbaicode2.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import evtetro.dcloud.io.jdbaicode2.MyApplication;
import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;
import evtetro.dcloud.io.jdbaicode2.msg.LoginSuccessMsg;
import evtetro.dcloud.io.jdbaicode2.net.ApiStringCallBack;
import evtetro.dcloud.io.jdbaicode2.net.ErrorPOJO;
import evtetro.dcloud.io.jdbaicode2.pojo.UserInfoBean;
import evtetro.dcloud.io.jdbaicode2.progress.ProgressBarUtil;
import evtetro.dcloud.io.jdbaicode2.utils.CommenUtil;
import evtetro.dcloud.io.jdbaicode2.utils.MyToast;
import evtetro.dcloud.io.jdbaicode2.view.PasswordToggleEditText;
import evtetro.dcloud.io.jdbaicode2.view.SimpleTextWatcher;

import org.greenrobot.eventbus.EventBus;

/*
登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Root view inflated in setView; initData finds every child through it, so it must be assigned
     * before initData runs.
     */
    private View v;
    private RelativeLayout login_back;//返回按钮
    private EditText login_phone;//电话号码
    private PasswordToggleEditText login_password;//密码框
    private Button login_btn;//登录按钮
    private TextView login_register;//注册按钮
    private TextView login_forget;//忘记密码
    private String phone;//用户电话号码
    private String password;//密码
    /**
     * Assigned in setView and used as the context for the progress dialog, the callbacks and
     * toasts in the network steps.
     */
    private Context mContext;

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        v = LayoutInflater.from(this).inflate(R.layout.activity_login, null);
        initData();
        mContext = this;
        return v;
    }

    private void initData() {
        login_back= v.findViewById(R.id.login_back);
        login_phone= v.findViewById(R.id.login_phone);
        login_password= v.findViewById(R.id.login_password);
        login_btn= v.findViewById(R.id.login_btn);
        login_register= v.findViewById(R.id.login_register);
        login_forget= v.findViewById(R.id.login_forget);
        // Starts disabled; only the text watcher below turns it on.
        login_btn.setEnabled(false);
        // One watcher is shared by both fields and re-checks both on every edit. Typing in either
        // one updates the button: phone "138" with password "   " trims to empty, so the button
        // stays disabled.
        SimpleTextWatcher textWatcher=new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if(!TextUtils.isEmpty(login_phone.getText().toString().trim())&&!TextUtils.isEmpty(login_password.getText().toString().trim())){
                    CommenUtil.setBtn(login_btn,true);
                }else {
                    CommenUtil.setBtn(login_btn,false);
                }
            }
        };
        login_phone.addTextChangedListener(textWatcher);
        login_password.addTextChangedListener(textWatcher);
        login_btn.setOnClickListener(this);
        login_back.setOnClickListener(this);
        login_register.setOnClickListener(this);
        login_forget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       // Dispatches on the clicked view's id; ids not listed fall through and do nothing.
       switch (v.getId()){
           case R.id.login_back:
               finish();
               break;
           case R.id.login_register:
               startActivity(RegisterActivity.class);
               break;
           case R.id.login_forget:
               startActivity(FindPassWordActivity.class);
               break;
           case R.id.login_btn:
               dealDataNull();
               break;
       }
    }
    /**
     * Helper that starts another screen of this app by class with an explicit Intent.
     */
    private void startActivity(Class cls){
        Intent intent=new Intent(this,cls);
        startActivity(intent);
    }

    /**
     * Copies the trimmed inputs into the fields that dealWithNet sends. There is no emptiness
     * check here; the watcher keeps the button disabled while either trimmed field is empty.
     */
    private void dealDataNull() {
        phone=login_phone.getText().toString().trim();
        password=login_password.getText().toString().trim();
        //对网络进行处理
        dealWithNet();
    }
    private void dealWithNet(){
        // The dialog opened here stays up across both requests. It is dismissed in the non-200
        // branch below or when the user-data response arrives.
        ProgressBarUtil.showProgress(mContext);
        OkHttpUtils
                .post()
                .addParams("phone",phone)
                .addParams("password",password)
                .addParams("userSource","1")
                .url("http://203.0.113.5:8081/ejtx/user/login")
                .build()
                .execute(new ApiStringCallBack(mContext) {

                    @Override
                    public void onResponse(String response, int id) {
                        // code is read from the ApiStringCallBack base rather than parsed here.
                        // 200 moves on to getUserData with the progress still showing.
                        if(200==code){//登录成功
                            getUserData();
                        }else {
                            ProgressBarUtil.dismissProgress(mContext);
                            // A non-200 body is parsed as ErrorPOJO, and its error.description
                            // becomes the toast text.
                            ErrorPOJO pojo=new Gson().fromJson(response,ErrorPOJO.class);
                            MyToast.show(LoginActivity.this,pojo.error.description);
                        }
                    }
                });
    }
    /**
     * Runs only after a 200 login response. It fetches the full user record, which processData
     * turns into app-wide login state.
     */
    private void getUserData() {
        OkHttpUtils
                .get()
                .url("http://203.0.113.5:8081/ejtx/user")
                .addHeader("userAgent","Android")
                .build()
                .execute(new ApiStringCallBack(mContext) {
                    @Override
                    public void onResponse(String response, int id) {
                        // Dismissed before parsing, so the dialog closes even if the body does not
                        // lead to a successful login.
                        ProgressBarUtil.dismissProgress(mContext);
                        processData(response);
                    }
                });

    }
    /**
     * Gson returns null for an empty body, which the null check below turns into a silent no-op.
     */
    private void processData(String response){
        UserInfoBean userInfoBean=new Gson().fromJson(response,UserInfoBean.class);
        if(userInfoBean!=null){
            // The four parts are stored unconditionally. Success is then judged only by
            // getUserInfo being non-null, so a response without info leaves the screen open with
            // no toast.
            MyApplication.setUserInfo(userInfoBean.getInfo());
            MyApplication.setUserDetails(userInfoBean.getUserDetails());
            MyApplication.setProperty(userInfoBean.getProperty());
            MyApplication.setWalletInfoBean(userInfoBean.getWalletInfo());
            //登陆成功
            if(MyApplication.getUserInfo()!=null){
                // Posted sticky so a subscriber registered later still receives it;
                // MainSettingActivity.LoginUI reacts to the "LOGIN" tag.
                EventBus.getDefault().postSticky(new LoginSuccessMsg("LOGIN"));
                MyToast.show(mContext,"登录成功");
                finish();
            }
        }
    }
}
