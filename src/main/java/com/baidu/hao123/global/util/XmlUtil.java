package com.baidu.hao123.global.util;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * XML解析
 */
public final class XmlUtil {

	/**
	 * Parses the text into a DOM document. An empty encoding leaves the parser's default.
	 */
	public static Document parseXml(String xml, String encoding) throws Exception {
		InputSource source = new InputSource(new StringReader(xml));
		if (!StringUtils.isEmpty(encoding)) {
			source.setEncoding(encoding);
		}
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
	}
}
