// Small stand-in for the okhttp-utils library, written for this app: only the members the app calls. Not the library itself.
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    protected Request buildRequest() {
        String base = url;
        if (base != null && base.endsWith("?")) {
            base = base.substring(0, base.length() - 1);
        }
        HttpUrl parsed = base == null ? null : HttpUrl.parse(base);
        if (parsed == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            urlBuilder.addQueryParameter(e.getKey(), e.getValue());
        }
        return requestBuilder(urlBuilder.build().toString()).get().build();
    }
}
