/*
 * A mutable holder whose constructor sets only the message code, error code and error text. Each
 * other field is set separately, so unset ones stay null, or 0 for the page. No setter checks or
 * copies its value.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import com.talletia.iptvclient.android.androidsdk.operation.common.MessageData;

import java.util.List;

/**
 * What a data loader hands to the UI thread after a load: the message and session it answers, the
 * result code and text, the page, the item positions and codes to refresh, and the message itself.
 */
public class UpdateUIParam
{
	private int miMsgCode;
	private int miErrorCode;
	private String mstrErrorMsg;
	private String mstrSessionCode;
	private int miPageNum;
	/**
	 * The list is stored by reference, so later changes to the caller's list show through here. It
	 * is null until setItemPostionsList is called.
	 */
	private List<Integer> mlistItemPostions;
	private List<String> mlistItemCodes;
	/**
	 * The message is held alongside its code in miMsgCode. setMsgCode does not change the message,
	 * so the two can disagree if only one is set.
	 */
	private MessageData mMessageData;

	public UpdateUIParam(int iMsgCode, int iErrorCode, String strErrorMsg)
	{
		miMsgCode = iMsgCode;
		miErrorCode = iErrorCode;
		mstrErrorMsg = strErrorMsg;
	}

	public int getMsgCode()
	{
		return miMsgCode;
	}

	public void setMsgCode(int iMsgCode)
	{
		miMsgCode = iMsgCode;
	}

	public int getErrorCode()
	{
		return miErrorCode;
	}

	public void setErrorCode(int iErrorCode)
	{
		miErrorCode = iErrorCode;
	}

	public String getErrorMsg()
	{
		return mstrErrorMsg;
	}

	public void setErrorMsg(String strErrorMsg)
	{
		mstrErrorMsg = strErrorMsg;
	}

	public String getSessionCode()
	{
		return mstrSessionCode;
	}

	public void setSessionCode(String strSessionCode)
	{
		mstrSessionCode = strSessionCode;
	}

	public int getPageNum()
	{
		return miPageNum;
	}

	public void setPageNum(int iPageNum)
	{
		miPageNum = iPageNum;
	}

	public List<Integer> getItemPostionsList()
	{
		return mlistItemPostions;
	}

	public void setItemPostionsList(List<Integer> listItemPostions)
	{
		mlistItemPostions = listItemPostions;
	}

	public List<String> getItemCodesList()
	{
		return mlistItemCodes;
	}

	public void setItemCodesList(List<String> listItemCodes)
	{
		mlistItemCodes = listItemCodes;
	}

	public MessageData getMessageData()
	{
		return mMessageData;
	}

	public void setMessageData(MessageData messageData)
	{
		mMessageData = messageData;
	}
}
