/*
 * Posts a prebuilt notification when its alarm fires. The Notification comes from the parcelable
 * extra under NOTIFICATION_EXTRA and is shown under the id in NOTIFICATION_ID_EXTRA, or under id 0
 * if that extra is missing.
 */
package com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.broadcastreceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FakeCall_NotifyReceiver extends BroadcastReceiver {

    public static String NOTIFICATION_ID_EXTRA = "notification-id";
    public static String NOTIFICATION_EXTRA = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = intent.getParcelableExtra(NOTIFICATION_EXTRA);
        int id = intent.getIntExtra(NOTIFICATION_ID_EXTRA, 0);
        notificationManager.notify(id, notification);

    }
}
