/*
 * Stand-in for the AppLovin SDK, stubs/ of this project: no ad network is reached, so there is
 * nothing to set up.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk
{
    public static void initializeSdk(Context context)
    {
    }
}
