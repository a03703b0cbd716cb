/*
 * One-time score screen without the title bar. A click stores FIRST_REVIEW as false in shared
 * preferences, opens Main3Activity and finishes this activity, so going back from there does not
 * return here. Key presses are intercepted by onKeyDown.
 */
package evtetro.dcloud.io.jdbaicode2.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

import evtetro.dcloud.io.jdbaicode2.Main3Activity;
import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;
import evtetro.dcloud.io.jdbaicode2.utils.SharedPreferenceUtil;

public class ReviewActivity extends BaseActivity {
    private Context mContext;
    private View  v;
    private LinearLayout click;
    private TextView tv;

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        mContext=this;
        v= LayoutInflater.from(mContext).inflate(R.layout.activity_review,null);
        click=v.findViewById(R.id.review_click);
        tv=v.findViewById(R.id.review_tv);
        Random random=new Random();
        int i=random.nextInt(100)+650;
        // The score shown is the fixed text "680".
        tv.setText("680");
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before Main3Activity starts, so it is stored even though
                // this activity finishes right after.
                SharedPreferenceUtil.putBoolean(mContext,"FIRST_REVIEW",false);
                Intent intent=new Intent(ReviewActivity.this, Main3Activity.class);
                ReviewActivity.this.startActivity(intent);
                finish();
            }
        });
        return v;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
      return  false;
    }
}
