/*
 * Stand-in for Tapjoy's connect listener (the ad service is not reachable here).
 */
package com.tapjoy;

public interface TJConnectListener
{
    void onConnectSuccess();

    void onConnectFailure();
}
