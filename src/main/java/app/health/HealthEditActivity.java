/*
 * Edit screen for one family member. The record comes from the intent extras, or from saved state
 * after recreation, and is shown in text fields. Sex and unit are picked from resource arrays
 * through choice dialogs and kept as array indexes. Save copies the fields back into the record,
 * blocks it if checkDuplicate returns a message, and otherwise saves through HealthDao and
 * finishes with RESULT_OK. Delete asks for confirmation first. The record is written to the
 * instance-state bundle so it survives recreation.
 */
package app.health;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import app.core.BannerActivity;
import app.schedule.DatabaseHelperBase;
import app.schedule.DateTimePicker;
import app.schedule.SchedulerDatabase;
import app.util.DialogUtils;

import tw.mat.cs.solvira.schedule.R;

public class HealthEditActivity extends BannerActivity{
	
	/**
	 * Positions in sexOptions and unitOptions; these numbers are what get stored in the record's
	 * sex and unit values.
	 */
	private	int			sexIndex = 0, unitIndex = 0;
	private EditText	userNameEdit, birthdayEdit, heightEdit, weightEdit, neckEdit, waistEdit, hipsEdit, forearmEdit, wristEdit, sexEdit, unitEdit;
	public static int 	REQUEST_CODE_EDIT = 1900;
	private HealthRecord record = null;
	private Activity activity;
	CharSequence[] 	sexOptions, unitOptions;
	
	/**
	 * Fills the form from the record, using a blank record with _id -1 when none was loaded. The
	 * stored sex and unit must be valid positions in the resource arrays, or the lookup throws.
	 */
	private void showRecord(){
	
		if ( record == null)
			record = new HealthRecord(-1);
		
		userNameEdit.setText(record.getString("username"));
		birthdayEdit.setText(record.getString("birthday"));
		heightEdit.setText(record.getFloat("height").toString());
		weightEdit.setText(record.getFloat("weight").toString());
		neckEdit.setText(record.getFloat("neck").toString());
		waistEdit.setText(record.getFloat("waist").toString());
		hipsEdit.setText(record.getFloat("hips").toString());
		forearmEdit.setText(record.getFloat("forearm").toString());
		wristEdit.setText(record.getFloat("wrist").toString());
		sexIndex = record.getInt("sex");
		unitIndex = record.getInt("unit");
		sexEdit.setText(sexOptions[sexIndex]);
		unitEdit.setText(unitOptions[unitIndex]);
	}
	
	/**
	 * A record counts as new when none was passed in or its _id is still the -1 default, which
	 * makes save insert it.
	 */
	private boolean isNewRecord(){
		return record == null || record.getInt("_id") == -1;
	}
	
	/**
	 * Writes the form into the record before the duplicate check, so the record changes even when
	 * the save is then refused. An empty or non-numeric measurement makes Float.valueOf throw, and
	 * the exception goes back to the Save click handler. Returns null when the record may be
	 * saved.
	 */
	private String collectForm (SchedulerDatabase hdb) {
		
		record.put("username", userNameEdit.getText().toString().trim());
		record.put("birthday", birthdayEdit.getText().toString().trim());
		record.put("height", Float.valueOf(heightEdit.getText().toString().trim()));
		record.put("weight", Float.valueOf(weightEdit.getText().toString().trim()));
		record.put("neck", Float.valueOf(neckEdit.getText().toString().trim()));
		record.put("waist", Float.valueOf(waistEdit.getText().toString().trim()));
		record.put("hips", Float.valueOf(hipsEdit.getText().toString().trim()));
		record.put("forearm", Float.valueOf(forearmEdit.getText().toString().trim()));
		record.put("wrist", Float.valueOf(wristEdit.getText().toString().trim()));
		record.put("sex", sexIndex);
		record.put("unit", unitIndex);
		
		return HealthDao.checkDuplicate(hdb.openWritableDb(), record);
	}
	
	/**
	 * A null bundle leaves record null, and showRecord later replaces it with a blank one. If
	 * reading the bundle throws, record keeps its earlier value.
	 */
	private void restoreRecord (Bundle savedState) {
		
		try {
			
			record = (savedState != null ? HealthRecord.fromBundle(savedState) : null);
			
		}catch(Exception e){
			
		}		
	}
	
	/**
	 * Save the state of this record
	 * @param outState The bundle in which to place the save record
	 *
	 */
	protected static void saveRecord(Bundle outState, HealthRecord record) {     

		// Nothing is written for a null record, so a later restore gets null and the form starts
		// blank.
		if( record != null ) {
			record.saveTo(outState);
		}
	}

