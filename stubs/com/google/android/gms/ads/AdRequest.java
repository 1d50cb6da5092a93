// Stand-in for Google Mobile Ads' AdRequest (the ad service is not rebuilt): an empty request
// made through its Builder.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    /**
     * The library's Builder also offers setters such as addKeyword; this one only builds.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
