package com.talletia.androidsdk.iptvclient.schedule.bean;

/**
 * RecordInfos part of a record-schedule reply; read by DomParser, which fills no fields it lacks.
 */
public class RecordInfos {
}
