// Stand-in for ksoap2-android's serialization envelope (ksoap2-android, not served): writes the
// outgoing SoapObject as XML and reads the reply body back into SoapObject/SoapPrimitive values.
// dotNet writes the parameters in the method's namespace (as .NET asmx services expect);
// implicitTypes leaves out the xsi:type attributes.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;
    public boolean implicitTypes;
    boolean marshalHashtable;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** Writes the whole envelope. */
    public void write(XmlSerializer xw) throws IOException {
        xw.setPrefix("i", xsi);
        xw.setPrefix("d", xsd);
        xw.setPrefix("c", enc);
        xw.setPrefix("v", env);
        xw.startTag(env, "Envelope");
        xw.startTag(env, "Header");
        if (headerOut != null) {
            for (Element e : headerOut) {
                if (e != null) e.write(xw);
            }
        }
        xw.endTag(env, "Header");
        xw.startTag(env, "Body");
        if (bodyOut instanceof SoapObject) {
            SoapObject so = (SoapObject) bodyOut;
            if (dotNet) {
                xw.setPrefix("", so.getNamespace());
                xw.startTag(so.getNamespace(), so.getName());
            } else {
                xw.startTag(so.getNamespace(), so.getName());
                xw.attribute(null, "id", "o0");
                xw.attribute(enc, "root", "1");
            }
            writeProperties(xw, so);
            xw.endTag(so.getNamespace(), so.getName());
        }
        xw.endTag(env, "Body");
        xw.endTag(env, "Envelope");
    }

    private void writeProperties(XmlSerializer xw, SoapObject so) throws IOException {
        String ns = dotNet ? so.getNamespace() : "";
        for (int i = 0; i < so.getPropertyCount(); i++) {
            writeValue(xw, ns, so.getPropertyName(i), so.getProperty(i));
        }
    }

    private void writeValue(XmlSerializer xw, String ns, String name, Object value) throws IOException {
        xw.startTag(ns, name);
        if (value == null) {
            xw.attribute(xsi, "nil", "true");
        } else if (value instanceof SoapObject) {
            writeProperties(xw, (SoapObject) value);
        } else if (value instanceof Hashtable && marshalHashtable) {
            for (Map.Entry<?, ?> e : ((Hashtable<?, ?>) value).entrySet()) {
                xw.startTag(ns, "item");
                writeValue(xw, ns, "key", e.getKey());
                writeValue(xw, ns, "value", e.getValue());
                xw.endTag(ns, "item");
            }
        } else {
            if (!implicitTypes) xw.attribute(xsi, "type", "d:" + xsdType(value));
            xw.text(value.toString());
        }
        xw.endTag(ns, name);
    }

    private static String xsdType(Object v) {
        if (v instanceof Integer) return "int";
        if (v instanceof Long) return "long";
        if (v instanceof Boolean) return "boolean";
        if (v instanceof Double) return "double";
        if (v instanceof Float) return "float";
        return "string";
    }

    /** Reads a reply envelope positioned at its start; a Fault body becomes an IOException. */
    public void parse(XmlPullParser xp) throws IOException, XmlPullParserException {
        xp.nextTag();
        xp.require(XmlPullParser.START_TAG, null, "Envelope");
        xp.nextTag();
        if ("Header".equals(xp.getName())) {
            skip(xp);
            xp.nextTag();
        }
        xp.require(XmlPullParser.START_TAG, null, "Body");
        int type = xp.nextTag();
        if (type == XmlPullParser.END_TAG) {
            bodyIn = null;
            return;
        }
        if ("Fault".equals(xp.getName())) {
            SoapObject fault = readObject(xp);
            throw new IOException("SoapFault - faultcode: '" + fault.getPropertySafely("faultcode")
                    + "' faultstring: '" + fault.getPropertySafely("faultstring") + "'");
        }
        bodyIn = readObject(xp);
    }

    private static void skip(XmlPullParser xp) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int t = xp.next();
            if (t == XmlPullParser.START_TAG) depth++;
            else if (t == XmlPullParser.END_TAG) depth--;
        }
    }

    /** The element at the parser as a SoapObject of its children. */
    private static SoapObject readObject(XmlPullParser xp) throws IOException, XmlPullParserException {
        Object v = readElement(xp);
        if (v instanceof SoapObject) return (SoapObject) v;
        return new SoapObject(xp.getNamespace(), xp.getName());
    }

    /** An element with child elements as a SoapObject, a leaf as a SoapPrimitive of its text. */
    private static Object readElement(XmlPullParser xp) throws IOException, XmlPullParserException {
        String ns = xp.getNamespace(), name = xp.getName();
        SoapObject so = null;
        StringBuilder text = new StringBuilder();
        int t;
        while ((t = xp.next()) != XmlPullParser.END_TAG) {
            if (t == XmlPullParser.TEXT) {
                text.append(xp.getText());
            } else if (t == XmlPullParser.START_TAG) {
                if (so == null) so = new SoapObject(ns, name);
                String child = xp.getName();
                so.addProperty(child, readElement(xp));
            }
        }
        return so != null ? so : new SoapPrimitive(ns, name, text.toString());
    }
}
