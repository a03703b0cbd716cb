/*
 * Sends the given map as POST form fields to a URL. The response body of any status goes to the
 * Callback; network failures only toast.
 */
package evtetro.dcloud.io.jdbaicode2.net;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

/**
 * POST 表单请求
 */
public class RequestPostData {
    private Context mContext;
    private String url;
    private Map<String, String> params;

    public interface Callback {
        void onResponse(String resp, int id);
    }

    public RequestPostData(Context context, String url, Map<String, String> params) {
        this.mContext = context;
        this.url = url;
        this.params = params;
    }

    public void normalGetDataWithPara(final Callback callback) {
        // Every map entry becomes one form field.
        OkHttpUtils.post().url(url).params(params).build().execute(new ApiStringCallBack(mContext) {
            @Override
            public void onResponse(String response, int id) {
                // Status is not checked here, so callers parse the body themselves.
                callback.onResponse(response, id);
            }
        });
    }
}
