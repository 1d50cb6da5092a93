/*
 * Opens a date or time picker dialog when an EditText is clicked, seeded from the field's current
 * text, and writes the chosen value back. The static attach methods build one picker per field and
 * register it as its click listener; mode 0 selects the date dialog and mode 1 the time dialog.
 * DateUtil both parses the field to seed the dialog and formats the result.
 */
package app.schedule;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.Calendar;

public class DateTimePicker implements 
	View.OnClickListener, 
	DatePickerDialog.OnDateSetListener,
	TimePickerDialog.OnTimeSetListener{
	/**
	 * Values other than 0 and 1 make clicks do nothing.
	 */
	private int mode=0;
	private Button button;
	private EditText editText;
	private Context context;
	
	public DateTimePicker(Context c,EditText et,int mode){
		
		 editText=et;
		 context=c;
		 this.mode=mode;
	}
	
	public static void attachDatePicker(Context c,EditText et)
	{
		DateTimePicker picker = new DateTimePicker(c,et,0); 
		et.setOnClickListener(picker);
	}
	
	public static void attachTimePicker(Context c,EditText et)
	{
		DateTimePicker picker = new DateTimePicker(c,et,1); 
		et.setOnClickListener(picker);
	}

	private void showDatePicker(){
		 Calendar calendar ;
		 
		 Log.d("[dd]", "onClick");
			try{
				String datestr="";
				if(button!=null) datestr=button.getText().toString();
				else datestr=editText.getText().toString();
				
				// If parsing throws or yields null, the exception is caught and no dialog opens.
				calendar = DateUtil.parseDate(datestr);

				// Calendar.MONTH is zero-based like DatePickerDialog's month argument, so it is
				// passed unchanged.
				DatePickerDialog dateDialog = new DatePickerDialog(context,this, 
						calendar.get(Calendar.YEAR), 
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)); 
				dateDialog.show();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
	}

	private void showTimePicker(){
		 Calendar calendar ;
		 try{
			String timestr="";
			if(button!=null) timestr=button.getText().toString();
			else timestr=editText.getText().toString();
			
			calendar = DateUtil.parseTime(timestr);
			
			TimePickerDialog dialog = new TimePickerDialog(context,this,
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE),
					true);
			dialog.show();
		} catch(Exception ex) {
		}
	}
	
	
	@Override
	public void onClick(View v) {
		if(mode==0) showDatePicker();
		else if(mode==1) showTimePicker();
	}

	@Override
	public void onDateSet(DatePicker dp, int year, int month, int day){
		 // The dialog's month is zero-based: choosing March delivers 2, formatted as month 3.
		 String datestr=DateUtil.formatYmd(year, month+1, day);	
		 if(button!=null) button.setText(datestr);
		 else if(editText!=null) editText.setText(datestr);
	}


	@Override
	public void onTimeSet(TimePicker timePicker, int hour, int minute) {
		String timestr=DateUtil.formatTime(hour, minute);
		
		 if(button!=null) button.setText(timestr);
		 else if(editText!=null) editText.setText(timestr);
	}
}
