/*
 * Checks the Help screen, opened from the app's home screen, in two ways. Started with a string
 * resource, Help shows that string in tvHelp with a scrolling movement method. The update tip
 * appears on the first home start but not on the next.
 */
package solvira.assistant.view;

import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.Screens;
import tw.mat.cs.solvira.schedule.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void helpShowsTheGivenTextScrollable() {
        AssistantMainView home = Screens.home();
        // The first home start already launches the update-tip Help (see the second test).
        // Clearing the queue keeps that tip, whose text is updateinfo, from being taken for the
        // Help that Help.start opens below.
        shadowOf(home).clearNextStartedActivities();
        Help.start(home, R.string.help_task);
        Help help = Screens.next(home);
        TextView tv = (TextView) help.findViewById(R.id.tvHelp);
        assertEquals(help.getString(R.string.help_task), tv.getText().toString());
        assertTrue(tv.getMovementMethod() instanceof ScrollingMovementMethod);
    }

    @Test
    public void updateTipShowsOncePerKey() {
        AssistantMainView home = Screens.home();
        Help tip = Screens.next(home);
        assertEquals(tip.getString(R.string.updateinfo),
                ((TextView) tip.findViewById(R.id.tvHelp)).getText().toString());
        // A second start of the home screen shows no tip.
        AssistantMainView again = Screens.home();
        // Null means the second home start launched no activity at all, so the tip is not shown
        // again within the same test.
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
