/*
 * Holds the parts of one outgoing HTTP request: attributes, an id, a body, form name-value pairs
 * and a timestamp. equals ignores the uuid and body. It matches two requests when their attributes
 * are equal, their pair lists hold the same members regardless of order, and their timestamps
 * differ by no more than timeInterval.
 */
package com.talletia.iptvclient.android.androidsdk.operation.common;

import com.talletia.iptvclient.android.androidsdk.common.HttpAttr;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;

public class RequestParams {

    HttpAttr attr;
    UUID uuid;
    String body;
    List<NameValuePair> nvps;
    long timeStamp;
    /**
     * Tolerance in the same unit as timeStamp: stamps 1000 and 1500 compare equal, while 1000 and
     * 1501 do not.
     */
    private static final long timeInterval = 500;
    public long getTimeStamp() {
        return timeStamp;
    }
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
    public HttpAttr getAttr() {
        return attr;
    }
    public void setAttr(HttpAttr attr) {
        this.attr = attr;
    }
    public UUID getUuid() {
        return uuid;
    }
    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }
    public List<NameValuePair> getNvps() {
        return nvps;
    }
    public void setNvps(List<NameValuePair> nvps) {
        this.nvps = nvps;
    }
    public String getBody() {
        return body;
    }
    public void setBody(String body) {
        this.body = body;
    }
    
    @Override
    public boolean equals(Object o){
        if(o == null){
            return false;
        }
        // Subclass instances pass this check, so a subclass can equal a base instance.
        if(!RequestParams.class.isAssignableFrom(o.getClass())){
            return false;
        }
        RequestParams params = (RequestParams)o;
        if(params.attr == null && this.attr != null){
            return false;
        }
        if(params.attr != null && this.attr == null){
            return false;
        }
        if(params.attr != null && this.attr != null 
                && !params.attr.equals(this.attr)){
            return false;
        }
        List<NameValuePair> nvps1 = ((RequestParams)o).getNvps();
        if(nvps1 == null && this.nvps != null){
            return false;
        }
        if(nvps1 != null && this.nvps == null){
            return false;
        }
        if(nvps1 != null && this.nvps != null){
            // Only the sizes and membership are checked, so with duplicates this [a,b] equals an
            // argument holding [a,a], but not the other way round.
            if(nvps1.size() != this.nvps.size()){
                return false;
            }
            Iterator<NameValuePair> it = nvps1.iterator();
            while(it.hasNext()){
                NameValuePair obj = it.next();
                if(this.nvps.contains(obj)){
                    continue;
                }
                else{
                    return false;
                }
            }
        }
        long lp1 = ((RequestParams)o).getTimeStamp();
        long lp2 = this.timeStamp;
        // The absolute difference makes the comparison symmetric in time, whichever request is
        // older.
        if(Math.abs(lp1 - lp2) <= timeInterval){
            return true;
        }
        else{
            return false;
        }
    }
    
    @Override
    public int hashCode(){
    	// Only fields compared exactly by equals() contribute; timestamps are matched with a
    	// tolerance and the pairs without regard to order, so they are left out or reduced.
    	int h = (attr == null) ? 0 : attr.hashCode();
    	return 31 * h + ((nvps == null) ? 0 : nvps.size());
    }
    
}
