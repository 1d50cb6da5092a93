/*
 * Lists all lessons and lets the user add, edit or delete them. reloadList reads every lesson into
 * the lessons list and sets a new adapter. It runs on each resume, so changes made in the editor
 * appear on return. A tapped row is remembered in selectedLesson and offers edit or delete, and a
 * confirmed delete reloads the list only when LessonDb allowed it.
 */
package app.schedule.lesson;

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

import app.util.DialogUtils;
import app.core.BannerActivity;
import app.schedule.DatabaseHelperBase;
import app.schedule.SchedulerDatabase;
import solvira.assistant.view.LessonEditView;
import tw.mat.cs.solvira.schedule.R;

public class LessonListActivity extends BannerActivity implements AdapterView.OnItemClickListener{
	
	private Activity activity;
	private ListView listView;
	private List<LessonBean> lessons = new ArrayList<LessonBean>();
	/**
	 * Clears the selection first, because the rebuilt list holds new bean objects.
	 */
	public void reloadList(){
		selectedLesson = null;
		listView = (ListView)findViewById(R.id.lvItemList);
		DatabaseHelperBase dbHelper = new SchedulerDatabase(this);
		Cursor c = LessonDb.queryAll(dbHelper.openWritableDb());
		lessons.clear();
		// A load failure keeps the rows read so far; the cursor and helper are closed either way.
		LessonDb.loadLessons(lessons, c);
		if(c!=null) c.close();
		dbHelper.closeHelper();
		listView.setAdapter( new LessonAdapter(this,lessons) );
		listView.setOnItemClickListener(this);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.mat_std_listview);
		setTitle(getString(R.string.lesson_title));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	private LessonBean selectedLesson = null;
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		// pos indexes lessons directly, which holds because the adapter wraps this same list.
		selectedLesson = lessons.get(pos);
		((LessonAdapter)parent.getAdapter()).setSelectedPosition(pos);
		DialogUtils.showEditDeleteMenu( activity ,new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch( which )
				{
				case 0: //edit
					LessonEditView.start(activity, selectedLesson);
					break;
				case 1: //delete
					DialogUtils.showConfirm(activity,
						activity.getString(R.string.ws_delAlert)+activity.getString(R.string.del_check),
						new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,int which){
							try{
								DatabaseHelperBase dbHelper = new SchedulerDatabase(LessonListActivity.this);
								// Uses the lesson remembered when the row was tapped. Deletion is
								// refused while timetable cells use it, which shows the error
								// toast.
								boolean bResult = LessonDb.deleteLesson(dbHelper.openWritableDb(),selectedLesson);
								dbHelper.closeHelper();
								if( bResult ){
									reloadList();
								}else{
									DialogUtils.showShortToast(activity,activity.getString( R.string.del_error ));
								}
							}catch(Exception e){
							}
						}
					});
					break;
				}
				// The menu closes after either choice.
				dialog.dismiss();
			}
		});
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		if( item.getItemId()==R.id.action_add ){
			// Passes null in place of a selected lesson.
			LessonEditView.start(activity, null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate fills the list on first start and refreshes it
		// after returning from the editor.
		reloadList();
	}
	
}
