/*
 * Lets the user edit the twelve colors of a custom account theme on a live preview. Each of the
 * twelve preview views is a click target: onClick stores its id in selectedId and opens a color
 * picker. The picker's callback writes the chosen color into the field for that id and repaints
 * everything through applyColors. Nothing is stored until Save, which writes the checkbox and all
 * colors to ThemeSettings, returns RESULT_OK and finishes; leaving any other way drops the edits.
 */
package app.voucher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.BannerActivity;
import solvira.lib.widget.ColorPickerDialog;

import tw.mat.cs.solvira.schedule.R;

public class ThemeEditActivity extends BannerActivity implements View.OnClickListener
{
	private ThemeSettings themePrefs;
	private Activity activity;

	private LinearLayout rootLayout;
	private LinearLayout inLayout;
	private LinearLayout outLayout;
	private LinearLayout selectLayout;

	private TextView inMainText;
	private TextView inSubText;
	private TextView outMainText;
	private TextView outSubText;
	private TextView selectMainText;
	private TextView selectSubText;
	private TextView totalText;
	private LinearLayout totalLayout;

	private boolean customTheme = false;

	/**
	 * Working copies of the theme colors, loaded from ThemeSettings in onCreate and changed only
	 * by the picker; each maps to one preview view id, for example inMainColor to R.id.inMain.
	 */
	private int rootColor;
	private int inColor, outColor, selectColor;
	private int inMainColor, inSubColor;
	private int outMainColor, outSubColor;
	private int selectMainColor, selectSubColor;
	private int totalColor, totalTextColor;

	/**
	 * Id of the last tapped preview view; it stays -1 until the first tap.
	 */
	private int selectedId = -1;

	/**
	 * Repaints all twelve colors at once rather than only the changed one, so it also serves for
	 * the first paint after loading.
	 */
	private void applyColors()
	{
		rootLayout.setBackgroundColor(rootColor);

		inLayout.setBackgroundColor(inColor);
		outLayout.setBackgroundColor(outColor);
		selectLayout.setBackgroundColor(selectColor);

		inMainText.setTextColor(inMainColor);
		inSubText.setTextColor(inSubColor);

		outMainText.setTextColor(outMainColor);
		outSubText.setTextColor(outSubColor);

		selectMainText.setTextColor(selectMainColor);
		selectSubText.setTextColor(selectSubColor);

		totalLayout.setBackgroundColor(totalColor);
		totalText.setTextColor(totalTextColor);
	}

