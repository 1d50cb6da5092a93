/*
 * Edits one timetable cell: the lesson assigned to it and its free-text remark. The cell comes
 * from the saved state or, on first start, from the launching intent's extras. Picking a lesson
 * goes through a separate picker, whose result arrives in onActivityResult. The Set button writes
 * the cell to the database, and the Delete button removes it after confirmation. Either one ends
 * the screen with RESULT_OK so the caller can reload. The cell is also written into the saved
 * state, so a picked but unsaved lesson survives recreation.
 */
package app.schedule.lesson;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.util.DialogUtils;
import app.core.AdLoader;
import app.core.BannerActivity;
import app.schedule.DatabaseHelperBase;
import app.schedule.SchedulerDatabase;

import solvira.assistant.view.LessonSelectView;

import tw.mat.cs.solvira.schedule.R;

public class CellEditActivity extends BannerActivity {
	private TextView notesView;
	private EditText cellPsEdit;
	private EditText fullNameEdit;
	
	private TimetableCell cell=null;
	private Activity activity;
	
	/**
	 * The timetable screen checks for this request code in onActivityResult to decide whether to
	 * rebuild its grid.
	 */
	public static int REQUEST_EDIT=1100;
	
	private void  refreshFields() {
		// Copies the cell into the fields. Without a lesson the name is cleared, and the notes
		// view is left as it is.
		if(cell ==null) return;
		if(cell.getLesson()!=null) {
			fullNameEdit.setText(cell.getLesson().getString("fullname"));
			showNotes(cell.getLesson().getString("notes"));
		}else{
			fullNameEdit.setText("");
		}
		cellPsEdit.setText(cell.getString("cellps"));
	}
	
	private void loadRecord(Bundle bundle) {
		try {
			if (bundle != null) {
				cell=TimetableCell.fromBundle(bundle);
			} 
			// A null bundle, or one that yields no cell, gives a fresh empty TimetableCell. An
			// exception leaves cell as it was.
			if(cell==null) cell=new TimetableCell();
		} catch (Exception e) {
		
		}
	}
	
  protected static void saveRecord(Bundle bundle, TimetableCell cell) {
		if (cell!=null) cell.saveTo(bundle);
	}
	
  private void showNotes(String notes) {
  	// Null or empty notes hide the view completely, so it takes no space.
  	if(notes!=null && notes.length()>0) {
  		notesView.setText(notes);
  		notesView.setVisibility(View.VISIBLE);
  	} else {
  		notesView.setVisibility(View.GONE);
  	}
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  	// Cancelled results are ignored, and a pick that yields no lesson changes nothing.
  	if(resultCode!=RESULT_OK) return;
		if(requestCode==LessonPickerActivity.REQUEST_CODE_PICK) {
			LessonBean lesson=LessonBean.fromBundle(data.getExtras());
			if(lesson!=null) {
				cell.setLesson(lesson);
				fullNameEdit.setText(lesson.getString("fullname"));
				showNotes(lesson.getString("notes"));
			}
		}
  }
  
  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		setContentView(R.layout.mat_swt_edit);
		setTitle(getString(R.string.swt_title)+getString(R.string.edit));
		cellPsEdit=(EditText)findViewById(R.id.etCellPS);
    notesView=(TextView) findViewById(R.id.tvNotes);
    notesView.setMovementMethod(ScrollingMovementMethod.getInstance());
		fullNameEdit=(EditText) findViewById(R.id.tietFullName);
		fullNameEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				LessonSelectView.start(activity);
			}
		});
		// Saved state takes priority over the intent, so a recreated activity keeps the cell it
		// was editing rather than the one it was started with.
		Bundle bundle = savedInstanceState;
		if (bundle == null) {
			bundle = getIntent().getExtras();
		}
		loadRecord(bundle);
		
		Button btnSet = (Button) findViewById(R.id.btnSet);
		btnSet.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A cell cannot be saved without a lesson. The user gets a toast and
							// stays on the screen.
							if(cell.getLesson()==null) {
								DialogUtils.showShortToast(activity, activity.getString(R.string.select_lesson));
								return;
							}
							cell.put("cellps", cellPsEdit.getText().toString().trim());
							DatabaseHelperBase db=null;
							try{
								db=new SchedulerDatabase(activity);
								boolean saved=TimetableDb.saveCell(db.openWritableDb(), cell);
								db.closeHelper();
								// The screen closes only on a successful save. Otherwise an error
								// toast is shown and the edits stay in place.
								if(saved) {
									setResult(RESULT_OK, new Intent());
									CellEditActivity.this.finish();
								}else {
									DialogUtils.showShortToast(activity, activity.getString(R.string.process_error));
								}
							}catch (Exception e) {
								e.printStackTrace();
								if (db!=null) db.closeHelper();
							}
						}
					});
		Button btnDel = (Button) findViewById(R.id.btnDel);
		btnDel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Delete does nothing for a cell whose _id is -1. Any other id asks
							// for confirmation first.
							if(cell.getInt("_id")==-1) {
								return;
							}
							DialogInterface.OnClickListener okListener=new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									try{
										DatabaseHelperBase db=new SchedulerDatabase(activity);
										TimetableDb.deleteCell(db.openWritableDb(), cell);
										db.closeHelper();
										setResult(RESULT_OK, new Intent());
										CellEditActivity.this.finish();
									}catch (Exception e) {
										// Any failure during deletion leaves the screen open and
										// shows the delete-error toast.
										DialogUtils.showShortToast(activity, activity.getString(R.string.del_error));
									}
								}
							};
							DialogUtils.showConfirm(activity, activity.getString(R.string.del_check), 
									okListener);
						}
					});
		
		super.attachContent((ViewGroup)(findViewById(R.id.adFrame)));
		new AdLoader().load(this, adView, contentLayout);
	
		refreshFields();
	}
	
  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
  	super.onRestoreInstanceState(savedInstanceState);
  	loadRecord(savedInstanceState);
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState) {
  	// The cell goes into the bundle before the superclass saves the view state, including a lesson
  	// that was picked but not yet saved.
  	saveRecord(outState, cell);
  	super.onSaveInstanceState(outState);
  }
	
}
