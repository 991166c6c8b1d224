package com.talletia.androidsdk.iptvclient.schedule.bean;

/**
 * ConflictInfos part of a record-schedule reply; read by DomParser, which fills no fields it lacks.
 */
public class ConflictInfos {
}
