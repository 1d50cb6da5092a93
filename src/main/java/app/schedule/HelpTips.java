/*
 * Shows one-time hints, using an integer counter in preferences as the already-shown flag: a
 * counter below 1 triggers the hint and is bumped first.
 */
package app.schedule;

import android.app.Activity;
import android.content.Context;

import solvira.assistant.view.Help;

import tw.mat.cs.solvira.schedule.R;

import app.util.DialogUtils;

public class HelpTips {
	private Context context;

	public HelpTips(Context c){
		context=c;
	}
	
	public void showFirstTimeTip() {
		int defaultTipCount=0;
		int cnt=AppSettings.prefs().getPreferences(context).getInt("swt.htlp.0", defaultTipCount);

		if(cnt<1){
    		// commit writes synchronously before the dialog opens, so the tip counts as shown even
    		// if display fails.
    		AppSettings.prefs().getPreferences(context).edit().putInt("swt.htlp.0", cnt+1).commit();

        	String msg="提醒您\n課表初次建立時, 請先點選[選單]\n來進行課表<各節時段>與<課程>的基本資料設置";
        	
    		DialogUtils.showAlert(context, msg);
        }
	}

	public void showTipOnce(Activity parent, String key) {
		// Each key gets its own counter: key "x" uses "assistant.x".
		int cnt=AppSettings.prefs().getPreferences(context).getInt("assistant."+key, 0);
		if(cnt<1){
        	AppSettings.prefs().getPreferences(context).edit().putInt("assistant."+key, cnt+1).commit();
        	Help.start(parent, R.string.updateinfo);
        }
	}
}