	/** 
	 * Handle creating the edit screen
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		activity = this;
		
		setContentView(R.layout.mat_health_edit);
		setTitle(getString(R.string.user) + getString(R.string.edit));
				
		// Saved state wins over the intent extras, so a recreated screen shows the record as it
		// was last saved, not the one originally passed in.
		Bundle b = (savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
		restoreRecord ( b);	

		userNameEdit	= (EditText)this.findViewById(R.id.tietUserName);
		heightEdit		= (EditText)this.findViewById(R.id.tietHeight);
		weightEdit		= (EditText)this.findViewById(R.id.tietWeight);
		neckEdit		= (EditText)this.findViewById(R.id.tietNeck);
		waistEdit		= (EditText)this.findViewById(R.id.tietWaist);
		hipsEdit		= (EditText)this.findViewById(R.id.tietHips);
		forearmEdit		= (EditText)this.findViewById(R.id.tietForearm);
		wristEdit		= (EditText)this.findViewById(R.id.tietWrist);
		
		birthdayEdit	= (EditText)this.findViewById(R.id.tietBirthday);
		// The date picker attached here fills the birthday field.
		DateTimePicker.attachDatePicker(activity, birthdayEdit);
		
		sexOptions = getResources().getTextArray(R.array.sex);
		sexEdit	= (EditText)this.findViewById(R.id.tietSex);
		sexEdit.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {

				DialogUtils.showChoiceDialog( activity, 
						getString(R.string.sex) + getString(R.string.select), 
						sexIndex, sexOptions,  
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int item) {
								// Keeps the picked position so it can be stored as sex when the
								// form is collected.
								sexIndex = item;
								sexEdit.setText(sexOptions[sexIndex]);
								dialog.dismiss();
							}
				});
			}			
		});
		
		unitOptions = getResources().getTextArray(R.array.useUnit);
		unitEdit	= (EditText)this.findViewById(R.id.tietUnit);
		unitEdit.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				

				DialogUtils.showChoiceDialog( activity, 
						getString(R.string.unit) + getString(R.string.select), 
						unitIndex, unitOptions,  
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int item) {
								// Keeps the picked position so it can be stored as unit when the
								// form is collected.
								unitIndex = item;
								unitEdit.setText(unitOptions[unitIndex]);
								dialog.dismiss();
							}
				});
			}			
		});
		
        Button btnSet = (Button) findViewById(R.id.btnSet);
        btnSet.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				SchedulerDatabase hdb = null;
				try{

					hdb = new SchedulerDatabase(activity);
					// A new record starts again from HealthRecord(-1), so fields not on the form
					// (lastday, bodyjudge, bpday, bpjudge) get their defaults before the save.
					if( isNewRecord() ){
						record = new HealthRecord ( -1 );
					}

					String msg = collectForm( hdb);
					// A non-null message means a missing name or birthday, a duplicate username,
					// or a failed check; the helper is closed and nothing is saved.
					if ( msg != null ){
						DialogUtils.showShortToast(HealthEditActivity.this, msg);
						hdb.closeHelper();
						return ;
					}

					boolean success = HealthDao.save(hdb.openWritableDb(), record);
					hdb.closeHelper();
					
					if(success){
						// RESULT_OK tells the calling screen that the family table changed.
						setResult(Activity.RESULT_OK, new Intent());
						finish();
					}
					else{
						DialogUtils.showShortToast(activity, activity.getString(R.string.process_error));
					}

				} catch(Exception e){
					// Only the database helper is released here; no message is shown.
					if ( hdb != null)
						hdb.closeHelper();
				}				
			}
		});
        
        Button btnDel = (Button) findViewById(R.id.btnDel);
        
        // A new record has no row to delete, so the button is hidden.
        if ( isNewRecord() ){
        	btnDel.setVisibility(View.GONE);
        }
        
        btnDel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// Checked again when clicked so a record that was never stored is not sent to
				// delete.
				if ( isNewRecord() ) return;
				
				DialogUtils.showConfirm(
					activity, 
					activity.getString(R.string.del_check) +
					activity.getString(R.string.accountbook_del), 
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							
							try{
								
								DatabaseHelperBase hdb = new SchedulerDatabase(activity);
								// Deletes the stored row for the record's _id through
								// HealthDao.delete.
								boolean success = HealthDao.delete(hdb.openWritableDb(), record);
								
								if(success){
									
									hdb.closeHelper();
									setResult(Activity.RESULT_OK, new Intent());
									finish();
								} 
								else{
									hdb.closeHelper();
									DialogUtils.showShortToast(activity, activity.getString(R.string.process_error));
								}
																
							}catch(Exception e){
								
							}
							
						}
					});
			}
		});
        
        showRecord();
	}	
	
	/**
	 * Restore the record from the saved bundle
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState){
		
		super.onRestoreInstanceState(savedInstanceState);
		
		// Reads the record again from the same bundle onCreate already used; the form fields are
		// not refilled here.
		restoreRecord ( savedInstanceState);
	}
	
	
	@Override    
	public void onSaveInstanceState(Bundle outState){
		
		// The record is written before super so it is already in the bundle the framework keeps.
		saveRecord(outState, record);
		super.onSaveInstanceState(outState);
	}	
}
