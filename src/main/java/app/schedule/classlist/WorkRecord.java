package app.schedule.classlist;

import android.graphics.Color;
import android.os.Bundle;

import app.data.DataBean;

/**
 * One work record on a date, stored under the "WS" key prefix, with its class for caption and
 * colours.
 */
public class WorkRecord extends DataBean {
	String caption = "";
	private ClassBean classBean = null;

	public WorkRecord() {
		keyPrefix = "WS";
	}

	public WorkRecord(int id, String date, int classid,
			String notes, int hourlyWage, float effectiveHour,
			int overtimeHourlyWage, float overtimeEffectiveHour,
			String start, String end, String startReal, String endReal) {
		this();
		putValues(id, date, classid, notes, hourlyWage, effectiveHour,
				overtimeHourlyWage, overtimeEffectiveHour,
				start, end, startReal, endReal);
	}

	/**
	 * Blank record for a date. Ids are -1, times are empty and wages and hours are zero.
	 */
	public WorkRecord(String date) {
		this();
		putValues(-1, date, -1, "", 0, 0f, 0, 0f, "", "", "",
				"");
	}

	private void putValues(int id, String date, int classid,
			String notes, int hourlyWage, float effectiveHour,
			int overtimeHourlyWage, float overtimeEffectiveHour,
			String start, String end, String startReal, String endReal) {
		getValues().put("_id", id);
		getValues().put("wdate", date);
		getValues().put("classid", classid);
		getValues().put("notes", notes);
		getValues().put("stime", start);
		getValues().put("etime", end);
		getValues().put("stimereal", startReal);
		getValues().put("etimereal", endReal);
		getValues().put("hourlywage", hourlyWage);
		getValues().put("effectivehour", effectiveHour);
		getValues().put("overtimehourlywage", overtimeHourlyWage);
		getValues().put("overtimeeffectivehour", overtimeEffectiveHour);
	}

	public static WorkRecord fromBundle(Bundle bundle) {
		return fromBundleWithPrefix(bundle, "");
	}

	/**
	 * Returns null if the base fields cannot be restored. The class bean is read under
	 * ".classBean" and the caption under "caption", whatever the prefix, so two records in one
	 * bundle share those keys.
	 */
	public static WorkRecord fromBundleWithPrefix(Bundle bundle, String prefix) {
		WorkRecord event = new WorkRecord();
		if (event.restoreFrom(bundle, prefix)) {
			event.setClassBean(ClassBean.fromBundleWithPrefix(
					bundle, ".classBean"));
			event.caption = bundle.getString("caption");
			return event;
		}
		return null;
	}

	/**
	 * Copies the class id and name into this record. A null bean leaves classid and caption
	 * unchanged. A non-numeric _id throws NumberFormatException.
	 */
	public void setClassBean(ClassBean bean) {
		classBean = bean;
		if (classBean == null) {
			return;
		}
		getValues().put("classid",
				Integer.valueOf(classBean.getString("_id")));
		caption = classBean
				.getString("fullname");
	}

	@Override
	public void saveTo(Bundle bundle, String prefix) {
		super.saveTo(bundle, prefix);

		if (classBean != null) {
			classBean.saveTo(bundle, ".classBean");
		}
		bundle.putString("caption", caption);
	}

	public String getCaption() {
		return caption;
	}

	public ClassBean getClassBean() {
		return classBean;
	}

	/**
	 * Fallback colours are used when no class is attached.
	 */
	public int getBackColor() {
		return (classBean != null) ? classBean
				.getInt("bcolor")
				: 1711276032;
	}

	public int getFontColor() {
		return (classBean != null) ? classBean
				.getInt("fcolor")
				: Color.WHITE;
	}
}
