/*
 * Maps the two supported transport schemes to fixed integer codes, HTTP to 0 and HTTPS to 1.
 */
package com.talletia.iptvclient.android.androidsdk.operation.common;

public enum Protocol {
    HTTP(0),
    HTTPS(1);
    private final int value;
    private Protocol(int value){
        this.value = value;
    }
    public final int getValue(){
        return this.value;
    }
}
