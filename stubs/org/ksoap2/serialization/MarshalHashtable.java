// Stand-in for ksoap2-android's Hashtable marshal (ksoap2-android, not served): once registered, an
// envelope writes Hashtable values as item/key/value elements.
package org.ksoap2.serialization;

public class MarshalHashtable {

    public void register(SoapSerializationEnvelope envelope) {
        envelope.marshalHashtable = true;
    }
}
