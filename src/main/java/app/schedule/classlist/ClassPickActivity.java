package app.schedule.classlist;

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
import app.data.DataBean;
import app.schedule.DatabaseHelperBase;
import app.schedule.SchedulerDatabase;

import tw.mat.cs.solvira.schedule.R;

/**
 * Lets the caller pick one class. The chosen bean is written into the result extras through
 * saveTo.
 */
public class ClassPickActivity extends BannerActivity implements
		AdapterView.OnItemClickListener {
	public static int REQUEST_CODE_PICK = 1801;

	private ListView listView;
	private List<ClassBean> classBeans = new ArrayList<ClassBean>();

	/**
	 * Loaded once in onCreate. The query passes true here, unlike the full class list.
	 */
	public void loadClasses() {
		listView = (ListView) findViewById(R.id.lvItemList);
		DatabaseHelperBase databaseHelper = new SchedulerDatabase(this);
		Cursor cursor = ClassDao.queryClasses(databaseHelper.openWritableDb(), true);
		classBeans.clear();
		ClassDao.readClasses(classBeans, cursor);
		if (cursor != null) {
			cursor.close();
		}
		databaseHelper.closeHelper();

		listView.setAdapter(new ClassListAdapter(this, classBeans));
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_listview);
		setTitle(getString(R.string.cl_title));

		loadClasses();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes classBeans directly because the adapter is built from the same list.
		DataBean bean = classBeans.get(position);

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bean.saveTo(bundle);
		intent.putExtras(bundle);

		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
