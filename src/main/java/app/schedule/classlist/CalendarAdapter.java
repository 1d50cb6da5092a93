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
	private int selectedColor = -8444129;
	private int rowColor = -1448753;
	private int highlightColor = -8449;
	private int weekendColor = -3155223;
	private int textColor2 = Color.BLACK;
	private int holidayColor = Color.RED;
	private int saturdayColor = Color.BLUE;
	private int sundayColor = -10223489;

	/**
	 * Keyed by DateUtil.formatDate strings. Lookups must use the same format.
	 */
	private HashMap<String, ArrayList<WorkRecord>> eventsByDate = new HashMap<String, ArrayList<WorkRecord>>();

	public CalendarAdapter(Activity activity, Calendar calendar, int monthShift) {
		super(activity, calendar, monthShift);
		setTextColor(Color.WHITE);
		alignToMonthGrid();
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
	public ArrayList<WorkRecord> getEvents(String paramString) {
		return this.eventsByDate.get(paramString);
	}

	@Override
	public void setCellBackground(View paramView, int paramInt, boolean paramBoolean) {
		if (paramView == null) {
			return;
		}
		paramView.setBackgroundColor((this.useSystemColors) ? -1 : this.highlightColor);
	}

	@Override
	public void setWeekRowBackground(LinearLayout paramLinearLayout) {
		if (this.useSystemColors) {
			super.setWeekRowBackground(paramLinearLayout);
			return;
		}
		paramLinearLayout.setBackgroundColor(this.rowColor);
	}

	@Override
	public void onDecorateCell(LinearLayout paramLinearLayout, TextView paramTextView1,
			TextView paramTextView2, int paramInt1, View paramView, ViewGroup paramViewGroup, boolean paramBoolean1,
			boolean paramBoolean2) {
		
		if (paramBoolean2) {
			paramTextView1.setTypeface(null, Typeface.BOLD);
			if (!paramBoolean1) {
				paramTextView1.setTextColor(this.textColor2);
			} else {
				paramTextView1.setTextColor(this.holidayColor);
			}
		} else {
			paramTextView1.setTypeface(null, Typeface.ITALIC);
			if (!paramBoolean1) {
				// Alpha is ANDed with 0xaa, so an opaque 0xff202020 becomes 0xaa202020 and dims
				// the day number.
				int textColor = ThemeUtils.getThemeColor(this.activity, android.R.attr.textColorPrimary) & 0xaaffffff;
				paramTextView1.setTextColor(textColor);
			} else {
				paramTextView1.setTextColor(this.holidayColor);
			}
		}
		paramTextView2.setTextSize(this.textSize);
		
		int height = 0;
		// A cellHeight of 0 sizes the cell from the font. Any other value is taken as dp, 50 by
		// default.
		if (cellHeight == 0) {
			TextPaint textPaint = paramTextView2.getPaint();
			Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
			height = (int) (fontMetrics.bottom - fontMetrics.top);
		} else {
			height = DimenUtils.dpToPx(activity, cellHeight);
		}
		paramTextView2.setHeight(height);

		// getItem returns the cell's Date, formatted as in loadEvents.
		ArrayList<WorkRecord> workBeans = eventsByDate.get(DateUtil.formatDate((Date) getItem(paramInt1)));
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
		paramTextView2.setVisibility(View.GONE);

		// at most three rows; the third one only shows an ellipsis
		int i = 0;
		while (i < count) {
			String str = "";
			WorkRecord workBean = workBeans.get(i);
			i++;
			if (i < 3) {
				str = workBean.getCaption();
				String notes = workBean.getString("notes");
				if ((notes != null) && (notes.trim().length() > 0)) {
					str = "*" + str;
				}
			} else {
				str = "...";
			}

			TextView textView = new TextView(this.activity);
			textView.setHeight(height / count);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setText(str);
			textView.setTextColor(workBean.getClassBean().getInt("fcolor"));
			textView.setBackgroundColor(workBean.getClassBean().getInt("bcolor"));
			paramLinearLayout.addView(textView, layoutParams);
		}
	}

	@Override
	public void setRowBackground(LinearLayout row, boolean paramBoolean1, boolean paramBoolean2) {
		if (this.useSystemColors) {
			super.setRowBackground(row, paramBoolean1, paramBoolean2);
			return;
		}

		int color = paramBoolean1 ? (paramBoolean2 ? this.selectedColor : this.weekendColor)
				: (paramBoolean2 ? this.selectedColor : this.weekendColor) & (0x88ffffff);
		row.setBackgroundColor(color);
	}

	@Override
	public void setDayTextColor(TextView textView, int paramInt, boolean paramBoolean) {
		TextPaint textPaint = textView.getPaint();
		Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
		textPaint.getFontMetrics(fontMetrics);
		// The height is font height plus 4 px and is set in both colour modes.
		textView.setHeight((int) (fontMetrics.bottom - fontMetrics.top) + 4);

		if (this.useSystemColors) {
			super.setDayTextColor(textView, paramInt, paramBoolean);
			return;
		}
		if (textView == null) {
			return;
		}

		int color = 0;
		// A value of 1 selects saturdayColor. Any other value uses sundayColor, dimmed to 0xaa
		// alpha when the flag is false.
		if (paramInt == 1) {
			color = this.saturdayColor;
		} else {
			color = (paramBoolean) ? this.sundayColor : (this.sundayColor & (0xaaffffff));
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
	public void alignToMonthGrid() {
		ThemeStore themeStore = new ThemeStore(this.activity);
		this.useSystemColors = !themeStore.getUseCustom();
		if (this.useSystemColors) {
			int textColor = ThemeUtils.getThemeColor(this.activity, android.R.attr.textColorPrimaryInverse);
			this.textColor2 = textColor;
			this.holidayColor = -855703552;
			return;
		}
		this.highlightColor = themeStore.getCellBColor();
		this.weekendColor = themeStore.getInMonthBColor();
		this.rowColor = themeStore.getTodayBColor();
		this.selectedColor = themeStore.getWeekendBColor();
		this.textColor2 = themeStore.getDayColor();
		this.holidayColor = themeStore.getHolidayColor();
		this.sundayColor = themeStore.getLunarColor();
		this.saturdayColor = themeStore.getLunar1Color();
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * Reloads events for the current grid range before redrawing.
	 */
	public void buildDates() {
		refreshEvents();
		notifyDataSetChanged();
	}
}
