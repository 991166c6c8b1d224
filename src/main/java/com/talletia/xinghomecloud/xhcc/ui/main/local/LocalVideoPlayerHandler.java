/*
 * Drives the local player screen from messages: it clears the pending-seek flag, closes the
 * screen, finishes setup once a stream has opened, reports playback end and refreshes progress.
 * The activity is held weakly, and messages are ignored after it is gone. The open-ended case
 * loads the first player's size and progress into activity fields, and the progress case keeps
 * them current.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;

import java.lang.ref.WeakReference;

final class LocalVideoPlayerHandler extends Handler {

	private WeakReference<LocalVideoPlayerActivity> activityRef;

	/**
	 * 构造函数
	 * 
	 * @param activity .
	 */
	public LocalVideoPlayerHandler(LocalVideoPlayerActivity activity) {
		activityRef = new WeakReference<LocalVideoPlayerActivity>(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		LocalVideoPlayerActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}

		switch (msg.what) {
		case 1: {
			// Ends a pending seek, so later progress ticks move the seek bar again.
			activity.seekPending = false;
		}

			break;

		case 501: {
			activity.finish();
		}
			// 关闭页面后不再执行 1002 的处理
			break;

		case 1002: {
			// When arg1 is 999, mainPlayer restarts and the first player is reopened on
			// getPlayUrl, muted. Any other value finishes setup of the first player, guarded
			// against a missing players array or first player.
			if (msg.arg1 == 999) {
				activity.mainPlayer.play();
				activity.openPlayer(activity.getPlayUrl(), activity.players[0],
						activity.surfaceHolders[0], activity.surfaceViews[0], false, true);
				activity.players[0].setMuted(true);
			} else if (activity.players != null && activity.players[0] != null) {
				activity.videoWidth = activity.players[0].getVideoWidth();
				activity.videoHeight = activity.players[0].getVideoHeight();

				LogEx.w(LocalVideoPlayerActivity.TAG,"0　mVideoWidth:" + activity.videoWidth);
				LogEx.w(LocalVideoPlayerActivity.TAG,"0　mVideoHeight:" + activity.videoHeight);

				// Orientation follows the frame shape: 720 by 1280 gives portrait, while 1280 by
				// 720 or a square frame gives landscape, each with its matching background.
				if (activity.videoWidth < activity.videoHeight) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					activity.backgroundLayout.setBackgroundResource(R.drawable.play_mask_vertical);
				} else {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					activity.backgroundLayout.setBackgroundResource(R.drawable.play_mask);
				}
				// seekState is filled once, and then the seek bar maximum, total time text,
				// currentPosition and totalDuration all take that same reading.
				activity.players[0].fillProgress(activity.seekState);

				activity.seekBar.setMax(activity.seekState.length);
				activity.totalTimeText.setText(LocalVideoPlayerActivity.formatTime(activity.seekState.length));

				activity.currentPosition = activity.seekState.position;
				activity.totalDuration = activity.seekState.length;

				activity.players[0].play();
			}
		}
			break;

		case 1000: {
			activity.onPlayFinished();
		}
			break;

		case 1005: {
			activity.players[0].fillProgress(activity.seekState);

			// While a seek is pending, the bar stays where the user put it, but the time text
			// still updates. This path does not check players for null.
			if (!activity.seekPending) {
				activity.seekBar.setProgress(activity.seekState.position);
			}
			activity.playTimeText.setText(LocalVideoPlayerActivity.formatTime(activity.seekState.position));
		}
			break;

		default:
			break;
		}
	}
}
