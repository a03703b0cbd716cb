/*
 * Repayment form without the shared title bar. Its own back and next views close the screen or
 * open PayHistory02Activity. The submit button only shows a toast: the two fields are checked for
 * emptiness but sent nowhere.
 */
package evtetro.dcloud.io.jdbaicode2.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;
import evtetro.dcloud.io.jdbaicode2.utils.CommenUtil;
import evtetro.dcloud.io.jdbaicode2.utils.MyToast;

public class PayHistory03Activity extends BaseActivity{
    private LinearLayout back;
    private LinearLayout next;
    private EditText et1;
    private EditText et2;
    private Context mContext;
    private Button btn;

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        mContext=this;
        View v= LayoutInflater.from(this).inflate(R.layout.activity_payhistory3,null);
        et1=v.findViewById(R.id.his03_et1);
        et2=v.findViewById(R.id.his03_et2);
        btn=v.findViewById(R.id.history3_btn);
        back=v.findViewById(R.id.back);
        next=v.findViewById(R.id.next);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty. On success the button is disabled, so the
                // confirmation toast shows once; on failure the button stays enabled for another
                // try.
                if(!TextUtils.isEmpty(et1.getText().toString())&&!TextUtils.isEmpty(et2.getText().toString())){
                    MyToast.show(mContext,"您的还款已提交");
                    CommenUtil.setBtn(btn,false);
                }else {
                    MyToast.show(mContext,"填写数据不能为空");
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // next opens PayHistory02Activity on top of this screen, and nothing finishes this
        // activity, so going back from there returns here.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, PayHistory02Activity.class);
                startActivity(intent);
            }
        });
        return v;
    }
}
