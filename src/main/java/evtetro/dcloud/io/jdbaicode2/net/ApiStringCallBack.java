/*
 * Base callback for every request. It records the HTTP status in code and lets responses of any
 * status reach onResponse. Transport failures end in onError, which picks a toast by checking
 * network availability.
 */
package evtetro.dcloud.io.jdbaicode2.net;

import android.content.Context;

import com.zhy.http.okhttp.callback.StringCallback;

import evtetro.dcloud.io.jdbaicode2.MyApplication;
import evtetro.dcloud.io.jdbaicode2.utils.MyToast;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 所有接口的回调: code 为 HTTP 状态码, 4xx 的应答也交给 onResponse (由调用方解析 ErrorPOJO)
 */
public abstract class ApiStringCallBack extends StringCallback {
    public int code;
    protected Context mContext;

    public ApiStringCallBack(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean validateResponse(Response response, int id) {
        // The library calls this before onResponse, so code is already set when subclasses read
        // it.
        code = response.code();
        // Returning true sends non-2xx bodies to onResponse instead of onError.
        return true;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Separates a device without network from a request that failed for another reason.
        if (!MyApplication.isNetWorkAvailable(mContext)) {
            MyToast.show(mContext, "网络不可用,请检查网络设置");
        } else {
            MyToast.show(mContext, "请求失败,请稍后重试");
        }
    }
}
