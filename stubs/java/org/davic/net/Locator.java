/*
 * Stand-in for the DAVIC locator (org.davic.net, STB middleware, served nowhere): names the stream
 * a DVB player tunes to.
 */
package org.davic.net;

public class Locator {
    private final String mUrl;

    public Locator(String url) {
        mUrl = url;
    }

    @Override
    public String toString() {
        return mUrl;
    }
}
