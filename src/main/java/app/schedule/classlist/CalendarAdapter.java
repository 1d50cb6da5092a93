package app.schedule.classlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import app.calendar.MonthAdapter;
import app.schedule.DatabaseHelperBase;
import app.schedule.DateUtil;
import app.schedule.SchedulerDatabase;
import app.util.DimenUtils;
import app.util.ThemeUtils;

/**
 * Month grid that draws up to three event rows per day, in each class's colours.
 */
public class CalendarAdapter extends MonthAdapter {

	private int textSize = 16;
	private int cellHeight = 50;

	private boolean useSystemColors = false;
	/**
	 * Colours are signed ARGB ints and are used unless the theme store is custom.
	 */
	private int weekendColor = -8444129;
	private int todayColor = -1448753;
	private int cellColor = -8449;
	private int dayColor = -3155223;
	private int dayTextColor = Color.BLACK;
	private int holidayColor = Color.RED;
	private int lunar1Color = Color.BLUE;
	private int lunarColor = -10223489;

	/**
	 * Keyed by DateUtil.formatDate strings. Lookups must use the same format.
	 */
	private HashMap<String, ArrayList<WorkRecord>> eventsByDate = new HashMap<String, ArrayList<WorkRecord>>();

	public CalendarAdapter(Activity activity, Calendar calendar, int weekStart) {
		super(activity, calendar, weekStart);
		setTextColor(Color.WHITE);
		loadThemeColors();
	}

	/**
	 * The result is cleared first. A failed query leaves it empty or partly filled.
	 */
	public static void loadEvents(Context context, HashMap<String, ArrayList<WorkRecord>> result, Date startDate,
			Date endDate) {
		result.clear();
		String startString = DateUtil.formatDate(startDate);
		String endString = DateUtil.formatDate(endDate);
		DatabaseHelperBase eventDatabase = null;
		try {
			eventDatabase = new SchedulerDatabase(context);
			EventDao.groupByDate(result, EventDao.query(eventDatabase.openWritableDb(), startString, endString));
			eventDatabase.closeHelper();
		} catch (Exception e) {
			if (eventDatabase != null) {
				eventDatabase.closeHelper();
			}
		}
	}

	private void refreshEvents() {
		// Covers the first to the last date of the grid. dates must not be empty.
		loadEvents(this.activity, this.eventsByDate, this.dates.get(0), this.dates.get(this.dates.size() - 1));
	}

	/**
	 * Returns null for a date without events.
	 */
	public ArrayList<WorkRecord> getEvents(String date) {
		return this.eventsByDate.get(date);
	}

	@Override
	public void setCellBackground(View cell, int position, boolean weekend) {
		if (cell == null) {
			return;
		}
		cell.setBackgroundColor((this.useSystemColors) ? -1 : this.cellColor);
	}

	@Override
	public void setTodayBackground(LinearLayout layout) {
		if (this.useSystemColors) {
			super.setTodayBackground(layout);
			return;
		}
		layout.setBackgroundColor(this.todayColor);
	}

