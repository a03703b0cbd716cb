// Small stand-in for the okhttp-utils library, written for this app: only the members the app calls. Not the library itself.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/** Shared fluent part of the GET / POST / PUT builders. */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T addParams(String key, String val) {
        params.put(key, val);
        return self();
    }

    public T params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return self();
    }

    public T addHeader(String key, String val) {
        headers.put(key, val);
        return self();
    }

    /** A bad url or parameter is reported later to the callback's onError. */
    public RequestCall build() {
        try {
            return new RequestCall(buildRequest(), null);
        } catch (RuntimeException e) {
            return new RequestCall(null, e);
        }
    }

    protected abstract Request buildRequest();

    protected Request.Builder requestBuilder(String finalUrl) {
        Request.Builder builder = new Request.Builder().url(finalUrl);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.addHeader(e.getKey(), e.getValue());
        }
        return builder;
    }

    protected FormBody formBody() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return form.build();
    }
}
