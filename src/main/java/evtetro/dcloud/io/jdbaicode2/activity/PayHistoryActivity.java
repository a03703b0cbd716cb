/*
 * Entry screen without the title bar. Its two clickable rows share one listener: one row finishes
 * the screen and the other opens PayHistory03Activity.
 */
package evtetro.dcloud.io.jdbaicode2.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;

public class PayHistoryActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout ll1;
    private LinearLayout ll2;
    private View v;

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        v= LayoutInflater.from(this).inflate(R.layout.activity_payhistory,null);
        initData();
        return v;
    }

    private void initData(){
        ll1=v.findViewById(R.id.pay_click);
        ll2=v.findViewById(R.id.tv_click);
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id; a view with any other id does nothing.
        switch (v.getId()){
            case R.id.pay_click:
                finish();
                break;
            case R.id.tv_click:
                Intent intent=new Intent(this,PayHistory03Activity.class);
                startActivity(intent);
                break;
        }
    }
}
