/*
 * Collects a payee's bank card details: card number, real name, bank phone and the bank where the
 * account was opened. It sends them to the user endpoint with a PUT. The submit button is enabled
 * only while all four fields hold text. On tap, the phone number is checked with ValidateUtils
 * before anything is sent. Once a response arrives, the screen moves on to Monitor01Activity and
 * closes itself.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;
import evtetro.dcloud.io.jdbaicode2.net.ApiStringCallBack;
import evtetro.dcloud.io.jdbaicode2.utils.CommenUtil;
import evtetro.dcloud.io.jdbaicode2.utils.MyToast;
import evtetro.dcloud.io.jdbaicode2.utils.ValidateUtils;
import evtetro.dcloud.io.jdbaicode2.view.SimpleTextWatcher;

import okhttp3.FormBody;

public class CardValidateActivity extends BaseActivity implements View.OnClickListener {


    private Context mContext;
    private View v;
    private LinearLayout click;
    private EditText et1;
    private EditText et2;
    private Button btn;
    private PopupWindow popupWindow;
    private EditText tv1;
    private EditText et3;
    private View mask;
    private List<String> bankName;


    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    public View setView() {
        mContext = this;
        setTitleText("收款卡号");
        v = LayoutInflater.from(mContext).inflate(R.layout.activity_account_cardvalidate, null);
        initData();

        return v;
    }

    private void initData() {
        click = v.findViewById(R.id.card_click1);
        et1 = v.findViewById(R.id.card_et1);
        et2 = v.findViewById(R.id.card_et2);
        btn = v.findViewById(R.id.card_btn);
        tv1 = v.findViewById(R.id.card_tv1);
        et3 = v.findViewById(R.id.card_phone);
        mask = v.findViewById(R.id.mask);
        btn.setOnClickListener(this);
        // The button starts disabled because all four fields begin empty.
        CommenUtil.setBtn(btn, false);


        // A single watcher serves all four fields, so each edit re-checks the whole form.
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Fields are not trimmed, so a field holding only spaces counts as filled.
                if (!TextUtils.isEmpty(tv1.getText().toString())
                        && !TextUtils.isEmpty(et1.getText().toString())
                        && !TextUtils.isEmpty(et2.getText().toString())
                        && !TextUtils.isEmpty(et3.getText().toString())
                        ) {
                    CommenUtil.setBtn(btn, true);
                } else {
                    CommenUtil.setBtn(btn, false);

                }

            }

        };
        // tv1 holds the bank where the account was opened and is sent as bankOpen.
        tv1.addTextChangedListener(watcher);
        et1.addTextChangedListener(watcher);
        et2.addTextChangedListener(watcher);
        et3.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_btn:
                postData();
                break;
            default:
                break;
        }

    }

    private void postData() {
        // Only the phone field is validated here; the other fields only need to be non-empty,
        // which the button state already ensures.
        if (ValidateUtils.validatePhoneNum(et3.getText().toString())) {
            // Example: et2 is sent as realName, et1 as bankCard, et3 as bankPhone and tv1 as
            // bankOpen.
            FormBody build = new FormBody.Builder()
                    .add("realName", et2.getText().toString())
                    .add("bankCard", et1.getText().toString())
                    .add("bankPhone", et3.getText().toString())
                    .add("bankOpen", tv1.getText().toString())
                    .build();
            OkHttpUtils.put()
                    .url("http://203.0.113.10:8081/ejtx/user")
                    .requestBody(build)
                    .build()
                    .execute(new ApiStringCallBack(mContext) {
                        @Override
                        public void onResponse(String response, int id) {
                            Intent intent = new Intent(mContext, Monitor01Activity.class);
                            startActivity(intent);
                            // finish removes this screen from the back stack, so going back from
                            // Monitor01Activity skips it.
                            finish();
                        }
                    });

        } else {
            // The request is not sent; the user stays on this screen to correct the number.
            MyToast.show(mContext, "您输入的手机号码不正确");
        }

    }
}
