/*
 * Reads the proxy ("agent") configuration XML and answers per-request routing, request-setting and
 * error-code lookups from it. readConfig takes two properties from ConfigMgr, opens the named
 * asset and passes the stream to parseRequestConfig. That method walks the XML with one pull
 * parser, storing top-level URLs and request IDs, and hands the PRList, CRList and ErrorCodes
 * sections to sub-parsers that move the same parser forward. Parsing fills three maps on the
 * single shared instance, and the query methods read them. mAgentEnabled starts false and only
 * readConfig sets it true, so readConfig must run before either parseRequestConfig overload will
 * parse anything; any read or parse failure clears it again.
 */
package com.talletia.androidsdk.iptvclient.config;

import android.content.Context;
import android.util.Xml;

import com.talletia.androidsdk.iptvclient.config.bean.ClientRequest;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Single shared holder of the parsed proxy configuration; obtain it through getInstance so every
 * caller sees the same maps and flags.
 */
public class CBTAgentConfigParser {
	/**
	 * Created on the first getInstance call and then reused for the life of the process.
	 */
	private static CBTAgentConfigParser mInstance = null;
	private String mDataProxyUrl; // 数据获取代理地址
	private String mImgProxyUrl; // 图片获取代理地址
	/**
	 * Default refresh interval in milliseconds (120 * 1000 = 120000). It is kept when the XML has
	 * no refreshinverval element or its text is not an integer; a parsed value replaces it with no
	 * unit scaling.
	 */
	private int mRefreshInverval = 120 * 1000; // 120s
	/**
	 * These four IDs, read from top-level elements, mark requests that useAgent routes through the
	 * proxy even when they are absent from PRList.
	 */
	private String mGetTokenReqId;
	private String mGetAccountsReqId;
	private String mGetVersionReqId;
	private String mGetImageReqId;
	/**
	 * Gate checked by both parse methods and most lookups. Only readConfig sets it true, and every
	 * caught read or parse error sets it false.
	 */
	private boolean mAgentEnabled = false;
	private String mConfPath;
	private static String LOG_TAG = CBTAgentConfigParser.class.getSimpleName();
	/**
	 * Filled by parseCRList, keyed by the requestID attribute; a later ClientRequest with the same
	 * ID replaces the earlier one.
	 */
	private Map<String, ClientRequest> mRequestMap = new HashMap<String, ClientRequest>();
	/**
	 * Filled by parsePRList as requestID to servicename. A ProxyRequst without a servicename
	 * attribute is still stored, with a null value.
	 */
	private Map<String, String> mServiceMap = new HashMap<String, String>();
	/**
	 * Filled by parseErrorCodes, mapping an ErrorCode's name attribute to the integer in its text.
	 */
	private Map<String, Integer> mErrMap = new HashMap<String, Integer>();
	
	public static CBTAgentConfigParser getInstance() {
		if (mInstance == null) {
			mInstance = new CBTAgentConfigParser();
		}
		return mInstance;
	}

	/**
	 * The agent is enabled only when the ProxyEnable property is exactly "1" and ProxyConfig names
	 * a non-empty path; that path is opened from the app's assets, not from the file system.
	 */
	public void readConfig(Context context) {
		String cfg = ConfigMgr.readPropertie("ProxyEnable");
		if ("1".equals(cfg)) {
			mConfPath = ConfigMgr
					.readPropertie("ProxyConfig");
			if (mConfPath != null && !"".equals(mConfPath)) {
				mAgentEnabled = true;
			}
		}
		if (!mAgentEnabled) {
			return;
		}
		try {
			// The stream is not closed here because parseRequestConfig closes it in its finally
			// block.
			InputStream localInputStream = context.getAssets().open(mConfPath);
			parseRequestConfig(localInputStream);
		} catch (IOException e) {
			e.printStackTrace();
			// An asset that cannot be opened turns the agent off, so the lookups below report it
			// disabled.
			mAgentEnabled = false;
		}
	}

	public boolean agentEnabled() {
		return mAgentEnabled;
	}

