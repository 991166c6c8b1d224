/*
 * Carries six text values for a schedule list query. Every getter returns its package-private
 * field as stored and every setter assigns it with no check or conversion, so a field never set
 * reads back as null.
 */
package com.talletia.androidsdk.iptvclient.schedule.bean.xml;

public class ScheduleListQueryReq {
	String UserID;
	String SearchDate;
	String PageNo;
	String RecordPerPage;
	String SortType;
	String AuthInfo;
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getSearchDate() {
		return SearchDate;
	}
	public void setSearchDate(String searchDate) {
		SearchDate = searchDate;
	}
	/**
	 * PageNo and RecordPerPage are kept as the given text, and nothing in this class turns them
	 * into numbers or checks their range.
	 */
	public String getPageNo() {
		return PageNo;
	}
	public void setPageNo(String pageNo) {
		PageNo = pageNo;
	}
	public String getRecordPerPage() {
		return RecordPerPage;
	}
	public void setRecordPerPage(String recordPerPage) {
		RecordPerPage = recordPerPage;
	}
	public String getSortType() {
		return SortType;
	}
	public void setSortType(String sortType) {
		SortType = sortType;
	}
	public String getAuthInfo() {
		return AuthInfo;
	}
	public void setAuthInfo(String authInfo) {
		AuthInfo = authInfo;
	}
}
