/*
 * Shows a note's "note" text as the title of a mat_agenda_item_note row and keeps the Note so that
 * a click handler can pass it on for editing.
 */
package app.schedule.view;

import android.content.Context;
import android.widget.TextView;

import app.notes.Note;

import tw.mat.cs.solvira.schedule.R;

public class NoteItemView extends BaseItemView {

    private TextView titleView;
    private Note note;

    public NoteItemView(final Context context, Note note) {
        // Delegates to the one-argument constructor so the title view exists before setNote writes
        // to it.
        this(context);
        setNote(note);
    }

    public NoteItemView(final Context context) {
        super(context, R.layout.mat_agenda_item_note);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
    }

    public void setNote(Note note) {
        titleView.setText(note.getString("note"));
        this.note = note;
    }

    public Note getNote() {
        return note;
    }
}
