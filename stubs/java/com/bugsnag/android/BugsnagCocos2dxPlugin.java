/*
 * Stand-in for Bugsnag's cocos2d-x plugin: a marker that the configuration carries.
 */
package com.bugsnag.android;

/**
 * Here it implements no plugin interface and loads nothing.
 */
public class BugsnagCocos2dxPlugin
{
}
