/*
 * Sends one SOAP 1.0 RPC request to the configured endpoint, with the given string as its only
 * parameter arg0, and returns the response as a string; both async tasks in this package call it
 * from their background thread.
 */
package com.caldanor.ZTB.util.network;

import com.caldanor.ZTB.util.Constants;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CallService {
    public static String queryRemoteInfor(String methodName, String soapObject)
            throws Exception {

        String nameSpace = Constants.NAME_SPACE;
        String endPoint = Constants.ENDPOINT;
        // The action is the namespace with the method name appended directly, with no separator
        // added.
        String soapAction = nameSpace + methodName;
        SoapObject rpc = new SoapObject(nameSpace, methodName);

        rpc.addProperty("arg0", soapObject);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER10);
        envelope.bodyOut = rpc;
        envelope.setOutputSoapObject(rpc);
        // Timeout is 60000 ms, so a stalled call gives up after 60 seconds.
        HttpTransportSE transport = new HttpTransportSE(endPoint,
                60000);

        try {
            transport.call(soapAction, envelope);
            System.out.println(envelope.toString());
            Object obj = envelope.getResponse();
            return String.valueOf(obj);
        } catch (Exception e) {
            e.printStackTrace();
            // Any transport or response failure reaches the caller as a plain Exception, which
            // both tasks catch.
            throw new Exception();
        }
    }
}
