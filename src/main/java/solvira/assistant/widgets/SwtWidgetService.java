/*
 * Builds the cells of the timetable widget grid. onDataSetChanged rebuilds the cell list with
 * WorkTableActivity.buildGrid, using the session display mode from the app settings. getViewAt
 * styles each cell by kind: cells with a positive session id, empty slots, and slots that hold a
 * lesson. Each cell also carries its position as the fill-in extra for the provider's click
 * template.
 */
package solvira.assistant.widgets;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.schedule.AppSettings;
import app.schedule.lesson.TimetableCell;
import app.schedule.lesson.WorkTableActivity;
import app.util.Prefs;
import app.util.ThemeUtils;

import java.util.List;

import tw.mat.cs.solvira.schedule.R;

public class SwtWidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) { 
		return new SwtRemoteViewsFactory(this, intent);
	}

	private class SwtRemoteViewsFactory implements RemoteViewsFactory {  
		private List<TimetableCell> items = null;
		private Context context;
		
		public SwtRemoteViewsFactory(Context ctx, Intent intent) {  
			context = ctx;
		}
		
		private void loadItems(Context context){
			Prefs prefs = AppSettings.prefs();
			int showMode = AppSettings.getShowSessionMode(this.context, prefs);
            // The returned list replaces items outright, so nothing from the previous load is
            // kept.
            items = WorkTableActivity.buildGrid(this.context, showMode, 8, null);
		}
 
		@Override  
		public int getCount() {  
			// Before the first load items is null, and the grid shows no cells.
			if(items == null) return 0;  
			return items.size();  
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
			RemoteViews remView = new RemoteViews(context.getPackageName(), R.layout.mat_swt_grid_cell);
			TimetableCell item = items.get(position);
			remView.setTextViewText(R.id.textView, item.getCaption());

			int sessionId = item.getSessionId();
			// Cells with a positive session id get primary colors at text size 12.
			if(sessionId > 0){
				remView.setFloat(R.id.textView, "setTextSize", 12);
				remView.setInt(R.id.textView, "setBackgroundColor", ThemeUtils.getColor(context, R.color.colorPrimary)); 
				remView.setTextColor(R.id.textView, ThemeUtils.getThemeColor(context,android.R.attr.textColorPrimary));
				// Overrides the background for ids 5 through 8: for example id 6 gets the dark
				// primary color, while ids 3 and 9 keep the plain primary color.
				if(sessionId <= 8 && sessionId > 4) remView.setInt(R.id.textView, "setBackgroundColor", ThemeUtils.getColor(context, R.color.colorPrimaryDark));
			}else {
				int backColor = 0;
				// With no lesson, a weekid above 5 (for example 6) takes the fixed ARGB constant,
				// and any other weekid takes the theme's window background.
				if(item.getLesson() == null) 
					backColor = item.getInt("weekid") > 5 ? 0xfffadad9 : ThemeUtils.getThemeColor(context, android.R.attr.windowBackground);
				else{
					remView.setFloat(R.id.textView, "setTextSize", 17);
					remView.setTextColor(R.id.textView, item.getLesson().getInt("fcolor"));
					// Lesson cells take their text and background colors from the lesson's fcolor
					// and bcolor values, at text size 17.
					backColor = item.getLesson().getInt("bcolor");
				}
				// Each branch above assigns backColor, so its starting 0 is never drawn.
				remView.setInt(R.id.textView, "setBackgroundColor", backColor); 

			}        

			Intent fillInIntent = new Intent();
			// When llCell is tapped, the position is merged into the provider's SWT_ITEM_CLICK
			// template.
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
			loadItems(context);      
		}

		@Override
		public void onDestroy() {
			if(items != null){
				items.clear();
			}
		}
	}
}
