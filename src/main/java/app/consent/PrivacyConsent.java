package app.consent;

import android.content.Context;

import app.schedule.AppSettings;

/**
 * The privacy and terms consent flag, kept with the other settings; the consent screen sets it.
 */
public class PrivacyConsent {
	private static final String KEY = "PrivacyAndTerms";

	public static boolean isAccepted(Context context) {
		return AppSettings.prefs().getBoolean(context, KEY, false);
	}

	public static void accept(Context context) {
		AppSettings.prefs().putBoolean(context, KEY, true);
	}
}
