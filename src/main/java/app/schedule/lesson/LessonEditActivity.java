/*
 * Editor screen for one lesson. It fills the name, short name, notes and a color preview from a
 * bean taken from saved state or intent extras, and lets the user pick text and background colors.
 * On Set it validates and saves the bean through LessonDb, then returns RESULT_OK. The bean is
 * what is kept across recreation; the two color fields mirror the preview and are copied into the
 * bean only when Set is pressed. Cancel returns RESULT_CANCELED without touching the database.
 */
package app.schedule.lesson;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.util.DialogUtils;
import app.core.BannerActivity;
import app.schedule.DatabaseHelperBase;
import app.schedule.SchedulerDatabase;
import solvira.lib.widget.ColorPickerDialog;
import tw.mat.cs.solvira.schedule.R;

public class LessonEditActivity extends BannerActivity {
	
	public static int REQUEST_CODE_EDIT = 1000;
	private LessonBean lesson=null;
	private Activity activity;
	private EditText fullNameEdit,shortNameEdit,notesEdit;
	private TextView previewView;
	/**
	 * Defaults for a new lesson; refreshViews replaces them with the bean's colors when a bean is
	 * loaded.
	 */
	private int foregroundColor=Color.parseColor("#000000");
	private int backgroundColor=Color.parseColor("#dddd00");
	/**
	 * Applies the current colors first so the preview is styled even without a bean, then copies
	 * the bean's text and colors into the fields and preview.
	 */
	private void refreshViews(){
		previewView.setTextColor(foregroundColor);
		previewView.setBackgroundColor(backgroundColor);
		if( lesson==null) return;
		fullNameEdit.setText( lesson.getString("fullname") );
		shortNameEdit.setText( lesson.getString("sname") );
		notesEdit.setText( lesson.getString("notes") );
		foregroundColor = lesson.getInt("fcolor");
		previewView.setTextColor(foregroundColor);
		backgroundColor = lesson.getInt("bcolor");
		previewView.setBackgroundColor(backgroundColor);
	}
	
	private void loadLesson(Bundle bundle){
		try{
			// A null bundle leaves the screen in new-lesson mode, and a failure inside fromBundle
			// keeps the previous bean.
			lesson = bundle==null?null:LessonBean.fromBundle(bundle);
		}catch(Exception e){ }
	}
	
	protected static void saveLessonState(Bundle bundle,LessonBean lessonBean){
		// With no bean, nothing is written to the bundle.
		if( lessonBean!=null ){
			lessonBean.saveTo(bundle);
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.mat_lesson_edit);
		setTitle(getString(R.string.lesson_title)+getString(R.string.edit));
		// Saved state takes precedence, so after recreation the bean comes from the saved bundle
		// rather than the extras the screen was started with.
		Bundle bundle = savedInstanceState==null?getIntent().getExtras():savedInstanceState;
		loadLesson(bundle);
		fullNameEdit = (EditText)findViewById(R.id.tietFullName);
		shortNameEdit = (EditText)findViewById(R.id.tietSName);
		previewView = (TextView)findViewById(R.id.tvStyle);
		notesEdit = (EditText)findViewById(R.id.tietCellPS);
		((Button)findViewById(R.id.btnFColor)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try{
					new ColorPickerDialog(activity,new ColorPickerDialog.ColorPickedListener(){
						@Override
						public void onColorPicked(int color) {
							// Only the preview and the color field change; the bean gets the color
							// when Set is pressed.
							previewView.setTextColor(color);
							foregroundColor = color;
						}
					}).show();
				}catch(Exception e){ }
			}
		});
		((Button)findViewById(R.id.btnBColor)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try{
					new ColorPickerDialog(activity,new ColorPickerDialog.ColorPickedListener(){
						@Override
						public void onColorPicked(int color) {
							previewView.setBackgroundColor(color);
							backgroundColor = color;
						}
					}).show();
				}catch(Exception e){ }
			}
		});
		((Button)findViewById(R.id.btnSet)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				DatabaseHelperBase helper = null;
				try{
					helper = new SchedulerDatabase(activity);
					// A missing bean or id -1 builds a fresh bean with id -1, which saveLesson
					// inserts. Otherwise the loaded bean is changed in place and later updates its
					// own row. Text is trimmed, so a name of only spaces counts as empty in
					// findConflict.
					if( lesson==null || lesson.getInt("_id")==-1 ){
						lesson = new LessonBean(
							-1,
							fullNameEdit.getText().toString().trim(),
							shortNameEdit.getText().toString().trim(),
							notesEdit.getText().toString().trim(),
							foregroundColor,
							backgroundColor
						);
					}else{
						lesson.put("fullname", fullNameEdit.getText().toString().trim() );
						lesson.put("sname", shortNameEdit.getText().toString().trim() );
						lesson.put("notes", notesEdit.getText().toString().trim() );
						lesson.put("fcolor", foregroundColor );
						lesson.put("bcolor", backgroundColor );
					}
					// Validation and save each open the writable database through the same helper,
					// which is closed on the conflict return, after saving, and in the exception
					// handler.
					String sCheck = LessonDb.findConflict(helper.openWritableDb(), lesson);
					if( sCheck!=null ){
						DialogUtils.showShortToast(LessonEditActivity.this,sCheck);
						helper.closeHelper();
						return;
					}
					boolean bResult = LessonDb.saveLesson(helper.openWritableDb(), lesson);
					helper.closeHelper();
					// Only a successful save finishes the screen; a failure shows a toast and
					// leaves the edits on screen.
					if( bResult ){
						LessonEditActivity.this.setResult(Activity.RESULT_OK,new Intent());
						LessonEditActivity.this.finish();
					}else{
						DialogUtils.showShortToast(activity,activity.getString(R.string.process_error));
					}
				}catch(Exception e){
					if( helper!=null ){
						helper.closeHelper();
					}
				}
			}
		});
		((Button)findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				LessonEditActivity.this.setResult(Activity.RESULT_CANCELED,new Intent());
				LessonEditActivity.this.finish();
			}
		});
		refreshViews();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reloads the bean from the saved state after onCreate has run; the views are not
		// refreshed here.
		loadLesson(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes the bean before the superclass saves the view state.
		saveLessonState(outState,this.lesson);
		super.onSaveInstanceState(outState);
	}

}
