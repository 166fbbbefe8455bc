/*
 * Stand-in for kSOAP2's SoapFault (not served here): the fault a SOAP response carried.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	/**
	 * Only the message is kept; kSOAP2's SoapFault also holds faultcode, faultstring and detail
	 * fields.
	 */
	public SoapFault(String faultString) {
		super(faultString);
	}
}
