/*
 * A screen for creating or editing one task. onCreate restores the Task from saved state or the
 * launching intent's extras and wires the pickers, dialogs and buttons. loadFields then fills the
 * inputs or, when there is no task, starts an empty one dated initDate or today. Icon and color
 * choices return through onActivityResult and are written into the same task object. The save
 * button copies the text fields into that task, validates it and stores it through TaskDb. Across
 * recreation only the task and initDate survive, written by saveState and read back by
 * restoreTask.
 */
package app.style;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import app.data.DataBean;
import app.util.DialogUtils;
import app.core.AdLoader;
import app.core.BannerActivity;
import app.listener.ItemListener;
import app.schedule.AppSettings;
import app.schedule.DatabaseHelperBase;
import app.schedule.DateTimePicker;
import app.schedule.DateUtil;
import app.schedule.IconItem;
import app.schedule.SchedulerDatabase;

import java.io.File;
import java.util.Calendar;

import solvira.assistant.view.IconListView;
import solvira.assistant.view.TaskColorSelectView;
import solvira.assistant.view.ViewHelper;

import tw.mat.cs.solvira.schedule.R;

public class TaskEditActivity extends BannerActivity {
    public static int defaultRequestCode = 1300;
    private Activity activity;
    private EditText titleEdit;
    private EditText startDateEdit;
    private EditText startTimeEdit;
    private EditText endDateEdit;
    private EditText endTimeEdit;
    private EditText optionEdit;
    private EditText noteEdit;
    private ImageButton iconButton;
    private ImageButton styleButton;
    /**
     * Day used to fill the date fields of a new task; it is read from and written to the
     * "initDate" bundle key.
     */
    private String initDate = null;
    /**
     * Stays null until restoreTask reads a task from a bundle or loadFields creates an empty one.
     * Deleting sets it back to null.
     */
    private Task task = null;

    /**
     * Must run after every view lookup, since it writes into those fields; onCreate calls it last.
     * For a new task, the clock time comes from now, while the year, month and day come from
     * initDate when one is given.
     */
    private void loadFields() {
        if (task == null) {
            Calendar c = DateUtil.now();
            if (initDate != null) {
                Calendar initDay = DateUtil.parseDate(initDate);
                // Only year, month and day are copied, so the hour and minute of now are kept for
                // the time fields.
                c.set(initDay.get(Calendar.YEAR), initDay.get(Calendar.MONTH), initDay.get(Calendar.DAY_OF_MONTH));
            }
            String today = DateUtil.formatDay(c);
            startDateEdit.setText(today);
            endDateEdit.setText(today);
            String now = DateUtil.formatCalendarTime(c);
            startTimeEdit.setText(now);
            endTimeEdit.setText(now);
            task = Task.createEmpty();
        } else {
            titleEdit.setText(task.getString("title"));
            startDateEdit.setText(task.getString("sdate"));
            startTimeEdit.setText(task.getString("stime"));
            endDateEdit.setText(task.getString("edate"));
            endTimeEdit.setText(task.getString("etime"));
            noteEdit.setText(task.getString("note"));
            showIcon(task.getInt("icon"));
            updateStyleColor();
            refreshOptionText();
        }
    }

    private void updateStyleColor() {
        if (task == null) {
            return;
        }
        styleButton.setBackgroundColor(task.getBackgroundColor());
    }

    private ItemListener optionListener = new ItemListener() {
        @Override
        public void onItemChanged(DataBean item) {
            refreshOptionText();
        }
    };

