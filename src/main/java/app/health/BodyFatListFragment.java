/*
 * A calendar page fragment that lists one user's body-fat records chosen by currentDate, user id
 * and mode. The records are loaded in the background through ProgressTask and shown with
 * BodyFatAdapter. setUserAndMode supplies the user and the mode that filter the query. Clicking a
 * row attaches the user to its item and opens BodyFatEditView for mode 0 or BodyFatEditView1 for
 * any other mode.
 */
package app.health;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.schedule.DatabaseHelperBase;
import app.schedule.SchedulerDatabase;
import app.util.BooleanTask;
import app.util.ProgressTask;
import app.voucher.CalendarFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import solvira.assistant.view.BodyFatEditView;
import solvira.assistant.view.BodyFatEditView1;
import tw.mat.cs.solvira.schedule.R;

public class BodyFatListFragment extends CalendarFragment{
	private ViewGroup container;
	protected ListView listView;
	private String userId = null;//_id
	private int mode = 0;
	HealthRecord user = null;
	/**
	 * Replaced as a whole on each load; row clicks index into it, so it must match the list the
	 * adapter shows.
	 */
	private List<BodyFatItem> records = new ArrayList<BodyFatItem>();
	public static BodyFatListFragment newInstance(Calendar calendar, int position, int viewMode, int adjPosition) {
		BodyFatListFragment fragment = new BodyFatListFragment();
		Bundle args = CalendarFragment.createArguments(calendar, position, viewMode, adjPosition);
		fragment.setArguments(args);
		return fragment;
	}
	private SchedulerDatabase createDbHelper() {
		return new SchedulerDatabase(context);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.container = (ViewGroup) inflater.inflate(R.layout.mat_bodyfat, container, false);
		listView = (ListView) this.container.findViewById(R.id.lvItemList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// position indexes records, the same list handed to the current adapter.
				BodyFatItem item = records.get(position);
				item.setUser(user);
				if (mode == 0) {
					BodyFatEditView.start(hostActivity, item);					
				} else {
					BodyFatEditView1.start(hostActivity, item);
				}
			}
			
		});
		// refresh returns early unless isViewCreated reports true.
		refresh();
		return this.container;
	}
	
	/**
	 * Needs a non-null user. Until this is called, refresh passes a null userId to
	 * monthWhereClause.
	 */
	public void setUserAndMode(HealthRecord user, int mode) {
		this.user = user;
		// The user's _id as text, for example 7 becomes "7", for the where clause.
		userId = String.valueOf(user.getInt("_id"));
		this.mode = mode;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Changing the mode reloads the list with the new filter.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		refresh();
	}
	
	@Override
	public void refresh() {
		super.refresh();
		if (!isViewCreated())
			return;
		// Each refresh reads into a list of its own; the handler shows it and hands it to the row
		// clicks together, on the UI thread.
		final List<BodyFatItem> loaded = new ArrayList<BodyFatItem>();
		new ProgressTask(context, new BooleanTask() {
			@Override
			public Boolean run(String... params) {
				DatabaseHelperBase database = createDbHelper();
				String where = BodyFatDao.monthWhereClause(currentDate, userId, mode);
				Cursor cursor = BodyFatDao.queryWhere(database.openWritableDb(), where);
				BodyFatDao.readAll(loaded, cursor);
				// The cursor is closed before its database helper.
				if (cursor != null) cursor.close();					
				database.closeHelper();
				
				return true;
			}			
		}, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 9999 signals that the background load has finished
				switch (msg.what) {
				case ProgressTask.SUCCESS:
					records = loaded;
					// Each load builds a fresh adapter over the new list rather than updating the
					// old one.
					BodyFatAdapter adapter = new BodyFatAdapter(context, records);
					listView.setAdapter(adapter);
					View llRoot = container.findViewById(R.id.llRoot);
					// An empty result shows the ic_health background; any records clear it.
					if (records.size() > 0)
						llRoot.setBackground(null);
					else
						llRoot.setBackgroundResource(R.drawable.ic_health);
					break;
				default:
					break;
				}
			}
		});
	}
	
}
