/*
 * Supplies the rows of the notes widget list. The factory holds a list of notes that
 * onDataSetChanged refills from the scheduler database, and getViewAt renders each note's text as
 * a white title on a fixed background. getCount, getItemId and getViewAt all read that one list,
 * so they stay in step between reloads.
 */
package solvira.assistant.widgets;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.notes.Note;
import app.notes.NoteDao;
import app.schedule.SchedulerDatabase;

import java.util.ArrayList;
import java.util.List;

import tw.mat.cs.solvira.schedule.R;

public class PsWidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) { 
		return new PsRemoteViewsFactory(this, intent);
	}

	private class PsRemoteViewsFactory implements RemoteViewsFactory {  
		private List<Note> items = new ArrayList<Note>();
		private Context context; 
		public PsRemoteViewsFactory(Context ctx, Intent intent) {  
			context = ctx; 
		}  
		
		private void loadItems(Context context) {
 			SchedulerDatabase db = new SchedulerDatabase(this.context);
 			Cursor cursor = NoteDao.queryAll(db.openWritableDb());
 			// The list is cleared before reading, so a reload replaces the notes instead of
 			// appending to them.
 			items.clear(); NoteDao.readNotes(items, cursor); 
		} 
 
		@Override  
		public int getCount() {  
			if(items == null) return 0;  
			return items.size();  
		}  

		@Override  
		public long getItemId(int position) {  
			// The row position serves as the id, so an id names a note only while the order of the
			// list stays the same.
			return position;
		}

		@Override
		public RemoteViews getLoadingView() {  
			// Null makes the host show its default loading view.
			return null;
		}

		@Override
		public RemoteViews getViewAt(int position) { 
			RemoteViews remView = new RemoteViews(context.getPackageName(), R.layout.p_row_textview);
			// The host asks only for positions below getCount, the size of items.
			Note item = items.get(position);
			remView.setTextViewText(R.id.title, item.getString("note")); 
			remView.setTextColor(R.id.title, 0xFFFFFFFF);
			remView.setInt(R.id.tvRoot, "setBackgroundResource", R.drawable.button_selector_sandrift); 
			return remView;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean hasStableIds() { 
			return true;
		} 

		@Override
		public void onCreate() {
		}

		@Override
		public void onDataSetChanged() {  
			// The host calls this before it first reads rows and again after each
			// notifyAppWidgetViewDataChanged from the provider.
			loadItems(context);      
		}

		@Override
		public void onDestroy() {  
			// After clearing, getCount returns 0 until the next reload.
			if(items != null){
				items.clear();
			}
		}  

	} 
}
