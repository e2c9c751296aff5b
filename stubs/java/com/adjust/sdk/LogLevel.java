/*
 * Stand-in for Adjust's log levels (the attribution service is not reachable here).
 */
package com.adjust.sdk;

/**
 * Only VERBOSE is defined here; Adjust has more levels.
 */
public enum LogLevel
{
    VERBOSE
}
