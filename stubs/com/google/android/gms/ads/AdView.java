// Stand-in for Google Mobile Ads' banner AdView (the ad service is not rebuilt): no ad network and
// no app id. loadAd "loads" locally and reports onAdLoaded to the listener, so screens with a
// banner run; the view itself stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The library throws unless an ad size and unit id are set, and reports its result later. This
     * stub ignores the request and calls onAdLoaded at once.
     */
    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void destroy() {
        adListener = null;
    }
}