	/**
	 * File-based entry point: checks the gate and the file's existence, then opens the file and
	 * delegates to the stream overload, which does the parsing.
	 */
	public void parseRequestConfig(File file) {

		if (!mAgentEnabled) {
			LogEx.w(LOG_TAG, "Config not use agent. Ignore.");
			return;
		}

		if (file == null || !file.exists()) {
			LogEx.w(LOG_TAG,
					"Parse requestconfig.xml failed! File is null or not exist.");
			return;
		}

		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			parseRequestConfig(inputStream);
		} catch (FileNotFoundException e) {
			LogEx.w(LOG_TAG,
					"Parse abnormal! "
							+ e.getMessage());
			mAgentEnabled = false;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Main parse loop. It handles top-level elements by name (case-insensitive) and delegates list
	 * sections to helpers that return once their closing tag is reached.
	 */
	public void parseRequestConfig(InputStream inputStream) {
		if (!mAgentEnabled) {
			LogEx.w(LOG_TAG, "Config not use agent. Ignore.");
			return;
		}

		if (inputStream == null) {
			LogEx.w(LOG_TAG, "InputStream is null.Parse abnormal!");
			return;
		}

		XmlPullParser localXmlPullParser = Xml.newPullParser();
		try {
			localXmlPullParser.setInput(inputStream, "UTF-8");
			// The loop stops at event 1, XmlPullParser.END_DOCUMENT.
			for (int i = localXmlPullParser.getEventType(); 1 != i; i = localXmlPullParser
					.next()) {
				switch (i) {
				case XmlPullParser.START_TAG: {
					String nodeName = localXmlPullParser.getName();
					if ("proxy".equalsIgnoreCase(nodeName)) {
						// nextText reads the element's text and leaves the parser on its end tag,
						// so the loop's next() moves past that element.
						mDataProxyUrl = localXmlPullParser.nextText();
					} else if ("imageproxy".equalsIgnoreCase(nodeName)) {
						mImgProxyUrl = localXmlPullParser.nextText();
					} else if ("getimageid".equalsIgnoreCase(nodeName)) {
						mGetImageReqId = localXmlPullParser.nextText();
					} else if ("gettokenid".equalsIgnoreCase(nodeName)) {
						mGetTokenReqId = localXmlPullParser.nextText();
					} else if ("getaccountsid".equalsIgnoreCase(nodeName)) {
						mGetAccountsReqId = localXmlPullParser.nextText();
					} else if ("getversioninfoid".equalsIgnoreCase(nodeName)) {
						mGetVersionReqId = localXmlPullParser.nextText();
					} else if ("refreshinverval".equalsIgnoreCase(nodeName)) {
						try {
							// A value such as "60000" replaces the default as is; text like "60s"
							// throws and the default stays.
							mRefreshInverval = Integer
									.parseInt(localXmlPullParser.nextText());
						} catch (NumberFormatException e) {
							LogEx.w(LOG_TAG,
									"refreshinverval invalid! Use default! Should check configure!");
						}
					} else if ("PRList".equalsIgnoreCase(nodeName)) {
						// Each helper starts on its section's start tag and consumes events up to
						// the matching end tag. It catches its own parser errors, clearing
						// mAgentEnabled without throwing, so control comes back to this loop
						// either way.
						parsePRList(localXmlPullParser);
					} else if ("CRList".equalsIgnoreCase(nodeName)) {
						parseCRList(localXmlPullParser);
					} else if ("ErrorCodes".equalsIgnoreCase(nodeName)) {
						parseErrorCodes(localXmlPullParser);
					}
					break;
				}
				case XmlPullParser.END_TAG:
				default:
					break;
				}
			}

		} catch (XmlPullParserException e) {
			LogEx.w(LOG_TAG,
					"Parse abnormal! requestconfig.xml maybe has syntax error! "
							+ e.getMessage());
			// A syntax error disables the agent, but values and map entries stored before the
			// error stay in place.
			mAgentEnabled = false;
		} catch (IOException e) {
			LogEx.w(LOG_TAG, "Parse abnormal!" + e.getMessage());
			mAgentEnabled = false;
		} finally {
			// The stream is closed on success and on failure, so callers must not reuse it after
			// this call.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Collects the proxied request IDs and their service names until the PRList end tag.
	 */
	private void parsePRList(XmlPullParser localXmlPullParser) {
		if (null == localXmlPullParser) {
			return;
		}
		String subNodeName = null;
		int i;
		try {
			for (i = localXmlPullParser.getEventType(); 1 != i; i = localXmlPullParser
					.next()) {
				switch (i) {
				case XmlPullParser.START_TAG: {
					subNodeName = localXmlPullParser.getName();

					// The first event seen is the PRList start tag itself; continue skips it and
					// goes straight to next().
					if ("PRList".equalsIgnoreCase(subNodeName)) {
						continue;
					} else if ("ProxyRequst".equalsIgnoreCase(subNodeName)) {
						String requestId = localXmlPullParser
								.getAttributeValue(null, "requestID");
						if (requestId == null) {
							LogEx.w(LOG_TAG, "requestId is null! Will Ignore!");
							continue;
						}

						String servicename = localXmlPullParser
								.getAttributeValue(null, "servicename");
						mServiceMap.put(requestId, servicename);

					}
				}
					break;
				case XmlPullParser.END_TAG:
					// 检测是否到PRList节点结束
					subNodeName = localXmlPullParser.getName();
					if ("PRList".equalsIgnoreCase(subNodeName)) {
						// Returning on the PRList end tag hands the parser back to the caller
						// positioned just inside the rest of the document.
						return;
					}
					break;

				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			mAgentEnabled = false;
		} catch (IOException e) {
			e.printStackTrace();
			mAgentEnabled = false;
		}
	}

	/**
	 * Builds one ClientRequest per ClientRequest element. The child elements that follow set
	 * fields on the current object, which is stored when its end tag is reached.
	 */
	private void parseCRList(XmlPullParser localXmlPullParser) {
		if (null == localXmlPullParser) {
			return;
		}
		String subNodeName = null;
		ClientRequest currentRequest = null;
		int i;
		try {
			for (i = localXmlPullParser.getEventType(); 1 != i; i = localXmlPullParser
					.next()) {
				switch (i) {
				case XmlPullParser.START_TAG: {
					subNodeName = localXmlPullParser.getName();

					if ("CRList".equalsIgnoreCase(subNodeName)) {
						continue;
					} else if ("ClientRequest".equalsIgnoreCase(subNodeName)) {
						// Each ClientRequest start tag replaces the current object. Any child
						// element met before the first ClientRequest is skipped by the null checks
						// below.
						currentRequest = new ClientRequest();
						String requestId = localXmlPullParser
								.getAttributeValue(null, "requestID");
						if (requestId == null) {
							LogEx.w(LOG_TAG, "requestId is null! Will Ignore!");
							continue;
						}

						currentRequest.setRequestID(requestId);

					} else if ("conntimeout".equalsIgnoreCase(subNodeName)) {
						if (currentRequest == null) {
							continue;
						}
						// A failed parse leaves whatever connect timeout the ClientRequest already
						// had.
						String strConnTimeOut = localXmlPullParser.nextText();
						if (strConnTimeOut != null) {
							try {
								currentRequest
										.setConnectTimeout(Integer
												.parseInt(strConnTimeOut));
							} catch (NumberFormatException e) {
								LogEx.w(LOG_TAG,
										"conntimeout configure is error:"
												+ strConnTimeOut);
							}
						}
					} else if ("readtimeout".equalsIgnoreCase(subNodeName)) {
						if (currentRequest == null) {
							continue;
						}
						String strReadTimeOut = localXmlPullParser.nextText();
						if (strReadTimeOut != null) {
							try {
								currentRequest
										.setSocketTimeout(Integer
												.parseInt(strReadTimeOut));
							} catch (NumberFormatException e) {
								LogEx.w(LOG_TAG,
										"readtimeout configure is error:"
												+ strReadTimeOut);
							}
						}
					} else if ("requestMethod".equalsIgnoreCase(subNodeName)) {
						if (currentRequest == null) {
							continue;
						}
						String requestMethod = localXmlPullParser.nextText();
						if (requestMethod != null) {
							currentRequest.setRequestMethod(requestMethod);
						}
					} else if ("request".equalsIgnoreCase(subNodeName)) {
						if (currentRequest == null) {
							continue;
						}

						String requestType = localXmlPullParser
								.getAttributeValue(null, "type");
						// type and class must both be present, otherwise neither is set on the
						// request.
						if (requestType == null) {
							continue;
						}
						String requestClass = localXmlPullParser
								.getAttributeValue(null, "class");
						if (requestClass == null) {
							continue;
						}
						currentRequest.setRequestType(requestType);
						currentRequest.setRequestClass(requestClass);
					} else if ("response".equalsIgnoreCase(subNodeName)) {
						if (currentRequest == null) {
							continue;
						}

						// markfield is read before the type and class checks, so it is stored even
						// when those attributes are missing.
						String markFieldKey = localXmlPullParser
								.getAttributeValue(null, "markfield");
						if (markFieldKey != null) {
							currentRequest
									.setResponseMarkFieldKey(markFieldKey);
						}

						String responseType = localXmlPullParser
								.getAttributeValue(null, "type");
						if (responseType == null) {
							continue;
						}
						String responseClass = localXmlPullParser
								.getAttributeValue(null, "class");
						String responseValue = localXmlPullParser
								.getAttributeValue(null, "value");
						if (responseClass == null) {
							continue;
						}
						currentRequest.setResponseType(responseType);
						currentRequest.setResponseClass(responseClass);
						currentRequest.setResponseValue(responseValue);

					} else if ("MergeMode".equalsIgnoreCase(subNodeName)) {
						if (currentRequest == null) {
							continue;
						}
						// The attribute is read before nextText because nextText moves the parser
						// off the start tag, and attributes can only be read while on it.
						String strConcurrentNum = localXmlPullParser
								.getAttributeValue(null, "concurrentnum");
						String strMergeMode = localXmlPullParser.nextText();
						if (strMergeMode == null) {
							continue;
						}
						try {
							currentRequest
									.setMergeMode(Integer.parseInt(strMergeMode));
						} catch (NumberFormatException e) {
							LogEx.w(LOG_TAG, "MergeMode configure is error:"
									+ strMergeMode);
						}

						// MergeMode has already been set at this point, so a missing concurrentnum
						// still keeps the parsed mode.
						if (strConcurrentNum == null) {
							LogEx.w(LOG_TAG,
									"concurrentnum is null! Ignore!");
							continue;
						}
						try {
							currentRequest.setConcurrentNum(Integer
									.parseInt(strConcurrentNum));
						} catch (NumberFormatException e) {
							LogEx.w(LOG_TAG,
									"concurrentnum configure is error:"
											+ strConcurrentNum);
						}
					} else if ("IsReturnRawData"
							.equalsIgnoreCase(subNodeName)) {
						if (currentRequest == null) {
							continue;
						}
						boolean IsReturnRawData = false;
						String isReturnRawData = localXmlPullParser.nextText();

						// Only the exact text "1" counts as true; "true", " 1" or an empty element
						// all give false.
						if ("1".equals(isReturnRawData)) {
							IsReturnRawData = true;
						}
						currentRequest.setReturnRawData(IsReturnRawData);
					} else if ("ServerUrl".equalsIgnoreCase(subNodeName)) {
						if (currentRequest == null) {
							continue;
						}
						String serverUrl = localXmlPullParser.nextText();
						currentRequest.setServerUrl(serverUrl);

					} else if ("datafrom".equalsIgnoreCase(subNodeName)) {
						if (currentRequest == null) {
							continue;
						}
						String dataFrom = localXmlPullParser.nextText();
						currentRequest.setDataFrom(dataFrom);

					} else if ("pageno".equalsIgnoreCase(subNodeName)) {
						if (currentRequest == null) {
							continue;
						}
						// Without an alias, the key stored is the element name as written in the
						// file. <PageNo/> stores "PageNo" because the match above ignores case.
						String alias = localXmlPullParser.getAttributeValue(
								null, "alias");
						if (alias == null) {
							// name和别名一样
							currentRequest.setRequestPageNoKey(subNodeName);
						} else {
							currentRequest.setRequestPageNoKey(alias);
						}

					} else if ("numperpage".equalsIgnoreCase(subNodeName)) {
						if (currentRequest == null) {
							continue;
						}
						String alias = localXmlPullParser.getAttributeValue(
								null, "alias");
						if (alias == null) {
							// name和别名一样
							currentRequest.setRequestNumPerPageKey(subNodeName);
						} else {
							currentRequest.setRequestNumPerPageKey(alias);
						}

					} else if ("returncode".equalsIgnoreCase(subNodeName)) {
						if (currentRequest == null) {
							continue;
						}
						String alias = localXmlPullParser.getAttributeValue(
								null, "alias");
						if (alias == null) {
							// name和别名一样
							currentRequest
									.setResponseReturnCodeKey(subNodeName);
						} else {
							currentRequest.setResponseReturnCodeKey(alias);
						}
					} else if ("errormsg".equalsIgnoreCase(subNodeName)) {
						if (currentRequest == null) {
							continue;
						}
						String alias = localXmlPullParser.getAttributeValue(
								null, "alias");
						if (alias == null) {
							// name和别名一样
							currentRequest.setResponseErrorMsgKey(subNodeName);
						} else {
							currentRequest.setResponseErrorMsgKey(alias);
						}
					} else if ("totalcount".equalsIgnoreCase(subNodeName)) {
						if (currentRequest == null) {
							continue;
						}
						String alias = localXmlPullParser.getAttributeValue(
								null, "alias");
						if (alias == null) {
							// name和别名一样
							currentRequest.setResponseTotalCountKey(subNodeName);
						} else {
							currentRequest.setResponseTotalCountKey(alias);
						}
					} else if ("response".equalsIgnoreCase(subNodeName)) {
						if (currentRequest == null) {
							continue;
						}
						String markFieldKey = localXmlPullParser
								.getAttributeValue(null, "markfield");
						if (markFieldKey != null) {
							currentRequest
									.setResponseMarkFieldKey(markFieldKey);
						}
					}

				}
					break;
				case XmlPullParser.END_TAG:
					// 检测是否到CRList节点结束
					subNodeName = localXmlPullParser.getName();
					// A request is stored when its closing ClientRequest tag is reached, keyed by
					// its requestID. A repeated ID replaces the earlier entry, and a request
					// without an ID is logged and dropped.
					if ("ClientRequest".equalsIgnoreCase(subNodeName)
							&& currentRequest != null) {
						String requestId = currentRequest.getRequestID();
						if (requestId != null) {
							if (mRequestMap.containsKey(requestId)) {
								LogEx.w(LOG_TAG, "requestId " + requestId
										+ " conflict!Cover last one! Need check configure!");
							}
							mRequestMap.put(requestId, currentRequest);
							// This break leaves the switch; the loop then goes on to the next
							// event.
							break;
						}
						LogEx.w(LOG_TAG,
								"requestId is null! Ignore! Should check configure!");
					} else if ("CRList".equalsIgnoreCase(subNodeName)) {
						return;
					}
					break;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			mAgentEnabled = false;
		} catch (IOException e) {
			e.printStackTrace();
			mAgentEnabled = false;
		}
	}

	/**
	 * Maps each ErrorCode's name attribute to the integer in its text. For example, <ErrorCode
	 * name="E01">5</ErrorCode> stores E01 to 5. Non-integer text is logged and skipped, and a
	 * missing name is stored under a null key.
	 */
	private void parseErrorCodes(XmlPullParser localXmlPullParser) {
		if (null == localXmlPullParser) {
			return;
		}
		String subNodeName = null;
		int i;
		try {
			for (i = localXmlPullParser.getEventType(); 1 != i; i = localXmlPullParser
					.next()) {
				switch (i) {
				case XmlPullParser.START_TAG: {
					subNodeName = localXmlPullParser.getName();

					if ("ErrorCodes".equalsIgnoreCase(subNodeName)) {
						continue;
					} else if ("ErrorCode".equalsIgnoreCase(subNodeName)) {
						String oriErrCode = localXmlPullParser
								.getAttributeValue(null, "name");
						String patchErrCode = localXmlPullParser.nextText();
						try {
							int intErrCode = Integer.parseInt(patchErrCode);
							mErrMap.put(oriErrCode, intErrCode);
						} catch (NumberFormatException e) {
							LogEx.w(
									LOG_TAG,
									"ErrorCode code is not expected! Will Ignore!["
											+ patchErrCode + "]");
						}

					}
				}
					break;
				case XmlPullParser.END_TAG:
					// 检测是否到ErrorCodes节点结束
					subNodeName = localXmlPullParser.getName();
					if ("ErrorCodes".equalsIgnoreCase(subNodeName)) {
						return;
					}
					break;

				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			mAgentEnabled = false;
		} catch (IOException e) {
			e.printStackTrace();
			mAgentEnabled = false;
		}
	}

	/**
	 * Returns the parsed ClientRequest or null. It does not check mAgentEnabled, so entries parsed
	 * before a failure are still returned.
	 */
	public ClientRequest getRequestCofig(String reqId) {
		if (reqId == null) {
			LogEx.w(LOG_TAG, "RequestId is null.");
			return null;
		}
		if (mRequestMap == null) {
			LogEx.w(LOG_TAG,
					"requestconfig.xml maybe parse failed. Please check previous log.");
			return null;
		}
		if (mRequestMap.containsKey(reqId)) {
			LogEx.w(LOG_TAG, "Found RequestId " + reqId);
			return mRequestMap.get(reqId);
		} else {
			LogEx.w(LOG_TAG, reqId + " not found. Maybe forget configured.");
			return null;
		}
	}

	/**
	 * Decides whether a request goes through the proxy. The four special IDs are checked first,
	 * and any other ID must appear in PRList. A special ID that was never configured stays null,
	 * and reqId.equals(null) is false, so it never matches.
	 */
	public boolean useAgent(String reqId) {
		if (reqId == null) {
			LogEx.w(LOG_TAG, "RequestId is null.");
			return false;
		}

		if (!mAgentEnabled) {
			LogEx.w(LOG_TAG, "Agent disabled.");
			return false;
		}
		// 登录，获取账号等特殊请求需要经过代理
		if (reqId.equals(mGetTokenReqId) || reqId.equals(mGetAccountsReqId)
				|| reqId.equals(mGetVersionReqId)
				|| reqId.equals(mGetImageReqId)) {
			return true;
		}

		if (mServiceMap == null) {
			LogEx.w(LOG_TAG, mConfPath
					+ " maybe parse failed. Please check previous log.");
			return false;
		}

		// Membership alone decides: an ID listed with no servicename still returns true, even
		// though getServiceName gives null for it.
		if (mServiceMap.containsKey(reqId)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns null for an unknown ID, for one listed without a servicename, and for the special
	 * IDs unless PRList also lists them.
	 */
	public String getServiceName(String reqId) {
		if (reqId == null) {
			LogEx.w(LOG_TAG, "RequestId is null.");
			return null;
		}

		if (!mAgentEnabled) {
			LogEx.w(LOG_TAG, "Agent disabled.");
			return null;
		}

		if (mServiceMap == null) {
			LogEx.w(LOG_TAG, mConfPath
					+ " maybe parse failed. Please check previous log.");
			return null;
		}

		return mServiceMap.get(reqId);
	}

	/**
	 * Translates an error name through the ErrorCodes table. 999 is returned for null or unmapped
	 * names, and 0 while the agent is disabled. With E01 mapped to 5, "E01" returns 5 and "X"
	 * returns 999.
	 */
	public int getErrCode(String oriErrCode) {
		if (oriErrCode == null) {
			LogEx.w(LOG_TAG, "Error is null.");
			return 999;
		}
		if (!mAgentEnabled) {
			LogEx.w(LOG_TAG, "Agent disabled.");
			return 0;
		}
		if (mErrMap == null) {
			LogEx.w(LOG_TAG, mConfPath
					+ " maybe parse failed. Please check previous log.");
			return 999;
		}
		if (mErrMap.containsKey(oriErrCode)) {
			return mErrMap.get(oriErrCode);
		}
		LogEx.w(LOG_TAG, "Unknown error occurred");
		return 999;
	}

	/**
	 * Null until a parsed config supplies the proxy element. This and the getters below ignore
	 * mAgentEnabled.
	 */
	public String getDataProxyUrl() {
		return mDataProxyUrl;
	}

	public String getImgProxyUrl() {
		return mImgProxyUrl;
	}

	public String getGetTokenReqId() {
		return mGetTokenReqId;
	}

	public String getGetAccountsReqId() {
		return mGetAccountsReqId;
	}
	
	public String getGetVersionReqId() {
		return mGetVersionReqId;
	}
	
	public String getGetImageReqId() {
		return mGetImageReqId;
	}

	/**
	 * In milliseconds: 120000 unless refreshinverval parsed as an integer.
	 */
	public int getRefreshInverval() {
		return mRefreshInverval;
	}
}
