package app.core;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import app.ui.BaseActivity;

import tw.mat.cs.solvira.schedule.R;

public class BannerActivity extends BaseActivity{

	protected AdView adView =null;
    
    /**
     * Calls adView.destroy() and clears the field before super.onDestroy runs.
     */
    @Override
	public void onDestroy() {
		if(adView!=null){
			adView.destroy();
			adView =null;
		}
		super.onDestroy();
	}

	/**
	 * Attaches contentLayout to the layout's adFrame and loads the banner into it.
	 */
	public void setupAdView() {
		attachContent((ViewGroup) findViewById(R.id.adFrame));
		new AdLoader().load(this, adView, contentLayout);
	}
}
