/*
 * Holds one row of the classlist table in the value map, keyed by the same column names that
 * ClassDao reads and writes.
 */
package app.schedule.classlist;

import android.os.Bundle;

import app.data.DataBean;

public class ClassBean extends DataBean {
	public ClassBean() {
		keyPrefix = "CLB";
	}
	/**
	 * Calls the no-argument constructor first so keyPrefix is set before the column values go into
	 * the map.
	 */
	public ClassBean(int id, String fullname, String stime, String etime, 
			int isuse, int fcolor, int bcolor, String ps, int hourlywage, float effectivehour) {
		this();
		getValues().put("_id", id);
		getValues().put("fullname", fullname);
		getValues().put("stime", stime);
		getValues().put("etime", etime);
		getValues().put("isuse", isuse);
		getValues().put("fcolor", fcolor);
		getValues().put("bcolor", bcolor);
		getValues().put("ps", ps);
		getValues().put("hourlywage", hourlywage);
		getValues().put("effectivehour", effectivehour);
	}
	public static ClassBean fromBundle(Bundle bundle) {
		return fromBundleWithPrefix(bundle, "");
	}
	/**
	 * Returns null rather than a partly filled bean when restoreFrom reports failure.
	 */
	public static ClassBean fromBundleWithPrefix(Bundle bundle, String prefix) {
		ClassBean bean = new ClassBean();
		if (bean.restoreFrom(bundle, prefix))
			return bean;
		return null;
	}
}
