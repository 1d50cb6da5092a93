package app.core;

import com.google.android.gms.ads.AdView;

import app.ui.BaseFragment;

public class BannerFragment extends BaseFragment {
	protected AdView adView =null;
	
	@Override
	public void O() {
		if(adView!=null){
			adView.a();
			adView =null;
		}
		super.O();
	}
	
}
