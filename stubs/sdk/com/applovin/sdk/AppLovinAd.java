/*
 * Stand-in for the AppLovin SDK, stubs/ of this project: a loaded ad.
 */
package com.applovin.sdk;

public interface AppLovinAd
{
}
