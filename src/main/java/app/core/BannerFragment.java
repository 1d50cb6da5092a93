/*
 * Fragment base that destroys its AdView, if one was set, and clears the field before the
 * superclass teardown.
 */
package app.core;

import com.google.android.gms.ads.AdView;

import app.ui.BaseFragment;

public class BannerFragment extends BaseFragment {
	protected AdView adView =null;
	
	@Override
	public void onDestroy() {
		if(adView!=null){
			adView.destroy();
			adView =null;
		}
		super.onDestroy();
	}
	
}
