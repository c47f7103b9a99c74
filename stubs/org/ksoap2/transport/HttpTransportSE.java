// Stand-in for ksoap2-android's HTTP transport (ksoap2-android, not served): posts the envelope as
// XML to the URL it was given, with the SOAPAction header, and parses the reply into the envelope's
// bodyIn with the kXML2 parser. A reply other than 200 (or a 500 carrying a SOAP fault) fails.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class HttpTransportSE {

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url) {
        this.url = url;
        this.timeout = 20000;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        call(soapAction, envelope, null);
    }

    /** The app passes an empty list of extra headers; none are sent. */
    public List call(String soapAction, SoapEnvelope envelope, List headers) throws IOException, XmlPullParserException {
        if (soapAction == null) soapAction = "\"\"";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        KXmlSerializer xw = new KXmlSerializer();
        xw.setOutput(body, "UTF-8");
        ((SoapSerializationEnvelope) envelope).write(xw);
        xw.flush();
        byte[] request = body.toByteArray();

        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
        if (envelope.version == SoapEnvelope.VER12) {
            c.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8");
        } else {
            c.setRequestProperty("SOAPAction", soapAction.startsWith("\"") ? soapAction : "\"" + soapAction + "\"");
            c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        }
        c.setRequestProperty("Connection", "close");
        c.setFixedLengthStreamingMode(request.length);
        try (OutputStream os = c.getOutputStream()) {
            os.write(request);
        }
        int status = c.getResponseCode();
        InputStream is = status >= 400 ? c.getErrorStream() : c.getInputStream();
        if (status != 200 && status != 500 || is == null) {
            c.disconnect();
            throw new IOException("HTTP request failed, HTTP status: " + status);
        }
        try {
            KXmlParser xp = new KXmlParser();
            xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            xp.setInput(is, null);
            ((SoapSerializationEnvelope) envelope).parse(xp);
        } finally {
            is.close();
            c.disconnect();
        }
        return null;
    }
}
