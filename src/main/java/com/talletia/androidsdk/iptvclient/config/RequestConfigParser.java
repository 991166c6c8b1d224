/*
 * Keeps the entries of the request XML held by ConfigMgr as a map from requestID to ClientRequest.
 * The map is rebuilt only when the XML text differs from the text last parsed. getRequestCofig
 * does the comparison, calls parse to walk every ClientRequest element and pass each child element
 * to set, then looks up the id. The lock on the shared instance keeps the cached text and the map
 * in step between threads. A null XML keeps the last map in use.
 */
package com.talletia.androidsdk.iptvclient.config;

import com.talletia.androidsdk.iptvclient.config.bean.ClientRequest;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The requests of the request config XML (ConfigMgr.setRequestXML): each CRList/ClientRequest
 * with its requestID, in the grammar CBTAgentConfigParser reads. Read when first asked after the
 * XML was set.
 */
public class RequestConfigParser {
	private static final String LOG_TAG = RequestConfigParser.class.getSimpleName();
	private static final RequestConfigParser mInstance = new RequestConfigParser();
	private String mParsedXml = null;
	private Map<String, ClientRequest> mRequestMap = new HashMap<String, ClientRequest>();

	public static RequestConfigParser getInstance() {
		return mInstance;
	}

	/**
	 * @return the request of that id, null if the config has none
	 */
	public synchronized ClientRequest getRequestCofig(String reqId) {
		String xml = ConfigMgr.getRequestXML();
		// Comparing whole texts means unchanged XML is never parsed again. Until XML is first set,
		// the map is empty, so every lookup returns null.
		if (xml != null && !xml.equals(mParsedXml)) {
			mParsedXml = xml;
			// The old map is dropped even if parse fails partway; the new map then holds only the
			// entries read before the error.
			mRequestMap = parse(xml);
		}
		return mRequestMap.get(reqId);
	}

	private static Map<String, ClientRequest> parse(String xml) {
		Map<String, ClientRequest> map = new HashMap<String, ClientRequest>();
		try {
			// getElementsByTagName finds ClientRequest elements at any depth, in document order,
			// not only those under CRList.
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
					.getElementsByTagName("ClientRequest");
			for (int i = 0; i < list.getLength(); i++) {
				Element element = (Element) list.item(i);
				ClientRequest request = new ClientRequest();
				request.setRequestID(element.getAttribute("requestID"));
				// Only direct child elements are read; text and comment nodes between them are
				// skipped.
				for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
					if (node instanceof Element) {
						set(request, (Element) node);
					}
				}
				// A later entry with the same requestID replaces an earlier one.
				map.put(request.getRequestID(), request);
			}
		} catch (Exception e) {
			// Any error, such as a non-number timeout, stops the whole walk; entries put before it
			// stay in the map.
			LogEx.w(LOG_TAG, "request config unreadable: " + e);
		}
		return map;
	}

	private static void set(ClientRequest request, Element node) {
		String name = node.getNodeName();
		// The text is trimmed, so " 5000 " parses as 5000. Empty or non-numeric text makes
		// parseInt throw, which ends the whole parse.
		String text = node.getTextContent().trim();
		// The alias attribute replaces the element name as the key stored for the last five
		// fields. For example, <pageno alias="page"/> stores "page", and <pageno/> stores
		// "pageno".
		String alias = node.hasAttribute("alias") ? node.getAttribute("alias") : name;
		// Element names match ignoring case, and an element with an unknown name is ignored.
		if ("conntimeout".equalsIgnoreCase(name)) {
			request.setConnectTimeout(Integer.parseInt(text));
		} else if ("readtimeout".equalsIgnoreCase(name)) {
			request.setSocketTimeout(Integer.parseInt(text));
		} else if ("requestMethod".equalsIgnoreCase(name)) {
			request.setRequestMethod(text);
		} else if ("request".equalsIgnoreCase(name)) {
			// When absent, these attributes come back from getAttribute as empty strings. The
			// response's type, value and markfield become null instead.
			request.setRequestType(node.getAttribute("type"));
			request.setRequestClass(node.getAttribute("class"));
		} else if ("response".equalsIgnoreCase(name)) {
			request.setResponseType(node.hasAttribute("type") ? node.getAttribute("type") : null);
			request.setResponseClass(node.getAttribute("class"));
			request.setResponseValue(node.hasAttribute("value") ? node.getAttribute("value") : null);
			request.setResponseMarkFieldKey(node.hasAttribute("markfield") ? node.getAttribute("markfield") : null);
		} else if ("MergeMode".equalsIgnoreCase(name)) {
			// concurrentnum is read only here, and is left unchanged when the attribute is absent.
			request.setMergeMode(Integer.parseInt(text));
			if (node.hasAttribute("concurrentnum")) {
				request.setConcurrentNum(Integer.parseInt(node.getAttribute("concurrentnum")));
			}
		} else if ("IsReturnRawData".equalsIgnoreCase(name)) {
			// Only the exact text "1" gives true; "true" or "yes" give false.
			request.setReturnRawData("1".equals(text));
		} else if ("ServerUrl".equalsIgnoreCase(name)) {
			request.setServerUrl(text);
		} else if ("datafrom".equalsIgnoreCase(name)) {
			request.setDataFrom(text);
		} else if ("pageno".equalsIgnoreCase(name)) {
			request.setRequestPageNoKey(alias);
		} else if ("numperpage".equalsIgnoreCase(name)) {
			request.setRequestNumPerPageKey(alias);
		} else if ("returncode".equalsIgnoreCase(name)) {
			request.setResponseReturnCodeKey(alias);
		} else if ("errormsg".equalsIgnoreCase(name)) {
			request.setResponseErrorMsgKey(alias);
		} else if ("totalcount".equalsIgnoreCase(name)) {
			request.setResponseTotalCountKey(alias);
		}
	}
}