	@Override
	public void onClick(View view)
	{
		// A click on a text inside a colored layout reaches the text's own listener, so inner
		// texts and their backgrounds can be chosen separately.
		selectedId = view.getId();
		int defaultColor = -1;

		if (selectedId == R.id.root)
			defaultColor = rootColor;
		else if (selectedId == R.id.inB)
			defaultColor = inColor;
		else if (selectedId == R.id.outB)
			defaultColor = outColor;
		else if (selectedId == R.id.selectB)
			defaultColor = selectColor;
		else if (selectedId == R.id.inMain)
			defaultColor = inMainColor;
		else if (selectedId == R.id.inSub)
			defaultColor = inSubColor;
		else if (selectedId == R.id.outMain)
			defaultColor = outMainColor;
		else if (selectedId == R.id.outSub)
			defaultColor = outSubColor;
		else if (selectedId == R.id.selectMain)
			defaultColor = selectMainColor;
		else if (selectedId == R.id.selectSub)
			defaultColor = selectSubColor;
		else if (selectedId == R.id.totalB)
			defaultColor = totalColor;
		else if (selectedId == R.id.total)
			defaultColor = totalTextColor;

		ColorPickerDialog dlg = new ColorPickerDialog(this, new ColorPickerDialog.ColorPickedListener(){
			@Override
			public void onColorPicked(int color)
			{
				// Reads selectedId when the color is picked, not when the dialog opened; an id
				// outside the twelve changes no field and only repaints.
				if (selectedId == R.id.root)
					rootColor = color;
				else if (selectedId == R.id.inB)
					inColor = color;
				else if (selectedId == R.id.outB)
					outColor = color;
				else if (selectedId == R.id.selectB)
					selectColor = color;
				else if (selectedId == R.id.inMain)
					inMainColor = color;
				else if (selectedId == R.id.inSub)
					inSubColor = color;
				else if (selectedId == R.id.outMain)
					outMainColor = color;
				else if (selectedId == R.id.outSub)
					outSubColor = color;
				else if (selectedId == R.id.selectMain)
					selectMainColor = color;
				else if (selectedId == R.id.selectSub)
					selectSubColor = color;
				else if (selectedId == R.id.totalB)
					totalColor = color;
				else if (selectedId == R.id.total)
					totalTextColor = color;

				applyColors();
			}
		});
		dlg.show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		activity = this;
		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		setContentView(R.layout.account_edittheme);
		setTitle(getString(R.string.ws_theme));

		themePrefs = new ThemeSettings(activity);

		rootLayout = (LinearLayout) findViewById(R.id.root);
		rootLayout.setOnClickListener(this);

		inLayout = (LinearLayout) findViewById(R.id.inB);
		inLayout.setOnClickListener(this);
		outLayout = (LinearLayout) findViewById(R.id.outB);
		outLayout.setOnClickListener(this);
		selectLayout = (LinearLayout) findViewById(R.id.selectB);
		selectLayout.setOnClickListener(this);

		totalLayout = (LinearLayout) findViewById(R.id.totalB);
		totalLayout.setOnClickListener(this);

		inMainText = (TextView) findViewById(R.id.inMain);
		inMainText.setOnClickListener(this);
		inSubText = (TextView) findViewById(R.id.inSub);
		inSubText.setOnClickListener(this);

		outMainText = (TextView) findViewById(R.id.outMain);
		outMainText.setOnClickListener(this);
		outSubText = (TextView) findViewById(R.id.outSub);
		outSubText.setOnClickListener(this);

		selectMainText = (TextView) findViewById(R.id.selectMain);
		selectMainText.setOnClickListener(this);
		selectSubText = (TextView) findViewById(R.id.selectSub);
		selectSubText.setOnClickListener(this);

		totalText = (TextView) findViewById(R.id.total);
		// Fills the total preview with zeros through the sumlist format so it shows sample text.
		totalText.setText(String.format(activity.getString(R.string.sumlist), 0, 0, 0));
		totalText.setOnClickListener(this);

		customTheme = themePrefs.isUseCustom();
		((CheckBox) findViewById(R.id.cbCustomTheme)).setChecked(customTheme);
		// All fields are loaded before applyColors, which reads every one of them.
		rootColor = themePrefs.getBackground();
		inColor = themePrefs.getInBackground();
		outColor = themePrefs.getOutBackground();
		selectColor = themePrefs.getSelectBackground();
		inMainColor = themePrefs.getInMainText();
		inSubColor = themePrefs.getInSubText();
		outMainColor = themePrefs.getOutMainText();
		outSubColor = themePrefs.getOutSubText();
		selectMainColor = themePrefs.getSelectMainText();
		selectSubColor = themePrefs.getSelectSubText();
		totalColor = themePrefs.getTotalBackground();
		totalTextColor = themePrefs.getTotalText();

		applyColors();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Adds the save action that onOptionsItemSelected handles.
		getMenuInflater().inflate(R.menu.save_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.action_save)
		{
			// The checkbox is read directly here, so its state at save time decides whether the
			// custom theme is used.
			themePrefs.setUseCustom(((CheckBox) findViewById(R.id.cbCustomTheme)).isChecked());
			themePrefs.setBackground(rootColor);
			themePrefs.setInBackground(inColor);
			themePrefs.setOutBackground(outColor);
			themePrefs.setSelectBackground(selectColor);
			themePrefs.setInMainText(inMainColor);
			themePrefs.setInSubText(inSubColor);
			themePrefs.setOutMainText(outMainColor);
			themePrefs.setOutSubText(outSubColor);
			themePrefs.setSelectMainText(selectMainColor);
			themePrefs.setSelectSubText(selectSubColor);
			themePrefs.setTotalText(totalTextColor);
			themePrefs.setTotalBackground(totalColor);

			// An empty Intent carries only the OK result code back to the caller.
			setResult(Activity.RESULT_OK, new Intent());
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
