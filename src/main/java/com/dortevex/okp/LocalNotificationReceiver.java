/*
 * Turns a broadcast carrying message and sound extras into a local notification that opens
 * AppActivity. Both extras must be present, and the sound value picks the notification defaults.
 * On API 26 and above the shared ch_kinran channel is created if it is absent. On API 24 and above
 * the notification joins the grp_kinran group, and a group summary is posted first under fixed id
 * 1, so repeated broadcasts replace a single summary while each message gets its own time-based
 * id.
 */
package com.dortevex.okp;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LocalNotificationReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // 文字列取得
        String strMessage = intent.getStringExtra("message");
        String strSound = intent.getStringExtra("sound");

        // If either extra is missing, the broadcast is ignored and nothing is posted.
        if (strMessage != null && strSound != null)
        {
            // Only the exact string "true" adds sound and vibration; any other value keeps only
            // the lights default.
            int defaults = strSound.equals("true")
                    ? Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS
                    : Notification.DEFAULT_LIGHTS;

            NotificationManager notificationManager
                        = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String strTitle = context.getString(R.string.app_name);

            @SuppressLint("ObsoleteSdkInt") boolean isOreo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
            @SuppressLint("ObsoleteSdkInt") boolean isNougat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

            NotificationCompat.Builder builder;
            // Channels exist only from API 26, so older versions use the builder without a channel
            // id.
            if (isOreo)
            {
                //チャンネルを設定
                String ch_kinran = "ch_kinran";
                if (notificationManager.getNotificationChannel(ch_kinran) == null)
                {
                    NotificationChannel channel = new NotificationChannel(ch_kinran, strTitle, NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(channel);
                }
                builder = new NotificationCompat.Builder(context, ch_kinran);
            }
            else
            {
                builder = new NotificationCompat.Builder(context);
            }

            //PendingIntentを作成
            int flag = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                flag = PendingIntent.FLAG_IMMUTABLE;
            }
            else
            {
                flag = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            Intent intentOpenApp = new Intent(context, AppActivity.class);
            intentOpenApp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentOpenApp, flag);

            // Grouping applies from API 24. The summary is reposted under the same id each time,
            // so at most one summary is shown.
            if (isNougat)
            {
                String group_key = "grp_kinran";
                builder.setGroup(group_key);

                //通知サマリーを作成するビルダー
                NotificationCompat.Builder summaryBuilder;
                if (isOreo)
                {
                    // Uses the same channel id as the main notification, which was made sure to
                    // exist above on these versions.
                    summaryBuilder = new NotificationCompat.Builder(context, "ch_kinran");
                }
                else
                {
                    summaryBuilder = new NotificationCompat.Builder(context);
                }
                summaryBuilder.setContentTitle(strTitle);
                summaryBuilder.setContentText("Summary Text");
                summaryBuilder.setSmallIcon(R.mipmap.ic_nortice);
                summaryBuilder.setGroup(group_key);
                summaryBuilder.setGroupSummary(true);
                summaryBuilder.setAutoCancel(true);
                summaryBuilder.setContentIntent(pendingIntent);
                

                //サマリー
                notificationManager.notify(1, summaryBuilder.build());
            }

            //メイン通知
            builder.setSmallIcon(R.mipmap.ic_nortice)
                .setContentTitle(strTitle)
                .setContentText(strMessage)
                .setAutoCancel(true)
                .setDefaults(defaults)
                .setTicker(strMessage)
                .setContentIntent(pendingIntent);

            // 通知
            int notifyId = getNotifyId();
            notificationManager.notify(notifyId, builder.build());
        }
    }

    /**
     * Same scheme as the push service: "ddHHmmss" parsed as an int. Because the day is at least
     * 01, the value is at least 1000000 and never equals the summary id 1.
     */
    private int getNotifyId()
    {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("ddHHmmss", Locale.JAPAN);
        return Integer.parseInt(sdf.format(calendar.getTime()));
    }
}
