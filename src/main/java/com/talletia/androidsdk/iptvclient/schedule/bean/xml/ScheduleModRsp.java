/*
 * Carries a schedule modification reply. It holds the return code, description, MAC and TaskID as
 * text plus a ConflictInfos object, each read and written through a direct getter and setter.
 */
package com.talletia.androidsdk.iptvclient.schedule.bean.xml;

import com.talletia.androidsdk.iptvclient.schedule.bean.ConflictInfos;

public class ScheduleModRsp {
	String ReturnCode;
    String Description;
    String MAC;
    String TaskID;
    ConflictInfos ConflictInfos;
	public String getReturnCode() {
		return ReturnCode;
	}
	public void setReturnCode(String returnCode) {
		ReturnCode = returnCode;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getMAC() {
		return MAC;
	}
	public void setMAC(String mAC) {
		MAC = mAC;
	}
	public String getTaskID() {
		return TaskID;
	}
	public void setTaskID(String taskID) {
		TaskID = taskID;
	}
	/**
	 * The fully qualified name is the same imported ConflictInfos type, because the field named
	 * ConflictInfos does not hide the type name where a type is expected.
	 */
	public com.talletia.androidsdk.iptvclient.schedule.bean.ConflictInfos getConflictInfos() {
		return ConflictInfos;
	}
	public void setConflictInfos(
			com.talletia.androidsdk.iptvclient.schedule.bean.ConflictInfos conflictInfos) {
		ConflictInfos = conflictInfos;
	}
    
}
