// Stand-in for org.ksoap2.SoapEnvelope (ksoap2-android, not served): only the SOAP version constant the app uses.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
