/*
 * A mutable record of one media item's playback state, bound to its player activity. Numbers start
 * at zero and strings at null, and callers write the public fields directly.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

public final class PlaybackInfo {
    public int length;
    final LocalVideoPlayerActivity owner;
    public String mediaName;
    public String mediaPath;
    public String mediaUri;
    public int position;
    public int trackIndex;

    public PlaybackInfo(LocalVideoPlayerActivity activity) {
        super();
        this.owner =activity;
        this.length = 0;
        this.position = 0;
        this.trackIndex = 0;
        this.mediaPath = null;
        this.mediaName = null;
        this.mediaUri = null;
    }
}
