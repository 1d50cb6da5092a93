/*
 * Shows all lessons, loaded once on creation, and returns the tapped lesson to the caller: its
 * values are written into a bundle and attached as extras of a RESULT_OK intent before the screen
 * finishes.
 */
package app.schedule.lesson;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.core.BannerActivity;
import app.schedule.DatabaseHelperBase;
import app.schedule.SchedulerDatabase;
import tw.mat.cs.solvira.schedule.R;

public class LessonPickerActivity extends BannerActivity implements AdapterView.OnItemClickListener{

	public static int REQUEST_CODE_PICK = 1001;
	
	private ListView listView;
	private List<LessonBean> lessons = new ArrayList<LessonBean>();
	/**
	 * Same load as the list screen, but run only from onCreate.
	 */
	public void reloadList(){
		listView = (ListView)findViewById(R.id.lvItemList);
		DatabaseHelperBase dbHelper = new SchedulerDatabase(this);
		Cursor c = LessonDb.queryAll(dbHelper.openWritableDb());
		lessons.clear();
		LessonDb.loadLessons(lessons, c);
		if(c!=null) c.close();
		dbHelper.closeHelper();
		listView.setAdapter( new LessonAdapter(this,lessons) );
		listView.setOnItemClickListener(this);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_listview);
		setTitle(getString(R.string.lesson_title));
		reloadList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// position matches lessons because the adapter wraps that list.
		LessonBean data = lessons.get(position);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The caller receives the lesson only through these extras, not as the object itself.
		data.saveTo(bundle);
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK,intent);
		finish();
	}

}
