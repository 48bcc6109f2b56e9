// Stand-in for sardine-android (com.thegrizzlylabs.sardineandroid, JitPack only): true unless the server answers 404.
package com.thegrizzlylabs.sardineandroid.impl.handler;

import java.io.IOException;

import okhttp3.Response;

public class ExistsResponseHandler extends ResponseHandler<Boolean> {
    @Override
    public Boolean handleResponse(Response response) throws IOException {
        if (response.code() == 404) {
            response.close();
            return false;
        }
        checkResponse(response);
        response.close();
        return true;
    }
}
