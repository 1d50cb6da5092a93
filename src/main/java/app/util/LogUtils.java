package app.util;

import android.util.Log;

public class LogUtils {
	public static final String TAG = "solvira";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
