/*
 * Stand-in for the ad service's listener, which is not rebuilt here. The stand-in interstitial
 * never calls it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
