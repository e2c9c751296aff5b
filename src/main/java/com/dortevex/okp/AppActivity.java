/*
 * Runs the game's single Android activity on top of the Cocos2d-x base and connects it to crash
 * reporting, attribution, ads, sign-in, billing, reviews, achievements, tweets and local
 * notifications, taking its settings from the native declarations at the end. onCreate starts the
 * SDKs and helpers in a fixed order, and later calls rely on that: the credential manager, the
 * purchase helper and the achievement helper all come from there. Slow work such as the
 * advertising ID lookup, Google sign-in, token checks and tweets does not return its final result
 * directly. Instead it sets volatile busy flags or shared result fields, which callers poll with
 * the IsBusy or IsWait getters and then read. The lifecycle overrides pass pause and resume on to
 * Adjust, and onDestroy releases the billing binding and the helpers.
 */
package com.dortevex.okp;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Debug;
import android.os.IBinder;
import android.os.StatFs;
import android.os.UserManager;
import android.util.Log;
import android.view.Display;

import androidx.core.content.ContextCompat;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.BugsnagCocos2dxPlugin;
import com.bugsnag.android.Configuration;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.google.api.client.googleapis.auth.oauth2.GoogleIdToken;
import com.google.api.client.googleapis.auth.oauth2.GoogleIdTokenVerifier;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity
{
    /**
     * Connection for the billing service binding, replaced on each bindIapService call;
     * unbindService must get this same object that was bound.
     */
    private   ServiceConnection  mIapServiceConnection = null;
    /**
     * True from a successful bindService until unbindIapService runs, and set again in
     * onServiceConnected; it guards unbindService, which throws IllegalArgumentException for a
     * connection that is not registered.
     */
    private boolean mIapServiceBound = false;
    /**
     * Set when the system reports that the bound service's process was lost; only unbindIapService
     * clears it.
     */
    private boolean mIapServiceDisconnected = false;

    /**
     * Encoded query string of the data URI from the last launching or new intent; it stays null
     * until one with a non-empty query arrives, and an intent without a query keeps the old value.
     */
    private String mIntentQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(intent != null)
        {
            Uri data = intent.getData();
            if (data != null) {
                String encodedQuery = data.getEncodedQuery();
                if (encodedQuery != null && !encodedQuery.isEmpty()) {
                    mIntentQuery = encodedQuery;
                }
            }
        }

        // Bugsnag
        Configuration config = Configuration.load(this);
        config.addPlugin(new BugsnagCocos2dxPlugin());
        // The configuration is loaded from the manifest and then given the API key from native
        // code; Bugsnag starts before the other SDKs so failures while they start up can be
        // reported.
        config.setApiKey(BugSnagGetApiKey());
        Bugsnag.start(this, config);

        // Created before any sign-in call; GoogleSignIn_SignIn and GoogleSignIn_SignOut use it
        // without a null check.
        mCredentialManager = CredentialManager.create(this);

        // Adjust
        if (AdjustIsUsing())
        {
            // The token and the environment both come from native code; sandbox and production
            // decide where events are counted, and this code turns on verbose logging only in
            // sandbox.
            String appToken = AdjustGetAppToken();

            if (AdjustIsSandboxTest())
            {
                AdjustConfig adjustConfig = new AdjustConfig(this, appToken, AdjustConfig.ENVIRONMENT_SANDBOX);

                if (AdjustIsSandboxLoggingAll())
                {
                    adjustConfig.setLogLevel(LogLevel.VERBOSE);
                }

                Adjust.onCreate(adjustConfig);
            }
            else
            {
                Adjust.onCreate(new AdjustConfig(this, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION));
            }
        }

        // Tapjoy
        String tapjoy_sdk_key = "YOUR_TAPJOY_SDK_KEY";
        Hashtable<String, Object> tapjoy_connect_flags = new Hashtable<String, Object>();
        tapjoy_connect_flags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        // Both connect callbacks are empty, so a failed Tapjoy connection is not reported anywhere
        // in this class.
        Tapjoy.connect(this, tapjoy_sdk_key, tapjoy_connect_flags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
            }
            @Override
            public void onConnectFailure() {
            }
        });

        // Passes the launching intent so an app open from a notification can be tracked;
        // onNewIntent does the same for intents that arrive later.
        ThinkingAnalyticsWrapper.trackAppOpenNotification(intent);

        // Twitter is configured here, before twitterSignIn or the compose methods can use
        // TwitterCore.
        twitterInitialize();

        bindIapService();

        initStoreReviewAndroid();

        // The purchase and achievement helpers are created here; the wrappers below return
        // defaults if they are null, but onDestroy calls them without a check.
        createPurchaseManager();

        initAndroidGamePlayAchievement();
        
        // Uses the application context, which, unlike this activity, is not destroyed along with
        // it.
        SoundInit(getApplicationContext());

        // Firebase Analytics
        mAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        // The billing binding is released before the base class tears the activity down, while
        // mIapServiceConnection is still the bound object.
        unbindIapService();
        mPurchaseManager.onDestroy();
        mAndroidGamePlayAchievement.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (AdjustIsUsing())
        {
            // Adjust counts sessions from these resume and pause calls; the same AdjustIsUsing
            // check as in onCreate keeps calls away from an SDK that was never started.
            Adjust.onResume();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (AdjustIsUsing())
        {
            Adjust.onPause();
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView()
    {
        // The base class builds the GL surface; only the size of its buffer is changed here.
        Cocos2dxGLSurfaceView glSurfaceView = super.onCreateView();

        // Display width and height are in pixels, and the native scaler receives them as given.
        final Display display = getWindowManager().getDefaultDisplay();
        int    width   = display.getWidth();
        int    height  = display.getHeight();

        // Scale the rendering surface by the factor the native side chooses
        float  scaler  = QuaryHardwereScaler(width, height);
        // Example: a 1080x2400 display with scaler 0.5 gives a 540x1200 buffer, which the system
        // stretches to fill the view; the int casts truncate, so 1366 times 0.75 gives 1024, and a
        // scaler of 0 or below keeps the full size.
        if (scaler > 0.0f)
        {
            glSurfaceView.getHolder().setFixedSize(((int)(width * scaler)), ((int)(height * scaler)));
        }

        return glSurfaceView;
    }

    public String getNetworkState()
    {
        // Returns the type name of the active network, such as "WIFI" or "MOBILE", or "NONE" when
        // there is no active network or it is not yet connected.
        final ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if ((info != null) && info.isConnected())
        {
            return (info.getTypeName());
        }

        return ("NONE");
    }

    public boolean isDisallowModifyAccounts()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) return (false);

        final UserManager userManager    = (UserManager)getSystemService(Context.USER_SERVICE);
        final Bundle      userRestrictions = userManager.getUserRestrictions();

        if (userRestrictions.getBoolean(UserManager.DISALLOW_MODIFY_ACCOUNTS, false))
        {
            Log.d("UserManager", "cannot add accounts, disable some functionality");
            return (false);
        }

        Log.d("UserManager", "can add accounts");
        return (true);
    }

    public String getPrimaryUserDataPath()
    {
        // The internal files directory with a trailing slash, so callers can append a file name
        // directly; the StatFs queries below use the same path.
        return (getFilesDir() + "/");
    }

    /**
     * Multiply this by getStorageAvailableBlocks to get free bytes, for example 4096 x 500000 =
     * 2048000000; each call builds a new StatFs, so the figures are current.
     */
    public int getStorageBlockSize()
    {
        final String           path    = getPrimaryUserDataPath();
        final StatFs statFs  = new StatFs(path);
        return (statFs.getBlockSize());
    }

    public int getStorageBlockCount()
    {
        final String           path    = getPrimaryUserDataPath();
        final StatFs statFs  = new StatFs(path);
        return (statFs.getBlockCount());
    }

    /**
     * Counts only the blocks this app may use, which can be fewer than the filesystem's free
     * blocks.
     */
    public int getStorageAvailableBlocks()
    {
        final String           path    = getPrimaryUserDataPath();
        final StatFs statFs  = new StatFs(path);
        return (statFs.getAvailableBlocks());
    }

    /**
     * Native heap figures come from the process's native allocator and are separate from the Java
     * heap figures below.
     */
    public long getNativeHeapSize()
    {
        return (Debug.getNativeHeapSize());
    }

    public long getNativeHeapAllocatedSize()
    {
        return (Debug.getNativeHeapAllocatedSize());
    }

    public long getNativeHeapFreeSize()
    {
        return (Debug.getNativeHeapFreeSize());
    }

    public long getTotalMemory()
    {
        // totalMemory is the Java heap reserved now, maxMemory the limit it may grow to, and
        // freeMemory the unused part of totalMemory.
        return (Runtime.getRuntime().totalMemory());
    }

    public long getMaxMemory()
    {
        return (Runtime.getRuntime().maxMemory());
    }

    public long getFreeMemory()
    {
        return (Runtime.getRuntime().freeMemory());
    }

    public long getUsedMemory()
    {
        // Example: 64 MB reserved with 20 MB free reports 44 MB in use; the two reads are
        // separate, so the result can drift slightly while other threads allocate.
        return (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
    }

    public void SetClipboardText(final String text)
    {
        // The clip is set on the UI thread, so this can be called from any thread and returns
        // before the clipboard changes; the clip label is empty.
        runOnUiThread(
            new Runnable()
            {
                @Override
                public void run()
                {
                    ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard == null) return;
                    clipboard.setPrimaryClip(ClipData.newPlainText("", text));
                }
            }
        );
    }

    /**
     * Result of the last lookup: null before the first call, "" when the ID is unavailable,
     * limited or failed, and otherwise the ID itself.
     */
    private String  mGpsAdid     = null;
    /**
     * Volatile so a poll from another thread sees the worker's update; it is written after
     * mGpsAdid, so reading false also makes the new ID visible.
     */
    private volatile boolean mGpsAdidBusy = false;

    public void CallGetAdvertisingIdInfo()
    {
        // Set before any work so that a caller polling right after sees busy, even when the early
        // return below follows.
        mGpsAdidBusy = true;

        List<FirebaseApp> list = FirebaseApp.getApps(this);
        // With no initialized FirebaseApp the lookup is skipped and the result becomes "" at once,
        // without starting a thread.
        if(list.isEmpty())
        {
            mGpsAdidBusy = false;
            mGpsAdid = "";
            Log.d("OKP", "AdvertisingIdInfo FirebaseApp null." + mGpsAdid);
            return;
        }

        // getAdvertisingIdInfo blocks on Play Services and throws if called on the main thread, so
        // it runs on a new single-thread executor.
        Executors.newSingleThreadExecutor().execute(() -> {
            try
            {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());

                // The ID is only used when ad tracking is not limited
                if (info != null && !info.isLimitAdTrackingEnabled())
                {
                    mGpsAdid = info.getId();

                    Log.d("OKP", "AdvertisingIdInfo Success.");
                    Log.d("OKP", "AdvertisingIdInfo userId:" + mGpsAdid);
                }
                else
                {
                    mGpsAdid = "";
                    Log.d("OKP", "AdvertisingIdInfo Limit." + mGpsAdid);
                }

                mGpsAdidBusy = false;
            }
            catch (Exception e)
            {
                // Any failure, including missing Play Services, leaves an empty ID and clears busy
                // so that polling ends.
                e.printStackTrace();
                mGpsAdid = "";
                Log.d("OKP", "AdvertisingIdInfo failure.");
                mGpsAdidBusy = false;
            }
        });
    }

    /**
     * Meant to be read after GpsAdid_IsBusy returns false; while a lookup is running it still
     * holds the previous value.
     */
    public String GetAdvertisingID()
    {
        return mGpsAdid;
    }

    public boolean GpsAdid_IsBusy()
    {
        return mGpsAdidBusy;
    }

    public String getDeviceToken()
    {
        return ThinkingAnalyticsWrapper.getDeviceToken();
    }

    public void setDeviceToken()
    {
        ThinkingAnalyticsWrapper.setDeviceToken();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the Twitter login result is forwarded; TwitterAuthClient checks the request code
        // and then runs the authorize callback given in twitterSignIn.
        if (requestCode == TWITTER_AUTH_REQUEST_CODE)
        {
            if (mTwitterClient != null)
            {
                mTwitterClient.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public boolean requestScreenDirectionLandscape()
    {
        // Sensor landscape follows the device between the two landscape directions, while portrait
        // below is fixed; both methods return true.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        return (true);
    }

    public boolean requestScreenDirectionPortrait()
    {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        return (true);
    }

    // Firebase
    private FirebaseAnalytics mAnalytics;

    /**
     * Sends one event to Adjust when it is in use and to Firebase Analytics once that exists; any
     * argument except the token and the event name may be null.
     */
    public void AdjustReportEvent(String token, String price, String order_id, String player_id, String eventName)
    {
        if(AdjustIsUsing())
        {
            AdjustEvent adjust_event = new AdjustEvent(token);

            // Example: price "480" becomes revenue 480.0 in JPY, while a null price sends no
            // revenue and logs 0.0; a price that is not a number makes Double.valueOf throw
            // NumberFormatException, so neither event is sent.
            double revenue = 0.0f;
            if (price != null)
            {
                revenue = Double.valueOf(price);
                adjust_event.setRevenue(revenue, "JPY");
            }

            if (order_id != null)
            {
                adjust_event.setOrderId(order_id);
            }

            if (player_id != null)
            {
                adjust_event.addCallbackParameter("PlayerId", player_id);
            }

            Adjust.trackEvent(adjust_event);

            Log.d("Adjust", "ReportEvent token:" + token + " price:" + revenue + "(JPY)");
        }
        // Firebase gets the raw strings, nulls included, under the given event name; mAnalytics is
        // set at the end of onCreate, so calls made before then skip this branch.
        if(mAnalytics != null)
        {
            Bundle bundle = new Bundle();
            bundle.putString("playerId", player_id);
            bundle.putString("price", price);
            bundle.putString("orderId", order_id);
            mAnalytics.logEvent(eventName, bundle);
        }

    }

    /**
     * Created in onCreate and reused for every get and clear request.
     */
    private CredentialManager mCredentialManager = null;

    /**
     * Stored only after its ID token passes verification; the profile getters read from it and
     * return "" while it is null.
     */
    private GoogleIdTokenCredential mGoogleIdTokenCredential = null;

    /**
     * Subject of the verified token, the stable account ID; "" when not signed in.
     */
    private String mGoogleIdTokenUserId = "";

    /**
     * Written before mGoogleSignInBusy is cleared, so a poll that sees busy false also sees the
     * final value.
     */
    private boolean mGoogleSignInSuccess = false;

    /**
     * Volatile completion flag: set true when a request starts and false at the end of each result
     * and error path.
     */
    private volatile boolean mGoogleSignInBusy = false;

    /**
     * "" on success; otherwise the short type of the last error, an exception class name, or
     * "TYPE_CREDENTIAL_ERROR".
     */
    private String mGoogleSignInErrorType = "";

    /**
     * ConnectionResult code recorded for the last failure; it is reset to SUCCESS at the start of
     * each sign-in.
     */
    private int mGoogleSignInPlayServicesStatus = ConnectionResult.SUCCESS;

    // Returns the part after the last '.' of an error type name
    private String GoogleSignIn_ExtractErrorType(String errorName)
    {
        // Example: "a.b.TYPE_X" gives "TYPE_X", while a name with no dot or ending in a dot gives
        // "", and callers then fall back to the exception class name.
        String last = "";
        int lastIndexOfDot = errorName.lastIndexOf('.');

        if (lastIndexOfDot >= 0)
        {
            last = errorName.substring(lastIndexOfDot + 1);
        }

        return (last);
    }

    /**
     * Uses the exception only for its message; a null message, or any status other than SUCCESS,
     * returns the real availability unchanged.
     */
    private int GoogleSignIn_GetPlayServicesStatus(Exception exception)
    {
        GoogleApiAvailability apiAvailability    = GoogleApiAvailability.getInstance();
        int                   playServicesStatus = apiAvailability.isGooglePlayServicesAvailable(this);
        String                message            = exception.getMessage();

        // A missing credential provider is reported as Play Services needing an update
        if ((playServicesStatus == ConnectionResult.SUCCESS) && (message != null))
        {
            if (message.contains("no provider dependencies found"))
            {
                playServicesStatus = ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
            }
        }

        return (playServicesStatus);
    }

    private void GoogleSignIn_PlayServicesErrorHandling(Exception exception)
    {
        // The status is worked out on the calling thread, and only the dialog, which needs the UI
        // thread, is posted there.
        final int playServicesStatus = GoogleSignIn_GetPlayServicesStatus(exception);

        runOnUiThread(
            new Runnable()
            {
                @Override
                public void run()
                {
                    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();

                    // Only user-resolvable codes, such as an update being required, get a dialog,
                    // while SUCCESS and other codes show nothing; getErrorDialog can return null,
                    // hence the check.
                    if (apiAvailability.isUserResolvableError(playServicesStatus) == true)
                    {
                        Dialog dialog = apiAvailability.getErrorDialog(AppActivity.this, playServicesStatus, 1001);

                        if (dialog != null)
                        {
                            dialog.show();
                        }
                    }
                }
            }
        );
    }

    /**
     * Result handler for getCredentialAsync, run on the main executor. It either hands the
     * credential to a background verifier, which clears busy when done, or fails at once; every
     * path ends with mGoogleSignInBusy false.
     */
    private void GoogleSignIn_handleSignInResult(GetCredentialResponse result)
    {
        Credential credential = result.getCredential();

        if (credential instanceof CustomCredential)
        {
            // Only the Google ID token credential type is accepted; any other credential falls
            // through to the error at the end.
            if (credential.getType().equals("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"))
            {
                // Token verification needs network access, so it runs off the main thread
                Executors.newSingleThreadExecutor().execute(() -> {
                    try
                    {
                        // The credential is kept, and sign-in reported, only once its token is verified
                        GoogleIdTokenCredential idTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());

                        // Success is cleared first, so a null result from verify ends with success
                        // false and an empty error type, which a caller sees as a failure with no
                        // named cause.
                        mGoogleSignInSuccess = false;

                        if (idTokenCredential != null)
                        {
                            NetHttpTransport    transport = new NetHttpTransport();
                            GsonFactory         factory   = new GsonFactory();
                            // The audience is the server client ID, the same one requested in
                            // GoogleSignIn_SignIn, so only tokens issued for it pass; verify also
                            // checks the signature, issuer and expiry, fetching Google's public
                            // keys over the network.
                            GoogleIdTokenVerifier verifier = new GoogleIdTokenVerifier.Builder(transport, factory)
                                    .setAudience(Collections.singletonList(getString(R.string.server_client_id)))
                                    .build();

                            if (verifier != null)
                            {
                                // verify returns null rather than throwing when a token fails its
                                // checks; network and parse errors throw and reach the catch
                                // below.
                                GoogleIdToken googleIdToken = verifier.verify(idTokenCredential.getIdToken());

                                if (googleIdToken != null)
                                {
                                    GoogleIdToken.Payload payload = googleIdToken.getPayload();

                                    if (payload != null)
                                    {
                                        mGoogleIdTokenCredential = idTokenCredential;
                                        mGoogleIdTokenUserId = payload.getSubject();
                                        mGoogleSignInSuccess = true;

                                        Log.d("OKP", "================================================");
                                        Log.d("OKP", "Google_SignIn Success.");
                                        Log.d("OKP", "Google_SignIn userId:" + payload.getSubject());
                                        Log.d("OKP", "Google_SignIn email:" + payload.getEmail());
                                        Log.d("OKP", "Google_SignIn emailVerified:" + payload.getEmailVerified());
                                        Log.d("OKP", "Google_SignIn hostedDomain:" + payload.getHostedDomain());
                                        Log.d("OKP", "------------------------------------------------");
                                        Log.d("OKP", "Google_SignIn displayName:" + mGoogleIdTokenCredential.getDisplayName());
                                        Log.d("OKP", "Google_SignIn familyName:"  + mGoogleIdTokenCredential.getFamilyName());
                                        Log.d("OKP", "Google_SignIn givenName:"   + mGoogleIdTokenCredential.getGivenName());
                                        Log.d("OKP", "Google_SignIn id:"          + mGoogleIdTokenCredential.getId());
                                        Log.d("OKP", "Google_SignIn phoneNumber:" + mGoogleIdTokenCredential.getPhoneNumber());
                                        Log.d("OKP", "================================================");
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception exception)
                    {
                        String exceptionName = exception.getClass().getSimpleName();

                        Log.e("OKP", "================================================");
                        Log.e("OKP", "Google_SignIn GetIdToken Error.");
                        Log.e("OKP", "Google_SignIn exceptionName: " + exceptionName);
                        Log.e("OKP", "Google_SignIn message: "       + exception.getMessage());
                        Log.e("OKP", "Google_SignIn toString: "      + exception.toString());
                        Log.e("OKP", "Google_SignIn cause: "         + exception.getCause());
                        exception.printStackTrace();
                        Log.e("OKP", "================================================");

                        // Records the exception's simple class name and the real Play Services
                        // status, without the missing-provider remapping used for request errors.
                        mGoogleSignInErrorType = exceptionName;

                        GoogleApiAvailability apiAvailability    = GoogleApiAvailability.getInstance();
                        mGoogleSignInPlayServicesStatus = apiAvailability.isGooglePlayServicesAvailable(this);

                        mGoogleSignInSuccess = false;
                    }

                    // Cleared last on this worker thread, after the success and error fields, so
                    // pollers read a complete result.
                    mGoogleSignInBusy = false;
                });

                // Returns without touching busy, because the background task clears it.
                return;
            }
        }

        // Not a Google ID token credential
        mGoogleSignInSuccess            = false;
        mGoogleSignInErrorType          = "TYPE_CREDENTIAL_ERROR";
        mGoogleSignInPlayServicesStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        mGoogleSignInBusy               = false;
    }

    /**
     * Starts an asynchronous Sign in with Google request and returns at once; callers poll
     * GoogleSignIn_IsBusy and then read success, error type and Play Services status.
     */
    private void GoogleSignIn_SignIn()
    {
        // Clears the previous attempt's error fields so a poll sees only this attempt.
        mGoogleSignInBusy               = true;
        mGoogleSignInErrorType          = "";
        mGoogleSignInPlayServicesStatus = ConnectionResult.SUCCESS;

        // The option carries the server client ID from resources, the same value the verifier uses
        // as its audience, so the issued token can pass.
        GetSignInWithGoogleOption googleIdOption = new GetSignInWithGoogleOption.Builder(getString(R.string.server_client_id)).build();
        GetCredentialRequest      request        = new GetCredentialRequest.Builder().addCredentialOption(googleIdOption).build();
        // Callbacks run on the main thread; the platform's main executor exists from API 28, and
        // ContextCompat supplies one on older versions.
        Executor                  executor       = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? getApplicationContext().getMainExecutor() :
                                                   ContextCompat.getMainExecutor(this);
        // No cancellation signal is passed, so a request that has started cannot be cancelled from
        // here.
        CancellationSignal        signal         = null;

        // The activity is passed so the credential picker UI can be shown over it.
        mCredentialManager.getCredentialAsync(this, request, signal, executor,
                 new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>()
                 {
                     @Override
                     public void onResult(GetCredentialResponse result)
                     {
                         GoogleSignIn_handleSignInResult(result);
                     }

                     @Override
                     public void onError(GetCredentialException exception)
                     {
                         // The remapped status is stored for the caller, while the unmapped one is
                         // only logged for comparison.
                         int playServicesStatus = GoogleSignIn_GetPlayServicesStatus(exception);

                         int                    playServicesStatusOriginal = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AppActivity.this);

                         String errorName     = exception.getClass().getSimpleName();

                         String errorTypeOriginal = exception.getType();
                         String errorType         = GoogleSignIn_ExtractErrorType(errorTypeOriginal);

                         String message = exception.getMessage();

                         // Example: a type "x.y.TYPE_USER_CANCELED" stores "TYPE_USER_CANCELED",
                         // and a type without a dot stores the exception class name instead.
                         if (errorType.isEmpty()) errorType = errorName;

                         Log.e("OKP", "================================================");
                         Log.e("OKP", "Google_SignIn Error.");
                         Log.e("OKP", "Google_SignIn playServicesStatus: "           + playServicesStatus);
                         Log.e("OKP", "Google_SignIn playServicesStatus(original): " + playServicesStatusOriginal);
                         Log.e("OKP", "Google_SignIn exceptionName: "                + errorName);
                         Log.e("OKP", "Google_SignIn errorType: "                    + errorType);
                         Log.e("OKP", "Google_SignIn errorType(original): "          + errorTypeOriginal);
                         Log.e("OKP", "Google_SignIn message: "                      + message);
                         Log.e("OKP", "================================================");

                         // May post the Play Services dialog to the UI thread; the error fields
                         // below are set straight away without waiting for the user.
                         GoogleSignIn_PlayServicesErrorHandling(exception);

                         mGoogleSignInErrorType = errorType;

                         mGoogleSignInPlayServicesStatus = playServicesStatus;

                         mGoogleSignInSuccess = false;
                         mGoogleSignInBusy    = false;
                     }
                 }
        );
    }

    /**
     * Does nothing unless a verified sign-in exists, so busy is not set and a caller polling it
     * sees false at once.
     */
    private void GoogleSignIn_SignOut()
    {
        if (mGoogleSignInSuccess == true)
        {
            mGoogleSignInBusy    = true;

            // Clears the credential provider's saved state; the local fields are cleared in both
            // callbacks, so the app treats the user as signed out even when clearing fails.
            ClearCredentialStateRequest request  = new ClearCredentialStateRequest();
            Executor                    executor = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? getApplicationContext().getMainExecutor() :
                                                     ContextCompat.getMainExecutor(this);
            CancellationSignal          signal   = null;

            mCredentialManager.clearCredentialStateAsync(request, signal, executor,
                      new CredentialManagerCallback<Void, ClearCredentialException>()
                      {
                          @Override
                          public void onResult(Void result)
                          {
                              mGoogleSignInSuccess     = false;
                              mGoogleIdTokenCredential = null;
                              mGoogleIdTokenUserId     = "";
                              mGoogleSignInBusy        = false;
                          }

                          @Override
                          public void onError(ClearCredentialException exception)
                          {
                              int playServicesStatus = GoogleSignIn_GetPlayServicesStatus(exception);

                              int                    playServicesStatusOriginal = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AppActivity.this);

                              String errorName     = exception.getClass().getSimpleName();

                              String errorTypeOriginal = exception.getType();
                              String errorType         = GoogleSignIn_ExtractErrorType(errorTypeOriginal);

                              String message = exception.getMessage();

                              if (errorType.isEmpty()) errorType = errorName;

                              Log.e("OKP", "================================================");
                              Log.e("OKP", "Google_SignOut Error.");
                              Log.e("OKP", "Google_SignOut playServicesStatus: "           + playServicesStatus);
                              Log.e("OKP", "Google_SignOut playServicesStatus(original): " + playServicesStatusOriginal);
                              Log.e("OKP", "Google_SignOut exceptionName: "                + errorName);
                              Log.e("OKP", "Google_SignOut errorType: "                    + errorType);
                              Log.e("OKP", "Google_SignOut errorType(original): "          + errorTypeOriginal);
                              Log.e("OKP", "Google_SignOut message: "                      + message);
                              Log.e("OKP", "================================================");

                              GoogleSignIn_PlayServicesErrorHandling(exception);

                              mGoogleSignInSuccess     = false;
                              mGoogleIdTokenCredential = null;
                              mGoogleIdTokenUserId     = "";
                              mGoogleSignInBusy        = false;
                          }
                      }
            );
        }
    }

    /**
     * Reflects only verified sign-ins and stays true until sign-out completes or a later sign-in
     * attempt fails.
     */
    public boolean GoogleSignIn_IsSignIn()
    {
        return (mGoogleSignInSuccess);
    }

    public boolean GoogleSignIn_IsBusy()
    {
        return (mGoogleSignInBusy);
    }

    /**
     * Stays "" until a token has been verified and its subject stored, and again after sign-out.
     */
    public String GoogleSignIn_GetUserId()
    {
        if (mGoogleIdTokenUserId != null)
        {
            return (mGoogleIdTokenUserId);
        }

        return ("");
    }

    /**
     * Returns the raw ID token string, the same token that passed verification, or "" when none is
     * stored.
     */
    public String GoogleSignIn_GetIdToken()
    {
        if (mGoogleIdTokenCredential != null)
        {
            return (mGoogleIdTokenCredential.getIdToken());
        }

        return ("");
    }

    public String GoogleSignIn_GetFullName()
    {
        if (mGoogleIdTokenCredential != null)
        {
            return (mGoogleIdTokenCredential.getDisplayName());
        }

        return ("");
    }

    public String GoogleSignIn_GetGivenName()
    {
        if (mGoogleIdTokenCredential != null)
        {
            return (mGoogleIdTokenCredential.getGivenName());
        }

        return ("");
    }

    public String GoogleSignIn_GetFamilyName()
    {
        if (mGoogleIdTokenCredential != null)
        {
            return (mGoogleIdTokenCredential.getFamilyName());
        }

        return ("");
    }

    /**
     * Returns the credential's id, which for a Google ID token credential is the account's email
     * address.
     */
    public String GoogleSignIn_GetEMail()
    {
        if (mGoogleIdTokenCredential != null)
        {
            return (mGoogleIdTokenCredential.getId());
        }

        return ("");
    }

    public String GoogleSignIn_GetErrorType()
    {
        return (mGoogleSignInErrorType);
    }

    public int GoogleSignIn_GetPlayServicesStatus()
    {
        return (mGoogleSignInPlayServicesStatus);
    }

    /**
     * Schedules a one-shot broadcast to LocalNotificationReceiver carrying the text and a sound
     * flag: sound 1 sends "true", and any other value sends "false".
     */
    public void addLocalNotification(final String text, final int identifier, final int seconds, final int sound)
    {
        int flags;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            // From Android 12 a PendingIntent must declare whether it is mutable, so
            // FLAG_IMMUTABLE is added; FLAG_UPDATE_CURRENT makes a reschedule under the same
            // identifier replace the extras.
            flags = (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        else
        {
            flags = (PendingIntent.FLAG_UPDATE_CURRENT);
        }

        final Intent intent = new Intent(getApplicationContext(), LocalNotificationReceiver.class);

        intent.putExtra("message", text);
        intent.putExtra("sound", ((sound == 1)? "true" : "false"));

        // The identifier is the request code, so each identifier names its own alarm; setting an
        // alarm for an equal PendingIntent replaces the earlier one.
        final PendingIntent pending_intent = PendingIntent.getBroadcast(AppActivity.this, identifier, intent, flags);

        // Fire the alarm the given number of seconds from now
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Example: seconds 3600 fires one hour from now, and 0 or a negative value gives a time
        // already past, which fires as soon as the alarm is processed.
        calendar.add(Calendar.SECOND, seconds);

        final AlarmManager manager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP wakes the device at that wall-clock time; on newer Android versions set is
        // inexact, so the system may batch and delay delivery.
        manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending_intent);
    }

    /**
     * Finds the PendingIntent created by addLocalNotification without creating a new one, then
     * cancels its alarm.
     */
    public void removeLocalNotification(final int identifier)
    {
        int flags;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            // FLAG_NO_CREATE makes getBroadcast return null when nothing matches; matching ignores
            // extras, so this bare intent still finds the scheduled one when the component and
            // request code agree.
            flags = (PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        else
        {
            flags = (PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        final AlarmManager manager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        if (identifier == -1)
        {
            // An identifier of -1 cancels the notifications with identifiers 0 to 19
            for (int i = 0; i < 20; i++)
            {
                final Intent        intent            = new Intent(getApplicationContext(), LocalNotificationReceiver.class);
                final PendingIntent pending_intent    = PendingIntent.getBroadcast(AppActivity.this, i, intent, flags);

                // Identifiers 20 and above are not reached by the -1 path and must be removed one
                // at a time.
                if (pending_intent == null) continue;

                manager.cancel(pending_intent);
            }
        }
        else
        {
            final Intent        intent         = new Intent(getApplicationContext(), LocalNotificationReceiver.class);
            final PendingIntent pending_intent = PendingIntent.getBroadcast(AppActivity.this, identifier, intent, flags);

            // Nothing is scheduled under this identifier, so there is nothing to cancel.
            if (pending_intent == null) return;

            manager.cancel(pending_intent);
        }
    }

    /**
     * Binds to the Play Store billing service; any earlier binding is released first, so only one
     * connection is held at a time.
     */
    public void bindIapService()
    {
        unbindIapService();

        mIapServiceConnection = new ServiceConnection()
        {
            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                Log.d("IAP", "IAP service disconnected.");
                // The binding stays until unbindService, so the bound flag is left set.

                mIapServiceDisconnected = true;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                Log.d("IAP", "IAP service connected.");
                // Set again on every connect, including one after the service restarts following a
                // disconnect; the disconnected flag is not cleared here.
                mIapServiceBound = true;
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // BIND_AUTO_CREATE starts the service if needed; a binding that succeeds must be unbound,
        // even before onServiceConnected arrives.
        mIapServiceBound = bindService(serviceIntent, mIapServiceConnection, Context.BIND_AUTO_CREATE);
    }

    protected void unbindIapService()
    {
        // Unbinds only while the flag says a binding exists; a failed bindService leaves the flag
        // false, so the call does nothing.
        if (mIapServiceBound)
        {
            unbindService(mIapServiceConnection);
            mIapServiceBound = false;

            mIapServiceDisconnected = false;

        }
    }

    /**
     * True once the service process has been lost since the last bind; bindIapService clears it
     * through unbindIapService before binding again.
     */
    public boolean isIapServiceDisconnected()
    {
        return mIapServiceDisconnected;
    }

    public String getModelName()
    {
        return Build.MODEL;
    }

    /**
     * The API level as a number, such as 34, while getOsVersionForUser returns the release string
     * shown to users.
     */
    public int getOsVersion()
    {
        return Build.VERSION.SDK_INT;
    }

    public String getOsVersionForUser()
    {
        return Build.VERSION.RELEASE;
    }

    public boolean isSupported64bit()
    {
        // From API 21 the list of 64-bit ABIs decides the answer; older devices are judged by
        // whether the primary ABI name contains "64", as in "arm64-v8a".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
           return Build.SUPPORTED_64_BIT_ABIS.length > 0;
        }
        else
        {
            return Build.CPU_ABI.contains("64");
        }
    }

    /**
     * Created on the first sign-in and reused; onActivityResult forwards the login result to it.
     */
    TwitterAuthClient mTwitterClient;
    /**
     * Cached active session, filled lazily by twitterIsSignIn and again after authorize succeeds.
     */
    private TwitterSession mTwitterSession;
    private TwitterAuthToken mTwitterAuthToken;
    private Intent  mIntentComposerActivity;
    Callback<TwitterSession> mTwitterSessionCallback;
    private File    mImageFile;
    private Uri     mImageUri;

    /**
     * Request code the login activity's result comes back with, checked in onActivityResult.
     */
    private static final int TWITTER_AUTH_REQUEST_CODE = 0x8C;

    public void twitterInitialize()
    {
        // The consumer key and secret come from string resources; initialize must run before
        // TwitterCore or any auth client is used.
        TwitterConfig config = new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(getString(R.string.CONSUMER_KEY), getString(R.string.CONSUMER_SECRET)))
                .build();

        Twitter.initialize(config);

        // Clear any session left from a previous launch
        if (twitterIsSignIn() == true)
        {
            // The twitterIsSignIn check just above copies the stored session into mTwitterSession,
            // which is why this null test finds it, so after startup the user has to sign in
            // again.
            if (mTwitterSession != null)
            {
                TwitterCore.getInstance().getSessionManager().clearActiveSession();
                mTwitterSession = null;
            }
        }
    }

    /**
     * Opens the Twitter login flow; the result comes back through onActivityResult, which must
     * forward it or this callback never runs. No flag is set for polling, so callers check
     * twitterIsSignIn.
     */
    public void twitterSignIn()
    {
        if (mTwitterClient == null)
        {
            mTwitterClient = new TwitterAuthClient();
        }

        mTwitterClient.authorize(this, new Callback<TwitterSession>()
        {
            @Override
            public void success(Result<TwitterSession> twitterSessionResult)
            {
                // Takes the session the SDK has just stored as active, rather than the one carried
                // in the result.
                mTwitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();

                if (twitterIsSignIn() == true)
                {
                    mTwitterAuthToken = mTwitterSession.getAuthToken();
                }

            }

            @Override
            public void failure(TwitterException e)
            {
                Log.d("OKPTwitter", "twitterSignIn() : mTwitterClient.authorize callback result failure...");
            }
        });
    }

    public boolean twitterIsSignIn()
    {
        // Adopts the SDK's active session on first use; a session whose user ID is -1 counts as
        // signed out.
        if (mTwitterSession == null)
        {
            mTwitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();

            if (mTwitterSession != null)
            {
                mTwitterAuthToken = mTwitterSession.getAuthToken();
            }
        }

        return ((mTwitterSession != null) && (mTwitterSession.getUserId() != -1));
    }

    public boolean twitterComposeTweets(String text)
    {
        boolean status = false;

        // Composing needs a signed-in session; false means no composer was started.
        if (twitterIsSignIn() == true)
        {
            // Set to WAIT before the composer starts, so the result checks do not see the previous
            // tweet's result.
            TweetsResultReceiver.TweetsResult = TweetsResultReceiver.RESULT_TWEETS_WAIT;

            mIntentComposerActivity = new ComposerActivity.Builder(this)
                    .session(mTwitterSession)
                    .text(text)
                    .createIntent();
            startActivity(mIntentComposerActivity);

            status = true;
        }

        return (status);
    }

    public boolean twitterComposeTweetsImage(String text, String directory, String fileName)
    {
        boolean status = false;

        if (twitterIsSignIn() == true)
        {
            // The image file must already exist; a missing file returns false without starting the
            // composer.
            mImageFile = new File(directory, fileName);
            if (mImageFile.exists() == true)
            {
                // Kept so the result checks can evict this image from Picasso's cache afterwards.
                mImageUri = Uri.fromFile(mImageFile);

                TweetsResultReceiver.TweetsResult = TweetsResultReceiver.RESULT_TWEETS_WAIT;

                mIntentComposerActivity = new ComposerActivity.Builder(this)
                        .session(mTwitterSession)
                        .image(mImageUri)
                        .text(text)
                        .createIntent();
                startActivity(mIntentComposerActivity);

                status = true;
            }
        }

        return (status);
    }

    /**
     * True until another result value is stored after a compose starts.
     */
    public boolean twitterTweetsResultIsWait()
    {
        return (TweetsResultReceiver.TweetsResult == TweetsResultReceiver.RESULT_TWEETS_WAIT);
    }

    /**
     * Each of the three result checks also drops the image state, so only the first one called
     * after a tweet evicts the image from the cache; poll twitterTweetsResultIsWait until it is
     * false, then call the check you need.
     */
    public boolean twitterTweetsResultIsSuccess()
    {
        boolean status = (TweetsResultReceiver.TweetsResult == TweetsResultReceiver.RESULT_TWEETS_SUCCESS);

        if (mImageUri != null)
        {
            // Drop the cached image so a new file with the same name is reloaded
            Picasso.with(getApplicationContext()).invalidate(mImageUri);
        }

        mImageFile = null;
        mImageUri = null;
        mIntentComposerActivity = null;

        return (status);
    }

    /**
     * Clears the image state exactly like twitterTweetsResultIsSuccess; only the result constant
     * it compares against differs.
     */
    public boolean twitterTweetsResultIsFailure()
    {
        boolean status = (TweetsResultReceiver.TweetsResult == TweetsResultReceiver.RESULT_TWEETS_FAILURE);

        if (mImageUri != null)
        {
            // Drop the cached image so a new file with the same name is reloaded
            Picasso.with(getApplicationContext()).invalidate(mImageUri);
        }

        mImageFile = null;
        mImageUri = null;
        mIntentComposerActivity = null;

        return (status);
    }

    public boolean twitterTweetsResultIsCancel()
    {
        boolean status = (TweetsResultReceiver.TweetsResult == TweetsResultReceiver.RESULT_TWEETS_CANCEL);

        if (mImageUri != null)
        {
            // Drop the cached image so a new file with the same name is reloaded
            Picasso.with(getApplicationContext()).invalidate(mImageUri);
        }

        mImageFile = null;
        mImageUri = null;
        mIntentComposerActivity = null;

        return (status);
    }

    public void sendSMS(String text)
    {
        // ACTION_SENDTO with an sms: URI and no number opens a messaging app with the body filled
        // in; the chooser lets the user pick which app.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("sms:"));
        intent.putExtra("sms_body", text);
        startActivity(Intent.createChooser(intent, "Pick a SMS App"));
    }

    public String getIntentQuery()
    {
        return mIntentQuery;
    }

    /**
     * Judges installation by whether a launch intent exists, so an installed package with no
     * launcher activity reports false.
     */
    public boolean isApplicationInstalled(String package_name)
    {
        PackageManager manager = getPackageManager();

        Intent intent = manager.getLaunchIntentForPackage(package_name);

        return (intent != null);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // Runs for intents delivered to the running activity; the query capture and notification
        // tracking follow the same rules as in onCreate.
        if(intent == null)
        {
            return;
        }

        Uri data = intent.getData();
        if (data != null) {
            String encodedQuery = data.getEncodedQuery();
            if (encodedQuery != null && !encodedQuery.isEmpty()) {
                mIntentQuery = encodedQuery;
            }
        }

        ThinkingAnalyticsWrapper.trackAppOpenNotification(intent);
    }

    private StoreReviewAndroid mStoreReviewAndroid;

    /**
     * Created once; a repeated call keeps the existing helper and the result state it holds.
     */
    public void initStoreReviewAndroid()
    {
        if (mStoreReviewAndroid == null)
        {
            mStoreReviewAndroid = new StoreReviewAndroid(this);
        }
    }

    public void StoreReviewAndroid_RequestReview(final String title,
                                                 final String message,
                                                 final String positive,
                                                 final String negative,
                                                 final String later)
    {
        if (mStoreReviewAndroid != null)
        {
            mStoreReviewAndroid.requestReview(title, message, positive, negative, later);
        }
    }
    
    public int StoreReviewAndroid_GetResult()
    {
        // Without a helper the result is RESULT_NONE.
        int result = StoreReviewAndroid.RESULT_NONE;

        if (mStoreReviewAndroid != null)
        {
            result = mStoreReviewAndroid.getResult();
        }

        return (result);
    }
    
    public void StoreReviewAndroid_ResetResult()
    {
        if (mStoreReviewAndroid != null)
        {
            mStoreReviewAndroid.resetResult();
        }
    }

    private PurchaseManager mPurchaseManager;

    /**
     * Each PurchaseManager_ wrapper checks this and returns a neutral default of false, -1 or ""
     * instead of throwing when the manager is missing.
     */
    private boolean isExistPurchaseManager()
    {
        return (mPurchaseManager != null);
    }

    /**
     * Declared with native implementations, so Java code calling them passes purchase results and
     * the connection setup outcome into native code.
     */
    public native static void PurchasesProduct(String[] purchaseItems, int responseCode, String debugMessage);
    public native static void ConnectionSetupFinish(boolean isInitConnectionSuccess);


    public void createPurchaseManager()
    {
        if(isExistPurchaseManager())
        {
            return;
        }

        // Built with the application context; this activity is passed to the manager only in
        // purchaseRequest.
        mPurchaseManager = new PurchaseManager(getApplicationContext());
    }

    public void PurchaseManager_Initialize(String base64PublicKey)
    {
        if(!isExistPurchaseManager())
        {
            return;
        }

        mPurchaseManager.initialize(base64PublicKey);
    }

    public void PurchaseManager_QueryProductDetailsAsync(String[] items)
    {
        if(!isExistPurchaseManager())
        {
            return;
        }

        // Arrays.asList wraps the array as a fixed-size list without copying, so the caller's
        // array backs the list.
        List<String> productIds = Arrays.asList(items);
        mPurchaseManager.queryProductDetailsAsync(productIds);
    }

    public void PurchaseManager_PurchaseRequest(String productId)
    {
        if(!isExistPurchaseManager())
        {
            return;
        }

        mPurchaseManager.purchaseRequest(this, productId);
    }

    public void PurchaseManager_ConsumeAsync(String purchaseToken)
    {
        if(!isExistPurchaseManager())
        {
            return;
        }

        mPurchaseManager.consumeAsync(purchaseToken);
    }

    public void PurchaseManager_QueryPurchasesAsync()
    {
        if(!isExistPurchaseManager())
        {
            return;
        }

        mPurchaseManager.queryPurchasesAsync();
    }

    public boolean PurchaseManager_IsInitialized()
    {
        if(!isExistPurchaseManager())
        {
            return (false);
        }

        return mPurchaseManager.isInitialized();
    }

    public boolean PurchaseManager_IsInitConnectionSuccess()
    {
        if(!isExistPurchaseManager())
        {
            return (false);
        }

        return mPurchaseManager.isInitConnectionSuccess();
    }

    public boolean PurchaseManager_IsQueryProductDetailsFinish()
    {
        if(!isExistPurchaseManager())
        {
            return (false);
        }

        return mPurchaseManager.isQueryProductDetailsFinish();
    }

    public boolean PurchaseManager_IsQueryProductDetailsSuccess()
    {
        if(!isExistPurchaseManager())
        {
            return (false);
        }

        return mPurchaseManager.isQueryProductDetailsSuccess();
    }

    public int PurchaseManager_GetQueryProductDetailsResponseCode()
    {
        if(!isExistPurchaseManager())
        {
            return (-1);
        }

        return mPurchaseManager.getQueryProductDetailsResponseCode();
    }

    public String PurchaseManager_GetQueryProductDetailsDebugMessage()
    {
        if(!isExistPurchaseManager())
        {
            return ("");
        }

        return mPurchaseManager.getQueryProductDetailsDebugMessage();
    }

    public String PurchaseManager_GetQueryProductTitle(String productId)
    {
        if(!isExistPurchaseManager())
        {
            return ("");
        }

        return mPurchaseManager.getQueryProductTitle(productId);
    }
    
    public String PurchaseManager_GetQueryProductDescription(String productId)
    {
        if(!isExistPurchaseManager())
        {
            return ("");
        }

        return mPurchaseManager.getQueryProductDescription(productId);
    }
    
    public String PurchaseManager_GetQueryProductPrice(String productId)
    {
        if(!isExistPurchaseManager())
        {
            return ("");
        }

        return mPurchaseManager.getQueryProductPrice(productId);
    }
    
    public String PurchaseManager_GetQueryProductCurrencyCode(String productId)
    {
        if(!isExistPurchaseManager())
        {
            return ("");
        }

        return mPurchaseManager.getQueryProductCurrencyCode(productId);
    }
    
    public boolean PurchaseManager_IsPurchaseFinish()
    {
        if(!isExistPurchaseManager())
        {
            return (false);
        }

        return mPurchaseManager.isPurchaseFinish();
    }

    public int PurchaseManager_GetPurchaseResponseCode()
    {
        if(!isExistPurchaseManager())
        {
            return (-1);
        }

        return mPurchaseManager.getPurchaseResponseCode();
    }

    public boolean PurchaseManager_IsDeferredPurchase()
    {
        if(!isExistPurchaseManager())
        {
            return (false);
        }

        return mPurchaseManager.isDeferredPurchase();
    }

    public String PurchaseManager_GetPurchaseDebugMessage()
    {
        if(!isExistPurchaseManager())
        {
            return ("");
        }

        return mPurchaseManager.getPurchaseDebugMessage();
    }
    
    public String PurchaseManager_GetPurchaseProductId()
    {
        if(!isExistPurchaseManager())
        {
            return ("");
        }

        return mPurchaseManager.getPurchaseProductId();
    }
    
    public String PurchaseManager_GetPurchaseReceipt()
    {
        if(!isExistPurchaseManager())
        {
            return ("");
        }

        return mPurchaseManager.getPurchaseReceipt();
    }
    
    public String PurchaseManager_GetPurchaseTransactionId()
    {
        if(!isExistPurchaseManager())
        {
            return ("");
        }

        return mPurchaseManager.getPurchaseTransactionId();
    }
    
    public String PurchaseManager_GetPurchasePayload()
    {
        if(!isExistPurchaseManager())
        {
            return ("");
        }

        return mPurchaseManager.getPurchasePayload();
    }
    
    public boolean PurchaseManager_IsConsumeFinish()
    {
        if(!isExistPurchaseManager())
        {
            return (false);
        }

        return mPurchaseManager.isConsumeFinish();
    }

    public boolean PurchaseManager_IsQueryPurchasesFinish()
    {
        if(!isExistPurchaseManager())
        {
            return (false);
        }

        return mPurchaseManager.isQueryPurchasesFinish();
    }

    public boolean PurchaseManager_IsExistQueryPurchases()
    {
        if(!isExistPurchaseManager())
        {
            return (false);
        }

        return mPurchaseManager.isExistQueryPurchases();
    }

    public boolean PurchaseManager_IsQueryPurchasePending()
    {
        if(!isExistPurchaseManager())
        {
            return (false);
        }

        return mPurchaseManager.isQueryPurchasePending();
    }

    public String PurchaseManager_GetQueryPurchaseProductId()
    {
        if(!isExistPurchaseManager())
        {
            return ("");
        }

        return mPurchaseManager.getQueryPurchaseProductId();
    }

    public String PurchaseManager_GetQueryPurchaseReceipt()
    {
        if(!isExistPurchaseManager())
        {
            return ("");
        }

        return mPurchaseManager.getQueryPurchaseReceipt();
    }

    public String PurchaseManager_GetQueryPurchaseTransactionId()
    {
        if(!isExistPurchaseManager())
        {
            return ("");
        }

        return mPurchaseManager.getQueryPurchaseTransactionId();
    }

    public String PurchaseManager_GetQueryPurchasePayload()
    {
        if(!isExistPurchaseManager())
        {
            return ("");
        }

        return mPurchaseManager.getQueryPurchasePayload();
    }

    private AndroidGamePlayAchievement mAndroidGamePlayAchievement;

    private boolean isExistAndroidGamePlayAchievement()
    {
        return (mAndroidGamePlayAchievement != null);
    }

    /**
     * Created once with this activity; repeated calls keep the existing helper.
     */
    public void initAndroidGamePlayAchievement()
    {
        if(isExistAndroidGamePlayAchievement())
        {
            return;
        }

        mAndroidGamePlayAchievement = new AndroidGamePlayAchievement(this);
    }

    public void AndroidGamePlayAchievement_UnlockAchievement(String achievementId)
    {
        if(!isExistAndroidGamePlayAchievement())
        {
            return;
        }

        mAndroidGamePlayAchievement.unlockAchievement(achievementId);
    }
    
    public void AndroidGamePlayAchievement_ShowAchievements()
    {
        if(!isExistAndroidGamePlayAchievement())
        {
            return;
        }

        mAndroidGamePlayAchievement.showAchievements(this);
    }

    public void AndroidGamePlayAchievement_SignIn()
    {
        if(!isExistAndroidGamePlayAchievement())
        {
            return;
        }

        mAndroidGamePlayAchievement.googlePlaySignIn();
    }

    public void AndroidGamePlayAchievement_SignOut()
    {
        if(!isExistAndroidGamePlayAchievement())
        {
            return;
        }

        mAndroidGamePlayAchievement.googlePlaySignOut();
    }

    public boolean AndroidGamePlayAchievement_IsSignInBusy()
    {
        if(!isExistAndroidGamePlayAchievement())
        {
            return (false);
        }

        return mAndroidGamePlayAchievement.isGooglePlaySignInBusy();
    }
    
    public boolean AndroidGamePlayAchievement_IsSignInSuccess()
    {
        if(!isExistAndroidGamePlayAchievement())
        {
            return (false);
        }

        return mAndroidGamePlayAchievement.isGooglePlaySignInSuccess();
    }

    /**
     * Native settings: AdjustIsUsing is checked again on every resume, pause and event report, so
     * it has to give the same answer for the whole run to keep Adjust calls matched.
     */
    private static native boolean   AdjustIsUsing         ();
    private static native boolean   AdjustIsSandboxTest   ();
    private static native boolean   AdjustIsSandboxLoggingAll ();
    private static native String    AdjustGetAppToken     ();
    /**
     * Returns the surface scale factor for the given display size; 0 or below leaves the surface
     * at full size.
     */
    private static native float     QuaryHardwereScaler   (int width, int height);
    private static native void      SoundInit             (Context context);
    private static native String    BugSnagGetApiKey    ();
    private static native String    AppActivityGetAppVersion ();
    private static native String    AppActivityGetUserId();
}
