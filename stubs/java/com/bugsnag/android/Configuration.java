/*
 * Stand-in for Bugsnag's crash reporting configuration (the service is not reachable here).
 */
package com.bugsnag.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Here load() ignores the manifest, so the API key stays null until setApiKey.
 */
public class Configuration
{
    String apiKey;
    final List<Object> plugins = new ArrayList<>();

    public static Configuration load(Context context)
    {
        return new Configuration();
    }

    public void addPlugin(BugsnagCocos2dxPlugin plugin)
    {
        plugins.add(plugin);
    }

    public void setApiKey(String apiKey)
    {
        this.apiKey = apiKey;
    }
}
