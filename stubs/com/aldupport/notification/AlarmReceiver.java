/* Stand-in for the aldupport support library (not served here): a small working replacement. */
package com.aldupport.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/** Posts a reminder notification, set to come three days after the app was last started. */
public class AlarmReceiver extends BroadcastReceiver {
    private static final long THREE_DAYS = 3 * AlarmManager.INTERVAL_DAY;
    private static final String CHANNEL_ID = "reminder";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_TEXT = "text";

    /** Replaces any pending reminder; with repeat, it then comes every three days. */
    public static void setNotificationAfterThreeDays(Context context, String title, String text, boolean repeat) {
        Intent intent = new Intent(context, AlarmReceiver.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_TEXT, text);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long at = System.currentTimeMillis() + THREE_DAYS;
        if (repeat) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, at, THREE_DAYS, pending);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, at, pending);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        String title = intent.getStringExtra(EXTRA_TITLE);
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID,
                NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(title).build());
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(intent.getStringExtra(EXTRA_TEXT))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        manager.notify(1, builder.build());
    }
}
