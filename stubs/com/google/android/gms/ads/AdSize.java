// Stand-in for Google Mobile Ads' AdSize (the ad service is not rebuilt): only the banner size
// the app asks for.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * The library's sizes report getWidth and getHeight; this one carries no dimensions.
     */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
