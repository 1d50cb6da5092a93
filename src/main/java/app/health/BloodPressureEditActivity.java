/*
 * Edits one blood-pressure reading held in a BodyFatItem, loaded from saved instance state or else
 * from the launch intent's extras. onCreate loads the item, wires the Set and Delete buttons, then
 * fills the fields from it. Set runs calculate, which checks the systolic and diastolic values and
 * sums their judge indexes into judge. saveRecord then copies the fields back into the item, and
 * BodyFatDao stores it. After a successful save the attached user record is written with
 * HealthDao, and for a record whose _id reads -1 its bpday and bpjudge are updated first. Delete
 * asks for confirmation and removes the record by id.
 */
package app.health;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.core.BannerActivity;
import app.schedule.DatabaseHelperBase;
import app.schedule.SchedulerDatabase;
import app.util.DialogUtils;

import java.text.DecimalFormat;

import tw.mat.cs.solvira.schedule.R;

public class BloodPressureEditActivity extends BannerActivity {
	/**
	 * Same value as BodyFatEditActivity.REQUEST_EDIT.
	 */
	public static int REQUEST_EDIT = 2000;

	private Activity activity;

	private EditText sbpEdit;
	private EditText dbpEdit;
	private EditText heartRateEdit;
	private EditText dateEdit;
		
	private BodyFatItem item = null;
	BodyFatCalculator calculator = new BodyFatCalculator();
	/**
	 * Stays -1 until calculate succeeds; Set calls saveRecord only after that, so the value stored
	 * as bodyjudge comes from the latest run.
	 */
	private int judge = -1;
	
	/**
	 * Empty or unparseable text leaves a value at 0, which the <= 0 check rejects with the
	 * mustInput toast; for example sbp "120" with an empty dbp gives false. The heart-rate field
	 * is not checked here.
	 */
	private boolean calculate() {
		if (isNew())
			return false;
		float sbp = 0;
		try {
			sbp =  Float.valueOf(sbpEdit.getText().toString());
		} catch (Exception e) {}
		float dbp = 0;
		try {
			dbp =  Float.valueOf(dbpEdit.getText().toString());
		} catch (Exception e) {}
		
		if (sbp <= 0 || dbp <= 0) {
			DialogUtils.showShortToastResId(activity, R.string.mustInput);
			return false;
		}
		int judgeSbp = 0;
		int judgeDbp = 0;
		judgeSbp = calculator.bpJudgeIndex(sbp);
		judgeDbp = calculator.dbpJudgeIndex(dbp);	
		// The stored judge is the sum of the two calculator indexes; for example indexes 1 and 2
		// give 3.
		judge = judgeSbp + judgeDbp;
		return true;
	}
	
	
	// the blood pressure values are kept in the body fat record's columns
	private void fillFields() {
		if (item == null)
			return;
		dateEdit.setText(item.getString("itemdate"));
		// formatInt shows whole numbers; DecimalFormat rounds half-even by default, so 120.5 shows
		// as "120" and 121.5 as "122".
		sbpEdit.setText(formatInt(item.getFloat("bmi")));
		dbpEdit.setText(formatInt(item.getFloat("fatavg")));
		heartRateEdit.setText(item.getInt("fatjudge").toString());
	}
	private boolean isNew() {
		return (item == null);
	}
	
	private String formatInt(float value) {
		return new DecimalFormat("#").format(value);
	}

	/**
	 * An empty or fractional heart rate makes Integer.valueOf throw, as does an unparseable number
	 * in the other fields; the Set handler catches this and shows process_error. A non-null
	 * message from selectUnused stops the save and is shown to the user.
	 */
	private String saveRecord(SchedulerDatabase database) {
		item.put("itemdate", dateEdit.getText().toString().trim());
		item.put("bmi", Float.valueOf(sbpEdit.getText().toString().trim()));
		item.put("fatavg", Float.valueOf(dbpEdit.getText().toString().trim()));
		item.put("fatjudge", Integer.valueOf(heartRateEdit.getText().toString().trim()));
		item.put("bodyjudge", judge);
		return BodyFatDao.selectUnused(database.openWritableDb(), item);
	}
	
