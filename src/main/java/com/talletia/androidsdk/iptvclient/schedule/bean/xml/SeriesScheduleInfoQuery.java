/*
 * Carries the three text values of a series schedule information query, UserID, ScheduleID and
 * AuthInfo, each with a getter and setter that store it unchanged.
 */
package com.talletia.androidsdk.iptvclient.schedule.bean.xml;

public class SeriesScheduleInfoQuery {
	String UserID;
	String ScheduleID;
	String AuthInfo;
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getScheduleID() {
		return ScheduleID;
	}
	public void setScheduleID(String scheduleID) {
		ScheduleID = scheduleID;
	}
	public String getAuthInfo() {
		return AuthInfo;
	}
	public void setAuthInfo(String authInfo) {
		AuthInfo = authInfo;
	}
	
}
