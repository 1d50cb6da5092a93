/*
 * Drives the options screen under Robolectric the way a user would: it opens from the home drawer,
 * widgets are set, the screen is saved through its menu, and the values are read back through
 * AppSettings with the same Prefs. The first test makes one full round trip: a refused non-integer
 * entry, a successful save checked field by field, the reminder alarm and the widget broadcast,
 * reopening to see the stored values, and then switching reminders off. The second test covers
 * blank minutes and a stored text size that no spinner entry matches. Every step relies on the
 * helpers running in order: open, change widgets, save.
 */
package app.schedule;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import app.Screens;
import app.util.Prefs;
import solvira.assistant.service.AssistantReceiver;
import solvira.assistant.view.AssistantMainView;
import solvira.assistant.view.SystemOptionsView;
import tw.mat.cs.solvira.schedule.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {

    /** Opens the options from the home screen's drawer item, as a user does. */
    private static SystemOptionsView open(AssistantMainView home) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.systemOptions, 0);
        // The drawer action must run first; the screen returned here is the one it just started.
        return Screens.next(home);
    }

    private static void save(SystemOptionsView options) {
        // Saving goes through the menu item, as a user tap does, so both the input check and the
        // save-and-finish path run.
        shadowOf(options).clickMenuItem(R.id.action_save);
    }

    private static ShadowAlarmManager alarms() {
        // A fresh shadow of the alarm service is taken on each call, so it shows alarms set or
        // cancelled by the latest save.
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void settingsChangedAndSavedAreReadBackRemindersFollowAndWidgetIsTold() {
        AssistantMainView home = Screens.home();
        SystemOptionsView options = open(home);
        // This one Prefs object is passed to every AppSettings read below, so the asserts see
        // exactly what the save wrote.
        Prefs prefs = AppSettings.prefs();

        ((Spinner) options.findViewById(R.id.spSWTShowWeekMode)).setSelection(2);    // "3 週六至週日"
        ((Spinner) options.findViewById(R.id.spSWTTextSize)).setSelection(2);        // 20
        ((Spinner) options.findViewById(R.id.spSWTCellHeight)).setSelection(0);      // 30
        ((CheckBox) options.findViewById(R.id.ckSWTLunar)).setChecked(false);
        ((Spinner) options.findViewById(R.id.spSWTShowSessionMode)).setSelection(2);
        ((CheckBox) options.findViewById(R.id.ckReminder)).setChecked(true);
        ((Spinner) options.findViewById(R.id.spSnoozeMinute)).setSelection(3);       // 30
        ((Spinner) options.findViewById(R.id.spSnoozeCount)).setSelection(4);        // 5
        ((Spinner) options.findViewById(R.id.spSWBtn)).setSelection(2);
        ((Spinner) options.findViewById(R.id.spWSCellHeight)).setSelection(10);      // 40
        ((Spinner) options.findViewById(R.id.spWSFirstWeek)).setSelection(1);
        ((CheckBox) options.findViewById(R.id.ckWSAgendaColor)).setChecked(true);

        // A "minutes before" that is no integer is refused: a dialog, the screen stays, nothing is written.
        EditText before = options.findViewById(R.id.etSnoozeBeforeMinute);
        // 1.5 does not parse as an integer, so the save has to stop before any setting is written.
        before.setText("1.5");
        save(options);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(options.getString(R.string.input_integer), shadowOf(refused).getMessage().toString());
        assertFalse(options.isFinishing());
        // 8 and false are the values stored before any save; they are unchanged after the refusal,
        // which shows nothing was written.
        assertEquals(8, AppSettings.getShowWeekMode(options, prefs));
        assertFalse(AppSettings.isReminder(options, prefs));

        // The same widget state is saved again with a valid integer, and this time the screen
        // finishes.
        before.setText("25");
        save(options);
        assertTrue(options.isFinishing());
        // Week-mode position 2 reads back as 3, so the stored value is mapped from the spinner
        // position. Session mode and button mode do store 2.
        assertEquals(3, AppSettings.getShowWeekMode(options, prefs));
        assertEquals(20, AppSettings.getTextSize(options, prefs));
        assertEquals(30, AppSettings.getCellHeight(options, prefs));
        assertFalse(AppSettings.isSwtLunar(options, prefs));
        assertEquals(2, AppSettings.getShowSessionMode(options, prefs));
        assertTrue(AppSettings.isReminder(options, prefs));
        // 25 comes from the edit text, while 30 and 5 come from the snooze spinners at positions 3
        // and 4.
        assertEquals(25, AppSettings.getReminderBeforeMinute(options, prefs));
        assertEquals(30, AppSettings.getReminderMinute(options, prefs));
        assertEquals(5, AppSettings.getReminderCount(options, prefs));
        assertEquals(2, AppSettings.getSwBtnMode(options, prefs));
        assertEquals(40, AppSettings.getWsCellHeight(options, prefs));
        assertEquals(1, AppSettings.getWsFirstWeek(options, prefs));
        assertTrue(AppSettings.isWsAgenda(options, prefs));
        // The reminders are started: the alarm that wakes the reminder receiver is set.
        assertEquals(AssistantReceiver.class.getName(),
                shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        // The timetable widget is told.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked, so it has to be the widget notice sent by this
        // save.
        assertEquals("solvira.assistant.widgets.SWT_DATA_CHANGE", sent.get(sent.size() - 1).getAction());

        // Opened again, the screen shows what was saved; switching reminders off stops them.
        options = open(home);
        // Week mode is checked by position and the others by selected item, which shows that
        // stored values map back to their matching entries on load.
        assertEquals(2, ((Spinner) options.findViewById(R.id.spSWTShowWeekMode)).getSelectedItemPosition());
        assertEquals(20, ((Spinner) options.findViewById(R.id.spSWTTextSize)).getSelectedItem());
        assertEquals(40, ((Spinner) options.findViewById(R.id.spWSCellHeight)).getSelectedItem());
        assertEquals("25", ((EditText) options.findViewById(R.id.etSnoozeBeforeMinute)).getText().toString());
        assertEquals(5, ((Spinner) options.findViewById(R.id.spSnoozeCount)).getSelectedItem());
        assertTrue(((CheckBox) options.findViewById(R.id.ckReminder)).isChecked());
        ((CheckBox) options.findViewById(R.id.ckReminder)).setChecked(false);
        save(options);
        assertFalse(AppSettings.isReminder(options, prefs));
        // The absence of any scheduled alarm shows that saving with reminders off cancels the
        // alarm set earlier.
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void blankMinutesSaveZeroAndAnUnknownStoredSizeSavesTheFirstOption() {
        AssistantMainView home = Screens.home();
        Prefs prefs = AppSettings.prefs();
        // 15 is stored before the screen opens, and no text size spinner entry matches it.
        AppSettings.setTextSize(home, prefs, 15);
        SystemOptionsView options = open(home);
        ((EditText) options.findViewById(R.id.etSnoozeBeforeMinute)).setText(" ");
        save(options);
        assertTrue(options.isFinishing());
        assertEquals(0, AppSettings.getReminderBeforeMinute(options, prefs));
        // 16 is saved in place of the unmatched 15, which means the spinner's first option stays
        // selected.
        assertEquals(16, AppSettings.getTextSize(options, prefs));
    }
}
