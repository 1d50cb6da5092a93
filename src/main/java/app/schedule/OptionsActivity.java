/*
 * Shows and edits the schedule app's display and reminder preferences. onCreate inflates the
 * layout and then calls initViews, which binds every spinner and checkbox to its adapter, and then
 * loadSettings, which reads each value from AppSettings and selects the matching entry. The two
 * must run in that order because loadSettings writes into the fields that initViews fills.
 * Choosing the save menu item runs saveSettings, which checks the reminder lead time, writes every
 * control back through AppSettings, starts or stops the assistant, notifies the widget and closes
 * the screen. The Integer option arrays are shared by the loading and saving sides, so a stored
 * number is found again by its position in its array.
 */
package app.schedule;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.jsoup.helper.StringUtil;

import app.core.BannerActivity;
import app.util.DialogUtils;
import app.util.Prefs;
import solvira.assistant.widgets.SwtWidgetProvider;
import tw.mat.cs.solvira.schedule.R;

public class OptionsActivity extends BannerActivity {
	private Spinner snoozeMinuteSpinner;
	private Spinner showWeekModeSpinner;
	private Spinner swtTextSizeSpinner;
	private Spinner swtCellHeightSpinner;
	private Spinner showSessionModeSpinner;
	private CheckBox swtLunarCheckBox;
	private CheckBox swtAgendaColorCheckBox;
	private Spinner wsTextSizeSpinner;
	private Spinner wsCellHeightSpinner;
	private Spinner wsFirstWeekSpinner;
	private CheckBox wsLunarCheckBox;
	private CheckBox wsAgendaColorCheckBox;
	private EditText snoozeBeforeMinuteEdit;
	/**
	 * Spinner entries appear in array order; the Integer itself is what saveSettings stores, and
	 * loadSettings finds it again with indexOfValue.
	 */
	private Integer[] snoozeMinuteOptions = {10, 15, 20, 30};
	private Integer[] snoozeCountOptions = {1,2,3,4,5};
	private CheckBox reminderCheckBox = null;
	private Spinner snoozeCountSpinner = null;
	/**
	 * Order here is display order, so 14 is listed last; a stored size that is not in the array
	 * selects the first entry, 16.
	 */
	private Integer[] swtTextSizeOptions = {16,18,20,22,24,14};
	private Integer[] swtCellHeightOptions = {30, 40, 50, 60, 70, 80, 100, 110, 120, 130};
	private Integer[] wsTextSizeOptions = {16,18,20,22,24,14};
	/**
	 * Saved and reloaded by value, not by position, so reordering keeps stored settings intact,
	 * but a stored value removed from the array falls back to the first entry.
	 */
	private Integer[] wsCellHeightOptions = {0, 60, 70, 80, 90, 100, 120, 140, 160, 50, 40};
	private Spinner buttonSpinner = null;

