/*
 * Gives every screen a shared frame: a title bar with a back button that finishes the activity,
 * plus a content area. In onCreate it asks the subclass whether to show the bar, then adds the
 * subclass's setView() result to the content area. Subclasses may call setTitleText from setView
 * because the title view is found first.
 */
package evtetro.dcloud.io.jdbaicode2.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import evtetro.dcloud.io.jdbaicode2.R;

/**
 * 所有页面的基类: 标题栏(返回 + 标题) + setView() 给出的内容
 */
public abstract class BaseActivity extends FragmentActivity {
    private View titleBar;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must be set before any findViewById below, or they return null.
        setContentView(R.layout.activity_base);
        titleBar = findViewById(R.id.base_title_bar);
        titleText = findViewById(R.id.base_title_text);
        // showTitle() runs during onCreate, so implementations must not depend on state set later.
        titleBar.setVisibility(showTitle() ? View.VISIBLE : View.GONE);
        findViewById(R.id.base_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FrameLayout content = findViewById(R.id.base_content);
        // setView() is called once per onCreate and its result is added to the content area.
        content.addView(setView());
    }

    protected abstract boolean showTitle();

    public abstract View setView();

    public void setTitleText(String title) {
        // titleText is only assigned in onCreate, so calling this earlier fails.
        titleText.setText(title);
    }
}
