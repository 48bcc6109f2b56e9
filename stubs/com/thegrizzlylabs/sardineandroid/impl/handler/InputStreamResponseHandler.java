// Stand-in for sardine-android (com.thegrizzlylabs.sardineandroid, JitPack only): gives the body of a GET as a stream.
package com.thegrizzlylabs.sardineandroid.impl.handler;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public class InputStreamResponseHandler extends ResponseHandler<InputStream> {
    @Override
    public InputStream handleResponse(Response response) throws IOException {
        checkResponse(response);
        return response.body().byteStream();
    }
}
