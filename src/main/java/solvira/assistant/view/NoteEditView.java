/*
 * Opens NoteEditActivity for one Note through this subclass, storing it in the extras with
 * saveNoteState. The result comes back under the inherited requestCode. onCreate only defers to
 * the parent.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.notes.Note;
import app.notes.NoteEditActivity;

public class NoteEditView extends NoteEditActivity {
    public static void start(Activity a, Note note) {
        Intent it = new Intent(a, NoteEditView.class);
        Bundle b = new Bundle();
        saveNoteState(b, note);

        it.putExtras(b);
        a.startActivityForResult(it, requestCode);

        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }
}
