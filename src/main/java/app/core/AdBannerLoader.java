package app.core;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.display.DisplayUtils;
import app.schedule.Labeled;

/**
 * Builds a banner inside contentLayout and loads it. Any exception is swallowed, so a failed
 * banner never stops the caller.
 */
public class AdBannerLoader {

	public AdBannerLoader(Activity activity, AdView adView, LinearLayout contentLayout, Labeled labeled) {
		try {
			DisplayUtils.isLargeScreen(activity);
			String key = labeled.getLabel();
			loadBanner(activity, adView, contentLayout, key);
		} catch (Exception ignored) {
		}
	}

	private void loadBanner(Activity activity, AdView adView, LinearLayout contentLayout, String key) {
		// Reassigning the parameter leaves the caller's adView field unchanged, so a banner screen
		// gets the view stored for its onDestroy.
		adView = new AdView(activity);
		if (activity instanceof BannerActivity) ((BannerActivity) activity).adView = adView;
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(key);
		contentLayout.addView(adView);
		final LinearLayout container = contentLayout;
		// The container is made visible in onAdLoaded() and hidden when loading fails.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				try {
					container.setVisibility(LinearLayout.VISIBLE);
				} catch (Exception ignored) {
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				try {
					container.setVisibility(LinearLayout.GONE);
				} catch (Exception ignored) {
				}
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
}
