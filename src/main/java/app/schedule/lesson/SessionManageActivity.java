/*
 * Lists the timetable's sessions and lets the user change their times, add a session at the end or
 * remove the last one. Tapping a row fills the edit panel and records the row in selectedIndex.
 * The Set button writes the panel back into that item and the database. Add and delete reload the
 * list through refreshList. Each change sets RESULT_OK, so the timetable screen rebuilds its grid
 * when this screen returns.
 */
package app.schedule.lesson;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.util.DialogUtils;
import app.core.BannerActivity;
import app.schedule.DatabaseHelperBase;
import app.schedule.DateTimePicker;
import app.schedule.SchedulerDatabase;

import tw.mat.cs.solvira.schedule.R;

public class SessionManageActivity extends BannerActivity 
		implements AdapterView.OnItemClickListener{

	private ListView listView;
	private List<SessionItem> sessions=new ArrayList<SessionItem>();
	/**
	 * The row being edited, or -1 when the edit panel is closed.
	 */
	private int selectedIndex=-1;
	private Activity activity;
	private EditText startTimeEdit;
	private EditText endTimeEdit;
	private Button saveButton;
	private LinearLayout editLayout;
	private SessionItem selectedSession=null;
	private TextView indexView;
	
	/**
	 * The timetable screen checks for this request code to reload its grid after sessions change.
	 */
	public static int REQUEST_SESSION=1110;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		setContentView(R.layout.mat_session_manage);
		setTitle(getString(R.string.session_title));
		editLayout=(LinearLayout) findViewById(R.id.llSessionEdit);
		// The edit panel stays hidden until a row is tapped.
		editLayout.setVisibility(View.GONE);
		startTimeEdit=(EditText)findViewById(R.id.tietSTime);
		DateTimePicker.attachTimePicker(activity, startTimeEdit);
		endTimeEdit=(EditText)findViewById(R.id.tietETime);
		DateTimePicker.attachTimePicker(activity, endTimeEdit);
		saveButton=(Button) findViewById(R.id.btnSet);
		saveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no row selected, get(-1) throws, and the catch ends the click
						// without any change.
						try {
							//Modify the selected session.
							SessionItem record=sessions.get(selectedIndex);
							record.put("starttime", startTimeEdit.getText().toString());
							record.put("endtime", endTimeEdit.getText().toString());
							editLayout.setVisibility(View.GONE);
							((SessionAdapter)listView.getAdapter()).notifyDataSetChanged();
							// Clearing the selection means a second Set click without a new tap
							// saves nothing.
							selectedIndex=-1;
			  			//Save to SQLite
							DatabaseHelperBase db=new SchedulerDatabase(activity);
			  			SessionDao.updateSession(db.openWritableDb(), record);
			  			db.closeHelper();
			  			setResult(RESULT_OK, new Intent());
						}catch (Exception e) {
						}
					}
				});
		
		indexView =(TextView)findViewById(R.id.tvSessionInx);
		refreshList();
	}
	
	/**
	 * Rebuilds the session list from the database and installs a fresh adapter and click listener
	 * on every call.
	 */
	public void refreshList() {
		sessions.clear();
		listView = (ListView) findViewById(R.id.lvItemList);
		DatabaseHelperBase db=new SchedulerDatabase(this);
		Cursor cursor=SessionDao.queryAll(db.openWritableDb());
	  SessionDao.readSessions(sessions, cursor);
		if(cursor!=null) cursor.close();
		db.closeHelper();
		
		listView.setAdapter(new SessionAdapter(this,sessions));
		listView.setOnItemClickListener(this);
	}
	
	private void addSession() {
		String msg=getString(R.string.add)+getString(R.string.process_error);
		DatabaseHelperBase db=null;
		try{
			db=new SchedulerDatabase(activity);
			Cursor cursor=SessionDao.queryAll(db.openWritableDb());
			int count=cursor.getCount();
			cursor.close();
			// At most 15 sessions are allowed. The new session gets _id count+1, so with 6
			// sessions it becomes session 7. Adding at count+1 and deleting at count keeps ids
			// running from 1 to count, as long as they start that way.
			if(count<15) {
				SQLiteDatabase database=db.openWritableDb();
				if(SessionDao.insertSession(database, count+1)) {
					msg=getString(R.string.add)+getString(R.string.process_ok);
					refreshList();
				}
			}else{
				msg=getString(R.string.session_max);
			}
			db.closeHelper();
			setResult(RESULT_OK, new Intent());
		}catch (Exception e) {
			if(db!=null) {
				db.closeHelper();
			}
		}
		// msg starts as the failure text and changes only on success or when the limit is hit, so
		// an exception still shows the failure toast.
		DialogUtils.showShortToast(activity, msg);
	}
	
	private void confirmDelete() {
		// The caption is filled with sessions.size(), which is the number of the last session, and
		// %2$s appends the confirmation text.
		String prompt=String.format(getString(R.string.session_caption)+" %2$s",sessions.size(), 
			  getString(R.string.del_check));
		DialogUtils.showConfirm(activity, prompt, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(
					DialogInterface dialog,
					int which) {
				String msg=getString(R.string.del)+getString(R.string.process_error);
				DatabaseHelperBase db=null;
				try{
					db=new SchedulerDatabase(activity);
					Cursor cursor=SessionDao.queryAll(db.openWritableDb());
					int count=cursor.getCount();
					cursor.close();
					// A delete needs more than 4 sessions, so at least 4 remain after it. With 5
					// sessions it removes session 5 along with its timetable cells.
					if(count>4) {
						if(SessionDao.deleteSession(db.openWritableDb(), count)) {
							msg=getString(R.string.del)+getString(R.string.process_ok);
							refreshList();
						}
					}else{
						msg=getString(R.string.session_min);
					}
					db.closeHelper();
					setResult(RESULT_OK, new Intent());
				}catch (Exception e) {
					if(db!=null) {
						db.closeHelper();
					}
				}
				DialogUtils.showShortToast(activity, msg);
			}
			
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
  	menu.add(0,1,0, getString(R.string.session_add));
  	menu.add(0,2,0, getString(R.string.session_del));
	  return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  // Ids 1 and 2 are the add and delete items created in onCreateOptionsMenu.
	  switch (item.getItemId()) {
	    case 1:
	    	addSession();
	    	return true;
	    case 2:
	    	confirmDelete();
	    	return true;
	    default:
	      return super.onOptionsItemSelected(item);
	  }
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectedSession=sessions.get(position);
		((SessionAdapter)parent.getAdapter()).setSelectedPosition(position);
		indexView.setText(String.format(getString(R.string.session_caption),
				selectedSession.getInt("_id")));

		selectedIndex=position;
		startTimeEdit.setText(selectedSession.getString("starttime"));
		endTimeEdit.setText(selectedSession.getString("endtime"));
		editLayout.setVisibility(View.VISIBLE);
	}
}
