// Stand-in for sardine-android (com.thegrizzlylabs.sardineandroid, JitPack only): one file or folder of a PROPFIND
// listing, built from its <D:response>.
package com.thegrizzlylabs.sardineandroid;

import com.thegrizzlylabs.sardineandroid.model.Prop;
import com.thegrizzlylabs.sardineandroid.model.Propstat;
import com.thegrizzlylabs.sardineandroid.model.Response;
import com.thegrizzlylabs.sardineandroid.util.SardineUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.logging.Logger;

public class DavResource {
    /** Logger of the real class; public here because callers in the app write to it. */
    public static final Logger log = Logger.getLogger(DavResource.class.getName());

    public static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";
    public static final long DEFAULT_CONTENT_LENGTH = -1;
    public static final String HTTPD_UNIX_DIRECTORY_CONTENT_TYPE = "httpd/unix-directory";

    private final URI href;
    private final Date creation;
    private final Date modified;
    private final String contentType;
    private final Long contentLength;
    private final String etag;
    private final String displayName;

    public DavResource(Response response) throws URISyntaxException {
        this.href = new URI(response.getHref().isEmpty() ? "" : response.getHref().get(0));
        Prop prop = null;
        for (Propstat propstat : response.getPropstat()) {
            // only the properties the server found (HTTP/1.1 200 OK)
            if (propstat.getProp() != null && (propstat.getStatus() == null || propstat.getStatus().contains(" 200"))) {
                prop = propstat.getProp();
                break;
            }
        }
        if (prop == null) prop = new Prop();
        this.creation = SardineUtil.parseDate(prop.creationdate);
        this.modified = SardineUtil.parseDate(prop.getlastmodified);
        if (prop.collection) {
            this.contentType = HTTPD_UNIX_DIRECTORY_CONTENT_TYPE;
        } else if (prop.getcontenttype != null && !prop.getcontenttype.isEmpty()) {
            this.contentType = prop.getcontenttype;
        } else {
            this.contentType = DEFAULT_CONTENT_TYPE;
        }
        long length = DEFAULT_CONTENT_LENGTH;
        if (prop.getcontentlength != null) {
            try {
                length = Long.parseLong(prop.getcontentlength);
            } catch (NumberFormatException e) {
                log.warning("Failed to parse content length " + prop.getcontentlength);
            }
        }
        this.contentLength = length;
        this.etag = prop.getetag;
        this.displayName = prop.displayname;
    }

    public URI getHref() {
        return href;
    }

    public String getPath() {
        return href.getPath();
    }

    /** Last segment of the path, without a trailing slash. */
    public String getName() {
        String path = href.getPath();
        try {
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            return path.substring(path.lastIndexOf('/') + 1);
        } catch (StringIndexOutOfBoundsException e) {
            log.warning("Failed to parse name from path " + path);
            return null;
        }
    }

    public Date getCreation() {
        return creation;
    }

    public Date getModified() {
        return modified;
    }

    public String getContentType() {
        return contentType;
    }

    public Long getContentLength() {
        return contentLength;
    }

    public String getEtag() {
        return etag;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isDirectory() {
        return HTTPD_UNIX_DIRECTORY_CONTENT_TYPE.equals(contentType);
    }

    @Override
    public String toString() {
        return getPath();
    }
}
