package app.style;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import tw.mat.cs.solvira.schedule.R;

import app.listener.ItemListener;
import app.schedule.DatabaseHelperBase;
import app.schedule.SchedulerDatabase;
import app.util.DialogUtils;
import solvira.lib.widget.ColorPickerDialog;

/**
 * Modal editor for one task style, built and shown entirely from the constructor. Two buttons open
 * color pickers that update the fontColor and backgroundColor fields and the preview. refreshViews
 * first loads those fields and the name from an existing style, or creates an id -1 style when
 * none is given. The set button writes the fields into the style, validates and saves it through
 * TaskColorDao, then notifies the listener and closes the dialog.
 */
public class TaskColorDialog {
    private TaskColor taskColor = null;
    /**
     * Defaults for a new style; an existing style overwrites them in refreshViews.
     */
    private int fontColor = 0xffffffff;
    private int backgroundColor = 0xff000000;
    private AlertDialog dialog;
    private Context context;
    private TextView colorPreview;
    private EditText nameEdit;

    public TaskColorDialog(final Context context, TaskColor style, final ItemListener listener) {
        this.context = context;
        taskColor = style;

        LayoutInflater inflater = LayoutInflater.from(this.context);
        View rootView = inflater.inflate(R.layout.mat_taskcolor_edit, null);

        nameEdit = (EditText) rootView.findViewById(R.id.etFullName);
        colorPreview = (TextView) rootView.findViewById(R.id.tvLessonColor);

        Button btnFColor = (Button)rootView.findViewById(R.id.btnFColor);
        Button btnBColor = (Button)rootView.findViewById(R.id.btnBColor);

        btnFColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Choosing a font color changes only the text color, and the background stays
                    // as it was.
                    new ColorPickerDialog(TaskColorDialog.this.context, new ColorPickerDialog.ColorPickedListener() {
                        @Override
                        public void onColorPicked(int color) {
                            colorPreview.setTextColor(color);
                            fontColor = color;
                            colorPreview.setTextColor(fontColor);
                        }
                    }).show();
                } catch (Exception e) {
                }
            }
        });

        btnBColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    new ColorPickerDialog(TaskColorDialog.this.context, new ColorPickerDialog.ColorPickedListener() {
                        @Override
                        public void onColorPicked(int color) {
                            backgroundColor = color;
                            // Picking a background also derives a contrasting font color,
                            // replacing any font color chosen earlier. Opaque black gets white;
                            // any other color has its red, green and blue bytes each XORed with
                            // 0x99 while alpha is kept, so 0xffffffff gives 0xff666666.
                            fontColor = backgroundColor == 0xff000000 ?
                                    0xffffffff : backgroundColor ^ 0x999999;

                            colorPreview.setTextColor(fontColor);
                            colorPreview.setBackgroundColor(backgroundColor);
                        }
                    }).show();
                } catch (Exception e) {
                }
            }
        });

        Button btnSet = (Button) rootView.findViewById(R.id.btnSet);
        btnSet.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.button_selector_blue));
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseHelperBase helper = null;

                try {
                    helper = new SchedulerDatabase(TaskColorDialog.this.context);

                    // An existing style is changed in place, so the list holding the same object
                    // sees the new values. An id of -1, the new-style marker set by refreshViews,
                    // gets a fresh bean instead.
                    if (taskColor != null && taskColor.getInt("_id") != -1) {
                        taskColor.put("tasktype", nameEdit.getText().toString().trim());
                        taskColor.put("fcolor", fontColor);
                        taskColor.put("bcolor", backgroundColor);
                    } else {
                        taskColor = new TaskColor(-1, nameEdit.getText().toString().trim(),
                                fontColor, backgroundColor);
                    }

                    String validateMessage = TaskColorDao.validate(helper.openWritableDb(), taskColor);

                    // When validation returns a message, the dialog stays open so the user can
                    // correct the name.
                    if (validateMessage != null) {
                        DialogUtils.showShortToast(TaskColorDialog.this.context, validateMessage);
                        helper.closeHelper();
                        return;
                    } else {
                        boolean success = TaskColorDao.save(helper.openWritableDb(), taskColor);

                        helper.closeHelper();

                        if (success) {
                            if (listener != null) {
                                // The listener receives the saved bean before the dialog closes;
                                // for a new style its id is still -1.
                                listener.onItemChanged(taskColor);
                            }

                            // Only a successful save closes the dialog; a failed save shows an
                            // error toast and leaves the dialog open.
                            dialog.cancel();
                        } else {
                            DialogUtils.showShortToast(TaskColorDialog.this.context, TaskColorDialog.this.context.getString(R.string.process_error));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(helper != null)
                        helper.closeHelper();
                }
            }
        });

        Button btnCancel = (Button)rootView.findViewById(R.id.btnCancel);

        // With the cancel button hidden, the dialog's own dismissal is the only way out without
        // saving.
        btnCancel.setVisibility(View.GONE);

        // Runs before show, so the preview and name field already carry the style's values when
        // the dialog appears; the view lookups above must run first.
        refreshViews();

        dialog = new AlertDialog.Builder(this.context)
                .setTitle(this.context.getString(R.string.edit))
                .setView(rootView)
                .show();
    }

    private void refreshViews() {
        colorPreview.setTextColor(fontColor);
        colorPreview.setBackgroundColor(backgroundColor);

        // A missing style becomes a bean with id -1, which the set button treats as new.
        if(taskColor == null) {
            taskColor = TaskColor.createWithId(-1);
        } else {
            nameEdit.setText(taskColor.getString("tasktype"));

            fontColor = taskColor.getInt("fcolor");
            colorPreview.setTextColor(fontColor);

            backgroundColor = taskColor.getInt("bcolor");
            colorPreview.setBackgroundColor(backgroundColor);
        }
    }
}
