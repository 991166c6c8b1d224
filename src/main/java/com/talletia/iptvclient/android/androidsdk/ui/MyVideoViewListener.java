/*
 * Each callback gets the MediaPlayer concerned. The error and info callbacks add its what and
 * extra codes, and buffering adds a percentage.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.media.MediaPlayer;

/**
 * Told by MyVideoView what its player does.
 */
public interface MyVideoViewListener
{
	void OnPrepared(MediaPlayer mp);

	void OnCompletion(MediaPlayer mp);

	void OnError(MediaPlayer mp, int what, int extra);

	void OnInfo(MediaPlayer mp, int what, int extra);

	void onBufferingUpdate(MediaPlayer mp, int percent);
}
