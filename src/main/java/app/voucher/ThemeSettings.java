package app.voucher;

import android.content.Context;

import app.util.Prefs;
import app.schedule.AppSettings;

/**
 * Reads and writes the voucher-list theme in app prefs as ARGB ints, like
 * app.schedule.classlist.ThemeStore does for the work schedule. Each getter supplies its own
 * default when its key is absent.
 */
public class ThemeSettings {
	private Context context;
	private Prefs prefs;

	public ThemeSettings(Context context) {
		this.context = context;
		prefs = AppSettings.prefs();
	}

	public boolean isUseCustom() {
		return prefs.getBoolean(context, "account.theme.UseCustom", false);
	}

	public void setUseCustom(boolean useCustom) {
		prefs.putBoolean(context, "account.theme.UseCustom", useCustom);
	}

	public int getBackground() {
		return prefs.getInt(context, "account.theme.Background", 0xFFFFFFFF);
	}

	public void setBackground(int color) {
		prefs.putInt(context, "account.theme.Background", color);
	}

	public int getInBackground() {
		return prefs.getInt(context, "account.theme.InB", 0xFFE8F5E9);
	}

	public void setInBackground(int color) {
		prefs.putInt(context, "account.theme.InB", color);
	}

	public int getOutBackground() {
		return prefs.getInt(context, "account.theme.OutB", 0xFFFFEBEE);
	}

	public void setOutBackground(int color) {
		prefs.putInt(context, "account.theme.OutB", color);
	}

	public int getSelectBackground() {
		return prefs.getInt(context, "account.theme.SelectB", 0xFFBBDEFB);
	}

	public void setSelectBackground(int color) {
		prefs.putInt(context, "account.theme.SelectB", color);
	}

	public int getInMainText() {
		return prefs.getInt(context, "account.theme.InMain", 0xFF1B5E20);
	}

	public void setInMainText(int color) {
		prefs.putInt(context, "account.theme.InMain", color);
	}

	public int getInSubText() {
		return prefs.getInt(context, "account.theme.InSub", 0xFF616161);
	}

	public void setInSubText(int color) {
		prefs.putInt(context, "account.theme.InSub", color);
	}

	public int getOutMainText() {
		return prefs.getInt(context, "account.theme.OutMain", 0xFFB71C1C);
	}

	public void setOutMainText(int color) {
		prefs.putInt(context, "account.theme.OutMain", color);
	}

	public int getOutSubText() {
		return prefs.getInt(context, "account.theme.OutSub", 0xFF616161);
	}

	public void setOutSubText(int color) {
		prefs.putInt(context, "account.theme.OutSub", color);
	}

	public int getSelectMainText() {
		return prefs.getInt(context, "account.theme.SelectMain", 0xFF0D47A1);
	}

	public void setSelectMainText(int color) {
		prefs.putInt(context, "account.theme.SelectMain", color);
	}

	public int getSelectSubText() {
		return prefs.getInt(context, "account.theme.SelectSub", 0xFF424242);
	}

	public void setSelectSubText(int color) {
		prefs.putInt(context, "account.theme.SelectSub", color);
	}

	public int getTotalBackground() {
		return prefs.getInt(context, "account.theme.TotalB", 0xFF37474F);
	}

	public void setTotalBackground(int color) {
		prefs.putInt(context, "account.theme.TotalB", color);
	}

	public int getTotalText() {
		return prefs.getInt(context, "account.theme.Total", 0xFFFFFFFF);
	}

	public void setTotalText(int color) {
		prefs.putInt(context, "account.theme.Total", color);
	}
}
