/*
 * Checks whether a phone number is registered. Construction starts a GET, and a subclass receives
 * the raw response body in checkPhoneExisted.
 */
package evtetro.dcloud.io.jdbaicode2.net;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 查询手机号是否已注册, 结果交给 checkPhoneExisted
 */
public abstract class IsPhoneExisted {

    public IsPhoneExisted(Context context, String phone) {
        OkHttpUtils.get()
                .url("http://203.0.113.5:8081/ejtx/user/existed")
                .addParams("phone", phone)
                .build()
                .execute(new ApiStringCallBack(context) {
                    @Override
                    public void onResponse(String response, int id) {
                        // Called with the body of any HTTP status. On a network failure it is
                        // never called, and only the toast from onError appears.
                        checkPhoneExisted(response);
                    }
                });
    }

    public abstract void checkPhoneExisted(String response);
}
