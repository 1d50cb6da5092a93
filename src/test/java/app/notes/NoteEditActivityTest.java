/*
 * Robolectric tests that drive the note screens from the home activity and check the stored notes
 * after each step by reading the database through notes(). The first test adds two notes with
 * addNote, then reopens one by finding its list row with row() and edits it. It then deletes the
 * other through a confirmation dialog. The second test registers a widget, checks that saving a
 * note broadcasts a data-change action that has a receiver, and then asks the widget service's
 * factory for its rows. Both tests depend on Screens to hand over the activity each click started.
 */
package app.notes;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.Screens;
import app.schedule.SchedulerDatabase;
import solvira.assistant.view.AssistantMainView;
import solvira.assistant.view.NoteEditView;
import solvira.assistant.widgets.PsWidgetProvider;
import solvira.assistant.widgets.PsWidgetService;
import tw.mat.cs.solvira.schedule.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoteEditActivityTest {

    /**
     * Loads every stored note through NoteDao into Note objects and keeps only their "note"
     * strings, in the order the query returns them, so a test can compare the list's toString with
     * a literal such as "[買牛奶, 繳電費]".
     */
    private static List<String> notes() {
        List<Note> list = new ArrayList<>();
        Cursor c = NoteDao.queryAll(new SchedulerDatabase(RuntimeEnvironment.getApplication()).openWritableDb());
        NoteDao.readNotes(list, c);
        c.close();
        List<String> texts = new ArrayList<>();
        for (Note n : list) texts.add(n.getString("note"));
        return texts;
    }

    /**
     * Clicks the home note button, takes the editor that Screens reports as started, types the
     * text and saves. After saving, the editor must already be finishing. Driving it through
     * pause, stop and destroy lets its closing work run, including the broadcast that the widget
     * test checks.
     */
    private static void addNote(AssistantMainView home, String text) {
        home.findViewById(R.id.btnNote).performClick();
        ActivityController<NoteEditView> edit = Screens.nextController(home);
        ((EditText) edit.get().findViewById(R.id.etNote)).setText(text);
        edit.get().findViewById(R.id.btnSet).performClick();
        assertTrue(edit.get().isFinishing());
        edit.pause().stop().destroy();
    }

    /** The home list row showing text: its llRoot opens the editor. */
    private static View row(View v, String text) {
        // Depth-first search where the first TextView whose whole text equals text wins. From that
        // view it climbs parents until it reaches the llRoot id, because that ancestor is the view
        // whose click opens the editor.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            while (v.getId() != R.id.llRoot) v = (View) v.getParent();
            return v;
        }
        // Children are visited in order, and a null from a subtree means no match there, so the
        // search goes on to the next child.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = row(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        return null;
    }

    @Test
    public void addEditDeleteNotesFromHome() {
        AssistantMainView home = Screens.home();
        addNote(home, "買牛奶");
        // The stored value below is "繳電費" without the leading and trailing spaces, so saving trims
        // the typed text.
        addNote(home, "  繳電費 ");
        assertEquals("[買牛奶, 繳電費]", notes().toString());

        // A fresh home screen is built so that its list holds both saved notes.
        home = Screens.home();
        row(home.getWindow().getDecorView(), "買牛奶").performClick();
        NoteEditView edit = Screens.next(home);
        EditText text = edit.findViewById(R.id.etNote);
        assertEquals("買牛奶", text.getText().toString());
        text.setText("Tom's 禮物");
        edit.findViewById(R.id.btnSet).performClick();
        // The edited note keeps its first place and its apostrophe is stored unchanged.
        assertEquals("[Tom's 禮物, 繳電費]", notes().toString());

        row(home.getWindow().getDecorView(), "繳電費").performClick();
        edit = Screens.next(home);
        edit.findViewById(R.id.btnDel).performClick();
        // The delete button opens a confirmation dialog whose message must be del_check. Nothing
        // is removed until the positive button is clicked.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(edit.getString(R.string.del_check), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirmation before the test checks that the editor is
        // finishing and the note is gone.
        shadowOf(getMainLooper()).idle();
        assertTrue(edit.isFinishing());
        assertEquals("[Tom's 禮物]", notes().toString());
    }

    @Test
    public void widgetToldOfChangesListsNotes() {
        AssistantMainView home = Screens.home();
        // Creates a widget instance for PsWidgetProvider with the p_listview layout, so the
        // data-change broadcast has a widget to update.
        shadowOf(AppWidgetManager.getInstance(home)).createWidget(PsWidgetProvider.class, R.layout.p_listview);
        addNote(home, "第一則");
        addNote(home, "第二則");
        // the editor tells the widget when it closes
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // After two saves, the last broadcast is the data-change action, and the application has a
        // receiver declared for it.
        Intent told = sent.get(sent.size() - 1);
        assertEquals("solvira.assistant.widgets.PS_DATA_CHANGE", told.getAction());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(told));
        shadowOf(getMainLooper()).idle();

        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(PsWidgetService.class)
                .onGetViewFactory(new Intent());
        // The factory is refreshed with onDataSetChanged before it is counted. Index 1 is the
        // second note added, so rows follow insertion order.
        factory.onDataSetChanged();
        assertEquals(2, factory.getCount());
        RemoteViews row = factory.getViewAt(1);
        // apply inflates the row into a throwaway FrameLayout so its title TextView can be read.
        View v = row.apply(home, new FrameLayout(home));
        assertEquals("第二則", ((TextView) v.findViewById(R.id.title)).getText().toString());
    }
}
