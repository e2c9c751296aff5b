/*
 * Links notification launches and Firebase Cloud Messaging tokens to ThinkingData analytics.
 * setDeviceToken asks Firebase for the token asynchronously, and its callback passes a successful
 * result to userSetProperties. userSetProperties caches the token and, when an analytics instance
 * exists for the native app id and has an account id, stores it as the "fcm_token" user property.
 * trackAppOpenNotification calls the native init before handing the launch intent to the push
 * utilities.
 */
package com.dortevex.okp;

import android.content.Intent;
import android.util.Log;

import cn.thinkingdata.analytics.TDAnalyticsCocosAPI;
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;
import cn.thinkingdata.analytics.aop.push.TAPushUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsWrapper {
    private static native boolean TDAnalyticsManagerInit();
    public static native String TDAnalyticsGetAppId();
    public static void trackAppOpenNotification(Intent intent) {
        TDAnalyticsManagerInit();
        TAPushUtils.handleStartIntent(intent);
    }
    /**
     * Set before the instance and account checks, so getDeviceToken returns the last non-null
     * token even when nothing was sent to analytics.
     */
    private static String mDeviceToken;
    public static void userSetProperties(String deviceToken) {
        // A null token is ignored and the previously cached token is kept.
        if (null == deviceToken) {
            return;
        }
        mDeviceToken = deviceToken;
        ThinkingAnalyticsSDK ta = TDAnalyticsCocosAPI.currentInstance(TDAnalyticsGetAppId());
        // Without an account id the token is only cached, and nothing here sends it later.
        if (ta != null && ta.getStatusAccountId() != null) {
            JSONObject properties = new JSONObject();
            try {
                properties.put("fcm_token", deviceToken);
            } catch (JSONException e) {
                // The JSONException is rethrown unchecked, so callers need no throws clause.
                throw new RuntimeException(e);
            }
            ta.user_set(properties);
        }
    }
    public static String getDeviceToken() {
        return mDeviceToken;
    }
    public static void setDeviceToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // On failure the error is logged and dropped, and the cached token stays
                        // as it was.
                        if (!task.isSuccessful()) {
                            Log.w("OKP", "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();
                        ThinkingAnalyticsWrapper.userSetProperties(token);
                    }
                });
    }
}
