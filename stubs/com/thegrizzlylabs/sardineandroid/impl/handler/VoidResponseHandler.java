// Stand-in for sardine-android (com.thegrizzlylabs.sardineandroid, JitPack only): checks the status, drops the body.
package com.thegrizzlylabs.sardineandroid.impl.handler;

import java.io.IOException;

import okhttp3.Response;

public class VoidResponseHandler extends ResponseHandler<Void> {
    @Override
    public Void handleResponse(Response response) throws IOException {
        checkResponse(response);
        response.close();
        return null;
    }
}
