/*
 * Edits one body-fat record: BodyFatCalculator turns the typed measurements into a BMI and three
 * fat estimates (BMI, Navy, YMCA), and the positive estimates are averaged, shown on a gauge and
 * judged into advice text. onCreate loads the item, reads unit and sex from its user record and
 * works out age, stopping for users under 18. It then builds the views and the gauge, wires Calc,
 * Set and Delete, and fills the fields. Set recalculates and copies the fields and results into
 * the item. It then saves the item with BodyFatDao and the user record with HealthDao. The fields
 * fatAvg, fatJudge and bodyJudge carry results from calculate and showResults to saveRecord.
 */
package app.health;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.BannerActivity;
import app.schedule.DatabaseHelperBase;
import app.schedule.DateUtil;
import app.schedule.GaugeView;
import app.schedule.SchedulerDatabase;
import app.util.DialogUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import tw.mat.cs.solvira.schedule.R;

public class BodyFatEditActivity extends BannerActivity {
	public static int REQUEST_EDIT = 2000;

	private Activity activity;

	private EditText heightEdit;
	private EditText weightEdit;
	private EditText neckEdit;
	private EditText waistEdit;
	private EditText hipsEdit;
	private EditText forearmEdit;
	private EditText wristEdit;
		
	private TextView bmiView;
	private TextView fatBmiView;
	private TextView navyView;
	private TextView ymcaView;
	private TextView psView;
	private Button dateButton;
	private GaugeView meterView;
	/**
	 * unit, age and sex are set in onCreate before any calculation runs.
	 */
	private int unit = 0;
	private int age = 0;
	private int sex = 0;
	private BodyFatItem item = null;
	BodyFatCalculator calculator = new BodyFatCalculator();
	/**
	 * Average of the positive estimates from the latest calculate, or 0 when none was positive.
	 */
	Float fatAvg = 0f;
	private int fatJudge = 0;
	/**
	 * -1 until loaded by fillFields or set by showResults.
	 */
	private int bodyJudge = -1;
	
	/**
	 * Unparseable fields become 0; only height and weight are required, and zero optional
	 * measurements are passed to the calculator as they are. Returns true only when at least one
	 * estimate is positive. The four result texts are updated either way, and saveRecord parses
	 * them back.
	 */
	private boolean calculate() {
		// Reset first so a run with no usable estimate does not keep an older average.
		fatAvg = 0f;
		float height = 0;
		try {
			height =  Float.valueOf(heightEdit.getText().toString());
		} catch (Exception e) {}
		float weight =  0;
		try {
			weight =  Float.valueOf(weightEdit.getText().toString());
		} catch (Exception e) {}
		float neck =  0;
		try {
			neck =  Float.valueOf(neckEdit.getText().toString());
		} catch (Exception e) {}
		float waist = 0;
		try {
			waist =  Float.valueOf(waistEdit.getText().toString());
		} catch (Exception e) {}
		float hips =  0;
		try {
			hips =  Float.valueOf(hipsEdit.getText().toString());
		} catch (Exception e) {}
		float forearm =  0;
		try {
			forearm =  Float.valueOf(forearmEdit.getText().toString());
		} catch (Exception e) {}
		float wrist =  0;
		try {
			wrist =  Float.valueOf(wristEdit.getText().toString());
		} catch (Exception e) {}
	
		if (height <= 0 || weight <= 0) {
			DialogUtils.showShortToastResId(activity, R.string.mustInput);
			return false;
		}
		Float bmi = 0f;
		Float bmiFat = 0f;
		Float navyFat = 0f;
		Float ymcaFat = 0f;
		
		// Set before the calculator calls so every formula uses the user's unit system.
		calculator.unitSystem = unit;
		bmi = calculator.bmi(height, weight);
		// A BMI of 0 skips the BMI-based estimate.
		bmiFat = bmi > 0 ?  (calculator.calcFatBmi(bmi, sex, age)) : 0f;
		navyFat = calculator.calcFatNavy(sex, height, neck, waist, hips);
		ymcaFat = calculator.calcFatYmca(sex, weight, wrist, waist, hips, forearm);
		// average only the estimates that could be computed
		int count = 0;
		float sum = 0f;
		// For example bmiFat 24.0, navyFat 0 and ymcaFat 26.0 give count 2, sum 50 and fatAvg
		// 25.0.
		if (bmiFat > 0) {
			++count;
			sum += bmiFat;
		}
		if (navyFat > 0) {
			++count;
			sum += navyFat;
		}
		if (ymcaFat > 0) {
			++count;
			sum += ymcaFat;
		}

		boolean valid = false;
		if (count > 0) {
			fatAvg = sum / count;
			// showResults runs only here, so fatJudge and bodyJudge change only when an average
			// exists; otherwise they keep earlier values.
			showResults(bmi, fatAvg, waist, height, weight);
			meterView.setValue(fatAvg);
			valid = true;
		}
			
		bmiView.setText(formatFloat(bmi));
		fatBmiView.setText(formatFloat(bmiFat));
		navyView.setText(formatFloat(navyFat));
		ymcaView.setText(formatFloat(ymcaFat));
		return valid;
	}
	
	
	private void fillFields() {
		if (item == null)
			return;
		dateButton.setText(item.getString("itemdate"));
		// Float.toString shows stored values such as "65.0".
		weightEdit.setText(item.getFloat("weight").toString());
		neckEdit.setText(item.getFloat("neck").toString());
		waistEdit.setText(item.getFloat("waist").toString());
		hipsEdit.setText(item.getFloat("hips").toString());
		forearmEdit.setText(item.getFloat("forearm").toString());
		wristEdit.setText(item.getFloat("wrist").toString());
		bmiView.setText(item.getFloat("bmi").toString());
		fatBmiView.setText(item.getFloat("fatbmi").toString());
		navyView.setText(item.getFloat("fatnavy").toString());
		ymcaView.setText(item.getFloat("fatymca").toString());
		// a new record starts from the user's stored height
		if (item.getInt("_id") == -1 && item.getUser() != null) {
			// No calculate on this branch, so the result views keep the item's stored values until
			// Calc or Set is pressed.
			heightEdit.setText(String.valueOf(item.getUser().getFloat("height")));
		} else {
			heightEdit.setText(item.getFloat("height").toString());
			calculate();
		}
		// These stored judges replace the ones calculate just set on the other branch; Set
		// recomputes them before saving.
		fatJudge = item.getInt("fatjudge");
		bodyJudge = item.getInt("bodyjudge");
	}
	private boolean isNew() {
		return (item == null);
	}
	/**
	 * Called only after selectUnused returns null. It passes each measurement to the user record's
	 * keepMax; the user record is written only when saveItem succeeds.
	 */
	private void pushToUser() {
		HealthRecord record = item.getUser();
		if (record == null)
			return;
		record.keepMax("height", item.getFloat("height"));
		record.keepMax("weight", item.getFloat("weight"));				
		record.keepMax("neck", item.getFloat("neck"));				
		record.keepMax("waist", item.getFloat("waist"));				
		record.keepMax("hips", item.getFloat("hips"));				
		record.keepMax("forearm", item.getFloat("forearm"));				
		record.keepMax("wrist", item.getFloat("wrist"));				
	}
	