	/**
	 * The resource-backed spinners get string adapters, and their positions are what AppSettings
	 * keeps. The numeric spinners are filled by TextInputHelper with Integer adapters, so their
	 * getSelectedItem yields an Integer.
	 */
	private void initViews() {
		ArrayAdapter<CharSequence> weekModeAdapter = ArrayAdapter.createFromResource(this,
				R.array.swtWeekMode,
		android.R.layout.simple_spinner_item);
		    	  weekModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    	  showWeekModeSpinner = (Spinner)findViewById(R.id.spSWTShowWeekMode);
		    	  showWeekModeSpinner.setAdapter(weekModeAdapter);
		    	  
		    	  swtTextSizeSpinner = TextInputHelper.createSpinner(this, R.id.spSWTTextSize, swtTextSizeOptions);
		    	  swtCellHeightSpinner = TextInputHelper.createSpinner(this, R.id.spSWTCellHeight, swtCellHeightOptions);
		    	  swtLunarCheckBox = (CheckBox)findViewById(R.id.ckSWTLunar);
		    	  
		    	  ArrayAdapter<CharSequence> sessionModeAdapter = ArrayAdapter.createFromResource(this,
		    			  R.array.swtSessionMode,
		    	  android.R.layout.simple_spinner_item);
		    	  sessionModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    	  showSessionModeSpinner = (Spinner)findViewById(R.id.spSWTShowSessionMode);
		    	  showSessionModeSpinner.setAdapter(sessionModeAdapter);
		    	  swtAgendaColorCheckBox = (CheckBox)findViewById(R.id.ckSWTAgendaColor);
		    	  
		    	  reminderCheckBox = (CheckBox)findViewById(R.id.ckReminder);
		  		snoozeBeforeMinuteEdit = (EditText)findViewById(R.id.etSnoozeBeforeMinute);
		  	  snoozeMinuteSpinner = TextInputHelper.createSpinner(this, R.id.spSnoozeMinute, snoozeMinuteOptions);
		  	snoozeCountSpinner = TextInputHelper.createSpinner(this, R.id.spSnoozeCount, snoozeCountOptions);

		  	  
		    	  ArrayAdapter<CharSequence> buttonAdapter = ArrayAdapter.createFromResource(
		    			  this, R.array.sysSWBtn, android.R.layout.simple_spinner_item);
		    	  buttonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    	  buttonSpinner = (Spinner)findViewById(R.id.spSWBtn);
		    	  buttonSpinner.setAdapter(buttonAdapter);
		    	  
		    	  
		    	  wsTextSizeSpinner = TextInputHelper.createSpinner(this, R.id.spWSTextSize, wsTextSizeOptions);
		    	  wsCellHeightSpinner = TextInputHelper.createSpinner(this, R.id.spWSCellHeight, wsCellHeightOptions);
		    	  wsLunarCheckBox = (CheckBox)findViewById(R.id.ckWSLunar);
		    	  
		    	  ArrayAdapter<CharSequence> firstWeekAdapter = ArrayAdapter.createFromResource(this,
		    			  R.array.FirstWeek,
		    	  android.R.layout.simple_spinner_item);
		    	  firstWeekAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    	  wsFirstWeekSpinner = (Spinner)findViewById(R.id.spWSFirstWeek);
		    	  wsFirstWeekSpinner.setAdapter(firstWeekAdapter);
		    	  wsAgendaColorCheckBox = (CheckBox)findViewById(R.id.ckWSAgendaColor);
		    	  
	}
	
	/**
	 * Numeric settings are mapped to a spinner position through indexOfValue. Session mode, first
	 * week and button mode are stored as positions and passed straight to setSelection, so their
	 * resource arrays must keep the order they were saved with.
	 */
	private void loadSettings() {
		Prefs prefs = AppSettings.prefs();

		setTitle(getString(R.string.AppName) + "-" +
				getString(R.string.option)+getString(R.string.setting));

		// The week-mode spinner is restored from its saved position, defaulting to 0, not from the
		// parsed mode value that saveSettings also stores.
		showWeekModeSpinner.setSelection(
				prefs.getInt(this, "SWT.showWeekMode.position", 0));
		int swtTextSize = AppSettings.getTextSize(this, prefs);
		swtTextSizeSpinner.setSelection(indexOfValue(swtTextSizeOptions, swtTextSize));
		int swtCellHeight = AppSettings.getCellHeight(this, prefs);
		swtCellHeightSpinner.setSelection(indexOfValue(swtCellHeightOptions, swtCellHeight));
		swtLunarCheckBox.setChecked(AppSettings.isSwtLunar(this, prefs));
		showSessionModeSpinner.setSelection(AppSettings.getShowSessionMode(this, prefs));
		swtAgendaColorCheckBox.setChecked(AppSettings.isSwtAgenda(this, prefs));
		  	  
	  	  reminderCheckBox.setChecked(AppSettings.isReminder(this, prefs));
		int reminderBeforeMinute = AppSettings.getReminderBeforeMinute(this, prefs);
	  	  // Concatenating with an empty string turns the int into text; saveSettings reads the
	  	  // field back and parses it.
	  	  snoozeBeforeMinuteEdit.setText(reminderBeforeMinute + "");
	  	  int snoozeMinute = AppSettings.getReminderMinute(this, prefs);
	  	  snoozeMinuteSpinner.setSelection(indexOfValue(snoozeMinuteOptions, snoozeMinute));
	  	  int snoozeCount = AppSettings.getReminderCount(this, prefs); 
	  	  snoozeCountSpinner.setSelection(indexOfValue(snoozeCountOptions, snoozeCount));
	  	  
		int wsTextSize = AppSettings.getWsTextSize(this, prefs);
		wsTextSizeSpinner.setSelection(indexOfValue(wsTextSizeOptions, wsTextSize));
		int wsCellHeight = AppSettings.getWsCellHeight(this, prefs);
		wsCellHeightSpinner.setSelection(indexOfValue(wsCellHeightOptions, wsCellHeight));
		wsLunarCheckBox.setChecked(AppSettings.isWsLunar(this, prefs));
		wsFirstWeekSpinner.setSelection(AppSettings.getWsFirstWeek(this, prefs));
		wsAgendaColorCheckBox.setChecked(AppSettings.isWsAgenda(this, prefs));
		  	  
	  	  showWeekModeSpinner.requestFocus();		
	  	
			buttonSpinner.setSelection(AppSettings.getSwBtnMode(this, prefs));
	  	
	}
	
