/*
 * Stand-in for a ThinkingData analytics instance (the service is not reachable here): the account
 * id is set by the game's login, and user properties are logged.
 */
package cn.thinkingdata.analytics;

import android.util.Log;

import org.json.JSONObject;

public class ThinkingAnalyticsSDK
{
    final String appId;
    private String accountId;

    ThinkingAnalyticsSDK(String appId)
    {
        this.appId = appId;
    }

    public void login(String accountId)
    {
        this.accountId = accountId;
    }

    public String getStatusAccountId()
    {
        return accountId;
    }

    public void user_set(JSONObject properties)
    {
        Log.i("ThinkingAnalytics", "user_set appId=" + appId + " accountId=" + accountId + " " + properties);
    }
}
