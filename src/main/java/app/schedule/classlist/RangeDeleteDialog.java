package app.schedule.classlist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.listener.ItemListener;
import app.schedule.DatabaseHelperBase;
import app.schedule.DateTimePicker;
import app.schedule.DateUtil;
import app.schedule.SchedulerDatabase;
import app.util.DialogUtils;

import tw.mat.cs.solvira.schedule.R;

/**
 * Dialog that deletes one class's events between two dates after a confirmation.
 */
public class RangeDeleteDialog {
	private Context context;
	private AlertDialog dialog;
	private EditText startEdit;
	private EditText endEdit;

	private List<ClassBean> classBeans = new ArrayList<ClassBean>();
	private String[] names;
	private int selectedIndex = 0;
	private Spinner workSpinner;

	/**
	 * A new picker is built on every click and writes into the tapped field.
	 */
	private void bindDatePicker(final EditText editText) {
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new DateTimePicker(context, (EditText) view, 0).onClick(view);
			}
		});
	}

	/**
	 * The class id is read when the user confirms, so it reflects the spinner's latest choice.
	 * Success and failure each show a toast.
	 */
	private void deleteRange(final String start, final String end) {
		DialogUtils.showConfirm(context, context.getString(R.string.del_check), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				try {
					DatabaseHelperBase databaseHelper = new SchedulerDatabase(context);
					EventDao.deleteRange(databaseHelper.openWritableDb(), start, end,
							classBeans.get(selectedIndex).getString("_id"));
					databaseHelper.closeHelper();
					DialogUtils.showShortToastResId(context, R.string.process_ok);
				} catch (Exception e) {
					DialogUtils.showShortToastResId(context, R.string.process_error);
				}
			}
		});
	}

	public RangeDeleteDialog(Context context, final ItemListener itemListener) {
		this.context = context;

		// Must run before the adapter is built, since it creates names.
		loadClasses(this.context);
		View view = LayoutInflater.from(this.context).inflate(R.layout.mat_ws_range_del, null);
		workSpinner = (Spinner) view.findViewById(R.id.spinnerWork);
		ArrayAdapter arrayAdapter = new ArrayAdapter(this.context, android.R.layout.simple_spinner_item, names);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		workSpinner.setAdapter(arrayAdapter);
		workSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				// Spinner positions match classBeans indexes because names is built in the same
				// order. The index starts at 0.
				selectedIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		startEdit = (EditText) view.findViewById(R.id.tietSTime);
		// The start date defaults to today. The end date starts empty, so the user must pick it.
		startEdit.setText(DateUtil.formatDate(new Date()));
		bindDatePicker(startEdit);

		endEdit = (EditText) view.findViewById(R.id.tietETime);
		bindDatePicker(endEdit);

		((Button) view.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener receives null on cancel.
				if (itemListener != null) {
					itemListener.onItemChanged(null);
				}
				dialog.cancel();
			}
		});

		Button delButton = (Button) view.findViewById(R.id.btnDel);
		// deleting needs at least one class to pick from
		if (names.length > 0) {
			delButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String start = startEdit.getText().toString();
					String end = endEdit.getText().toString();
					// Both dates are required before confirming.
					if (start.isEmpty() || end.isEmpty()) {
						DialogUtils.showMessage(context, R.string.please_set_date_range);
					} else {
						deleteRange(start, end);
					}
				}
			});
		} else {
			delButton.setEnabled(false);
		}

		View titleView = LayoutInflater.from(this.context).inflate(R.layout.alertdialog_title, null);
		((TextView) titleView.findViewById(R.id.tvTitle)).setText(R.string.range_del_cl);

		// show() assigns dialog before any button can be tapped, so the cancel handler can use it.
		dialog = new AlertDialog.Builder(this.context).setCustomTitle(titleView).setView(view).show();
	}

	/**
	 * names[i] is always the name of classBeans.get(i). An empty query gives an empty array.
	 */
	public void loadClasses(Context context) {
		classBeans.clear();
		DatabaseHelperBase databaseHelper = new SchedulerDatabase(context);
		Cursor cursor = ClassDao.queryClasses(databaseHelper.openWritableDb(), true);
		ClassDao.readClasses(classBeans, cursor);
		if (cursor != null) {
			cursor.close();
		}
		databaseHelper.closeHelper();

		names = new String[classBeans.size()];
		for (int i = 0; i < classBeans.size(); i++) {
			names[i] = classBeans.get(i).getString("fullname");
		}
	}
}
