package app.main.classlist;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.core.BannerActivity;
import app.data.DataBean;
import app.schedule.DatabaseHelperBase;
import app.schedule.DateTimePicker;
import app.schedule.SchedulerDatabase;
import app.schedule.classlist.ClassBean;
import app.schedule.classlist.ClassPickActivity;
import app.schedule.classlist.EventDao;
import app.schedule.classlist.WorkRecord;
import app.util.DialogUtils;
import solvira.assistant.view.ClassListSelectView;
import tw.mat.cs.solvira.schedule.R;

/**
 * Adds, edits or deletes one shift of the work schedule. A record with a negative _id is new.
 * Returns RESULT_OK after a save or a delete.
 */
public class WorkScheduleEditActivity extends BannerActivity {
	public static int REQUEST_EDIT = 1810;
	private static final String[] TEXT_KEYS = { "wdate", "stime", "etime", "stimereal", "etimereal",
			"hourlywage", "effectivehour", "overtimehourlywage", "overtimeeffectivehour", "notes" };
	private static final int[] TEXT_IDS = { R.id.tietDate, R.id.tietSTime, R.id.tietETime, R.id.tietSTimeReal,
			R.id.tietETimeReal, R.id.tietHourlyWage, R.id.tietEffectiveHour, R.id.tietOvertimeWage,
			R.id.tietOvertimeHour, R.id.etPS };
	private WorkRecord record;
	private EditText classEdit;
	private final EditText[] edits = new EditText[TEXT_KEYS.length];

	/**
	 * offset is the number of shifts the caller found on that date (0 when none or unknown).
	 */
	protected static void putRecord(Bundle bundle, WorkRecord work, int offset) {
		work.saveTo(bundle);
		bundle.putInt("offset", offset);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mat_ws_edit);
		setTitle(getString(R.string.ws_title) + getString(R.string.edit));
		record = WorkRecord.fromBundle(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
		classEdit = (EditText) findViewById(R.id.tietClass);
		classEdit.setText(record.getCaption());
		classEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClassListSelectView.start(WorkScheduleEditActivity.this);
			}
		});
		for (int i = 0; i < TEXT_KEYS.length; i++) {
			edits[i] = (EditText) findViewById(TEXT_IDS[i]);
			edits[i].setText(record.getString(TEXT_KEYS[i]));
			if (i == 0)
				DateTimePicker.attachDatePicker(this, edits[i]);
			else if (i < 5)
				DateTimePicker.attachTimePicker(this, edits[i]);
		}
		findViewById(R.id.btnSet).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.btnDel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (record.getInt("_id") < 0)
					return;
				DialogUtils.showConfirm(WorkScheduleEditActivity.this, getString(R.string.del_check),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DatabaseHelperBase db = new SchedulerDatabase(WorkScheduleEditActivity.this);
								EventDao.delete(db.openWritableDb(), record);
								db.closeHelper();
								setResult(Activity.RESULT_OK, new Intent());
								finish();
							}
						});
			}
		});
	}

	private void readForm() {
		for (int i = 0; i < TEXT_KEYS.length; i++) {
			String text = edits[i].getText().toString().trim();
			if (TEXT_KEYS[i].endsWith("wage"))
				record.put(TEXT_KEYS[i], DataBean.parseInt(text, 0));
			else if (TEXT_KEYS[i].endsWith("hour"))
				record.put(TEXT_KEYS[i], DataBean.parseFloat(text, 0));
			else
				record.put(TEXT_KEYS[i], text);
		}
	}

	private void save() {
		readForm();
		if (record.getClassBean() == null || record.getString("wdate").length() == 0) {
			DialogUtils.showShortToast(this, getString(R.string.select_first) + getString(R.string.cl_title));
			return;
		}
		DatabaseHelperBase db = new SchedulerDatabase(this);
		boolean ok = EventDao.save(db.openWritableDb(), record);
		db.closeHelper();
		if (!ok) {
			DialogUtils.showShortToast(this, getString(R.string.process_error));
			return;
		}
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}

	/**
	 * A picked class sets the record's class and fills in its times and rates.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != ClassPickActivity.REQUEST_CODE_PICK || resultCode != RESULT_OK || data == null)
			return;
		readForm();
		ClassBean bean = ClassBean.fromBundle(data.getExtras());
		record.setClassBean(bean);
		for (String key : new String[] { "stime", "etime", "hourlywage", "effectivehour" })
			record.put(key, bean.getRaw(key));
		record.put("stimereal", bean.getString("stime"));
		record.put("etimereal", bean.getString("etime"));
		classEdit.setText(record.getCaption());
		for (int i = 0; i < TEXT_KEYS.length; i++)
			edits[i].setText(record.getString(TEXT_KEYS[i]));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		readForm();
		record.saveTo(outState);
	}
}
