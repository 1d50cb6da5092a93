// Stand-in for Google Mobile Ads' AdListener (the ad service is not rebuilt): the two callbacks
// the app overrides; both do nothing by default.
package com.google.android.gms.ads;

/**
 * The library's AdListener also has onAdOpened and onAdClosed; this one lacks them.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