	/**
	 * Linear search that returns the index of the first matching value, or 0 when none matches.
	 * Example: swtCellHeightOptions with 90 returns 0, which selects 30, and 30 is then what
	 * saveSettings writes. Each Integer is unboxed for the comparison, so values are compared
	 * numerically.
	 */
	private int indexOfValue(Integer[] values, int value) {
		int index = 0;
		for (int i=0; i < values.length; i++) {
			if (values[i] == value) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Nothing is written until the lead-time text parses, so invalid input leaves every preference
	 * unchanged and the screen open.
	 */
	public void saveSettings() {

		String beforeMinuteStr = snoozeBeforeMinuteEdit.getText().toString();
		
		// An empty or whitespace-only field counts as 0 minutes.
		if(StringUtil.isBlank(beforeMinuteStr))
			beforeMinuteStr = "0";
		
		int beforeMinute;
		// Non-numeric text or a number outside the int range lands in the catch. The dialog only
		// informs, since its click handler does nothing, and the early return skips all saving.
		try {
			beforeMinute = Integer.parseInt(beforeMinuteStr);
		} catch (Exception e) {
			DialogUtils.createConfirmDialog(this, R.string.input_integer, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			return;
		}
		
		Prefs prefs = AppSettings.prefs();
		
		// The mode value is the first character of the selected label, parsed as a digit, so each
		// entry of swtWeekMode must begin with one. The position is saved separately for
		// loadSettings.
		AppSettings.setShowWeekMode(this, prefs, Integer.parseInt(showWeekModeSpinner.getSelectedItem().toString().substring(0, 1)));
		prefs.putInt(this, "SWT.showWeekMode.position", showWeekModeSpinner.getSelectedItemPosition());
		// The cast unboxes the Integer held by the TextInputHelper adapter; the same pattern
		// repeats for every numeric spinner below.
		AppSettings.setTextSize(this, prefs, (int)swtTextSizeSpinner.getSelectedItem()); 
		AppSettings.setCellHeight(this, prefs, (int)swtCellHeightSpinner.getSelectedItem()); 
		AppSettings.setSwtLunar(this, prefs, swtLunarCheckBox.isChecked()); 

		AppSettings.setShowSessionMode(this, prefs, showSessionModeSpinner.getSelectedItemPosition()); 
		AppSettings.setSwtAgenda(this, prefs, swtAgendaColorCheckBox.isChecked()); 

		AppSettings.setWsTextSize(this, prefs, (int)wsTextSizeSpinner.getSelectedItem()); 
		AppSettings.setWsCellHeight(this, prefs, (int)wsCellHeightSpinner.getSelectedItem()); 
		AppSettings.setWsLunar(this, prefs, wsLunarCheckBox.isChecked()); 
		AppSettings.setWsFirstWeek(this, prefs, wsFirstWeekSpinner.getSelectedItemPosition()); 
		AppSettings.setWsAgenda(this, prefs, wsAgendaColorCheckBox.isChecked());
		
		boolean isReminder = reminderCheckBox.isChecked();
		AppSettings.setReminder(this, prefs, isReminder);
		// Turning the reminder on restarts the assistant, and turning it off stops it; this
		// happens before the lead time, snooze minute and snooze count below are written.
		if (isReminder)
			AppSettings.restartAssistant(this);
		else
			AppSettings.stopAssistant(this);
		
		AppSettings.setReminderBeforeMinute(this, prefs, beforeMinute);
		AppSettings.setReminderMinute(this, prefs, (int)snoozeMinuteSpinner.getSelectedItem());
		AppSettings.setReminderCount(this, prefs, (int)snoozeCountSpinner.getSelectedItem()); 
		
		AppSettings.setSwBtnMode(this, prefs, buttonSpinner.getSelectedItemPosition());
		
        // 通知Widget改變
        SwtWidgetProvider.sendDataChanged(this);

		// Closes the options screen only after every preference is written and the widget is
		// notified.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mat_options);

		initViews();
		loadSettings();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
	    menuInflater.inflate(R.menu.save_menu, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // Only the save item is handled here; all other items fall through to the base class.
	        case R.id.action_save:
	        	saveSettings();
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	 }
    
}
