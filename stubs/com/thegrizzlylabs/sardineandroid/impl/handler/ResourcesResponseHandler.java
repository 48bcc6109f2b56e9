// Stand-in for sardine-android (com.thegrizzlylabs.sardineandroid, JitPack only): a PROPFIND answer as DavResources.
package com.thegrizzlylabs.sardineandroid.impl.handler;

import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.model.Multistatus;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import okhttp3.Response;

public class ResourcesResponseHandler extends ResponseHandler<List<DavResource>> {
    private static final Logger log = Logger.getLogger(ResourcesResponseHandler.class.getName());

    @Override
    public List<DavResource> handleResponse(Response response) throws IOException {
        Multistatus multistatus = new MultiStatusResponseHandler().handleResponse(response);
        List<com.thegrizzlylabs.sardineandroid.model.Response> responses = multistatus.getResponse();
        List<DavResource> resources = new ArrayList<>(responses.size());
        for (com.thegrizzlylabs.sardineandroid.model.Response r : responses) {
            try {
                resources.add(new DavResource(r));
            } catch (URISyntaxException e) {
                log.warning("Ignore resource with invalid URI " + r.getHref());
            }
        }
        return resources;
    }
}
