/*
 * Reads every note from the scheduler database and, when there is at least one, appends a
 * collapsed section header titled note_bar with a count badge. One clickable NoteItemView per note
 * then goes into that header's detail layout. All of this runs in the constructor, so creating the
 * builder adds the section at once; with no notes, nothing is added.
 */
package app.schedule.view;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;

import app.schedule.DatabaseHelperBase;
import app.schedule.SchedulerDatabase;
import app.notes.Note;
import app.notes.NoteDao;

import java.util.ArrayList;
import java.util.List;

import solvira.assistant.view.NoteEditView;

import tw.mat.cs.solvira.schedule.R;

/**
 * Builds the note section with one item per note
 */
public class NoteSectionBuilder {

    /**
     * Shared by the header and every row: full width, height wrapping the content.
     */
    LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    private Activity activity;

    public NoteSectionBuilder(final Activity context, LinearLayout baseItems) {
        this.activity = context;
        addNoteSection(baseItems);
    }

    private boolean loadNotes(LinearLayout baseItems, String title) {
        List<Note> notes = new ArrayList<>();
        DatabaseHelperBase db = new SchedulerDatabase(activity);
        Cursor cursor = NoteDao.queryAll(db.openWritableDb());
        // The cursor and the helper are closed before any views are built, so only the notes list
        // is used afterwards.
        NoteDao.readNotes(notes, cursor);
        if (cursor != null)
            cursor.close();
        db.closeHelper();

        int count = notes.size();
        if (count == 0)
            return false;
        else {
            // Passing false starts the section collapsed; it shows the item_open icon until the
            // header is tapped.
            SectionHeaderView sectionView = new SectionHeaderView(activity, false);
            sectionView.setTitle(title);
            sectionView.setCount(notes.size());
            baseItems.addView(sectionView.getView(), layoutParams);
            LinearLayout baseItemsTS = sectionView.getDetailLayout();

            for (int i = 0; i < notes.size(); i++) {
                // The row is final so that each listener captures its own row and opens that row's
                // note.
                final NoteItemView item = new NoteItemView(activity, notes.get(i));
                baseItemsTS.addView(item.getView(), layoutParams);
                item.getRootLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.applySelectableBackground();

                        NoteEditView.start(activity, item.getNote());
                    }
                });
            }
            return true;
        }
    }

    public void addNoteSection(LinearLayout baseItems) {
        // The boolean from loadNotes only tells whether a section was added, and it is ignored
        // here.
        loadNotes(baseItems, activity.getString(R.string.note_bar));
    }
}
