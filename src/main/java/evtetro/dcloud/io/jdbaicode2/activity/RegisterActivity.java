/*
 * Registration form for phone, SMS code and password. Asking for a code first has IsPhoneExisted
 * check whether the phone is already registered. Only for an unknown, valid number is an
 * AchieveEcodeHelper created, with type "1" and the code button. Registering needs all three
 * fields and a password that passes validation; the fields are then posted to the register
 * endpoint. A 200 result opens LoginActivity and finishes this screen, while a 400 result shows
 * the server's error description.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;
import evtetro.dcloud.io.jdbaicode2.net.AchieveEcodeHelper;
import evtetro.dcloud.io.jdbaicode2.net.ApiStringCallBack;
import evtetro.dcloud.io.jdbaicode2.net.ErrorPOJO;
import evtetro.dcloud.io.jdbaicode2.net.IsPhoneExisted;
import evtetro.dcloud.io.jdbaicode2.net.RequestGetData;
import evtetro.dcloud.io.jdbaicode2.pojo.PhoneExistedPOJO;
import evtetro.dcloud.io.jdbaicode2.utils.CommenUtil;
import evtetro.dcloud.io.jdbaicode2.utils.MyToast;
import evtetro.dcloud.io.jdbaicode2.utils.ValidateUtils;
import evtetro.dcloud.io.jdbaicode2.view.PasswordToggleEditText;
import evtetro.dcloud.io.jdbaicode2.view.SimpleTextWatcher;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    private EditText register_phone;
    private EditText register_ecode;
    private PasswordToggleEditText register_password;
    private Button register_achieve;
    private TextView register_back;
    private Button register_register;
    private View v;
    private Context mContext;
    private AchieveEcodeHelper ecodeHelper;
    private RequestGetData getData=new RequestGetData();
    private String phone,ecode,password;

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    public View setView() {
        v= LayoutInflater.from(this).inflate(R.layout.activity_register,null);
        setTitleText("注册");
        mContext=this;
        initData();
        return v;
    }

    private void initData(){
        register_phone=v.findViewById(R.id.register_phone);
        register_ecode=v.findViewById(R.id.register_ecode);
        register_password=v.findViewById(R.id.register_password);
        register_achieve=v.findViewById(R.id.register_achiveecode);
        register_back=v.findViewById(R.id.register_back);
        register_register=v.findViewById(R.id.register_register);
        register_register.setOnClickListener(this);
        register_achieve.setOnClickListener(this);
        register_back.setOnClickListener(this);
        // Register starts disabled; the watcher below turns it on once all three fields have text.
        register_register.setEnabled(false);
        SimpleTextWatcher textWatcher=new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Phone and code are trimmed here but the password is not, so a password of only
                // spaces enables the button. dealWithData then trims it to empty and disables the
                // button again.
                if(!TextUtils.isEmpty(register_phone.getText().toString().trim())&& !TextUtils.isEmpty(register_ecode.getText().toString().trim())&&!TextUtils.isEmpty(register_password.getText().toString())){
                    CommenUtil.setBtn(register_register,true);
                }else {
                    CommenUtil.setBtn(register_register,false);
                }
            }
        };
        register_phone.addTextChangedListener(textWatcher);
        register_password.addTextChangedListener(textWatcher);
        register_ecode.addTextChangedListener(textWatcher);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_achiveecode:
                dealWithPhone();
                break;
            case R.id.register_register:
                dealWithData();
                break;
            case R.id.register_back:
                finish();
                break;
        }
    }


    /**
     * Reads the three fields, trimmed, into the shared phone, ecode and password members before
     * any check.
     */
    private void dealWithData(){
        phone = register_phone.getText().toString().trim();
        ecode = register_ecode.getText().toString().trim();
        password = register_password.getText().toString().trim();
        // Any blank field just disables the button again, without a message.
        if(TextUtils.isEmpty(phone)||TextUtils.isEmpty(ecode)||TextUtils.isEmpty(password)){
            CommenUtil.setBtn(register_register,false);
        }else {
            boolean isOk=validateData();
            if(isOk){
                // The same password is sent as both password and confirmPassword, and smsType "1"
                // matches the type passed when the code was requested.
                OkHttpUtils.post()
                        .addParams("password",password)
                        .addParams("smsCode",ecode)
                        .addParams("smsType","1")
                        .addParams("userSource","1")
                        .addParams("phone",phone)
                        .addParams("confirmPassword",password)
                        .url("http://203.0.113.5:8081/ejtx/user/register")
                        .build().execute(new ApiStringCallBack(mContext) {
                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson=new Gson();
                        // code comes from ApiStringCallBack. Only 400 and 200 are handled here, so
                        // any other value gives the user no feedback.
                        if(code==400){
                            ErrorPOJO submitErrorPOJO = gson.fromJson(response, ErrorPOJO.class);
                            MyToast.show(RegisterActivity.this,submitErrorPOJO.error.description);
                        }else if(code==200){
                            MyToast.show(RegisterActivity.this,"注册成功,请登录");
                            Intent intent=new Intent(mContext,LoginActivity.class);
                            startActivity(intent);
                            // Finishing removes the filled-in form from the back stack once
                            // LoginActivity is started.
                            RegisterActivity.this.finish();
                        }
                    }
                });
            }else {
                MyToast.show(this,"注册失败");
            }
        }
    }

    /**
     * Requests a code only when the trimmed phone passes ValidateUtils.validatePhoneNum; otherwise
     * nothing happens and no message is shown.
     */
    private void getEcodeFromNet(){
        phone = register_phone.getText().toString().trim();
        if(ValidateUtils.validatePhoneNum(phone)&&phone!=null) {
            ecodeHelper = new AchieveEcodeHelper(this, phone, "1", register_achieve);        }
    }

    private void dealWithPhone(){
        // The anonymous IsPhoneExisted subclass receives the server response in checkPhoneExisted.
        // The phone text is passed untrimmed here, although getEcodeFromNet trims it before
        // requesting the code.
        new IsPhoneExisted(this,register_phone.getText().toString()){
            @Override
            public void checkPhoneExisted(String response) {
                PhoneExistedPOJO existedPOJO = new Gson().fromJson(response, PhoneExistedPOJO.class);
                boolean existed = existedPOJO.existed;
                if(!existed){
                    getEcodeFromNet();
                }else {
                    MyToast.show(mContext,"手机号已注册");
                }
            }
        };
    }

    /**
     * Re-reads and trims the password itself instead of using the password member. An invalid
     * password is cleared, which makes the watcher disable the register button again.
     */
    private boolean validateData() {
        String pwd = register_password.getText().toString().trim();
        boolean validatePwd = ValidateUtils.validatePassword(pwd);
        if (!validatePwd) {
            MyToast.show(this, "密码不合法");
            register_password.getText().clear();
            return false;
        }
        return true;
    }
}