	private String formatFloat(float value) {
		// A fixed '.' separator, since saveRecord parses these texts back with Float.valueOf.
		return new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}

	/**
	 * Every field read here must hold a number; an empty one makes Float.valueOf throw, and the
	 * Set handler catches that and shows process_error. A non-null result blocks the save and is shown
	 * to the user.
	 */
	private String saveRecord(SchedulerDatabase database) {
		item.put("itemdate", dateButton.getText().toString().trim());
		item.put("height", Float.valueOf(heightEdit.getText().toString().trim()));
		item.put("weight", Float.valueOf(weightEdit.getText().toString().trim()));
		item.put("neck", Float.valueOf(neckEdit.getText().toString().trim()));
		item.put("waist", Float.valueOf(waistEdit.getText().toString().trim()));
		item.put("hips", Float.valueOf(hipsEdit.getText().toString().trim()));
		item.put("forearm", Float.valueOf(forearmEdit.getText().toString().trim()));
		item.put("wrist", Float.valueOf(wristEdit.getText().toString().trim()));
		item.put("bmi", Float.valueOf(bmiView.getText().toString().trim()));
		item.put("fatbmi", Float.valueOf(fatBmiView.getText().toString().trim()));
		item.put("fatnavy", Float.valueOf(navyView.getText().toString().trim()));
		item.put("fatymca", Float.valueOf(ymcaView.getText().toString().trim()));
		// Taken from the latest calculate, not parsed from a view.
		item.put("fatavg", fatAvg);
		item.put("fatjudge", fatJudge);
		item.put("bodyjudge", bodyJudge);
		// pushToUser runs only when this returns null, so a rejected save leaves the user record
		// untouched.
		String msg = BodyFatDao.selectUnused(database.openWritableDb(), item);
		if (msg == null)
			pushToUser();
		return msg;
	}
	