	/**
	 * A failing fromBundle is swallowed and item keeps its previous value; at first that is null,
	 * which makes onCreate show userErr.
	 */
	private void loadRecord(Bundle bundle) {
		try {
			item = bundle != null ? BodyFatItem.fromBundle(bundle) : null; 
		} catch (Exception e) {}
	}

	/**
	 * Writes nothing when data is null.
	 */
	protected static void saveRecordState(Bundle outState, BodyFatItem data) {
		if (data != null) {
			data.saveTo(outState, "");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.mat_bodyfat_edit1);
		setTitle(getString(R.string.bloodPressure) + getString(R.string.edit));
				
		// Saved state wins over the intent extras, so a recreated activity keeps the item as it
		// was when its state was saved.
		loadRecord((savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState);

		TextView tvPS = (TextView) findViewById(R.id.tvPS);
		// The early return leaves the edit fields null and the buttons unwired; only the error
		// text is shown.
		if (item == null) {
			tvPS.setText(getString(R.string.userErr));
			return;
		}
		tvPS.setText(getString(R.string.help_bp));

		sbpEdit = (EditText) findViewById(R.id.tietSBP);
		dbpEdit = (EditText) findViewById(R.id.tietDBP);
		heartRateEdit = (EditText) findViewById(R.id.tietHeartBeat);
		dateEdit = (EditText) findViewById(R.id.tietDate);
		Button btnSet = (Button) findViewById(R.id.btnSet);
		btnSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!calculate()) {
					return;
				}
				SchedulerDatabase database = null;
				try {
					database = new SchedulerDatabase(activity);
					String msg = saveRecord(database);
					if (msg != null) {
						DialogUtils.showShortToast(BloodPressureEditActivity.this, msg);						
						database.closeHelper();
						return;
					}
					if (BodyFatDao.saveItem(database.openWritableDb(), item)) {
						if (item.getUser() != null) {
							// Only a record whose _id reads -1 updates the user's latest bp day
							// and judge; the user record is saved in both cases.
							if (item.getInt("_id") == -1) {
								item.getUser().getValues().put("bpday", item.getString("itemdate"));
								item.getUser().getValues().put("bpjudge", item.getInt("bodyjudge"));
							}
							HealthDao.save(database.openWritableDb(), item.getUser());
						}
						database.closeHelper();
						setResult(Activity.RESULT_OK, new Intent());
						finish();							
					} else {									
						database.closeHelper();
						DialogUtils.showShortToast(activity, activity.getString(R.string.process_error));
					}
				} catch (Exception ex) {					
					if (database != null)
						database.closeHelper();				
					DialogUtils.showShortToast(activity, activity.getString(R.string.process_error));
				}							
			}
		});

		Button btnDel = (Button) findViewById(R.id.btnDel);
		if (isNew())
			btnDel.setVisibility(View.GONE);
		btnDel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (isNew())
					return;
				DialogUtils.showConfirm(activity, activity.getString(R.string.del_check), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int w){						
						DatabaseHelperBase database = null;
						try {							
							database = new SchedulerDatabase(activity);
							if (BodyFatDao.deleteById(database.openWritableDb(), item)) {
								database.closeHelper();
								setResult(Activity.RESULT_OK, new Intent());
								finish();							
							} else {
								database.closeHelper();
								DialogUtils.showShortToast(activity, activity.getString(R.string.process_error));
							}
						} catch (Exception e) {
							if (database != null)
								database.closeHelper();
						}
					}
				});	
			}
		});
				
		// Runs after the listeners are set, once every field has been found.
		fillFields();
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Replaces item with a fresh copy from the bundle; the listeners read the field, so they
		// use the new object.
		loadRecord(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The item is written before super, so it is in the bundle with the view state.
		saveRecordState(outState, item);
		super.onSaveInstanceState(outState);
	}
}
