/*
 * Stand-in for the vendor player SDK's event base class (com.talletia.ZtePlayerSDK, served nowhere):
 * an event type and its two arguments.
 */
package com.talletia.ZtePlayerSDK;

public class ZTEEvent {
    public final int type;
    protected final long arg1;
    protected final float argf1;

    protected ZTEEvent(int type, long arg1, float argf1) {
        this.type = type;
        this.arg1 = arg1;
        this.argf1 = argf1;
    }
}
