/*
 * Edits one note and writes it to the scheduler database. onCreate takes the note from saved state
 * or the launching intent's extras and fills the text field from it. It also wires a save button
 * that inserts or updates the note and a delete button that removes it after confirmation; either
 * success returns RESULT_OK and finishes. The note is carried across recreation through the
 * instance-state bundle, and destruction notifies PsWidgetProvider that data changed.
 */
package app.notes;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import app.core.AdLoader;
import app.core.BannerActivity;
import app.schedule.DatabaseHelperBase;
import app.schedule.SchedulerDatabase;
import app.util.DialogUtils;

import solvira.assistant.widgets.PsWidgetProvider;

import tw.mat.cs.solvira.schedule.R;

public class NoteEditActivity extends BannerActivity {

    public static int requestCode = 1200;

    private Activity activity;
    /**
     * Null when nothing was loaded; an _id of -1 marks a note not yet stored.
     */
    private Note note = null;

    private EditText noteText;

    private void loadNoteText(){
        if(note == null)
            return;

        noteText.setText(note.getString("note"));
    }

    /**
     * A null bundle clears the note; if reading the bundle throws, the previous note is kept.
     */
    private void loadNote(Bundle savedInstanceState){
        try {
            note = savedInstanceState != null ? Note.fromBundle(savedInstanceState) : null;
        }catch (Exception e){}
    }

    protected static void saveNoteState(Bundle outState, Note note){
        if(note != null)
            note.saveTo(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        setContentView(R.layout.mat_note_edit);
        setTitle(getString(R.string.note_title) + getString(R.string.edit));

        // Saved state wins over intent extras, so a recreated activity keeps its own note rather
        // than the one it was started with.
        loadNote(savedInstanceState != null ?
                savedInstanceState : getIntent().getExtras());

        noteText = (EditText) findViewById(R.id.etNote);

        ((Button) findViewById(R.id.btnSet)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatabaseHelperBase dbHelper = null;
                try{
                    dbHelper = new SchedulerDatabase(activity);
                    // A missing or unsaved note is rebuilt with id -1 so saveNote's negative-id
                    // test inserts it; a stored note only gets new text and is updated by its _id.
                    if(note == null || note.getInt("_id") == -1){
                        note = new Note(-1, noteText.getText().toString().trim());
                    }else{
                        note.put("note", noteText.getText().toString().trim());
                    }

                    boolean updated = NoteDao.saveNote(dbHelper.openWritableDb(), note);
                    // The helper is closed before the result is checked; the catch closes it only
                    // when an exception skipped this line.
                    dbHelper.closeHelper();

                    if(updated){
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }else{
                        DialogUtils.showShortToast(activity, activity.getString(R.string.process_error));
                    }
                }catch(Exception e){
                    if(dbHelper != null)
                        dbHelper.closeHelper();
                }
            }
        });

        ((Button) findViewById(R.id.btnDel)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A note with no stored id has nothing to delete, so no dialog is shown.
                if (note == null || note.getInt("_id") == -1)
                    return;

                DialogUtils.showConfirm(
                        activity,
                        activity.getString(R.string.del_check),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DatabaseHelperBase dbHelper = null;
                                try {
                                    dbHelper = new SchedulerDatabase(activity);
                                    NoteDao.deleteNote(dbHelper.openWritableDb(), note);
                                    dbHelper.closeHelper();
                                    // deleteNote reports no failure, so RESULT_OK is set whenever
                                    // nothing throws here.
                                    setResult(RESULT_OK, new Intent());
                                    finish();
                                }catch(Exception e){
                                }
                            }
                        });
            }
        });

        attachContent((ViewGroup) findViewById(R.id.adFrame));
        new AdLoader().load(this, adView, contentLayout);

        // Must follow the findViewById call above, since loadNoteText writes into noteText.
        loadNoteText();
    }

    @Override
    public void onDestroy() {
        PsWidgetProvider.sendDataChanged(activity);
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        loadNote(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        saveNoteState(outState, note);
        super.onSaveInstanceState(outState);
    }
}
