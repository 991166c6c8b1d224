/*
 * Carries a schedule list result as a return code and a total count, both text, plus a RecordInfos
 * object, all behind plain unchecked accessors.
 */
package com.talletia.androidsdk.iptvclient.schedule.bean.xml;

import com.talletia.androidsdk.iptvclient.schedule.bean.RecordInfos;

public class ScheduleListQueryRsp {
	String ReturnCode;
	/**
	 * TotalNum is stored as text, and nothing here compares it with the number of entries in
	 * RecordInfos.
	 */
	String TotalNum;
	RecordInfos RecordInfos;
	public String getReturnCode() {
		return ReturnCode;
	}
	public void setReturnCode(String returnCode) {
		ReturnCode = returnCode;
	}
	public String getTotalNum() {
		return TotalNum;
	}
	public void setTotalNum(String totalNum) {
		TotalNum = totalNum;
	}
	public RecordInfos getRecordInfos() {
		return RecordInfos;
	}
	public void setRecordInfos(RecordInfos recordInfos) {
		RecordInfos = recordInfos;
	}
}
