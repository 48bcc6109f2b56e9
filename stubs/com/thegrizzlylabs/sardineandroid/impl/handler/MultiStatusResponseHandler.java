// Stand-in for sardine-android (com.thegrizzlylabs.sardineandroid, JitPack only): parses a 207 multistatus body.
package com.thegrizzlylabs.sardineandroid.impl.handler;

import com.thegrizzlylabs.sardineandroid.impl.SardineException;
import com.thegrizzlylabs.sardineandroid.model.Multistatus;
import com.thegrizzlylabs.sardineandroid.util.SardineUtil;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class MultiStatusResponseHandler extends ResponseHandler<Multistatus> {
    @Override
    public Multistatus handleResponse(Response response) throws IOException {
        checkResponse(response);
        ResponseBody body = response.body();
        if (body == null) {
            throw new SardineException("No entity found in response", response.code(), response.message());
        }
        try (InputStream in = body.byteStream()) {
            return SardineUtil.getSerializer().read(Multistatus.class, in);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Not a valid DAV response", e);
        }
    }
}
