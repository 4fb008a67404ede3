/*
 * Reads a table-of-contents XML document and returns one entry for each top-level topicref element
 * whose format attribute is html. Each entry carries that element's id, href and navtitle. The
 * File overload opens and closes the stream and delegates to the InputStream overload, which does
 * the DOM parse and the filtering.
 */
package cn.com.talletia.unzip;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 * XML解析工具类
 */
public class XMLParserUtil {

	/**
	 * xml解析
	 *
	 * @param fileInputStream 文件流
	 * @return 解析结果
	 * @throws Exception 异常
	 */
	public static List<DocumentDirectoryInfo> parserXml(InputStream fileInputStream) throws IOException, Exception {
		// Stays empty rather than null when no topicref qualifies.
		List<DocumentDirectoryInfo> list = new ArrayList<>();
		//创建一个xml解析的工厂
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		//禁止解析外部实体，解析器不支持该特性时保持默认
		try {
			// Turning off external general entities stops the parser from pulling in entity
			// content from outside the document; a parser that rejects the feature keeps its
			// default.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (ParserConfigurationException e) {
		}
		//获得一个xml解析的工具
		DocumentBuilder builder = factory.newDocumentBuilder();
		//解析xml文件 将xml内容封装成Document对象返回
		Document document = builder.parse(fileInputStream);
		//获取根节点
		Element element = document.getDocumentElement();
		//获取所有topicref节点元素
		NodeList nodeList = element.getElementsByTagName("topicref");


		// getElementsByTagName returns matching descendants at every depth in document order, so
		// nesting is filtered below.
		for (int m = 0; m < nodeList.getLength(); m++) {
			DocumentDirectoryInfo mDocumentDirectoryInfo = new DocumentDirectoryInfo();
			Node mNode = nodeList.item(m);
			String parentName = mNode.getParentNode().getNodeName();
			// Only topicref elements whose direct parent is not a topicref are kept; in
			// <map><topicref><topicref/></topicref></map> only the outer one counts.
			if (!parentName.equals("topicref")) {
				NamedNodeMap attributes = mNode.getAttributes();
				String format = null;
				// Attributes are matched by exact name; an absent attribute leaves its field
				// unset.
				for (int i = 0; i < attributes.getLength(); i++) {
					Node item = attributes.item(i);
					String nodeName = item.getNodeName();
					if (nodeName.equals("id")) {
						mDocumentDirectoryInfo.setCID(item.getNodeValue());
					}

					if (nodeName.equals("toc")) {
						//toc的值未使用
						item.getNodeValue();
					}

					if (nodeName.equals("format")) {
						format = item.getNodeValue();
					}

					if (nodeName.equals("href")) {
						mDocumentDirectoryInfo.setCN(item.getNodeValue());
					}
					if (nodeName.equals("navtitle")) {
						String nodeValue = item.getNodeValue();
						// An empty navtitle becomes the placeholder "-----", so the entry still
						// shows some text.
						if (nodeValue == null || nodeValue.length() == 0) {
							nodeValue = "-----";
						}
						mDocumentDirectoryInfo.setCT(nodeValue);
					}
				}
				// Entries with no format attribute, or with any value other than exactly html, are
				// dropped.
				if ((format != null) && (format.equals("html"))) {
					list.add(mDocumentDirectoryInfo);
				}
			}
		}
		// The input stream is left open; closing it is up to the caller.
		return list;
	}

	/**
	 * xml解析
	 *
	 * @param mFile 待解析文件
	 * @return 解析结果
	 * @throws Exception 异常
	 */
	public static List<DocumentDirectoryInfo> parserXml(File mFile) throws Exception {
		// A null or missing file returns null, while a parsed file with no qualifying entries
		// returns an empty list.
		if (mFile == null || !mFile.exists()) {
			return null;
		}
		else {
			// try-with-resources closes the stream even when parsing throws.
			try (FileInputStream fileInputStream = new FileInputStream(mFile)) {
				return parserXml(fileInputStream);
			}
		}
	}

}
