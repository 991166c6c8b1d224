/*
 * Builds a one-off Android notification from an icon, ticker text, timestamp and optional sound,
 * then hands it to the system notification manager. The two shorter overloads fill in the current
 * time and a null sound, so every call ends in the four-argument method.
 */
package com.talletia.iptvclient.android.androidsdk.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.lang.ref.WeakReference;

public class NotificationHelper{
    private NotificationManager mNotificationManager;
    /**
     * Held weakly so the helper does not keep the context alive; once it is collected, the
     * notification is posted without click or content info.
     */
    private WeakReference<Context> mContextRef;

    public NotificationHelper(Context context) {
        this.mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.mContextRef = new WeakReference<Context>(context);
    }

    public void showNotify(int iconId, String tickerText) {
        this.showNotify(iconId, tickerText, System.currentTimeMillis());
    }

    public void showNotify(int iconId, String tickerText, long when) {
        // A null sound URI makes the notification use the platform default sound.
        this.showNofity(iconId, tickerText, when,null);
    }

    public void showNofity(int iconId, String tickerText, long when, Uri uri) {
        Notification notification = new Notification();
        // A zero or negative id leaves the icon unset.
        if (iconId > 0)
        {
            notification.icon = iconId;
        }
        if (tickerText != null)
        {
            notification.tickerText = tickerText;
        }
        notification.when = when;

        if (uri == null)
        {
            notification.defaults = Notification.DEFAULT_SOUND;
        }
        else
        {
            notification.sound = uri;
        }
        Context context = null;
        if (mContextRef != null && (context = mContextRef.get()) != null)
        {
            Intent notificationIntent = new Intent();
            PendingIntent contentIntent =
                    PendingIntent.getActivity(context, 0, notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
            // The ticker text doubles as the content title, with an empty content text.
            notification.setLatestEventInfo(context, tickerText, "", contentIntent);
        }
        // Both calls use id 0, so the notification is posted and then cancelled straight away.
        mNotificationManager.notify(0, notification);
        mNotificationManager.cancel(0);
    }
}