	/**
	 * Builds the advice text and sets fatJudge and bodyJudge. A -1 from fatJudgeIndex means no fat
	 * label is added.
	 */
	private void showResults(float bmi, float fatAvg, float waist, float height, float weight) {
		String advise = "";
		fatJudge = calculator.fatJudgeIndex(fatAvg, age, sex);
		if (fatJudge > -1)
			advise = calculator.fatJudgeText(activity, fatJudge) + "\n";

		// The ideal weight depends only on height in the calculator's unit system.
		float stdWeight = calculator.idealWeight(height);
		// This line has no trailing newline, so the BMI text, when present, follows straight after
		// it.
		advise += String.format(getString(R.string.stdWeight), formatFloat(stdWeight));
		
		if (bmi > 0) {
			int judgeBmi = calculator.bmiJudgeIndex(bmi);
			advise += calculator.bmiJudgeText(activity, judgeBmi) + "\n";
		}
		
		if (waist > 0) {
			// Sex 0 is warned above a waist of 80 cm, sex 1 above 90 cm; imperial inches are
			// converted first.
			if (sex == 0 && calculator.toCentimeters(waist) > 80) {
				advise += String.format(getString(R.string.waistAlert), 80) + "\n";
			}
			if (sex == 1 && calculator.toCentimeters(waist) > 90) {
				advise += String.format(getString(R.string.waistAlert), 90) + "\n";
			}
		}

		// the ideal weight against the actual one, crossed with the fat judge
		bodyJudge = calculator.bodyJudgeIndex(stdWeight, weight, fatJudge);
		if (bodyJudge != -1 && fatJudge != -1) {
			advise += calculator.bodySuggestion(activity, bodyJudge);
		}
		if (advise.length() > 0) {
			psView.setText(advise);
		} else {
			psView.setText(getString(R.string.fatps));
		}
	}
	
	private void loadRecord(Bundle bundle) {
		try {
			item = bundle != null ? BodyFatItem.fromBundle(bundle) : null; 
		} catch (Exception e) {}
	}

	protected static void saveRecordState(Bundle outState, BodyFatItem data) {
		if (data != null) {
			data.saveTo(outState, "");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.mat_bodyfat_edit);
		setTitle(getString(R.string.fatrecord) + getString(R.string.edit));
				
		loadRecord((savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState);

		TextView tvUseUnit = (TextView) findViewById(R.id.tvUseUnit);
		if (item == null) {
			tvUseUnit.setText(getString(R.string.userErr));
			return;
		}
		// Requires a user on the item; unit indexes the useUnit array and must be in range.
		unit = item.getUser().getInt("unit");
		sex = item.getUser().getInt("sex");
		CharSequence[ ] units = getResources().getTextArray(R.array.useUnit);
		tvUseUnit.setText(getString(R.string.unit) + units[unit]);
		Calendar readDate = DateUtil.parseDate(item.getString("itemdate"));
		Calendar birthday = DateUtil.parseDate(item.getUser().getString("birthday"));
		// age counted by calendar year, the birth year included
		age = readDate.get(Calendar.YEAR) - birthday.get(Calendar.YEAR) + 1;
		// Stopping here leaves every view and button unwired, so nothing can be calculated or
		// saved.
		if (age < 18) {
			tvUseUnit.setText(getString(R.string.toYoung));
			return;
		}
		unit = item.getUser().getInt("unit");
		sex = item.getUser().getInt("sex");

		heightEdit = (EditText) findViewById(R.id.etHeight);
		weightEdit = (EditText) findViewById(R.id.etWeight);
		neckEdit = (EditText) findViewById(R.id.etNeck);
		waistEdit = (EditText) findViewById(R.id.etWaist);
		hipsEdit = (EditText) findViewById(R.id.etHips);
		forearmEdit = (EditText) findViewById(R.id.etForearm);
		wristEdit = (EditText) findViewById(R.id.etWrist);
		
		bmiView = (TextView) findViewById(R.id.tvBMI);
		fatBmiView = (TextView) findViewById(R.id.tvFatBMI);
		navyView = (TextView) findViewById(R.id.tvFatNavy);
		ymcaView = (TextView) findViewById(R.id.tvFatYMCA);
		psView = (TextView) findViewById(R.id.tvFatPS);
		dateButton = (Button) findViewById(R.id.btnDate);
				
		LinearLayout llMeter = (LinearLayout) findViewById(R.id.llMeter);
		// The gauge bands are the fat cut-offs for age and sex, so age must be set before this line.
		meterView = new GaugeView(this, 0.0, BodyFatCalculator.getFatRange(age, sex));		
		llMeter.addView(meterView);
				
		Button btnCalc = (Button) findViewById(R.id.btnCalc);
		btnCalc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calc only updates the display and gauge; nothing is stored.
				calculate();			
			}
		});
		
		Button btnSet = (Button) findViewById(R.id.btnSet);
		btnSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNew())
					return;
				// A false result can follow calculate's own mustInput toast, so both messages may
				// appear.
				if (!calculate()) {
					DialogUtils.showShortToastResId(activity, R.string.fatErr);
					return;
				}
				SchedulerDatabase database = null;
				try {
					database = new SchedulerDatabase(activity);
					String msg = saveRecord(database);
					if (msg != null) {
						DialogUtils.showShortToast(BodyFatEditActivity.this, msg);						
						database.closeHelper();
						return;
					}
					if (BodyFatDao.saveItem(database.openWritableDb(), item)) {
						if (item.getUser() != null) {
							// Only a record whose _id reads -1 moves the user's lastday and
							// bodyjudge forward; the user record is saved either way.
							if (item.getInt("_id") == -1) {
								item.getUser().getValues().put("lastday", item.getString("itemdate"));
								item.getUser().getValues().put("bodyjudge", item.getInt("bodyjudge"));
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
				
		// Last, because it fills views and, through calculate, sets the gauge created above.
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
