/*
 * Robolectric tests that drive AppActivity through its lifecycle and the methods the game calls,
 * checking effects through shadows of system services and the log. launch sets up the activity and
 * drains the main looper so that work posted during startup has run. Most tests start from it.
 * assertLoggedInOrder checks that startup and teardown steps happen in a fixed order.
 */
package com.dortevex.okp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.UserManager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest
{
    /**
     * The application whose shadow records service bindings and started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    static AppActivity launch()
    {
        // setup runs create, start, resume and the following lifecycle steps. The idle after it
        // runs main-looper tasks posted during those steps, so their log lines and bindings exist
        // before any assertion.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Fails unless each fragment is in the log, in this order. */
    static void assertLoggedInOrder(String... fragments)
    {
        // Each log line is matched as "tag: msg", so a fragment may include its tag.
        List<String> lines = ShadowLog.getLogs().stream().map(l -> l.tag + ": " + l.msg).collect(Collectors.toList());
        int from = 0;
        for (String fragment : fragments)
        {
            // Each search starts just after the previous match. For example, with lines ["x: B",
            // "x: A"] and fragments A then B, A is found at 1, the search for B starts at 2, finds
            // nothing, and the test fails.
            int at = from;
            while (at < lines.size() && !lines.get(at).contains(fragment)) at++;
            // On failure, the message dumps the whole log to show what was logged instead.
            assertTrue("not logged after line " + from + ": " + fragment + "\n" + String.join("\n", lines), at < lines.size());
            from = at + 1;
        }
    }

    @Test
    public void launchBringsUpEveryPartInOrderAndDestroyTearsThemDown()
    {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Every startup component must log in this order, ending when the billing service
        // connects.
        assertLoggedInOrder("Bugsnag: reporting started, apiKey=0123456789abcdef0123456789abcdef plugins=1",
                "CredentialManager: create",
                "Adjust: onCreate appToken=okpapptoken1 environment=sandbox logLevel=VERBOSE",
                "Tapjoy: connect", "ThinkingAnalytics: handleStartIntent", "Twitter: initialize",
                "Billing: client created", "PlayGames: initialize", "FirebaseAnalytics: getInstance",
                "Adjust: onResume", "IAP: IAP service connected.");

        controller.pause().stop().destroy();
        assertLoggedInOrder("Adjust: onPause", "Billing: connection ended");
        // Destroying the activity unbinds exactly one service connection.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // After destroy, achievement calls are dropped: nothing in the log mentions this id.
        controller.get().AndroidGamePlayAchievement_UnlockAchievement("after_destroy");
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("after_destroy")));
    }

    @Test
    public void renderSurfaceIsScaledByTheNativeScaler()
    {
        AppActivity activity = launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The render surface is the first child of the content view.
        ShadowFixedSizeSurfaceView surface = Shadow.extract(content.getChildAt(0));
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The surface buffer is half the display size. For example, a 1080x1920 display gives
        // 540x960.
        assertEquals(metrics.widthPixels / 2, surface.holder.width);
        assertEquals(metrics.heightPixels / 2, surface.holder.height);
    }

    @Test
    public void deepLinkKeepsItsEncodedQuery()
    {
        // The query must stay percent-encoded: %20 is not turned into a space.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("okp://open?a=1&b=x%20y"));
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, link).setup();
        assertEquals("a=1&b=x%20y", controller.get().getIntentQuery());

        // A later link without a query keeps the earlier one; one with a query replaces it.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("okp://open")));
        assertEquals("a=1&b=x%20y", controller.get().getIntentQuery());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("okp://open?c=3")));
        assertEquals("c=3", controller.get().getIntentQuery());
    }

    @Test
    public void launchWithoutQueryHasNoIntentQuery()
    {
        // Without a query the result is null, not "".
        assertNull(launch().getIntentQuery());
    }

    @Test
    public void deviceFacts()
    {
        AppActivity activity = launch();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        // The name asserted below is the type name set here.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        assertEquals("WIFI", activity.getNetworkState());
        // The path ends with a separator, so callers can append file names directly.
        assertTrue(activity.getPrimaryUserDataPath().endsWith("/"));
        assertTrue(activity.getUsedMemory() > 0 && activity.getMaxMemory() >= activity.getTotalMemory());
        assertEquals(Build.VERSION.SDK_INT, activity.getOsVersion());
        assertEquals(Build.MODEL, activity.getModelName());
        assertTrue(activity.isApplicationInstalled(activity.getPackageName()));
        assertFalse(activity.isApplicationInstalled("com.example.absent"));

        assertTrue(activity.isDisallowModifyAccounts());
        shadowOf(activity.getSystemService(UserManager.class)).setUserRestriction(android.os.Process.myUserHandle(), UserManager.DISALLOW_MODIFY_ACCOUNTS, true);
        assertFalse(activity.isDisallowModifyAccounts());
    }

    @Test
    public void networkStateIsNoneWhenDisconnected()
    {
        AppActivity activity = launch();
        // No active network is reported as "NONE".
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("NONE", activity.getNetworkState());
    }

    @Test
    public void clipboardOrientationAndSms()
    {
        AppActivity activity = launch();
        activity.SetClipboardText("copied text");
        // The clipboard is written through the main looper, so the test idles before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(activity.requestScreenDirectionLandscape());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(activity.requestScreenDirectionPortrait());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // The SMS goes out as a chooser wrapping SENDTO sms:, with the text in the sms_body extra.
        activity.sendSMS("invite text");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sms = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("sms:"), sms.getData());
        assertEquals("invite text", sms.getStringExtra("sms_body"));
    }

    @Test
    public void localNotificationAlarmPostsTheMessageAndCanBeRemoved()
    {
        AppActivity activity = launch();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        long before = System.currentTimeMillis();
        // The arguments are message, id, delay in seconds and sound flag. Here 3600 s becomes
        // 3600000 ms and flag 1 becomes the extra "true".
        activity.addLocalNotification("Stamina is full", 3, 3600, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The trigger time must fall within an hour of the time before and after the call.
        assertTrue(alarm.triggerAtTime >= before + 3600_000L && alarm.triggerAtTime <= System.currentTimeMillis() + 3600_000L);
        assertEquals("true", shadowOf(alarm.operation).getSavedIntent().getStringExtra("sound"));

        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
        // Two notifications are posted. One carries the message under the title "Game".
        assertEquals(2, posted.size());
        assertTrue(posted.stream().anyMatch(n -> "Stamina is full".equals(n.extras.getString(Notification.EXTRA_TEXT))
                && "Game".equals(n.extras.getString(Notification.EXTRA_TITLE))));

        activity.addLocalNotification("later", 4, 60, 0);
        // Removing id 3 leaves only id 4's alarm, whose flag 0 became the extra "false".
        activity.removeLocalNotification(3);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("false", shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getStringExtra("sound"));
    }

    @Test
    public void removeAllCancelsIdsZeroToNineteenOnly()
    {
        AppActivity activity = launch();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        activity.addLocalNotification("a", 0, 60, 0);
        activity.addLocalNotification("b", 19, 60, 0);
        activity.addLocalNotification("c", 20, 60, 0);
        // An id of -1 cancels ids 0 to 19, so id 20 is still scheduled.
        activity.removeLocalNotification(-1);
        List<ShadowAlarmManager.ScheduledAlarm> left = alarms.getScheduledAlarms();
        assertEquals(1, left.size());
        assertEquals("c", shadowOf(left.get(0).operation).getSavedIntent().getStringExtra("message"));
    }

    @Test
    public void notificationReceiverMissingAnExtraPostsNothing()
    {
        // The receiver needs the sound extra as well as the message. Without it, nothing is
        // posted.
        Intent intent = new Intent(app, LocalNotificationReceiver.class).putExtra("message", "no sound extra");
        new LocalNotificationReceiver().onReceive(app, intent);
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void iapServiceBindingState()
    {
        AppActivity activity = launch();
        List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        assertEquals(1, bound.size());
        ServiceConnection first = bound.get(0);
        // The launch binds one service connection, to the package asserted here.
        assertEquals("com.android.vending", shadowOf(app).getNextStartedService().getPackage());

        // Rebinding unbinds the bound connection first.
        activity.bindIapService();
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(first));
        assertFalse(activity.isIapServiceDisconnected());

        ServiceConnection current = shadowOf(app).getBoundServiceConnections().get(0);
        // Simulates a disconnect of the current binding, which must raise the disconnected flag.
        current.onServiceDisconnected(null);
        assertTrue(activity.isIapServiceDisconnected());
    }
}
