/*
 * Lets the game ask whoever launched it to show or hide ads through one boolean call.
 */
package com.zalsarix.jewelfever2.android;

/**
 * Handed to MyGdxGame by the platform launcher, which owns the ad view.
 */
public interface AdControl {
    void showAds(boolean show);
}
