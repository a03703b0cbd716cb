/*
 * Resets a forgotten password using an SMS code. The user enters a phone number, requests a code,
 * then types the code and a new password twice. onClick routes the two buttons. The code button
 * first asks the server whether the phone is registered, and only then creates AchieveEcodeHelper.
 * The submit button validates the password locally before sending a PUT form with the phone, code,
 * new password and confirmation. A shared text watcher keeps submit disabled until all four fields
 * have text. On success the screen closes; on failure the server's error description is shown.
 */
package evtetro.dcloud.io.jdbaicode2.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;
import evtetro.dcloud.io.jdbaicode2.net.AchieveEcodeHelper;
import evtetro.dcloud.io.jdbaicode2.net.ApiStringCallBack;
import evtetro.dcloud.io.jdbaicode2.net.ErrorPOJO;
import evtetro.dcloud.io.jdbaicode2.net.IsPhoneExisted;
import evtetro.dcloud.io.jdbaicode2.pojo.PhoneExistedPOJO;
import evtetro.dcloud.io.jdbaicode2.utils.CommenUtil;
import evtetro.dcloud.io.jdbaicode2.utils.MyToast;
import evtetro.dcloud.io.jdbaicode2.utils.ValidateUtils;
import evtetro.dcloud.io.jdbaicode2.view.PasswordToggleEditText;
import evtetro.dcloud.io.jdbaicode2.view.SimpleTextWatcher;

import okhttp3.FormBody;

public class FindPassWordActivity extends BaseActivity implements View.OnClickListener{
    private Context mContext;
    private EditText find_phone,find_ecode;
    private Button find_achieve_ecode,find_btn;
    private PasswordToggleEditText find_password,find_password_confirm;
    /**
     * These hold trimmed snapshots of the fields taken at submit time. dealWithPassword reads
     * password and password_confirm, so dealWithNet must fill them before calling it.
     */
    private String phone;
    private String ecode,password,password_confirm;
    /**
     * Holds the helper from the latest code request; each registered-phone check that passes
     * validation replaces it.
     */
    private AchieveEcodeHelper ecodeHelper;
    private View v;
    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    public View setView() {
        mContext = this;
        v=LayoutInflater.from(this).inflate(R.layout.activity_findpassword,null);
        setTitleText("找回密码");
        initData();
        return v;
    }

    private void initData() {
        find_phone= v.findViewById(R.id.find_phone);
        find_ecode= v.findViewById(R.id.find_ecode);
        find_achieve_ecode= v.findViewById(R.id.find_achiveecode);
        find_password= v.findViewById(R.id.find_password);
        find_password_confirm= v.findViewById(R.id.find_password_confirm);
        find_btn= v.findViewById(R.id.find_btn);

        // Submit starts disabled; afterwards only the watcher below toggles it, through
        // CommenUtil.setBtn.
        find_btn.setEnabled(false);

        // One watcher is shared by all four fields and re-checks every one on each edit. Emptying
        // any field, including the clears done in dealWithPassword, disables submit again.
        SimpleTextWatcher textWatcher=new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (TextUtils.isEmpty(find_phone.getText().toString())
                        ||TextUtils.isEmpty(find_ecode.getText().toString())
                        ||TextUtils.isEmpty(find_password.getText().toString())
                        ||TextUtils.isEmpty(find_password_confirm.getText().toString())){
                    CommenUtil.setBtn(find_btn,false);
                }else {
                    CommenUtil.setBtn(find_btn,true);
                }
            }
        };

        find_phone.addTextChangedListener(textWatcher);
        find_ecode.addTextChangedListener(textWatcher);
        find_password.addTextChangedListener(textWatcher);
        find_password_confirm.addTextChangedListener(textWatcher);

        find_achieve_ecode.setOnClickListener(this);
        find_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.find_achiveecode: //点击获取验证码
                dealWithPhone();
                break;
            case R.id.find_btn: //点击执行修改
                dealWithNet();
                break;
        }

    }

    /**
     * 访问网络
     */
    private void dealWithNet() {
        // All four values are trimmed, so a password typed with surrounding spaces is validated
        // and sent without them.
        phone = find_phone.getText().toString().trim();
        ecode=find_ecode.getText().toString().trim();
        password = find_password.getText().toString().trim();
        password_confirm = find_password_confirm.getText().toString().trim();
        // When this returns false, dealWithPassword has already shown its own reason and cleared
        // fields. The else branch below then adds a second, generic toast.
        boolean b = dealWithPassword();
        if (b) {
            FormBody build = new FormBody.Builder().add("phone", phone)
                    .add("smsCode", ecode)
                    .add("newPassword", password)
                    .add("confirmPassword", password_confirm)
                    .build();
            OkHttpUtils.put().url("http://203.0.113.5:8081/ejtx/user/password/reset").requestBody(build).build().execute(new ApiStringCallBack(mContext) {
                @Override
                public void onResponse(String response, int id) {
                    // Code 200 shows a success toast and closes the screen. Any other code parses
                    // the body as ErrorPOJO and shows error.description.
                    if (code == 200) {
                        MyToast.show(FindPassWordActivity.this, "找回密码成功,请登录");
                        finish();
                    } else {
                        ErrorPOJO pojo = new Gson().fromJson(response, ErrorPOJO.class);
                        MyToast.show(FindPassWordActivity.this, pojo.error.description);
                    }
                }
            });
        }else {
            MyToast.show(this, "您输入的信息有误");
        }
    }

    /**
     * 处理密码
     * @return
     */
    private boolean dealWithPassword() {
        // Returns true only when ValidateUtils accepts the password and the confirmation is
        // exactly equal to it (a case-sensitive String.equals). A mismatch clears just the
        // confirmation field; an invalid password clears both fields.
        boolean b=false;
        boolean validatepwd = ValidateUtils.validatePassword(password);
        if (validatepwd){
            if (!password.equals(password_confirm)){
                MyToast.show(this,"密码不一致");
                find_password_confirm.getText().clear();
            }else {
               b=true;
            }
        }else {
            MyToast.show(this, "密码不合法");
            find_password.getText().clear();
            find_password_confirm.getText().clear();
        }
        return b;
    }

    /**
     * 访问网络
     */
    private void getEcodeFromNet() {
        // Re-reads and trims the phone field rather than reusing the text checked in
        // dealWithPhone. If the format check fails, nothing is shown and no helper is created.
        phone=find_phone.getText().toString().trim();
        if (ValidateUtils.validatePhoneNum(phone)){
            if(phone!=null){
                // The helper receives the phone, the literal "2" and the code button. Nothing
                // further is called on it here, so constructing it is the whole request step.
                ecodeHelper = new AchieveEcodeHelper(FindPassWordActivity.this, phone, "2", find_achieve_ecode);
            }
        }
    }

    /**
     * 处理手机号
     */
    private void dealWithPhone() {

        // The untrimmed field text is checked for registration. The anonymous subclass overrides
        // checkPhoneExisted to parse the reply as PhoneExistedPOJO. Only existed == true goes on
        // to getEcodeFromNet; otherwise a toast is shown.
        new IsPhoneExisted(this,find_phone.getText().toString()) {
            @Override
            public void checkPhoneExisted(String response) {
                PhoneExistedPOJO existedPOJO = new Gson().fromJson(response, PhoneExistedPOJO.class);
                boolean existed = existedPOJO.existed;
                if (existed){
                    getEcodeFromNet();
                }else {
                    MyToast.show(mContext, "手机号尚未已注册");
                }
            }
        };
    }

}
