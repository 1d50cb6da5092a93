/*
 * Builds the seven day cells of the work schedule widget, starting today. loadWeeks reads the work
 * records for the next seven days through CalendarAdapter, groups them by formatted date and keeps
 * one list per day, with a placeholder record on days without work. getViewAt takes each cell's
 * date from firstDay plus its position, writes the date and weekday label, and shows at most the
 * first two records of that day.
 */
package solvira.assistant.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.calendar.CalendarGridAdapter;
import app.schedule.DateUtil;
import app.schedule.classlist.CalendarAdapter;
import app.schedule.classlist.WorkRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import tw.mat.cs.solvira.schedule.R;

public class WsWidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) { 
		return new WsRemoteViewsFactory(this, intent);
	}

	private class WsRemoteViewsFactory implements RemoteViewsFactory {  
		/**
		 * One list per day in date order, so an index equals the days after firstDay; null until
		 * the first load.
		 */
		private List<ArrayList<WorkRecord>> weeks = null;
		private Calendar firstDay = null;
		private Context context;

		public WsRemoteViewsFactory(Context ctx, Intent intent) {  
			context = ctx;
		}

		private void loadWeeks(Context context){ 
	        Calendar cal = DateUtil.now(), endCal= DateUtil.now();
	        // The range ends seven days after now, which matches the seven cells the loop below
	        // builds.
	        endCal.add(Calendar.DATE, 7);
	        weeks = new ArrayList<ArrayList<WorkRecord>>();
	        // Cloned because cal moves forward a day on each pass, and firstDay must keep the
	        // start date.
	        firstDay = (Calendar) cal.clone();
        	HashMap<String, ArrayList<WorkRecord>> worksByDay = new HashMap<String, ArrayList<WorkRecord>>();
        	// Fills worksByDay keyed by day string; lookups below use DateUtil.formatDate, so
        	// records are found only under keys in that same format.
        	CalendarAdapter.loadEvents(this.context, worksByDay, cal.getTime(), endCal.getTime()); 
	        ArrayList<WorkRecord> works; String day;
	        for(int i = 0; i < 7; i++)
	        {
	        	day = DateUtil.formatDate(cal.getTime());
	        	works = worksByDay.get(day);
		        // A day with no records gets one WorkRecord built from the date string, so each
		        // pass adds a list and getCount is 7 after every load.
		        if(works == null || works.size() == 0){
		        	works = new ArrayList<WorkRecord>();
		        	works.add(new WorkRecord(day));
		        }
		        weeks.add(works); 
	        	cal.add(Calendar.DATE, 1);
	        }
		}

		@Override  
		public int getCount() {  
			if(weeks == null) return 0;  
			return weeks.size();  
		}  

		@Override  
		public long getItemId(int position) {  
			return position;
		}

		@Override
		public RemoteViews getLoadingView() { 
			return null;
		}

		@Override
		public RemoteViews getViewAt(int position) {  
			RemoteViews remView = new RemoteViews(context.getPackageName(), R.layout.ws_widget_cell);
			int textId = 0;
			// Cloned so that adding the position leaves firstDay untouched for later rows.
			Calendar cal = (Calendar) firstDay.clone();
			// The date is the loaded first day plus the position, in the same day order loadWeeks
			// used, so the dates stay with their records after midnight.
			cal.add(Calendar.DATE, position);
	    	// The first of a month shows month/day, for example March 1 as 3/1 (MONTH is
	    	// zero-based, hence +1); other days show only the day number.
	    	remView.setTextViewText(R.id.tvDate, 
	    			  cal.get(Calendar.DATE) == 1 ? 
	    			  String.format("%1$d/%2$d", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE)): 
	    			  String.valueOf(cal.get(Calendar.DATE)));	        		    
			
			// weekend days are shown in red, week days in black
			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK),weekdayIndex, weekColor = Color.RED;
			// Maps DAY_OF_WEEK to a Monday-first index: Monday (2) gives 0, Friday (6) gives 4,
			// Saturday 5 and Sunday 6.
			if(dayOfWeek == Calendar.SUNDAY){ weekdayIndex = 6; } else if(dayOfWeek == Calendar.SATURDAY) weekdayIndex= 5; else { weekdayIndex = dayOfWeek - 2; weekColor = Color.BLACK; }
			remView.setFloat(R.id.tvDate, "setTextSize", 14);	
			remView.setFloat(R.id.tvWeek, "setTextSize", 14);
    		// weekdayLabels must hold at least seven entries in that Monday-first order.
    		remView.setTextViewText(R.id.tvWeek, CalendarGridAdapter.weekdayLabels[weekdayIndex]);  
    		remView.setInt(R.id.tvWeek, "setBackgroundColor", weekColor); 
    		// i counts the records drawn: the first goes to textView, and the second goes to
    		// textView1, which is made visible only then.
    		int i = 0;
    		for(WorkRecord work: weeks.get(position)){
				switch(i){
    			case 0: textId = R.id.textView; break;
    			case 1: textId = R.id.textView1; remView.setViewVisibility(R.id.textView1, View.VISIBLE); break;
    		}
    		if(textId != 0){
    			remView.setFloat(textId, "setTextSize", 17);
    			remView.setTextViewText(textId, work.getCaption());
    			remView.setTextColor(textId, work.getFontColor()); 
    			remView.setInt(textId, "setBackgroundColor", work.getBackColor());
    		}
    		// For example, a day with three records shows only the first two, because i reaches 2
    		// after the second record and the loop ends.
    		if(++i > 1) break;
    		}

			Intent fillInIntent = new Intent();
			// This key is the one SwtWidgetService uses; the position joins the WS_ITEM_CLICK
			// broadcast from the template of WsWidgetProvider.
			fillInIntent.putExtra("solvira.assistant.widgets.SWT_ITEM_EXTRA", position); 
			remView.setOnClickFillInIntent(R.id.llCell, fillInIntent);
			return remView;
		}

		@Override
		public int getViewTypeCount() { return 1; }

		@Override
		public boolean hasStableIds() { return true; }

		@Override
		public void onCreate() {}

		@Override
		public void onDataSetChanged() {  
			// The host calls this before it first reads cells and again after each data-changed
			// notice from the provider, so each call rereads the days starting from the current
			// date.
			loadWeeks(context);      
		}

		@Override
		public void onDestroy() {
			if(weeks != null){
				weeks.clear();
			}
		}
	}
}
