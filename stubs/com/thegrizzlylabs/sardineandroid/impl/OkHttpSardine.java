// Stand-in for sardine-android (com.thegrizzlylabs.sardineandroid, JitPack only): a WebDAV client on OkHttp that
// sends real PROPFIND, MKCOL, PUT, GET and DELETE requests.
package com.thegrizzlylabs.sardineandroid.impl;

import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.impl.handler.ExistsResponseHandler;
import com.thegrizzlylabs.sardineandroid.impl.handler.InputStreamResponseHandler;
import com.thegrizzlylabs.sardineandroid.impl.handler.ResourcesResponseHandler;
import com.thegrizzlylabs.sardineandroid.impl.handler.ResponseHandler;
import com.thegrizzlylabs.sardineandroid.impl.handler.VoidResponseHandler;
import com.thegrizzlylabs.sardineandroid.model.Allprop;
import com.thegrizzlylabs.sardineandroid.model.Propfind;
import com.thegrizzlylabs.sardineandroid.util.SardineUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.List;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpSardine {
    private OkHttpClient client;

    public OkHttpSardine() {
        this.client = new OkHttpClient.Builder().build();
    }

    public OkHttpSardine(OkHttpClient client) {
        this.client = client;
    }

    /** Basic credentials, sent when the server asks for them (401). */
    public void setCredentials(String username, String password) {
        final String credential = Credentials.basic(username == null ? "" : username, password == null ? "" : password);
        Authenticator authenticator = (route, response) -> {
            if (credential.equals(response.request().header("Authorization"))) {
                return null; // these credentials were refused already
            }
            return response.request().newBuilder().header("Authorization", credential).build();
        };
        this.client = client.newBuilder().authenticator(authenticator).build();
    }

    public List<DavResource> list(String url) throws IOException {
        return list(url, 1);
    }

    public List<DavResource> list(String url, int depth) throws IOException {
        Propfind body = new Propfind();
        body.setAllprop(new Allprop());
        StringWriter writer = new StringWriter();
        SardineUtil.getSerializer().write(body, writer);
        Request request = new Request.Builder()
                .url(url)
                .header("Depth", depth < 0 ? "infinity" : Integer.toString(depth))
                .method("PROPFIND", RequestBody.create(writer.toString(), MediaType.parse("text/xml; charset=utf-8")))
                .build();
        return execute(request, new ResourcesResponseHandler());
    }

    public InputStream get(String url) throws IOException {
        Request request = new Request.Builder().url(url).get().build();
        return execute(request, new InputStreamResponseHandler());
    }

    public void put(String url, File localFile, String contentType) throws IOException {
        MediaType mediaType = contentType == null ? null : MediaType.parse(contentType);
        Request request = new Request.Builder().url(url).put(RequestBody.create(localFile, mediaType)).build();
        execute(request, new VoidResponseHandler());
    }

    public void put(String url, byte[] data, String contentType) throws IOException {
        MediaType mediaType = contentType == null ? null : MediaType.parse(contentType);
        Request request = new Request.Builder().url(url).put(RequestBody.create(data, mediaType)).build();
        execute(request, new VoidResponseHandler());
    }

    public void delete(String url) throws IOException {
        Request request = new Request.Builder().url(url).delete().build();
        execute(request, new VoidResponseHandler());
    }

    public void createDirectory(String url) throws IOException {
        Request request = new Request.Builder().url(url).method("MKCOL", null).build();
        execute(request, new VoidResponseHandler());
    }

    public boolean exists(String url) throws IOException {
        Request request = new Request.Builder().url(url).header("Depth", "0")
                .method("PROPFIND", RequestBody.create("", MediaType.parse("text/xml"))).build();
        return execute(request, new ExistsResponseHandler());
    }

    /**
     * Sends the request and hands the answer to the handler. Private in the real library; public here because
     * the app builds some requests itself.
     */
    public <T> T execute(Request request, ResponseHandler<T> handler) throws IOException {
        Response response = client.newCall(request).execute();
        return handler.handleResponse(response);
    }
}
