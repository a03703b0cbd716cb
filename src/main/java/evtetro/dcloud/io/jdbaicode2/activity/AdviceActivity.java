/*
 * Sends user feedback to the server. The send button stays disabled until the text box holds
 * something other than whitespace. A tap by a user who is not logged in opens LoginActivity
 * instead of sending. Otherwise the trimmed text is posted as "content", and on success the box is
 * cleared.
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

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import evtetro.dcloud.io.jdbaicode2.MyApplication;
import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;
import evtetro.dcloud.io.jdbaicode2.net.ApiStringCallBack;
import evtetro.dcloud.io.jdbaicode2.net.ErrorPOJO;
import evtetro.dcloud.io.jdbaicode2.progress.ProgressBarUtil;
import evtetro.dcloud.io.jdbaicode2.utils.CommenUtil;
import evtetro.dcloud.io.jdbaicode2.utils.MyToast;
import evtetro.dcloud.io.jdbaicode2.view.SimpleTextWatcher;

public class AdviceActivity extends BaseActivity {


    private View v;
    private EditText advice;
    private Button btn;
    private Context mContext;

    @Override
    protected boolean showTitle() {
        return true;
    }
    @Override
    public View setView() {
        mContext =  this;
        v = LayoutInflater.from(this).inflate(R.layout.activity_advice,null);
        setTitleText("意见反馈");
        initData();
        return v;
    }

    private void initData() {
        advice = v.findViewById(R.id.advice);
        btn = v.findViewById(R.id.btn_advice);
        // Starts disabled because the box is empty when the screen opens.
        CommenUtil.setBtn(btn, false);

        SimpleTextWatcher textWatcher = new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Trimming means text made only of spaces keeps the button disabled.
                if (TextUtils.isEmpty(advice.getText().toString().trim())){
                    CommenUtil.setBtn(btn, false);
                }else {
                    CommenUtil.setBtn(btn, true);
                }
            }
        };
        advice.addTextChangedListener(textWatcher);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent while logged out; the typed text stays in the box after the
                // login screen opens.
                if (!MyApplication.isLogin()){
                    Intent intent = new Intent(mContext,LoginActivity.class);
                    startActivity(intent);
                }else {
                    ProgressBarUtil.showProgress(mContext);
                    OkHttpUtils.post()
                            .url("http://203.0.113.10:8081/ejtx/advice")
                            .addParams("content", advice.getText().toString().trim())
                            .build()
                            .execute(new ApiStringCallBack(mContext) {
                                @Override
                                public void onResponse(String response, int id) {
                                    ProgressBarUtil.dismissProgress(mContext);
                                    // code comes from ApiStringCallBack, and 200 is the only
                                    // success value.
                                    if (code == 200) {
                                        MyToast.show(mContext, "评论成功");
                                        // Clearing the box fires the text watcher, which disables
                                        // the button again.
                                        advice.setText("");
                                    } else {
                                        // Error responses are parsed as ErrorPOJO, and the
                                        // server's description is shown.
                                        ErrorPOJO pojo = new Gson().fromJson(response, ErrorPOJO.class);
                                        MyToast.show(mContext, pojo.error.description);
                                    }
                                }
                            });
                }

            }
        });


    }
}
