/*
 * Shows a dialog that edits three task fields: a reminder flag, a cycle mode and a cycle time
 * whose choices depend on the mode. The constructor inflates the layout, loads the stored values,
 * wires the listeners and shows the dialog at once. Save writes the selections back into the same
 * task object, notifies the listener if one is given, and cancels the dialog.
 */
package app.style;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import app.listener.ItemListener;
import app.schedule.TextInputHelper;

import tw.mat.cs.solvira.schedule.R;

public class TaskOptionDialog {
    private Context context;
    private CheckBox reminderCheckBox;
    private AlertDialog dialog;
    private Spinner spCycleMode;
    private Spinner spCycleTime;
    private Task task;
    /**
     * Set only for the first mode selection, which happens when the spinner is first laid out;
     * that event restores the stored cycle time, and later mode changes reset it to position 0.
     */
    private boolean firstSelection = true;

    public TaskOptionDialog(Context activity, Task task, final ItemListener listener) {
        this.context = activity;
        this.task = task;
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.mat_task_options, null);
        reminderCheckBox = (CheckBox) layout.findViewById(R.id.ckReminder);
        // Checked only when the stored reminder is greater than zero, so zero and negative values
        // both show as off.
        reminderCheckBox.setChecked(!(task.getInt("reminder") <= 0));

        spCycleMode = (Spinner) layout.findViewById(R.id.spCycleMode);
        spCycleTime = (Spinner) layout.findViewById(R.id.spCycleTime);
        ArrayAdapter<CharSequence> adapterMode = ArrayAdapter.createFromResource(context, R.array.taskCycleMode, android.R.layout.simple_spinner_item);
        adapterMode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCycleMode.setAdapter(adapterMode);
        // The stored cycle mode is used directly as a spinner position.
        spCycleMode.setSelection(task.getInt("cyclemode"));
        spCycleMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int currentPosition = 0;
                if (position == 0){
                    // Requires the context to be an Activity; any other Context type throws
                    // ClassCastException here.
                    TextInputHelper.fillSpinner((Activity) context, spCycleTime, new Integer[]{0});
                }else if (position == 1 || position == 3){
                    TextInputHelper.fillSpinner((Activity) context, spCycleTime, new Integer[]{1, 2, 3, 4, 5, 6, 7});
                }else{
                    Integer[] days = new Integer[31];
                    for(int i=0; i<days.length; i++){
                        days[i] = i + 1;
                    }
                    TextInputHelper.fillSpinner((Activity) context, spCycleTime, days);
                }

                if (firstSelection){
                    firstSelection = false;
                    currentPosition = TaskOptionDialog.this.task.getInt("cycletime");
                }

                // Runs after the choices are refilled, because the previous selection does not
                // carry over to a new list.
                spCycleTime.setSelection(currentPosition);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Button btnSave = (Button) layout.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reminder is saved as 1 or 0, whatever value it held before.
                int checked = (reminderCheckBox.isChecked())? 1: 0;

                TaskOptionDialog.this.task.put("reminder", checked);
                TaskOptionDialog.this.task.put("cyclemode", spCycleMode.getSelectedItemPosition());
                // Stores the selected position, not the number shown. In the 1 to 7 list, position
                // 2 is the entry that reads 3.
                TaskOptionDialog.this.task.put("cycletime", spCycleTime.getSelectedItemPosition());

                if (listener != null) {
                    listener.onItemChanged(TaskOptionDialog.this.task);
                }

                // dialog is assigned at the end of the constructor, before any click can happen,
                // so it is set by the time this runs.
                dialog.cancel();
            }
        });
        dialog = new AlertDialog.Builder(context).setTitle(context.getString(R.string.option)).setView(layout).show();
    }

}
