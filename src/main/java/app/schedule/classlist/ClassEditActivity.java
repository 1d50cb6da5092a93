package app.schedule.classlist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import app.core.BannerActivity;
import app.data.DataBean;
import app.schedule.DatabaseHelperBase;
import app.schedule.DateTimePicker;
import app.schedule.DateUtil;
import app.schedule.SchedulerDatabase;
import app.util.DialogUtils;
import solvira.lib.widget.ColorPickerDialog;

import tw.mat.cs.solvira.schedule.R;

/**
 * Edits one class, or creates one when no bean is passed in, and returns RESULT_OK only after a
 * successful save.
 */
public class ClassEditActivity extends BannerActivity {
	public static int REQUEST_CODE_EDIT = 1800;
	private Activity activity;
	private EditText nameEdit;
	private EditText startTimeEdit;
	private EditText endTimeEdit;
	private TextView previewText;
	private EditText notesEdit;
	private EditText hourlyWageEdit;
	private EditText effectiveHourEdit;
	private Switch useSwitch;
	private ClassBean classBean = null;

	private int fontColor = Color.parseColor("#000000");
	private int backColor = Color.parseColor("#dddd00");

	/**
	 * Defaults are written first so a new class keeps them. A null bean means a new class, so both
	 * times start at the current time and the preview shows the default colours.
	 */
	private void fillForm() {
		previewText.setTextColor(fontColor);
		previewText.setBackgroundColor(backColor);

		useSwitch.setChecked(true);
		hourlyWageEdit.setText("0");
		effectiveHourEdit.setText("0");

		if (classBean == null) {
			String now = DateUtil.formatCalendarTime(DateUtil.now());
			startTimeEdit.setText(now);
			endTimeEdit.setText(now);
			return;
		}

		nameEdit.setText(classBean.getString("fullname"));
		startTimeEdit.setText(classBean.getString("stime"));
		endTimeEdit.setText(classBean.getString("etime"));

		fontColor = classBean.getInt("fcolor");
		previewText.setTextColor(fontColor);
		backColor = classBean.getInt("bcolor");
		previewText.setBackgroundColor(backColor);
		notesEdit.setText(classBean.getString("ps"));

		useSwitch.setChecked(classBean.getInt("isuse") == 1);
		hourlyWageEdit.setText(classBean.getInt("hourlywage")
				.toString());
		effectiveHourEdit.setText(classBean
				.getFloat("effectivehour").toString());
	}

	/**
	 * With no bundle the bean becomes null. If restoring throws, the assignment never happens and
	 * classBean keeps its previous value.
	 */
	private void loadBean(Bundle savedInstanceState) {
		try {
			classBean = (savedInstanceState == null) ? null : ClassBean
					.fromBundle(savedInstanceState);
		} catch (Exception e) {
		}
	}

	/**
	 * A null bean writes nothing to the bundle.
	 */
	protected static void saveBean(Bundle outState, ClassBean bean) {
		if (bean == null) {
			return;
		}
		bean.saveTo(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.mat_classlist_edit);
		setTitle(getString(R.string.cl_title) + getString(R.string.edit));

		// On first creation the bean comes from the caller's intent extras. On re-creation it
		// comes from the saved state.
		loadBean((savedInstanceState == null) ? getIntent().getExtras()
				: savedInstanceState);

		nameEdit = (EditText) findViewById(R.id.etFullName);
		startTimeEdit = (EditText) findViewById(R.id.tietSTime);
		DateTimePicker.attachTimePicker(activity, startTimeEdit);
		endTimeEdit = (EditText) findViewById(R.id.tietETime);
		DateTimePicker.attachTimePicker(activity, endTimeEdit);
		previewText = (TextView) findViewById(R.id.tvStyle);
		notesEdit = (EditText) findViewById(R.id.etPS);
		hourlyWageEdit = (EditText) findViewById(R.id.tietHourlyWage);
		effectiveHourEdit = (EditText) findViewById(R.id.tietEffectiveHour);
		useSwitch = (Switch) findViewById(R.id.switchUse);

		((Button) findViewById(R.id.btnFColor))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							new ColorPickerDialog(activity,
									new ColorPickerDialog.ColorPickedListener() {
										@Override
										public void onColorPicked(int color) {
											previewText.setTextColor(color);
											fontColor = color;
										}
									}).show();
						} catch (Exception e) {
						}
					}
				});

		((Button) findViewById(R.id.btnBColor))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							new ColorPickerDialog(activity,
									new ColorPickerDialog.ColorPickedListener() {
										@Override
										public void onColorPicked(
												int color) {
											previewText
													.setBackgroundColor(color);
											backColor = color;
										}
									}).show();
						} catch (Exception e) {
						}
					}
				});

		((Button) findViewById(R.id.btnSet))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DatabaseHelperBase database = null;
						try {

							// 0 is the fallback passed in for the wage and the hour.
							Integer hourlyWage = DataBean.parseInt(
									hourlyWageEdit.getText(), 0);
							Float effectiveHour = DataBean.parseFloat(
									effectiveHourEdit.getText(), 0f);
							// Stored as 1/0 to match the "isuse" == 1 check in fillForm.
							int isUse = (useSwitch.isChecked()) ? 1 : 0;

							database = new SchedulerDatabase(activity);
							// a bean without a stored id is inserted as a new class
							if (classBean == null
									|| classBean.getInt("_id") == -1) {
								// An id of -1 marks the bean as not yet stored, so ClassDao.save
								// receives a new row.
								classBean = new ClassBean(-1, nameEdit
										.getText().toString().trim(),
										startTimeEdit.getText().toString(),
										endTimeEdit.getText().toString(), isUse,
										fontColor, backColor, notesEdit
												.getText().toString().trim(),
										hourlyWage, effectiveHour);
							} else {
								classBean.put("fullname",
										nameEdit.getText().toString().trim());
								classBean.put("stime",
										startTimeEdit.getText().toString());
								classBean.put("etime",
										endTimeEdit.getText().toString());
								classBean.put("isuse", isUse);
								classBean.put("fcolor",
										fontColor);
								classBean.put("bcolor",
										backColor);
								classBean.put("ps",
										notesEdit.getText().toString().trim());
								classBean.put("hourlywage",
										hourlyWage);
								classBean.put("effectivehour",
										effectiveHour);
							}

							// Validation runs before anything is written. On an error the message
							// is shown, the helper is closed and the form stays open for
							// correction.
							String errorMsg = ClassDao.validateClass(
									database.openWritableDb(), classBean);
							if (errorMsg != null) {
								DialogUtils.showShortToast(activity, errorMsg);
								database.closeHelper();
								return;
							}

							boolean ok = ClassDao.saveClass(
									database.openWritableDb(), classBean);
							database.closeHelper();

							// RESULT_OK tells the caller the stored data changed.
							if (ok) {
								setResult(Activity.RESULT_OK, new Intent());
								finish();
							} else {
								DialogUtils.showShortToast(activity,
										activity.getString(R.string.process_error));
							}
						} catch (Exception e) {
							// The helper is closed on every exit path, including failures before
							// validation.
							if (database != null) {
								database.closeHelper();
							}
						}
					}
				});
		((Button) findViewById(R.id.btnCancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setResult(Activity.RESULT_CANCELED, new Intent());
						finish();
					}
				});

		// Must run after the views are looked up and after loadBean, because it writes the bean's
		// values into those views.
		fillForm();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate and only reloads the bean. The form is not refilled here.
		loadBean(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The bean is written before super, which saves the view hierarchy into the same bundle.
		saveBean(outState, classBean);
		super.onSaveInstanceState(outState);
	}
}
