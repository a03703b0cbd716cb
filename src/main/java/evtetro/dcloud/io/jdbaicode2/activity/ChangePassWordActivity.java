/*
 * Lets the user change their password by typing the old password and the new one twice, then
 * sending all three in one PUT form request. setView inflates the layout and calls initData.
 * initData wires one shared text watcher to the three fields, so the button is enabled only while
 * none of them is empty. changeCode shows a progress indicator before the request and dismisses it
 * in the response callback. It then either closes the screen or shows the error description the
 * server returned.
 */
package evtetro.dcloud.io.jdbaicode2.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;
import evtetro.dcloud.io.jdbaicode2.net.ApiStringCallBack;
import evtetro.dcloud.io.jdbaicode2.net.ErrorPOJO;
import evtetro.dcloud.io.jdbaicode2.progress.ProgressBarUtil;
import evtetro.dcloud.io.jdbaicode2.utils.CommenUtil;
import evtetro.dcloud.io.jdbaicode2.utils.MyToast;
import evtetro.dcloud.io.jdbaicode2.view.PasswordToggleEditText;
import evtetro.dcloud.io.jdbaicode2.view.SimpleTextWatcher;

import okhttp3.FormBody;

public class ChangePassWordActivity extends BaseActivity {
    private PasswordToggleEditText et_1, et_2, et_3;
    private Button btn;
    private Context mContext;
    private View v;

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    public View setView() {
        setTitleText("修改密码");
        // mContext must be assigned before inflating and before initData, because the inflater,
        // the click listener and the network callback all use it.
        mContext = this;
        v = LayoutInflater.from(mContext).inflate(R.layout.activity_changepassword, null);
        initData();
        return v;

    }

    private void initData() {
        et_1 = v.findViewById(R.id.et_change1);
        et_2 = v.findViewById(R.id.et_change2);
        et_3 = v.findViewById(R.id.et_change3);
        btn = v.findViewById(R.id.change_btn);
        // The button starts disabled, and only the watcher below turns it back on, once every
        // field has text.
        CommenUtil.setBtn(btn, false);
        // One watcher instance is shared by all three fields and re-checks all of them on each
        // edit, so clearing any single field disables the button again.
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (TextUtils.isEmpty(et_1.getText().toString())
                        || TextUtils.isEmpty(et_2.getText().toString())
                        || TextUtils.isEmpty(et_3.getText().toString())) {
                    CommenUtil.setBtn(btn, false);
                } else {
                    CommenUtil.setBtn(btn, true);
                }
            }
        };
        et_1.addTextChangedListener(textWatcher);
        et_2.addTextChangedListener(textWatcher);
        et_3.addTextChangedListener(textWatcher);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress indicator shown here is dismissed at the start of onResponse in
                // changeCode.
                ProgressBarUtil.showProgress(mContext);
                changeCode();
            }
        });

    }

    /**
     * 网络请求
     */
    private void changeCode() {
        // Values are sent exactly as typed, without trimming, and no local check compares the new
        // password with its confirmation. The server's answer decides success, and its error text
        // is shown otherwise.
        FormBody body = new FormBody.Builder()
                .add("oldPassword", et_1.getText().toString())
                .add("newPassword", et_2.getText().toString())
                .add("confirmPassword", et_3.getText().toString())
                .build();
        OkHttpUtils.put()
                .url("http://203.0.113.5:8081/ejtx/user/password")
                .requestBody(body)
                .build().execute(new ApiStringCallBack(mContext) {
            @Override
            public void onResponse(String response, int id) {
                ProgressBarUtil.dismissProgress(mContext);
                // Only code 200 counts as success: the app shows a toast and closes the screen.
                // Any other code parses the body as ErrorPOJO and shows error.description.
                if (code == 200) {
                    MyToast.show(mContext, "重置密码成功");
                    finish();
                } else {
                    ErrorPOJO pojo = new Gson().fromJson(response, ErrorPOJO.class);
                    MyToast.show(mContext, pojo.error.description);
                }
            }
        });
    }
}
