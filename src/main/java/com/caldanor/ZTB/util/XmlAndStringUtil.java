/*
 * Parses an XML string into a dom4j Document and returns null when parsing fails.
 */
package com.caldanor.ZTB.util;

import android.util.Log;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XmlAndStringUtil {
	
	public Document tranToDom(String xmlStr){
		Document document = null;
		try {
			SAXReader reader = new SAXReader();
			// external entities resolve to empty content
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			document = reader.read(new StringReader(xmlStr));
		} catch (Exception e) {
			Log.e("isDebug", "String解析成Dom对象异常!");
			e.printStackTrace();
		}
		return document;
	}
}
