/*
 * Builds each page of the week pager. newInstance packs the page number and layout flags into the
 * fragment arguments. createAdapter supplies the week-cell adapter with the lunar header setting.
 * onCreate registers the date tap handler.
 */
package app.schedule.lesson;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.Calendar;
import java.util.Date;

import app.calendar.CalendarFragment;
import app.calendar.CalendarGridAdapter;
import app.schedule.AppSettings;
import app.schedule.DateUtil;

import solvira.assistant.view.TaskEditView;

import tw.mat.cs.solvira.schedule.R;

/**
 * Week page of the timetable screen's pager. Tapping a date opens the task editor on that
 * date.
 */
public class WeekFragment extends CalendarFragment {

	public static CalendarFragment newInstance(int page, boolean weekCol, int weekMode) {		
		// monthMode is static, so this write is shared by every instance rather than set for one
		// page.
		monthMode=false;
		WeekFragment f = new WeekFragment();
		// The values go in the arguments bundle, so a recreated fragment gets the same page and
		// layout.
		Bundle bundle = new Bundle();
		bundle.putInt("page", page);
		bundle.putBoolean("weekCol", weekCol);
		bundle.putInt("weekMode", weekMode);
		f.setArguments(bundle);
		return f;
	}
	
	@Override
	public BaseAdapter createAdapter(Activity activity, Calendar calendar, boolean weekCol,
			int weekMode) {
		CalendarGridAdapter adapter=new CalendarCellAdapter(activity, calendar, weekCol, weekMode);
	  // The header row is visible only when the isSwtLunar setting is on.
	  adapter.setHeaderVisible(AppSettings.isSwtLunar(getActivity(), AppSettings.prefs()));
		return adapter;
	}
	
	@Override
	public void onGridCreated(GridView grid) {
		grid.setBackgroundDrawable(getResources().getDrawable(
		          R.drawable.bg_olive));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addItemClickListener(new ItemClickListener() {
					@Override
					public void onItemClick(CalendarFragment fragment,
							AdapterView<?> parent, View view, int position,
							long id) {	
    				// The grid item at each position is a Date, and its formatted form becomes the
    				// new task's start date.
    				String date = DateUtil.formatDate((Date) parent.getItemAtPosition(position));
    				TaskEditView.startEditorOnDate(getActivity(), date);
					}
						
		});
	}
	

}
