package app.core;

import com.google.android.gms.ads.AdView;

import app.ui.BaseActivity;

public class BannerActivity extends BaseActivity{

	protected AdView adView =null;
    
    /**
     * Calls adView.a() and clears the field before super.onDestroy runs.
     */
    @Override
	public void onDestroy() {
		if(adView!=null){
			adView.a();
			adView =null;
		}
		super.onDestroy();
	}
}
