/*
 * Stand-in for the kSOAP2 library, which no registry here serves: a small working replacement
 * with only the members the app calls. It really sends SOAP 1.1 over HTTP (see HttpTransportSE).
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER10 = 100;
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	public Object bodyIn;
	protected final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
