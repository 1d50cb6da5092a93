/*
 * Shows one month of the work schedule as a calendar grid and opens the editor for the tapped day.
 * newInstance fixes the page arguments, and createAdapter builds the CalendarAdapter that the week
 * header and the click handler later read. onResume reloads that adapter's colours and data each
 * time the page comes back. A tap looks up the day's records and then opens a blank record, opens
 * the single record, or shows a choice dialog.
 */
package app.schedule.classlist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.calendar.CalendarFragment;
import app.calendar.WeekdayAdapter;
import app.util.DialogUtils;
import app.util.Prefs;
import app.schedule.AppSettings;
import app.schedule.DateUtil;
import solvira.assistant.view.WorkScheduleEditView;
import tw.mat.cs.solvira.schedule.R;

public class ScheduleDayFragment extends CalendarFragment {
	private CalendarAdapter scheduleAdapter;
	
	/**
	 * Sets the static CalendarFragment.monthMode, which every CalendarFragment shares, before
	 * building the page. The page index goes into the arguments with weekCol false and weekMode 7.
	 */
	public static CalendarFragment newInstance(int page) {
		CalendarFragment.monthMode = true;
		CalendarFragment fragment = new ScheduleDayFragment();
	    Bundle args = new Bundle();
	    args.putInt("page", page);
	    args.putBoolean("weekCol", false);
	    args.putInt("weekMode", 7);
	    fragment.setArguments(args);
	    return fragment;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The theme colours are loaded before the grid is refreshed. Keep this order.
		scheduleAdapter.loadThemeColors();
		scheduleAdapter.refresh();
	}
	
	@Override
	public BaseAdapter createAdapter(Activity activity, Calendar cal, boolean weekCol, int weekMode) {
		Prefs prefs = AppSettings.prefs();
		scheduleAdapter = new CalendarAdapter(activity, cal,
				AppSettings.getFirstWeekStart(getActivity(), prefs));
		scheduleAdapter.setTextSize(AppSettings.getWsTextSize(getActivity(),prefs));
		scheduleAdapter.setCellHeight(AppSettings.getWsCellHeight(getActivity(),prefs));			
		scheduleAdapter.setHeaderVisible(AppSettings.isWsLunar(getActivity(),prefs));
		return scheduleAdapter;
	}
	
	@Override
	public BaseAdapter createWeekAdapter(Activity activity) {
		// Needs createAdapter to have run first, so that the weekday header starts on the same day
		// as the grid.
		return new WeekdayAdapter(getActivity(), scheduleAdapter.getWeekStart());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Context activity = getActivity();
		
		addItemClickListener(new ItemClickListener() {

			@Override
			public void onItemClick(CalendarFragment fragment, AdapterView<?> parent,
					View view, int position, long id) {
				// Taps are ignored unless the fragment reports that it is refreshing.
				if (!fragment.isRefreshing())
					return;
				final String dateStr = DateUtil.formatDate((Date)parent.getItemAtPosition(position));
				final ArrayList<WorkRecord> records = scheduleAdapter.getEvents(dateStr);
				// A day with no records, whether the list is null or empty, opens a new WorkRecord
				// for that date. The last argument to startEditFrom is 0 here, 1 for a single
				// record and the record count after a choice.
				if (records == null || records.size() == 0) {
					WorkScheduleEditView.startEditFrom(ScheduleDayFragment.this, new WorkRecord(dateStr), 0);
				}
				else if (records.size() == 1) {
					//edit
					WorkScheduleEditView.startEditFrom(ScheduleDayFragment.this, records.get(0), 1);
				}
				else {
					// With two or more records, each caption becomes one dialog row, so the chosen
					// index maps straight back into records.
					String[] items = new String[records.size()];
					for (int i = 0; i < records.size(); i++) {
						items[i] = records.get(i).getCaption();
					}
					DialogUtils.showChoiceDialog(activity,
							activity.getString(R.string.cl_title),
							items,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									//edit which
									WorkScheduleEditView.startEditFrom(ScheduleDayFragment.this, records.get(which), records.size());
									dialog.dismiss();
									
								}
								
							});
				}
			}});
	}
	
}
