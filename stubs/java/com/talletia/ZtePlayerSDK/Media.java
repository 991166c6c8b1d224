/*
 * Stand-in for the vendor player SDK's Media (com.talletia.ZtePlayerSDK, served nowhere): the media
 * item a MediaPlayer opens, a local path or a URL.
 */
package com.talletia.ZtePlayerSDK;

import android.net.Uri;

public class Media {
    private final String mLocation;

    public Media(ZTEPlayerSDK sdk, String path) {
        mLocation = path;
    }

    public Media(ZTEPlayerSDK sdk, Uri uri) {
        mLocation = uri.toString();
    }

    public String getLocation() {
        return mLocation;
    }

    public void addOption(String option) {
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
    }

    public void release() {
    }
}
