/*
 * Static helpers that read display metrics and the screen-size class from a Context.
 */
package app.display;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {
	
	public static DisplayMetrics getDisplayMetrics(Context context){
		WindowManager windowManager= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics=new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
	
	public static int getScreenLayoutSize(Context context) {
		// Masks screenLayout to its size bits, giving a SCREENLAYOUT_SIZE_ constant such as SMALL,
		// NORMAL, LARGE or XLARGE.
		return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	/**
	 * True for size classes above NORMAL; any exception while reading the configuration leaves it
	 * false.
	 */
	public static boolean isLargeScreen(Context context) {
		boolean largeScreen = false;
		try {
			largeScreen = getScreenLayoutSize(context) > Configuration.SCREENLAYOUT_SIZE_NORMAL;
		} catch (Exception ex) {
		}
		return largeScreen;
	}
}
