/*
 * Fills the content area under the standard title bar with the shared empty layout, under the
 * title "借款历史".
 */
package evtetro.dcloud.io.jdbaicode2.activity;

import android.view.LayoutInflater;
import android.view.View;

import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;

/**
 * 借款历史: 本应用不记录借款, 显示空页面
 */
public class JieHistoryActivity extends BaseActivity {

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    public View setView() {
        // Calling setTitleText here works because BaseActivity looks up the title view before it
        // calls setView.
        setTitleText("借款历史");
        return LayoutInflater.from(this).inflate(R.layout.empty_jizhang, null);
    }
}
