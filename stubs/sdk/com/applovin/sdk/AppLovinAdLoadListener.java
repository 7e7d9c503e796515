/*
 * Stand-in for the AppLovin SDK, stubs/ of this project.
 */
package com.applovin.sdk;

public interface AppLovinAdLoadListener
{
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
