/*
 * Checks the idle watchdog in ActivityTracker, which closes every open screen after a count of
 * 5-second ticks spent in the background, and the back arrow on a screen with an action bar. Each
 * test stacks a Help screen on home and sends it to the background with pause and stop. It then
 * sets the private static idleTicks or reads watchdogThread by reflection instead of waiting in
 * real time.
 */
package app.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import app.Screens;
import solvira.assistant.view.AssistantMainView;
import solvira.assistant.view.Help;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    /** Home, then the update tip over it; both go to the background and stay idle. */
    @Test
    public void idleWatchdogClosesEveryScreen() throws Exception {
        AssistantMainView home = Screens.home();
        ActivityController<Help> tip = Screens.nextController(home);
        tip.pause().stop();
        // Ten idle minutes are 120 ticks of 5 s: start at the last one instead of sleeping.
        ReflectionHelpers.setStaticField(ActivityTracker.class, "idleTicks", 120);
        // Polls for up to 8 s, more than one tick, for the watchdog to close home.
        for (int i = 0; i < 80 && !home.isFinishing(); i++) Thread.sleep(100);
        assertTrue(tip.get().isFinishing());
        assertTrue(home.isFinishing());
    }

    /** A screen that comes back just before the last tick stops the watchdog, and the screens stay. */
    @Test
    public void returningScreenStopsWatchdog() throws Exception {
        AssistantMainView home = Screens.home();
        ActivityController<Help> tip = Screens.nextController(home);
        tip.pause().stop();
        // The pause lets the watchdog started by the stop run before the screen starts again.
        Thread.sleep(300);
        tip.start();
        ReflectionHelpers.setStaticField(ActivityTracker.class, "idleTicks", 120);
        // 5.5 s spans a full tick, so a watchdog still running would have closed both screens by
        // now.
        Thread.sleep(5500);
        assertFalse(tip.get().isFinishing());
        assertFalse(home.isFinishing());
    }

    /** Stopped again within one tick: the watchdog still asleep from the first stop ends at once. */
    @Test
    public void secondStopEndsSleepingWatchdog() throws Exception {
        AssistantMainView home = Screens.home();
        ActivityController<Help> tip = Screens.nextController(home);
        tip.pause().stop();
        Thread first = ReflectionHelpers.getStaticField(ActivityTracker.class, "watchdogThread");
        tip.restart().stop();
        // Two seconds is less than one tick, so the first thread ending within it shows that the
        // second stop ended it early.
        first.join(2000);
        assertFalse(first.isAlive());
    }

    /** A screen with an action bar gets the back arrow, and the arrow closes it. */
    @Test
    public void backArrowClosesScreenWithActionBar() {
        Help tip = Screens.next(Screens.home());
        tip.showBackArrow();
        assertTrue(tip.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(tip.isFinishing());
    }
}
