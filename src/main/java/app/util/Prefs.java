package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/** One SharedPreferences store, opened by name; every key lives in it. */
public class Prefs {
	private final String name;

	public Prefs(String name) {
		this.name = name;
	}

	public SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public int getInt(Context context, String key, int def) {
		return getPreferences(context).getInt(key, def);
	}

	public void putInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public boolean getBoolean(Context context, String key, boolean def) {
		return getPreferences(context).getBoolean(key, def);
	}

	public void putBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
