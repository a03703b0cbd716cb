/*
 * Holds a base URL, a page number and a Context, then issues GET requests through
 * ApiStringCallBack. The response body of any status goes to a small Callback. setData must be
 * called before normalData or noPageData.
 */
package evtetro.dcloud.io.jdbaicode2.net;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;

/**
 * GET 请求: normalData 请求 url + 页码, noPageData 请求 url
 */
public class RequestGetData {
    private Context mContext;
    private String url;
    private int page;

    public interface Callback {
        void onResponse(String resp, int id);
    }

    /**
     * Needed before any request; otherwise url and mContext are null.
     */
    public void setData(Context context, String url, int page) {
        this.mContext = context;
        this.url = url;
        this.page = page;
    }

    public void normalData(Callback callback) {
        get(url + page, callback);
    }

    public void noPageData(Callback callback) {
        get(url, callback);
    }

    private void get(String requestUrl, final Callback callback) {
        OkHttpUtils.get().url(requestUrl).build().execute(new ApiStringCallBack(mContext) {
            @Override
            public void onResponse(String response, int id) {
                // Receives every HTTP status. Network failures only toast in onError and never
                // reach the callback.
                callback.onResponse(response, id);
            }
        });
    }
}
