/*
 * Lists family members from the family table, reloading on every onResume so changes made on the
 * edit screen appear. Tapping a row opens a two-choice menu: item 0 opens the body-fat screen for
 * that member and item 1 opens the edit screen. The add action opens the edit screen with no
 * record. On the first load only, a list of exactly one member opens its body-fat screen straight
 * away.
 */
package app.health;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.core.BannerActivity;
import app.schedule.DatabaseHelperBase;
import app.schedule.SchedulerDatabase;
import app.util.DialogUtils;
import solvira.assistant.view.BodyFatView;
import solvira.assistant.view.HealthEditView;

import tw.mat.cs.solvira.schedule.R;

public class HealthListActivity extends BannerActivity implements AdapterView.OnItemClickListener {
	
	private Activity activity;
	private ListView listView;
	/**
	 * Cleared by the first reload, so the single-member shortcut fires only once for each instance
	 * of this screen.
	 */
	private boolean autoOpen = true;
	private List<HealthRecord> records = new ArrayList<HealthRecord>();
	/**
	 * Set by a row tap and cleared on each reload.
	 */
	private HealthRecord selected = null;
	
	private boolean hasSelection(){
		if(selected==null){
			DialogUtils.showShortToast(this, activity.getString(R.string.select_first));
			return false;
		} 
		return true;
	}

	private void openBodyFat(HealthRecord r){
		BodyFatView.start(this, String.valueOf(r.getInt("_id")), 0);		
	}
	
	/**
	 * Clears the selection and rebuilds the list from the table. The cursor and helper can be
	 * closed right after fillList because each HealthRecord already holds copies of its row's
	 * values. An empty or failed query gives an empty list.
	 */
	public void reloadList(){
		
		selected = null;
		listView = (ListView)findViewById(R.id.lvItemList);
		
		DatabaseHelperBase db = new SchedulerDatabase(this);
		Cursor c = HealthDao.queryAll(db.openWritableDb());
		
		records.clear();
		HealthDao.fillList(records, c);

		if(c != null) c.close();
		db.closeHelper();
		
		HealthListAdapter adapter = new HealthListAdapter(this, records);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		if(autoOpen){
			autoOpen = false;
			if(records.size()==1){
				openBodyFat(records.get(0));				
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		activity = this;
		setContentView(R.layout.p_listview);
		setTitle(getString(R.string.healthBookUser));
	}

	/** 
	 * Handle create the menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.add_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Handle when an item is clicked
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		
		// The position indexes records directly, because the adapter was built from this same
		// list.
		selected = records.get(position);
		
		ListView listView = (ListView)parent;
		HealthListAdapter adapter = (HealthListAdapter)listView.getAdapter();
		
		adapter.setSelectedPosition(position);
		DialogUtils.showOpenEditMenu(activity, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				if(hasSelection()){
					HealthRecord r=selected;
					// Menu choices by position: 0 opens body fat, 1 opens the edit screen.
					switch(which){
					case 0:
						openBodyFat(r);
						break;
					case 1:
						HealthEditView.start(activity, r);
						break;
					}
				}
				
				dialog.dismiss();
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case R.id.action_add:
			// A null record opens the edit screen for a new member.
			HealthEditView.start(activity,  null);
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override 
	protected void onResume() {
		
		super.onResume();
		reloadList();
	}
}
