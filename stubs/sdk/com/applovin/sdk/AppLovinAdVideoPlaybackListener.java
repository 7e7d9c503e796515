/*
 * Stand-in for the AppLovin SDK, stubs/ of this project: the playback callback type of show().
 */
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener
{
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
