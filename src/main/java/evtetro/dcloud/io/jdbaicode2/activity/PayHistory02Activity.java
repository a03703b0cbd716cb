/*
 * Loads a fixed web page into a WebView with JavaScript enabled. The progress dialog shown at the
 * start of setView stays up until the page has finished loading.
 */
package evtetro.dcloud.io.jdbaicode2.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import evtetro.dcloud.io.jdbaicode2.R;
import evtetro.dcloud.io.jdbaicode2.base.BaseActivity;
import evtetro.dcloud.io.jdbaicode2.progress.ProgressBarUtil;

public class PayHistory02Activity extends BaseActivity{
    private WebView wb;
    private View v;

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    public View setView() {
        ProgressBarUtil.showProgress(this);
        setTitleText("还款方法");
        v= LayoutInflater.from(this).inflate(R.layout.activity_payhistory2,null);
        wb=v.findViewById(R.id.wb);
        // The client only overrides onPageFinished to dismiss the dialog; everything else keeps
        // WebViewClient's default handling.
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ProgressBarUtil.dismissProgress(PayHistory02Activity.this);
            }
        });
        wb.getSettings().setJavaScriptEnabled(true);
        wb.loadUrl("http://203.0.113.5/jgjhk/index.html");
        return v;
    }

}
