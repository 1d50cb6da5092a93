/*
 * Wraps a Google Mobile Ads interstitial. loadInterstitial builds a fresh ad with a listener that
 * tracks whether it loaded, then requests it; showAd displays it only once loaded and records the
 * current minute of day under preference key "ad". onAdDismissed shows a pending ad and starts
 * loading the next one. loadInterstitial must run before requestAd, since interstitial is null
 * until then.
 */
package app.schedule;

import android.content.Context;

import app.util.Prefs;

import java.util.Calendar;

public class InterstitialAds {
	Context context;
	Prefs store;
	//READ/use day minute from store key
	//WRITE/save day minute to store key when open adv
	String storeKey="ad";
	String adUnitId=null;
	/**
	 * Read as a minute of day, 780 is 13:00 (13*60).
	 */
	private int defaultMinutes=780; 

    private com.google.android.gms.ads.InterstitialAd interstitial = null; 
    private boolean adLoaded=false;

	public InterstitialAds(Context c,String publisherId)
	{
		context=c;
		// The unit id is the publisher id prefixed with "ca-app-pub-".
		adUnitId="ca-app-pub-"+publisherId;
		store=AppSettings.prefs();
		readMinutes(c,store,storeKey);
	}
    private int readMinutes(Context c,Prefs pfs,String storekey) {
    	return pfs.getInt(c, storekey, defaultMinutes);
    }
    
    //write a minute of day into preference
    private int writeMinutes(Context c,Prefs pfs,String storekey, int minute) {
    	pfs.putInt(c, storekey, minute);
    	return minute;
    }
    // save the current minute(0-1439) of day into preference
    private int saveCurrentMinutes(Context c,Prefs pfs,String storekey) {
    	int minute=currentMinuteOfDay();
    	writeMinutes(c,pfs,storekey,minute);
    	return minute;
    }
    //1394 (minute) = 23:14
    private int currentMinuteOfDay() {
    	Calendar calendar = Calendar.getInstance();
	    // For example, 09:05 gives 9*60+5 = 545.
	    int min = calendar.get(Calendar.HOUR_OF_DAY)*60+
	    		calendar.get(Calendar.MINUTE);
	    return min;
    }
    
    public void loadInterstitial() {
        interstitial = new com.google.android.gms.ads.InterstitialAd(context);
        interstitial.setAdUnitId(adUnitId);
        
        interstitial.setAdListener(new com.google.android.gms.ads.AdListener(){
        	@Override
        	public void onAdFailedToLoad(int errorCode) {
        		  adLoaded=false;
        	  }

        	@Override
        	public void onAdLoaded() {
        		  adLoaded=true;
        	  }
        	});

        requestAd();
    }
   
    public void onAdDismissed(int retCode) {
    
        if(adLoaded) showAd();
        loadInterstitial();
    }
    
    public void requestAd() {
    	// Initiate a interstitial Ad request.
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
    		    .build();
        interstitial.loadAd(adRequest);
    }

    public void showAd() {
        if(interstitial==null){
            return;
        }
    	try
    	{
	        // Checks the SDK's own loaded state rather than the adLoaded flag.
	        if(interstitial.isLoaded( )){
	            interstitial.show();
	            saveCurrentMinutes(context,this.store, storeKey);
	            adLoaded=false;
	        }
    	}
    	catch(Exception ignored)
    	{
    		//prevent crash when advert is unavailable
    	}
    }
    
    
  }
