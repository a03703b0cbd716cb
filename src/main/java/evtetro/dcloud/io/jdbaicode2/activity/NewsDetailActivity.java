/*
 * Shows a news article in a WebView with JavaScript enabled, chosen by the NEWS_DETAIL extra. A
 * progress dialog stays up until the page finishes loading.
 */
package evtetro.dcloud.io.jdbaicode2.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;
import evtetro.dcloud.io.jdbaicode2.progress.ProgressBarUtil;

public class NewsDetailActivity extends BaseActivity{
    private View v;
    private WebView wb;

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    public View setView() {
        ProgressBarUtil.showProgress(this);
        setTitleText("资讯详情");
        // The extra must be present: its value is turned into text with toString() and appended as
        // the newsId query value.
        Object o = getIntent().getExtras().get("NEWS_DETAIL");
        String my_url= "http://203.0.113.5:8081/web/h5/news-detail.html?newsId="+o.toString();
        v= LayoutInflater.from(this).inflate(R.layout.activity_newsdetail,null);
        wb=v.findViewById(R.id.wb);
        // onPageFinished dismisses the dialog that was shown at the start of setView.
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ProgressBarUtil.dismissProgress(NewsDetailActivity.this);
            }
        });
        wb.getSettings().setJavaScriptEnabled(true);
        wb.loadUrl(my_url);
        return v;
    }
}
