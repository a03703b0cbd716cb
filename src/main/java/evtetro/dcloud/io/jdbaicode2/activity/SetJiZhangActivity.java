/*
 * Builds a form with name, amount and date fields and posts it as a new tally to the type whose id
 * arrives in the JIZHANGPLATFORMID intent extra. The submit button stays disabled until all three
 * trimmed fields are non-empty. On HTTP 200 it broadcasts a sticky LoginSuccessMsg("JIZHANG") over
 * EventBus and closes. Any other status shows the server's error description.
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

import java.text.SimpleDateFormat;
import java.util.Date;

import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;
import evtetro.dcloud.io.jdbaicode2.msg.LoginSuccessMsg;
import evtetro.dcloud.io.jdbaicode2.net.ApiStringCallBack;
import evtetro.dcloud.io.jdbaicode2.net.ErrorPOJO;
import evtetro.dcloud.io.jdbaicode2.utils.CommenUtil;
import evtetro.dcloud.io.jdbaicode2.utils.MyToast;
import evtetro.dcloud.io.jdbaicode2.view.SimpleTextWatcher;

import org.greenrobot.eventbus.EventBus;

/**
 * 记一笔: 给 JIZHANGPLATFORMID 指定的记账类型添加账单
 */
public class SetJiZhangActivity extends BaseActivity {
    /**
     * Kept for the network callback, which runs after setView returns and needs a Context for
     * toasts.
     */
    private Context mContext;
    private View v;
    private EditText name, money, time;
    private Button btn;

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    public View setView() {
        mContext = this;
        setTitleText("记一笔");
        v = LayoutInflater.from(this).inflate(R.layout.activity_setjizhang, null);
        // initData reads views out of v, so v must be inflated first.
        initData();
        return v;
    }

    private void initData() {
        name = v.findViewById(R.id.jizhang_name);
        money = v.findViewById(R.id.jizhang_money);
        time = v.findViewById(R.id.jizhang_time);
        btn = v.findViewById(R.id.jizhang_btn);
        // Prefills today's date as yyyy-MM-dd, for example 2024-03-05, so normally only name and
        // money need typing.
        time.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        // Starts disabled because name and money are empty at this point.
        CommenUtil.setBtn(btn, false);
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // One watcher is shared by all three fields, so any edit re-checks every field.
                // Whitespace-only input counts as empty because of trim().
                CommenUtil.setBtn(btn, !TextUtils.isEmpty(name.getText().toString().trim())
                        && !TextUtils.isEmpty(money.getText().toString().trim())
                        && !TextUtils.isEmpty(time.getText().toString().trim()));
            }
        };
        name.addTextChangedListener(watcher);
        money.addTextChangedListener(watcher);
        time.addTextChangedListener(watcher);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postData();
            }
        });
    }

    private void postData() {
        OkHttpUtils.post()
                .url("http://203.0.113.10:8081/tally/tally")
                .addParams("tallyTypeId", String.valueOf(getIntent().getStringExtra("JIZHANGPLATFORMID")))
                .addParams("name", name.getText().toString().trim())
                .addParams("money", money.getText().toString().trim())
                .addParams("tallyTime", time.getText().toString().trim())
                .build()
                .execute(new ApiStringCallBack(mContext) {
                    @Override
                    public void onResponse(String response, int id) {
                        // code is the HTTP status that ApiStringCallBack records before onResponse
                        // runs. Non-200 bodies also arrive here rather than in onError.
                        if (code == 200) {
                            MyToast.show(mContext, "记账成功");
                            // Posted sticky, so a subscriber that registers after this activity
                            // finishes still receives the message.
                            EventBus.getDefault().postSticky(new LoginSuccessMsg("JIZHANG"));
                            finish();
                        } else {
                            ErrorPOJO pojo = new Gson().fromJson(response, ErrorPOJO.class);
                            MyToast.show(mContext, pojo.error.description);
                        }
                    }
                });
    }
}
