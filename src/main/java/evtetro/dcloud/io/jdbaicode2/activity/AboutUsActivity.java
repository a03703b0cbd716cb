/*
 * Shows a static "about us" page: it turns on the title bar, sets the title, and returns the
 * inflated about_us layout as the screen's content.
 */
package evtetro.dcloud.io.jdbaicode2.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    private TextView tv;
    private ImageView img;


    @Override
    protected boolean showTitle() {
        return true;
    }
    @Override
    public View setView() {
        setTitleText("关于我们");
        // The layout is inflated with no parent, so its root gets no parent layout params here;
        // the caller of setView attaches the returned view.
        View v = LayoutInflater.from(this).inflate(R.layout.about_us,null);
        return v;
    }

}