    /**
     * Builds the read-only summary of the reminder and repeat options. Cycle mode 1 shows week, 2
     * shows month, and any other positive value shows year. cycletime is shown plus one, so a
     * stored 0 reads "- 1". With neither option set, the text is empty.
     */
    private void refreshOptionText() {
        String text = "";
        if (task.getInt("reminder") > 0) {
            text += activity.getString(R.string.reminder) + ":";
            text += activity.getString(R.string.use);
        }
        int cycleMode = task.getInt("cyclemode");
        if (cycleMode > 0) {
            String mode;
            if (cycleMode == 1) {
                mode = activity.getString(R.string.week);
            } else if (cycleMode == 2) {
                mode = activity.getString(R.string.month);
            } else {
                mode = activity.getString(R.string.year);
            }
            String cycle = activity.getString(R.string.cycle) + activity.getString(R.string.mode);
            String cycleText = String.format(" %1$s:%2$s - %3$d", cycle, mode, task.getInt("cycletime") + 1);
            text += cycleText;
        }
        optionEdit.setText(text);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ViewHelper.init(this);
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.mat_task_edit);

        // Saved state is preferred over intent extras. restoreTask runs before the views exist and
        // only sets fields.
        Bundle b = savedInstanceState;
        if (savedInstanceState == null) {
            b = getIntent().getExtras();
        }
        setTitle(getString(R.string.task_title) + getString(R.string.edit));
        restoreTask(b);

        titleEdit = (EditText) findViewById(R.id.etTitle);
        noteEdit = (EditText) findViewById(R.id.tietNote);
        startDateEdit = (EditText) findViewById(R.id.tietSDate);
        DateTimePicker.attachDatePicker(activity, startDateEdit);

        startTimeEdit = (EditText) findViewById(R.id.tietSTime);
        DateTimePicker.attachTimePicker(activity, startTimeEdit);

        endDateEdit = (EditText) findViewById(R.id.tietEDate);
        DateTimePicker.attachDatePicker(activity, endDateEdit);

        endTimeEdit = (EditText) findViewById(R.id.tietETime);
        DateTimePicker.attachTimePicker(activity, endTimeEdit);

