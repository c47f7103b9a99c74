// Stand-in for ksoap2-android's SOAP envelope (com.google.code.ksoap2-android, not served): the
// header elements and body going out, and the body that came back.
package org.ksoap2;

import org.kxml2.kdom.Element;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final int VER12 = 120;

    public static final String ENV11 = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";

    public Object bodyIn;
    public Object bodyOut;
    public Element[] headerOut;
    public int version;
    public String env;
    public String enc = "http://schemas.xmlsoap.org/soap/encoding/";
    public String xsi = "http://www.w3.org/2001/XMLSchema-instance";
    public String xsd = "http://www.w3.org/2001/XMLSchema";

    public SoapEnvelope(int version) {
        this.version = version;
        this.env = version == VER12 ? ENV12 : ENV11;
    }
}
