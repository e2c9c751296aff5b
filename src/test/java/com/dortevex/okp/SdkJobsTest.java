/*
 * Robolectric tests that drive AppActivity's bridges to the third-party SDKs: advertising id, push
 * token and notifications, Adjust and Firebase events, Google sign-in, Twitter sign-in and tweets,
 * and Play Games achievements. Each test starts an activity with AppActivityTest.launch. It then
 * checks AppActivity's getters, or the log lines the SDK classes write, in order, through
 * assertLoggedInOrder. Work the activity runs on other threads is waited out with awaitNotBusy,
 * which idles the main looper between checks so that posts back to it can run. Static host state,
 * such as CredentialManager's account and Twitter's active session, is set before launch, because
 * the activity reads it while it starts.
 */
package com.dortevex.okp;

import static com.dortevex.okp.AppActivityTest.assertLoggedInOrder;
import static com.dortevex.okp.AppActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import androidx.credentials.CredentialManager;

import com.google.android.gms.games.AchievementsClient;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.SignInActivity;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import cn.thinkingdata.analytics.TDAnalyticsCocosAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest
{
    /** The game's threads finish their work off the main thread; this waits for the flag. */
    private static void awaitNotBusy(java.util.function.BooleanSupplier busy) throws InterruptedException
    {
        // Polls at most 500 times with 10 ms sleeps, which is about five seconds, before the final
        // check fails the test.
        for (int i = 0; i < 500 && busy.getAsBoolean(); i++)
        {
            // Robolectric queues main-thread posts until the looper is idled, so without this call
            // a result posted back to the main thread would never arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A flag that is still set here means the polling limit ran out.
        assertFalse("still busy", busy.getAsBoolean());
    }

    @Test
    public void advertisingIdLookup() throws Exception
    {
        AppActivity activity = launch();
        // No id is known until the lookup has been asked for.
        assertNull(activity.GetAdvertisingID());
        activity.CallGetAdvertisingIdInfo();
        awaitNotBusy(activity::GpsAdid_IsBusy);
        // 36 characters is the hyphenated text form of a UUID, which is the shape of an
        // advertising id.
        assertEquals(36, activity.GetAdvertisingID().length());
    }

    @Test
    public void pushTokenReachesTapjoyAndThinkingDataOnlyOnceLoggedIn()
    {
        AppActivity activity = launch();
        activity.setDeviceToken();
        // The token comes back through FirebaseMessaging's task, whose listener runs only when the
        // main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), activity.getDeviceToken());
        // There is no ThinkingData login yet, so the token must not be sent as a user property.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("user_set")));

        // Logging in on this app id's shared instance gives the later user_set call its account
        // id.
        TDAnalyticsCocosAPI.currentInstance("okp-thinkingdata-app").login("player-7");
        AppMessagingService service = Robolectric.buildService(AppMessagingService.class).create().get();
        // A token refresh from the messaging service reaches the activity that is already running,
        // and replaces its stored token.
        service.onNewToken("refreshed-token");
        assertEquals("refreshed-token", activity.getDeviceToken());
        // Tapjoy is told first; ThinkingData then gets the token as the fcm_token user property,
        // tagged with the app id and the account id.
        assertLoggedInOrder("Tapjoy: setDeviceToken refreshed-token",
                "ThinkingAnalytics: user_set appId=okp-thinkingdata-app accountId=player-7 {\"fcm_token\":\"refreshed-token\"}");
    }

    @Test
    public void pushMessagePostsANotificationWithTitleFilledIn()
    {
        AppMessagingService service = Robolectric.buildService(AppMessagingService.class).create().get();
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        // A message whose data bundle is empty posts no notification at all.
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        Bundle data = new Bundle();
        data.putString("message", "Your stamina is full");
        service.onMessageReceived(new RemoteMessage(data));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // The data carries no title, so the notification falls back to Game.
        assertEquals("Game", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your stamina is full", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("ch_kinran", notification.getChannelId());
    }

    @Test
    public void eventReportGoesToAdjustInYenAndToFirebase()
    {
        AppActivity activity = launch();
        // The revenue 480 is passed as text and reaches Adjust as 480.0 in JPY; the player id
        // becomes the PlayerId callback parameter.
        activity.AdjustReportEvent("evt123", "480", "order-1", "player-7", "purchase");
        assertLoggedInOrder("Adjust: trackEvent token=evt123 revenue=480.0 currency=JPY orderId=order-1 callbackParameters={PlayerId=player-7}",
                "FirebaseAnalytics: logEvent purchase");

        // With null revenue, order id and player id, the event carries none of them and has no
        // callback parameter; only Adjust's line is checked here.
        activity.AdjustReportEvent("evt456", null, null, null, "tutorial");
        assertLoggedInOrder("Adjust: trackEvent token=evt456 revenue=null currency=null orderId=null callbackParameters={}");
    }

    private static void call(AppActivity activity, String privateMethod)
    {
        // Invokes a no-argument instance method of AppActivity, by name, through Robolectric's
        // reflection helper.
        ReflectionHelpers.callInstanceMethod(activity, privateMethod);
    }

    @Test
    public void googleSignInWithoutAccountReportsNoCredential() throws Exception
    {
        // With no account on the device, the credential manager answers with its no-credential
        // error.
        CredentialManager.setGoogleAccount(null);
        AppActivity activity = launch();
        call(activity, "GoogleSignIn_SignIn");
        // The flag is already set when the call returns, before the executor has reported
        // anything.
        assertTrue(activity.GoogleSignIn_IsBusy());
        awaitNotBusy(activity::GoogleSignIn_IsBusy);
        assertFalse(activity.GoogleSignIn_IsSignIn());
        // The credential error's type string ends in TYPE_NO_CREDENTIAL, and only that last part
        // is reported.
        assertEquals("TYPE_NO_CREDENTIAL", activity.GoogleSignIn_GetErrorType());
        assertEquals(0, activity.GoogleSignIn_GetPlayServicesStatus());
        assertEquals("", activity.GoogleSignIn_GetIdToken());
    }

    @Test
    public void googleSignInRefusesAnUnverifiedTokenAndSignOutEndsASignIn() throws Exception
    {
        // A token for another client: its audience check fails offline, before any key is fetched.
        String payload = "{\"iss\":\"https://accounts.google.com\",\"aud\":\"another-client\",\"sub\":\"1234\","
                + "\"exp\":" + (System.currentTimeMillis() / 1000 + 3600) + ",\"iat\":" + (System.currentTimeMillis() / 1000) + "}";
        // JWT parts are encoded as URL-safe Base64 with no padding and no line breaks.
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        // The header, the payload and a 16-byte signature of zeros, joined by dots, make the
        // three-part token.
        String idToken = Base64.encodeToString("{\"alg\":\"RS256\"}".getBytes(), flags) + "."
                + Base64.encodeToString(payload.getBytes(), flags) + "." + Base64.encodeToString(new byte[16], flags);
        Bundle account = new Bundle();
        // These are the keys that GoogleIdTokenCredential.createFrom reads: idToken and id.
        account.putString("idToken", idToken);
        account.putString("id", "player@example.com");
        CredentialManager.setGoogleAccount(account);

        AppActivity activity = launch();
        call(activity, "GoogleSignIn_SignIn");
        awaitNotBusy(activity::GoogleSignIn_IsBusy);
        // A refused token leaves every account field empty, not only the sign-in flag.
        assertFalse(activity.GoogleSignIn_IsSignIn());
        assertEquals("", activity.GoogleSignIn_GetIdToken());
        assertEquals("", activity.GoogleSignIn_GetEMail());
        assertEquals("", activity.GoogleSignIn_GetUserId());

        // A verified sign-in needs Google's key server; the state it leaves is set here.
        ReflectionHelpers.setField(activity, "mGoogleSignInSuccess", true);
        // Sign-out runs asynchronously and clears the flag; the credential manager's clear also
        // forgets the device account.
        call(activity, "GoogleSignIn_SignOut");
        assertTrue(activity.GoogleSignIn_IsBusy());
        awaitNotBusy(activity::GoogleSignIn_IsBusy);
        assertFalse(activity.GoogleSignIn_IsSignIn());
    }

    @Test
    public void googleSignInWithAMalformedTokenReportsTheError() throws Exception
    {
        Bundle account = new Bundle();
        account.putString("idToken", "not-a-token");
        CredentialManager.setGoogleAccount(account);
        AppActivity activity = launch();
        call(activity, "GoogleSignIn_SignIn");
        awaitNotBusy(activity::GoogleSignIn_IsBusy);
        assertFalse(activity.GoogleSignIn_IsSignIn());
        // When the token cannot be parsed, the reported error type is the exception's simple class
        // name.
        assertEquals("IllegalArgumentException", activity.GoogleSignIn_GetErrorType());
        // The account is static, so it is reset here to let later tests start with no account.
        CredentialManager.setGoogleAccount(null);
    }

    @Test
    public void twitterSessionFromAnEarlierLaunchIsCleared()
    {
        // A session with user id 42 is left over from before launch.
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(new TwitterAuthToken("t", "s"), 42L));
        AppActivity activity = launch();
        // Launch clears it from the shared session manager.
        assertNull(TwitterCore.getInstance().getSessionManager().getActiveSession());
        assertFalse(activity.twitterIsSignIn());
    }

    @Test
    public void twitterSignInComposeAndResult() throws Exception
    {
        // Starts signed out, whatever an earlier test left in the shared session manager.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        AppActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);

        activity.twitterSignIn();
        // Sign-in starts the SDK's SignInActivity for a result.
        Intent signIn = shadow.getNextStartedActivityForResult().intent;
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // A cancelled result leaves the user signed out, and composing is refused while signed
        // out.
        shadow.receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertFalse(activity.twitterIsSignIn());
        assertFalse(activity.twitterComposeTweets("not signed in"));

        activity.twitterSignIn();
        signIn = shadow.getNextStartedActivityForResult().intent;
        // RESULT_OK with the user id, token and secret extras counts as a sign-in.
        shadow.receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra(SignInActivity.EXTRA_USER_ID, 42L)
                .putExtra(SignInActivity.EXTRA_TOKEN, "token")
                .putExtra(SignInActivity.EXTRA_TOKEN_SECRET, "secret"));
        assertTrue(activity.twitterIsSignIn());

        // Composing starts ComposerActivity with the text, and the result stays at wait until a
        // broadcast arrives.
        assertTrue(activity.twitterComposeTweets("Cleared stage 3!"));
        Intent composer = shadow.getNextStartedActivity();
        assertEquals("Cleared stage 3!", composer.getStringExtra(ComposerActivity.EXTRA_TEXT));
        assertTrue(activity.twitterTweetsResultIsWait());
        // The upload-success broadcast, limited to this package, is delivered only when the looper
        // runs; it moves the result from wait to success.
        activity.sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.twitterTweetsResultIsSuccess());

        File image = new File(activity.getFilesDir(), "shot.png");
        // A path to a file that does not exist is refused; once the file exists, the composer is
        // given its file URI.
        assertFalse(activity.twitterComposeTweetsImage("with image", image.getParent(), image.getName()));
        assertTrue(image.createNewFile());
        assertTrue(activity.twitterComposeTweetsImage("with image", image.getParent(), image.getName()));
        assertEquals(Uri.fromFile(image), shadow.getNextStartedActivity().getParcelableExtra(ComposerActivity.EXTRA_IMAGE_URI));
        // The compose-cancel broadcast counts as a cancel, not as a failure.
        activity.sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.twitterTweetsResultIsFailure());
        assertTrue(activity.twitterTweetsResultIsCancel());
    }

    @Test
    public void playGamesSignInAndAchievements()
    {
        AppActivity activity = launch();
        assertFalse(activity.AndroidGamePlayAchievement_IsSignInSuccess());
        activity.AndroidGamePlayAchievement_SignIn();
        // Sign-in stays busy until the main looper runs its answer.
        assertTrue(activity.AndroidGamePlayAchievement_IsSignInBusy());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.AndroidGamePlayAchievement_IsSignInBusy());
        assertTrue(activity.AndroidGamePlayAchievement_IsSignInSuccess());

        activity.AndroidGamePlayAchievement_UnlockAchievement("first_clear");
        activity.AndroidGamePlayAchievement_ShowAchievements();
        shadowOf(Looper.getMainLooper()).idle();
        // 9003 is the request code the activity uses to start the achievements screen.
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9003, shown.requestCode);
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, shown.intent.getAction());
        // The intent lists the unlocked ids, so first_clear shows that the unlock reached the
        // client.
        assertTrue(shown.intent.getStringArrayListExtra(AchievementsClient.EXTRA_UNLOCKED).contains("first_clear"));
    }
}
