/*
 * Handles Firebase Cloud Messaging events. A refreshed device token is forwarded to Tapjoy when
 * connected and to ThinkingAnalyticsWrapper. A data message with non-empty message text becomes a
 * local notification. onMessageReceived fills in the app name as the title and "false" as the
 * sound value when those keys are missing or empty. sendNotification then builds a high-importance
 * notification on the shared ch_kinran channel that reopens AppActivity when tapped.
 */
package com.dortevex.okp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tapjoy.Tapjoy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

    public class AppMessagingService extends FirebaseMessagingService
    {
        @Override
        public void onNewToken(String s)
        {
            // A null token is ignored, so neither Tapjoy nor the analytics wrapper is called with
            // it.
            if(s == null)
            {
                return ;
            }
            // Tapjoy にデバイストークンを反映する
            if( Tapjoy.isConnected() )
            {
                // Passed to Tapjoy only while its session is connected; otherwise this token is
                // not sent to Tapjoy here.
                Tapjoy.setDeviceToken(s);
            }
            
            //Thinking Analyticsのuser setを使ってデバイストークンを設定
            ThinkingAnalyticsWrapper.userSetProperties(s);
        }

        /**
         * Keys read from the message's data payload.
         */
        private static final String EXTRA_MESSAGE = "message";
        private static final String EXTRA_TITLE = "title";
        private static final String EXTRA_SOUND = "sound";
        private static final String EXTRA_URL = "url";

        @Override
        public void onMessageReceived(final RemoteMessage remoteMessage)
        {
            super.onMessageReceived(remoteMessage);
            final Map<String, String> message = remoteMessage.getData();
            // A missing or empty message text produces no notification.
            if (TextUtils.isEmpty(message.get(EXTRA_MESSAGE)))
            {
            }
            else
            {
                if (TextUtils.isEmpty(message.get(EXTRA_TITLE)))
                {
                    // A missing title falls back to the app name resource; the defaults are
                    // written into the data map that sendNotification reads.
                    message.put(EXTRA_TITLE, getResources().getString(R.string.app_name));
                }
                if (TextUtils.isEmpty(message.get(EXTRA_SOUND)))
                {
                    // Storing "false" makes the later comparison with "true" fail, so the
                    // notification stays silent.
                    message.put(EXTRA_SOUND, String.valueOf(false));
                }
                sendNotification(message);
            }
        }

        // メッセージを送る
        private void sendNotification(Map<String, String> message)
        {
            NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            final String title = getResources().getString(R.string.app_name);
            //チャンネルを設定
            String ch_kinran = "ch_kinran";
            // The channel is created only on the first call; later calls find it by id and reuse
            // it, and its importance stays as set at creation.
            if (manager.getNotificationChannel(ch_kinran) == null)
            {
                NotificationChannel channel = new NotificationChannel(ch_kinran, title, NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(channel);
            }
            int flag = 0;
            // From API 23 the pending intent is immutable; below that FLAG_UPDATE_CURRENT replaces
            // the extras of a matching existing pending intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                flag = PendingIntent.FLAG_IMMUTABLE;
            }
            else
            {
                flag = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            Intent intent = new Intent(this, AppActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Request code 0 with the same intent means every notification here resolves to the
            // same pending intent for reopening AppActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flag);
            //デフォルトサウンド用意
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                                                                .setSmallIcon(R.mipmap.ic_nortice)
                                                                .setContentTitle(message.get(EXTRA_TITLE))//上段
                                                                .setContentText(message.get(EXTRA_MESSAGE))//下段
                                                                .setAutoCancel(true)
                                                                .setContentIntent(pendingIntent)
                                                                .setChannelId(ch_kinran);

            // Sound plays only for the exact string "true", so values such as "TRUE" or "1" stay
            // silent.
            if (String.valueOf(true).equals(message.get(EXTRA_SOUND))) {
                notificationBuilder.setSound(defaultSoundUri);
            }

            manager.notify(getNotifyId(), notificationBuilder.build());
        }

        /**
         * Builds the id from day of month and time: the 7th at 14:05:09 gives "07140509", parsed
         * as 7140509. The largest value, 31235959, fits in an int. Two notifications in the same
         * second share an id, so the later one replaces the earlier.
         */
        private int getNotifyId()
        {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("ddHHmmss", Locale.JAPAN);
            return Integer.parseInt(format.format(calendar.getTime()));
        }
    }
