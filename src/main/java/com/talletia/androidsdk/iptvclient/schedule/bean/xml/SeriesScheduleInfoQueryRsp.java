/*
 * Carries the details of one series schedule entry as twenty-one text fields, each with a getter
 * and setter that store or return the field unchanged. Several fields share their names and
 * spelling with ScheduleModReq, so a caller can read values here and pass them to the matching
 * setters of that request. Nothing converts times or numbers, and an unset field reads null.
 */
package com.talletia.androidsdk.iptvclient.schedule.bean.xml;

public class SeriesScheduleInfoQueryRsp {
	String ScheduleID;
	String Name;
	/**
	 * StartTime and EndTime are stored apart from StartTimeUTC and EndTimeUTC, and setting one
	 * pair never updates the other. A caller changing a time must set both pairs to keep them
	 * matching.
	 */
	String StartTime;
	String EndTime;
	String SeriesRec;
	String RecordState;
	/**
	 * Level and Priority are separate text fields, and nothing here orders entries by either one
	 * or ties one to the other.
	 */
	String Level;
	String ChannelID;
	/**
	 * Spelled PrevueID here, while ScheduleModReq uses Prevueid, so the getter and setter names
	 * differ in case between the two classes.
	 */
	String PrevueID;
	String RecMode;
	String KeepAtMost;
	String Rectimebefore;
	String Rectimeafter;
	String RecordType;
	String ChannelMode;
	String Priority;
	String EpisodeType;
	/**
	 * SeriesHeadID and MixID are plain text, with no link to ScheduleID checked in this class.
	 */
	String SeriesHeadID;
	String MixID;
	String StartTimeUTC;
	String EndTimeUTC;
	
	public String getScheduleID() {
		return ScheduleID;
	}
	public void setScheduleID(String scheduleID) {
		ScheduleID = scheduleID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getSeriesRec() {
		return SeriesRec;
	}
	public void setSeriesRec(String seriesRec) {
		SeriesRec = seriesRec;
	}
	public String getRecordState() {
		return RecordState;
	}
	public void setRecordState(String recordState) {
		RecordState = recordState;
	}
	public String getLevel() {
		return Level;
	}
	public void setLevel(String level) {
		Level = level;
	}
	public String getChannelID() {
		return ChannelID;
	}
	public void setChannelID(String channelID) {
		ChannelID = channelID;
	}
	public String getPrevueID() {
		return PrevueID;
	}
	public void setPrevueID(String prevueID) {
		PrevueID = prevueID;
	}
	public String getRecMode() {
		return RecMode;
	}
	public void setRecMode(String recMode) {
		RecMode = recMode;
	}
	public String getKeepAtMost() {
		return KeepAtMost;
	}
	public void setKeepAtMost(String keepAtMost) {
		KeepAtMost = keepAtMost;
	}
	public String getRectimebefore() {
		return Rectimebefore;
	}
	public void setRectimebefore(String rectimebefore) {
		Rectimebefore = rectimebefore;
	}
	public String getRectimeafter() {
		return Rectimeafter;
	}
	public void setRectimeafter(String rectimeafter) {
		Rectimeafter = rectimeafter;
	}
	public String getRecordType() {
		return RecordType;
	}
	public void setRecordType(String recordType) {
		RecordType = recordType;
	}
	public String getChannelMode() {
		return ChannelMode;
	}
	public void setChannelMode(String channelMode) {
		ChannelMode = channelMode;
	}
	public String getPriority() {
		return Priority;
	}
	public void setPriority(String priority) {
		Priority = priority;
	}
	public String getEpisodeType() {
		return EpisodeType;
	}
	public void setEpisodeType(String episodeType) {
		EpisodeType = episodeType;
	}
	public String getSeriesHeadID() {
		return SeriesHeadID;
	}
	public void setSeriesHeadID(String seriesHeadID) {
		SeriesHeadID = seriesHeadID;
	}
	public String getMixID() {
		return MixID;
	}
	public void setMixID(String mixID) {
		MixID = mixID;
	}
	public String getStartTimeUTC() {
		return StartTimeUTC;
	}
	public void setStartTimeUTC(String startTimeUTC) {
		StartTimeUTC = startTimeUTC;
	}
	public String getEndTimeUTC() {
		return EndTimeUTC;
	}
	public void setEndTimeUTC(String endTimeUTC) {
		EndTimeUTC = endTimeUTC;
	}
}