	@Override
	public void onDecorateCell(LinearLayout cell, TextView dayView,
			TextView weekdayView, int position, View convertView, ViewGroup parent, boolean isWeekend,
			boolean monthVisible) {
		
		if (monthVisible) {
			dayView.setTypeface(null, Typeface.BOLD);
			if (!isWeekend) {
				dayView.setTextColor(this.dayTextColor);
			} else {
				dayView.setTextColor(this.holidayColor);
			}
		} else {
			dayView.setTypeface(null, Typeface.ITALIC);
			if (!isWeekend) {
				// Alpha is ANDed with 0xaa, so an opaque 0xff202020 becomes 0xaa202020 and dims
				// the day number.
				int textColor = ThemeUtils.getThemeColor(this.activity, android.R.attr.textColorPrimary) & 0xaaffffff;
				dayView.setTextColor(textColor);
			} else {
				dayView.setTextColor(this.holidayColor);
			}
		}
		weekdayView.setTextSize(this.textSize);
		
		int height = 0;
		// A cellHeight of 0 sizes the cell from the font. Any other value is taken as dp, 50 by
		// default.
		if (cellHeight == 0) {
			TextPaint textPaint = weekdayView.getPaint();
			Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
			height = (int) (fontMetrics.bottom - fontMetrics.top);
		} else {
			height = DimenUtils.dpToPx(activity, cellHeight);
		}
		weekdayView.setHeight(height);

		// getItem returns the cell's Date, formatted as in loadEvents.
		ArrayList<WorkRecord> workBeans = eventsByDate.get(DateUtil.formatDate((Date) getItem(position)));
		if (workBeans == null || workBeans.size() == 0) {
			return;
		}

		int count = workBeans.size();
		if (count > 3) {
			count = 3;
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The plain day label is hidden once the date has events.
		weekdayView.setVisibility(View.GONE);

		// at most three rows; the third one only shows an ellipsis
		int i = 0;
		while (i < count) {
			String text = "";
			WorkRecord workBean = workBeans.get(i);
			i++;
			if (i < 3) {
				text = workBean.getCaption();
				String notes = workBean.getString("notes");
				if ((notes != null) && (notes.trim().length() > 0)) {
					text = "*" + text;
				}
			} else {
				text = "...";
			}

			TextView textView = new TextView(this.activity);
			textView.setHeight(height / count);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setText(text);
			textView.setTextColor(workBean.getClassBean().getInt("fcolor"));
			textView.setBackgroundColor(workBean.getClassBean().getInt("bcolor"));
			cell.addView(textView, layoutParams);
		}
	}

	@Override
	public void setRowBackground(LinearLayout row, boolean monthVisible, boolean weekend) {
		if (this.useSystemColors) {
			super.setRowBackground(row, monthVisible, weekend);
			return;
		}

		int color = monthVisible ? (weekend ? this.weekendColor : this.dayColor)
				: (weekend ? this.weekendColor : this.dayColor) & (0x88ffffff);
		row.setBackgroundColor(color);
	}

	@Override
	public void setDayTextColor(TextView textView, int day, boolean monthVisible) {
		TextPaint textPaint = textView.getPaint();
		Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
		textPaint.getFontMetrics(fontMetrics);
		// The height is font height plus 4 px and is set in both colour modes.
		textView.setHeight((int) (fontMetrics.bottom - fontMetrics.top) + 4);

		if (this.useSystemColors) {
			super.setDayTextColor(textView, day, monthVisible);
			return;
		}
		if (textView == null) {
			return;
		}

		int color = 0;
		// A value of 1 selects lunar1Color. Any other value uses lunarColor, dimmed to 0xaa
		// alpha when the flag is false.
		if (day == 1) {
			color = this.lunar1Color;
		} else {
			color = (monthVisible) ? this.lunarColor : (this.lunarColor & (0xaaffffff));
		}
		textView.setTextColor(color);
	}

	/**
	 * 0 switches onDecorateCell to a font-based height.
	 */
	public void setCellHeight(int cellHeight) {
		this.cellHeight = cellHeight;
	}

	/**
	 * A non-custom theme only sets the two text colours. A custom theme overrides all eight
	 * colours from the theme store.
	 */
	public void loadThemeColors() {
		ThemeStore themeStore = new ThemeStore(this.activity);
		this.useSystemColors = !themeStore.getUseCustom();
		if (this.useSystemColors) {
			int textColor = ThemeUtils.getThemeColor(this.activity, android.R.attr.textColorPrimaryInverse);
			this.dayTextColor = textColor;
			this.holidayColor = -855703552;
			return;
		}
		this.cellColor = themeStore.getCellBColor();
		this.dayColor = themeStore.getInMonthBColor();
		this.todayColor = themeStore.getTodayBColor();
		this.weekendColor = themeStore.getWeekendBColor();
		this.dayTextColor = themeStore.getDayColor();
		this.holidayColor = themeStore.getHolidayColor();
		this.lunarColor = themeStore.getLunarColor();
		this.lunar1Color = themeStore.getLunar1Color();
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * Reloads events for the current grid range before redrawing.
	 */
	public void refresh() {
		refreshEvents();
		notifyDataSetChanged();
	}
}
