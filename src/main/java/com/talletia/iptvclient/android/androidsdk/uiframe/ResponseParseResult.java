package com.talletia.iptvclient.android.androidsdk.uiframe;

import java.util.List;
import java.util.Map;

/**
 * What a loader's onParseResult makes of a raw reply: the result code and text, the total count,
 * and the items.
 */
public class ResponseParseResult
{
	private final int miResultCode;
	private final String mstrErrorMsg;
	private final int miCount;
	private final List<Map<String, Object>> mlistResults;

	public ResponseParseResult(int iResultCode, String strErrorMsg, int iCount, List<Map<String, Object>> listResults)
	{
		miResultCode = iResultCode;
		mstrErrorMsg = strErrorMsg;
		miCount = iCount;
		mlistResults = listResults;
	}

	public int getResultCode()
	{
		return miResultCode;
	}

	public String getErrorMsg()
	{
		return mstrErrorMsg;
	}

	public int getCount()
	{
		return miCount;
	}

	public List<Map<String, Object>> getResults()
	{
		return mlistResults;
	}
}
