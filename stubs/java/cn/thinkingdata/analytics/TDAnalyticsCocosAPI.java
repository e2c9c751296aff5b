/*
 * Stand-in for ThinkingData's cocos2d-x entry point: one analytics instance per app id, made on
 * first use.
 */
package cn.thinkingdata.analytics;

import java.util.HashMap;
import java.util.Map;

public class TDAnalyticsCocosAPI
{
    private static final Map<String, ThinkingAnalyticsSDK> INSTANCES = new HashMap<>();

    public static synchronized ThinkingAnalyticsSDK currentInstance(String appId)
    {
        ThinkingAnalyticsSDK instance = INSTANCES.get(appId);
        if (instance == null)
        {
            instance = new ThinkingAnalyticsSDK(appId);
            INSTANCES.put(appId, instance);
        }
        return instance;
    }
}
