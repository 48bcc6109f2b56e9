// Stand-in for sardine-android (com.thegrizzlylabs.sardineandroid, JitPack only): XML (de)serialization of the
// WebDAV model and date parsing. The real library serializes with simple-xml; this one writes the PROPFIND body and
// reads the multistatus answer with the platform's DOM parser.
package com.thegrizzlylabs.sardineandroid.util;

import com.thegrizzlylabs.sardineandroid.model.Multistatus;
import com.thegrizzlylabs.sardineandroid.model.Prop;
import com.thegrizzlylabs.sardineandroid.model.Propfind;
import com.thegrizzlylabs.sardineandroid.model.Propstat;
import com.thegrizzlylabs.sardineandroid.model.Response;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public final class SardineUtil {
    public static final String DEFAULT_NAMESPACE_URI = "DAV:";

    private static final String[] DATE_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "EEE, dd MMM yyyy HH:mm:ss zzz",
            "yyyy-MM-dd'T'HH:mm:ss.sss'Z'",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "EEE MMM dd HH:mm:ss zzz yyyy",
            "EEEEEE, dd-MMM-yy HH:mm:ss zzz",
            "EEE MMMM d HH:mm:ss yyyy"
    };

    private static final Serializer SERIALIZER = new Serializer();

    private SardineUtil() {
    }

    public static Serializer getSerializer() {
        return SERIALIZER;
    }

    /** Parses the date formats WebDAV servers send, or null. */
    public static Date parseDate(String value) {
        if (value == null) return null;
        for (String format : DATE_FORMATS) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return sdf.parse(value.trim());
            } catch (ParseException ignored) {
                // try the next format
            }
        }
        return null;
    }

    /** Writes the request model as XML and reads the multistatus answer. */
    public static final class Serializer {

        public void write(Object source, Writer out) throws IOException {
            if (!(source instanceof Propfind)) {
                throw new IllegalArgumentException("Cannot serialize " + source);
            }
            Propfind propfind = (Propfind) source;
            out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
            out.write("<D:propfind xmlns:D=\"DAV:\">");
            if (propfind.getAllprop() != null) {
                out.write("<D:allprop/>");
            } else {
                out.write("<D:propname/>");
            }
            out.write("</D:propfind>");
            out.flush();
        }

        @SuppressWarnings("unchecked")
        public <T> T read(Class<? extends T> type, InputStream in) throws Exception {
            if (type != Multistatus.class) {
                throw new IllegalArgumentException("Cannot read " + type);
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(in);
            Element root = doc.getDocumentElement();
            if (!"multistatus".equals(root.getLocalName())) {
                throw new IOException("Not a multistatus answer: " + root.getNodeName());
            }
            Multistatus multistatus = new Multistatus();
            for (Element re : children(root, "response")) {
                Response response = new Response();
                for (Element child : children(re, null)) {
                    String name = child.getLocalName();
                    if ("href".equals(name)) {
                        response.getHref().add(child.getTextContent().trim());
                    } else if ("status".equals(name)) {
                        response.setStatus(child.getTextContent().trim());
                    } else if ("propstat".equals(name)) {
                        response.getPropstat().add(readPropstat(child));
                    }
                }
                multistatus.getResponse().add(response);
            }
            return (T) multistatus;
        }

        private static Propstat readPropstat(Element element) {
            Propstat propstat = new Propstat();
            for (Element child : children(element, null)) {
                if ("status".equals(child.getLocalName())) {
                    propstat.setStatus(child.getTextContent().trim());
                } else if ("prop".equals(child.getLocalName())) {
                    Prop prop = new Prop();
                    for (Element p : children(child, null)) {
                        String text = p.getTextContent() == null ? null : p.getTextContent().trim();
                        switch (p.getLocalName()) {
                            case "creationdate": prop.creationdate = text; break;
                            case "getlastmodified": prop.getlastmodified = text; break;
                            case "getcontenttype": prop.getcontenttype = text; break;
                            case "getcontentlength": prop.getcontentlength = text; break;
                            case "getetag": prop.getetag = text; break;
                            case "displayname": prop.displayname = text; break;
                            case "resourcetype":
                                prop.collection = !children(p, "collection").isEmpty();
                                break;
                            default: break;
                        }
                    }
                    propstat.setProp(prop);
                }
            }
            return propstat;
        }

        /** Element children in the DAV: namespace, all of them when localName is null. */
        private static java.util.List<Element> children(Element parent, String localName) {
            java.util.List<Element> out = new java.util.ArrayList<>();
            NodeList nodes = parent.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n.getNodeType() != Node.ELEMENT_NODE) continue;
                if (!DEFAULT_NAMESPACE_URI.equals(n.getNamespaceURI())) continue;
                if (localName == null || localName.equals(n.getLocalName())) out.add((Element) n);
            }
            return out;
        }
    }
}
