/*
 * Identity check form with two text fields. A shared watcher enables the button only when both
 * fields are non-empty, and the button moves on to IDValidateActivity. The entered values are
 * neither read nor sent by this class.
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

import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;
import evtetro.dcloud.io.jdbaicode2.utils.CommenUtil;
import evtetro.dcloud.io.jdbaicode2.view.SimpleTextWatcher;

public class NameValidateActivity extends BaseActivity{
    private Context mContext;
    private EditText name;
    private EditText code;
    private Button btn;
    private View v;

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    public View setView() {
        setTitleText("身份验证");
        mContext=this;
        v= LayoutInflater.from(mContext).inflate(R.layout.activity_main3_01,null);
        initData();
        return v;
    }

    private void initData(){
        name=v.findViewById(R.id.id_et1);
        code=v.findViewById(R.id.id_et2);
        btn=v.findViewById(R.id.id_btn);
        // Starts disabled because both fields are empty when the screen is created.
        CommenUtil.setBtn(btn,false);
        // One watcher is attached to both fields and re-checks both texts on every change, so
        // clearing either field disables the button again.
        SimpleTextWatcher watcher=new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if(!TextUtils.isEmpty(name.getText().toString())&&!TextUtils.isEmpty(code.getText().toString())){
                    CommenUtil.setBtn(btn, true);
                } else {
                    CommenUtil.setBtn(btn, false);
                }
            }
        };
        name.addTextChangedListener(watcher);
        code.addTextChangedListener(watcher);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postData();
            }
        });
    }

    /**
     * Opens IDValidateActivity without passing the entered name or code.
     */
    private void postData(){
        Intent intent=new Intent(mContext,IDValidateActivity.class);
        startActivity(intent);
    }
}