        optionEdit = (EditText) findViewById(R.id.tietOption);
        optionEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives this same task object, and optionListener redraws the
                // summary when it reports a change.
                new TaskOptionDialog(activity, task, optionListener);
            }
        });
        Button saveButton = (Button) findViewById(R.id.btnSet);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task == null) return;

                DatabaseHelperBase helper = null;
                try {
                    // set fields
                    String sdate = startDateEdit.getText().toString();
                    String stime = startTimeEdit.getText().toString();
                    String st = sdate + " " + stime;
                    // An active reminder is reset by comparing "sdate stime" as text with the
                    // current date-time. It becomes 1 when the start is now or later, and 0 when
                    // the start is already past. A reminder of 0 stays 0.
                    int remind = task.getInt("reminder");
                    if (remind > 0) {
                        if (st.compareTo(DateUtil.nowDateTime()) >= 0) {
                            remind = 1;
                        } else {
                            remind = 0;
                        }
                    }
                    task.put("title", titleEdit.getText().toString().trim());
                    task.put("sdate", sdate);
                    task.put("stime", stime);
                    task.put("edate", endDateEdit.getText().toString());
                    task.put("etime", endTimeEdit.getText().toString());
                    task.put("note", noteEdit.getText().toString().trim());
                    task.put("reminder", remind);
                    // remindertime is set to the start date-time even when the reminder is off.
                    task.put("remindertime", st);

                    helper = new SchedulerDatabase(activity);
                    // The same helper serves validation and saving and is closed on every path,
                    // including the exception path below.
                    String message = TaskDb.validateTask(helper.openWritableDb(), task);

                    // A failed validation shows the message as a toast and keeps the screen open
                    // with the edits still in task.
                    if (message != null) {
                        DialogUtils.showShortToast(activity, message);
                        helper.closeHelper();
                        return;
                    }
                    boolean result = TaskDb.saveTask(helper.openWritableDb(), task);
                    helper.closeHelper();
                    if (result) {
                        // The assistant is restarted only when the saved task starts today.
                        if (sdate.equals(DateUtil.formatDay(DateUtil.now()))) {
                            AppSettings.restartAssistant(activity);
                        }
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        DialogUtils.showShortToast(activity, activity.getString(R.string.process_error));
                    }
                } catch (Exception e) {
                    // Errors are swallowed after the helper is closed, so the user sees no message
                    // and the screen stays open.
                    if (helper != null) helper.closeHelper();
                }
            }
        });
        Button deleteButton = (Button) findViewById(R.id.btnDel);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An id of -1 means there is no stored row to delete.
                if (task == null || task.getInt("_id") == -1) return;

                DialogUtils.showConfirm(activity, activity.getString(R.string.del_check),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    DatabaseHelperBase helper = new SchedulerDatabase(activity);
                                    TaskDb.deleteTask(helper.openWritableDb(), task);
                                    helper.closeHelper();

                                    // Clearing task also makes a later save click return early.
                                    task = null;
                                    setResult(RESULT_OK, new Intent());
                                    finish();
                                } catch (Exception e) {
                                }

                            }
                        }
                );
            }
        });
        iconButton = (ImageButton) findViewById(R.id.ibIcon);
        iconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence[] items = new CharSequence[2];
                items[0] = activity.getString(R.string.icon) + activity.getString(R.string.select);
                items[1] = activity.getString(R.string.clear);
                // Choice 0 opens the icon list. Choice 1 sets the icon to -1, which showIcon draws
                // as the default gallery image.
                DialogUtils.showChoiceDialog(activity, "", -1, items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                IconListView.start(activity);
                                break;
                            case 1:
                                task.put("icon", -1);
                                showIcon(-1);
                                break;
                        }
                    }
                });
            }
        });
        styleButton = (ImageButton) findViewById(R.id.ibStyle);
        styleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskColorSelectView.startForResult(activity);
            }
        });
        // The content is attached to the ad frame before the ad loads into it.
        attachContent((ViewGroup) findViewById(R.id.adFrame));
        new AdLoader().load(this, adView, contentLayout);
        loadFields();
    }

    /**
     * A positive id loads the icon file from AppSettings.iconFile. If that file does not exist,
     * the button keeps its current image. Zero or negative ids show the default gallery image.
     */
    private void showIcon(int iconId) {
        if (iconId > 0) {
            File f = new File(AppSettings.iconFile(activity, iconId));
            if (f.exists()) {
                Bitmap bp = BitmapFactory.decodeFile(f.getAbsolutePath());
                iconButton.setImageBitmap(bp);
            }
        } else {
            iconButton.setImageResource(android.R.drawable.ic_menu_gallery);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. Request code 1700 brings an icon item and 2011 brings a
        // TaskColor, each read from the result extras.
        if (resultCode != RESULT_OK) return;
        Bundle b = data.getExtras();
        switch (requestCode) {
            case 1700:
                DataBean item = IconItem.fromBundle(b);
                if (task != null && item != null) {
                    int iconId = item.getInt("_id");
                    task.put("icon", iconId);
                    showIcon(iconId);
                }
                break;
            case 2011:
                TaskColor color = TaskColor.fromBundle(b);
                if (color != null) {
                    task.setStyle(color);
                    updateStyleColor();
                }
                break;


        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Called before super so the task's keys and initDate are in the bundle when the base
        // class saves its state.
        saveState(outState, task, initDate);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle ss) {
        super.onRestoreInstanceState(ss);
        restoreTask(ss);
    }

    /**
     * A null bundle means a new task, which loadFields then creates. An exception leaves task and
     * initDate as they were.
     */
    private void restoreTask(Bundle b) {
        try {
            if (b != null) {
                task = Task.fromBundle(b);
                initDate = b.getString("initDate");
            } else {
                task = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Null values write nothing, so a later restore sees the keys as absent.
     */
    protected static void saveState(Bundle outState, Task task, String initDate) {
        if (task != null) {
            task.saveTo(outState);
        }
        if (initDate != null) {
            outState.putString("initDate", initDate);
        }
    }
}
