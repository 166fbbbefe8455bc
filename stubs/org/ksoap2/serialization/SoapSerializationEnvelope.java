/*
 * Stand-in for kSOAP2's SoapSerializationEnvelope (not served here): writes the request envelope
 * and reads the operation's return value out of the response envelope.
 */
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	private String responseXml;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public String toRequestXml() {
		SoapObject rpc = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
		sb.append("<n0:").append(rpc.getName()).append(" xmlns:n0=\"").append(rpc.getNamespace()).append("\">");
		for (Map.Entry<String, Object> p : rpc.getProperties().entrySet()) {
			// Bare elements with escaped text; kSOAP2 adds xsi type attributes and marks a null
			// value with i:null, where this writes the text null.
			sb.append('<').append(p.getKey()).append('>');
			sb.append(escape(String.valueOf(p.getValue())));
			sb.append("</").append(p.getKey()).append('>');
		}
		sb.append("</n0:").append(rpc.getName()).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	/** Parses a response envelope; a SOAP fault is thrown. */
	public void parseResponse(byte[] xml) throws Exception {
		responseXml = new String(xml, "UTF-8");
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
		Element body = firstChild(firstChildNamed(doc.getDocumentElement(), "Body"));
		if (body != null && "Fault".equals(body.getLocalName())) {
			Element reason = firstChildNamed(body, "faultstring");
			throw new SoapFault(reason == null ? "SOAP fault" : reason.getTextContent());
		}
		Element result = body == null ? null : firstChild(body);
		bodyIn = result == null ? null : result.getTextContent();
	}

	/**
	 * A String here, and a fault has already thrown in parseResponse; kSOAP2 gives a SoapPrimitive
	 * and throws the SoapFault from this call.
	 */
	public Object getResponse() throws SoapFault {
		return bodyIn;
	}

	private static Element firstChildNamed(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName() == null ? n.getNodeName() : n.getLocalName())) {
				return (Element) n;
			}
		}
		return null;
	}

	private static Element firstChild(Element parent) {
		if (parent == null) {
			return null;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public String toString() {
		return responseXml == null ? toRequestXml() : responseXml;
	}
}
