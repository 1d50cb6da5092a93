/*
 * Checks that opening the home screen moves stored repeating tasks forward to their next
 * occurrence after today. Each save writes one tasklist row directly, and rows reads back date,
 * reminder time and reminder in insertion order. The test opens home, polls until the table
 * changes, and compares each row with a date that next works out on its own.
 */
package app.style;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.Screens;
import app.schedule.SchedulerDatabase;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RepeatTaskUpdaterTest {
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    private static String day(Calendar c, int field, int amount) {
        Calendar d = (Calendar) c.clone();
        d.add(field, amount);
        return DAY.format(d.getTime());
    }

    private static void save(String sdate, String edate, int reminder, int mode, int time) {
        // After the note come reminder, reminder time, cycle mode, cycle time and finally style 0.
        // The start time is always 07:15, so an updated row's reminder time is expected to be its
        // new date plus " 07:15".
        Task t = new Task(-1, "r", sdate, "07:15", edate, "08:00", "", -1, reminder, sdate + " 07:15", mode, time, -1, 0);
        assertTrue(TaskDb.saveTask(new SchedulerDatabase(RuntimeEnvironment.getApplication()).openWritableDb(), t));
    }

    private static List<String> rows() {
        Cursor c = new SchedulerDatabase(RuntimeEnvironment.getApplication()).openWritableDb()
                .rawQuery("select sdate,remindertime,reminder from tasklist order by _id", null);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getInt(2));
        c.close();
        return rows;
    }

    /** The first day after today that the test picks. */
    private interface Pick { boolean is(Calendar d); }

    private static String next(Calendar today, Pick pick) {
        Calendar d = (Calendar) today.clone();
        // The first candidate is tomorrow, never today. If today is a Wednesday, the expected
        // Wednesday is a week ahead, just as the task repeating yearly on today's date is expected
        // next year.
        do d.add(Calendar.DATE, 1); while (!pick.is(d));
        return DAY.format(d.getTime());
    }

    @Test
    public void homeMovesRepeatingTasksToTheirNextOccurrence() throws Exception {
        final Calendar today = Calendar.getInstance();
        String end = "2099-12-31";
        save(day(today, Calendar.DATE, -20), end, 3, 1, 2);            // weekly on Wednesday
        save(day(today, Calendar.DATE, -40), end, 0, 2, 27);           // monthly on the 28th
        save(day(today, Calendar.DATE, -70), end, 1, 2, 30);           // monthly on the 31st (last day)
        save(day(today, Calendar.YEAR, -1), end, 0, 3, 0);             // yearly on today's date
        String lateInYear = day(today, Calendar.DATE, 10);
        // This yearly task starts ten days ahead but a year earlier. This year's date is still to
        // come, so it is expected rather than next year's.
        save(day(today, Calendar.DATE, 10).replaceFirst("^\\d{4}", String.valueOf(today.get(Calendar.YEAR) - 1)), end, 0, 3, 0);
        // (DAY_OF_WEEK + 5) % 7 maps Calendar's Sunday=1 numbering onto the cycle time used above,
        // where 2 is Wednesday: Wednesday is 4, and (4 + 5) % 7 = 2. The end is tomorrow, before
        // the next occurrence a week on, so the row must stay as saved.
        save(day(today, Calendar.DATE, -3), day(today, Calendar.DATE, 1), 2, 1,
                (today.get(Calendar.DAY_OF_WEEK) + 5) % 7);            // weekly on today: next is past its end
        List<String> before = rows();

        Screens.home();
        // Up to 100 tries of 50 ms, idling the main looper each time, stop at the first change to
        // any row. The pause after the loop leaves time for the other rows to change before they
        // are read.
        for (int i = 0; i < 100 && rows().equals(before); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        Thread.sleep(200);
        List<String> after = rows();

        String wed = next(today, d -> d.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY);
        String the28th = next(today, d -> d.get(Calendar.DATE) == 28);
        String last = next(today, d -> d.get(Calendar.DATE) == d.getActualMaximum(Calendar.DATE));
        String nextYear = day(today, Calendar.YEAR, 1);
        // Reminders saved as 3 and 1 are both expected back as 1, while 0 stays 0.
        assertEquals(wed + "|" + wed + " 07:15|1", after.get(0));
        assertEquals(the28th + "|" + the28th + " 07:15|0", after.get(1));
        assertEquals(last + "|" + last + " 07:15|1", after.get(2));
        assertEquals(nextYear + "|" + nextYear + " 07:15|0", after.get(3));
        assertEquals(lateInYear + "|" + lateInYear + " 07:15|0", after.get(4));
        assertEquals(before.get(5), after.get(5));
    }
}
