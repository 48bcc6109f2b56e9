// Stand-in for sardine-android (com.thegrizzlylabs.sardineandroid, JitPack only): turns an HTTP response into a result.
package com.thegrizzlylabs.sardineandroid.impl.handler;

import com.thegrizzlylabs.sardineandroid.impl.SardineException;

import java.io.IOException;

import okhttp3.Response;

public abstract class ResponseHandler<T> {

    public abstract T handleResponse(Response response) throws IOException;

    /** Throws a SardineException unless the status is 2xx (the response is closed then). */
    protected void checkResponse(Response response) throws SardineException {
        if (response.isSuccessful()) return;
        response.close();
        throw new SardineException("Error contacting " + response.request().url(), response.code(), response.message());
    }
}
