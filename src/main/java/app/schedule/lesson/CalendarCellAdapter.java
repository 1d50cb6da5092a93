/*
 * Week-grid adapter for the timetable's week pager. It keeps the WeekAdapter behaviour and changes
 * only the background of one cell.
 */
package app.schedule.lesson;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import app.calendar.WeekAdapter;

import tw.mat.cs.solvira.schedule.R;

public class CalendarCellAdapter extends WeekAdapter {
	public CalendarCellAdapter(Activity activity, Calendar calendar, boolean weekCol, int weekMode) {
		super(activity, calendar, weekCol, weekMode);
	}
	
	@Override
	public void setCellBackground(View cell, int position, boolean weekend) {
		// Only the first cell gets the blue background, and only when dayOffset is 1. Every other
		// cell keeps whatever background it already has.
		if (dayOffset == 1 && position == 0) {
			cell.setBackgroundDrawable(this.activity.getResources()
		          .getDrawable(R.drawable.bg_blue));
		}
	}
	@Override
	public void onDecorateCell(LinearLayout llParent, TextView topView,
			TextView bottomView, int position, View convertView,
			ViewGroup parent, boolean isWeekend, boolean monthVisible) {
		
	}
}
