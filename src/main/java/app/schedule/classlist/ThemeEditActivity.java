/*
 * Lets the user edit the eight colours of the work-schedule calendar theme, preview them on sample
 * cells and save them. onCreate loads the stored colours from ThemeStore into eight int fields.
 * The preset buttons copy a palette row into those fields, and the colour buttons open a picker
 * that replaces one field. Each change goes through applyColors, which repaints the samples from
 * the fields. Nothing is written to preferences until the save menu item, which stores the fields
 * and the checkbox and then finishes with RESULT_OK.
 */
package app.schedule.classlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.BannerActivity;
import solvira.lib.widget.ColorPickerDialog;
import tw.mat.cs.solvira.schedule.R;

public class ThemeEditActivity extends BannerActivity implements View.OnClickListener {
	public static int themeRequestCode = 1830;
	private Activity activity;
	private ThemeStore themeStore;
	
	private LinearLayout cellLayout1, cellLayout2, cellLayout3, cellLayout4,
		dayCellLayout1, dayCellLayout2, dayCellLayout3, dayCellLayout4; 
	private TextView dayText1, dayText2, dayText3, dayText4, 
		lunarText1, lunarText2, lunarText3, lunarText4;

	/**
	 * Working copy of the theme. These fields hold the edits until save and are the only values
	 * applyColors reads.
	 */
	private int cellColor, dayColor, todayColor, weekendColor, dayFColor, holidayColor, lunarColor, lunar1Color;
	//cell, day, today, weekend, dayF, holiday, lunar, lunar1
	private int[][] themePalettes = new int[][] {
			new int[] {0xFFD1DAF7, 0xFFF4DEEF, 0xFFD4C1EA, 0xFFFFCBD9, 0xFF000000, 0xFFC144CA, 0xFF4E2EE6, 0xFFC75CD5},
			new int[] {0xFFFCFFD2, 0xFFE3FCFF, 0xFFB3E8BD, 0xFFE3FCFF, 0xFF000000, 0xFFC144CA, 0xFF4E2EE6, 0xFFC75CD5},
			new int[] {0xFFFFF6F1, 0xFFE8D3D1, 0xFFD9D0C2, 0xFFFFF6F1, 0xFF000000, 0xFFC144CA, 0xFF4E2EE6, 0xFFC75CD5},
			new int[] {0xFFD4BAD9, 0xFFF7F1FF, 0xFFD4BAD9, 0xFFFFD1FF, 0xFF000000, 0xFFC144CA, 0xFF4E2EE6, 0xFFC75CD5}
	};

	private View.OnClickListener themeClickListener = new View.OnClickListener () {

		@Override
		public void onClick(View v) {
			final int btnId = v.getId();
			// Maps the four preset buttons to rows 0 to 3. Any other id falls back to row 0, so
			// the row index always stays inside themePalettes.
			final int index = btnId == R.id.btnTheme1 ? 0 : (
				btnId == R.id.btnTheme2 ? 1 : (
				btnId == R.id.btnTheme3 ? 2	: (
				btnId == R.id.btnTheme4 ? 3 : 0  )));

			cellColor = themePalettes[index][0];
			dayColor = themePalettes[index][1];
			todayColor = themePalettes[index][2];
			weekendColor = themePalettes[index][3];
			dayFColor = themePalettes[index][4];
			holidayColor = themePalettes[index][5];
			lunarColor = themePalettes[index][6];
			lunar1Color = themePalettes[index][7];
			
			applyColors();
		}
		
	};
	private boolean useCustom = false;
	private int selectedButtonId = -1;
	
	/**
	 * All four sample cells share the cell background. Day cells 2 to 4 show the in-month, today
	 * and weekend backgrounds, and the fourth day text and fourth lunar text show the holiday and
	 * second lunar colours.
	 */
	private void applyColors() {
		
		cellLayout1.setBackgroundColor(cellColor);
		cellLayout2.setBackgroundColor(cellColor);
		cellLayout3.setBackgroundColor(cellColor);
		cellLayout4.setBackgroundColor(cellColor);

		// The mask ANDs the alpha byte with 0xAA, so the first sample is drawn translucent. For
		// example, 0xFFF4DEEF becomes 0xAAF4DEEF.
		dayCellLayout1.setBackgroundColor(dayColor & 0xAAFFFFFF);
		dayCellLayout2.setBackgroundColor(dayColor);
		dayCellLayout3.setBackgroundColor(todayColor);
		dayCellLayout4.setBackgroundColor(weekendColor);
		
		dayText1.setTextColor(dayFColor);
		dayText2.setTextColor(dayFColor);
		dayText3.setTextColor(dayFColor);
		dayText4.setTextColor(holidayColor);

		lunarText1.setTextColor(lunarColor);
		lunarText2.setTextColor(lunarColor);
		lunarText3.setTextColor(lunarColor);
		lunarText4.setTextColor(lunar1Color);
		
	}
	
