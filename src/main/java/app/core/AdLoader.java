package app.core;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

/**
 * Loads the banner into contentLayout through AdBannerLoader with the banner key parts. The adView
 * passed in is not used, AdBannerLoader makes its own.
 */
public class AdLoader {

	public void load(Context context, AdView adView, LinearLayout contentLayout) {
		new AdBannerLoader((Activity) context, adView, contentLayout, new ExtendedKeyParts());
	}
}
