// Small stand-in for the okhttp-utils library, written for this app: only the members the app calls. Not the library itself.
package com.zhy.http.okhttp.builder;

import okhttp3.Request;
import okhttp3.RequestBody;

public class PutBuilder extends OkHttpRequestBuilder<PutBuilder> {
    private RequestBody requestBody;

    public PutBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    /** Sends the given body; without one, the params as a form (empty if there are none). */
    @Override
    protected Request buildRequest() {
        RequestBody body = requestBody != null ? requestBody : formBody();
        return requestBuilder(url).put(body).build();
    }
}