	public void onClick(View v) {
		// Keeps the pressed button's id in a field so that the picker callback, which runs later,
		// knows which colour to replace.
		selectedButtonId = v.getId();
		
		new ColorPickerDialog(this, new ColorPickerDialog.ColorPickedListener() {
			
			// Only the field for the pressed button changes, and an id matching none of the eight
			// leaves every field as it was. applyColors then redraws all samples from the fields.
			public void onColorPicked(int color) {
				//cellColor, dayColor, todayColor, weekendColor, dayFColor, holidayColor, lunarColor, lunar1Color
				if (selectedButtonId == R.id.btnCellBk)
					cellColor = color;
				else if (selectedButtonId == R.id.btnDay)
					dayColor = color;	
				else if (selectedButtonId == R.id.btnToday)
					todayColor = color;
				else if (selectedButtonId == R.id.btnWeekend)
					weekendColor = color;
				else if (selectedButtonId == R.id.btnDayF)
					dayFColor = color;	
				else if (selectedButtonId == R.id.btnHoliday)
					holidayColor = color;
				else if (selectedButtonId == R.id.btnLunar)
					lunarColor = color;
				else if (selectedButtonId == R.id.btnLunar1)
					lunar1Color = color;
				cellLayout1.setBackgroundColor(color);
				applyColors();
			}
		}).show();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.ws_edittheme);
        setTitle(getString(R.string.ws_theme));
        themeStore = new ThemeStore(activity);
        
        ((Button)findViewById(R.id.btnCellBk)).setOnClickListener(this);
        ((Button)findViewById(R.id.btnDay)).setOnClickListener(this);
        ((Button)findViewById(R.id.btnToday)).setOnClickListener(this);
        ((Button)findViewById(R.id.btnWeekend)).setOnClickListener(this);

        ((Button)findViewById(R.id.btnDayF)).setOnClickListener(this);
        ((Button)findViewById(R.id.btnHoliday)).setOnClickListener(this);
        ((Button)findViewById(R.id.btnLunar1)).setOnClickListener(this);
        ((Button)findViewById(R.id.btnLunar)).setOnClickListener(this);

        ((Button)findViewById(R.id.btnTheme1)).setOnClickListener(themeClickListener);
        ((Button)findViewById(R.id.btnTheme2)).setOnClickListener(themeClickListener);        
        ((Button)findViewById(R.id.btnTheme3)).setOnClickListener(themeClickListener);
        ((Button)findViewById(R.id.btnTheme4)).setOnClickListener(themeClickListener);
        
        // The sixteen sample views are looked up before applyColors first runs, because it calls
        // into each one.
        cellLayout1 = (LinearLayout) findViewById(R.id.cell1);
        cellLayout2 = (LinearLayout) findViewById(R.id.cell2);
        cellLayout3 = (LinearLayout) findViewById(R.id.cell3);
        cellLayout4 = (LinearLayout) findViewById(R.id.cell4);
        dayCellLayout1 = (LinearLayout) findViewById(R.id.daycell1);
        dayCellLayout2 = (LinearLayout) findViewById(R.id.daycell2);
        dayCellLayout3 = (LinearLayout) findViewById(R.id.daycell3);
        dayCellLayout4 = (LinearLayout) findViewById(R.id.daycell4);
        
        dayText1 = (TextView) findViewById(R.id.day1);
        dayText2 = (TextView) findViewById(R.id.day2);
        dayText3 = (TextView) findViewById(R.id.day3);
        dayText4 = (TextView) findViewById(R.id.day4);
        
        lunarText1= (TextView) findViewById(R.id.lunar1);
        lunarText2= (TextView) findViewById(R.id.lunar2);
        lunarText3= (TextView) findViewById(R.id.lunar3);
        lunarText4= (TextView) findViewById(R.id.lunar4);

        // useCustom only sets the starting state of the checkbox. Saving reads the checkbox
        // itself, not this field.
        useCustom = themeStore.getUseCustom();
        final CheckBox cbUseCustom = (CheckBox) findViewById(R.id.cbCustomTheme);
        cbUseCustom.setChecked(useCustom);
        
        // Colours come from preferences, or from ThemeStore's defaults if they were never saved.
        // They are drawn once here so the preview starts out matching what is stored.
        cellColor = themeStore.getCellBColor();
        dayColor = themeStore.getInMonthBColor();	
        todayColor = themeStore.getTodayBColor();
        weekendColor = themeStore.getWeekendBColor();
        dayFColor = themeStore.getDayColor();
        holidayColor = themeStore.getHolidayColor();
        lunarColor = themeStore.getLunarColor();
        lunar1Color = themeStore.getLunar1Color();
        applyColors();

	}
	   
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
   
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item is handled here, and other items go to the superclass. Edits reach
        // ThemeStore only through this branch.
        if (item.getItemId() == R.id.action_save) {
        	//get check box
        	final CheckBox cbUseCustom = (CheckBox) findViewById(R.id.cbCustomTheme);
        	themeStore.setUseCustom(cbUseCustom.isChecked());
        	
        	//cellColor, dayColor, todayColor, weekendColor, dayFColor, holidayColor, lunarColor, lunar1Color
        	themeStore.setCellBColor(cellColor);
        	themeStore.setInMonthBColor(dayColor);	
            themeStore.setTodayBColor(todayColor);
            themeStore.setWeekendBColor(weekendColor);
            themeStore.setDayColor(dayFColor);
            themeStore.setHolidayColor(holidayColor);
            themeStore.setLunarColor(lunarColor);
            themeStore.setLunar1Color(lunar1Color);

        	// The empty intent carries no data; the caller learns from RESULT_OK alone that the
        	// theme was stored.
        	setResult(RESULT_OK, new Intent());
        	finish();
        	return true;
        }
        return super.onOptionsItemSelected(item);
    }  
}
