// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope: writes the SOAP 1.1 request
// from a SoapObject and reads the method's result (or fault) from the response.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	/** true: properties in the method's namespace, as ASP.NET services read them. */
	public boolean dotNet;
	private SoapObject request;
	private Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		request = (SoapObject) soapObject;
	}

	/**
	 * This is null after a fault, where ksoap2 throws the SoapFault instead.
	 */
	public Object getResponse() {
		return response;
	}

	/** The request envelope as UTF-8 bytes. */
	public byte[] createRequestData() throws IOException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:soap=\""
				+ SOAP_NS + "\"><soap:Body>");
		String tag = dotNet ? request.name : "n0:" + request.name;
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(request.namespace)).append("\">");
		for (int i = 0; i < request.names.size(); i++) {
			String prop = request.names.get(i);
			Object value = request.values.get(i);
			if (value == null) {
				sb.append('<').append(prop).append(" i:nil=\"true\"/>");
			} else {
				sb.append('<').append(prop).append('>').append(escape(value.toString()))
						.append("</").append(prop).append('>');
			}
		}
		sb.append("</").append(tag).append("></soap:Body></soap:Envelope>");
		return sb.toString().getBytes("UTF-8");
	}

	/**
	 * Reads a response envelope: the first child of the Body's method response becomes the
	 * response. Returns the faultstring when the Body holds a soap:Fault, otherwise null.
	 */
	public String parseResponse(InputStream in) throws IOException {
		Element body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			body = firstElement(factory.newDocumentBuilder().parse(in).getDocumentElement());
		} catch (Exception e) {
			throw new IOException("Invalid SOAP response: " + e.getMessage(), e);
		}
		if (body == null || !"Body".equals(body.getLocalName())) {
			throw new IOException("Invalid SOAP response: no Body");
		}
		Element method = firstElement(body);
		response = null;
		if (method == null) {
			return null;
		}
		if ("Fault".equals(method.getLocalName()) && SOAP_NS.equals(method.getNamespaceURI())) {
			Node fault = method.getElementsByTagName("faultstring").item(0);
			return fault != null ? fault.getTextContent() : "SOAP fault";
		}
		Element result = firstElement(method);
		if (result != null) {
			// Always a SoapPrimitive of the text, even with child elements, where ksoap2 builds a
			// SoapObject.
			response = new SoapPrimitive(result.getTextContent());
		}
		return null;
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
