package app.ui;

import android.app.Activity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ActivityTracker {

    // Shared with the watchdog thread, which reads the map and the flags while the main thread
    // writes them.
    private static Map<String, Object> activities = Collections.synchronizedMap(new HashMap<String, Object>());
    private static volatile Thread watchdogThread;
    private static volatile int idleTicks;
    private static String owner = null;

    /**
     * Ids start at 1 and equal the map size right after insertion, stored under their decimal
     * string. Keys stay 1..size: shutdown keeps a destroyed entry below the top as null until the
     * entries above it go.
     */
    public static int register(Activity act) {
        int activityId = activities.size() + 1;
        activities.put(String.valueOf(activityId), act);
        return activityId;
    }

    public static volatile boolean active = true;

    public static void startWatchdog(final int activityId) {

        // Only the most recently registered id (equal to the current size) may start a watchdog;
        // any other id returns without starting a thread.
        if (activityId != activities.size()) {
            return;
        }

        class StartWatchdogTask implements Runnable {
            @Override
            public void run() {
                try {
                    while (active) {
                        Thread.sleep(5000L);
                        // A stop during the sleep, or a newer watchdog, ends this one uncounted.
                        if (!active || watchdogThread != Thread.currentThread()) break;
                        // Each tick is 5 s, so more than 120 ticks means at least 121 × 5 s = 605
                        // s without a stop.
                        idleTicks++;
                        if (idleTicks > 120) {
                            // idle too long: finish every registered activity
                            active = false;

                            // Finishes from the highest id down to 1.
                            for (int i = activities.size(); i > 0; i--) {
                                Object activity = activities.get(String.valueOf(i));
                                if (activity != null) ((Activity) activity).finish();
                            }
                        }
                    }
                } catch (InterruptedException ex) {
                }
            }
        }

        // A watchdog still asleep from an earlier stop ends now instead of at its next tick.
        if (watchdogThread != null) watchdogThread.interrupt();
        // Reset before starting so that an earlier stop or timeout does not end the new loop on
        // its first check.
        idleTicks = 0;
        active = true;
        watchdogThread = new Thread(new StartWatchdogTask());
        watchdogThread.start();
    }

    /**
     * The first caller wins; later calls never replace the owner.
     */
    public static void setOwner(String ownerClassName) {
        if (owner == null) {
            owner = ownerClassName;
        }
    }

    public static void stopWatchdog() {
        active = false;
    }

    public static void unregisterLast() {
        if (activities.size() > 0) {
            activities.remove(String.valueOf(activities.size()));
        }
    }

    public static void shutdown(int activityId) {
        active = false;
        activities.put(String.valueOf(activityId), null);
        while (activities.size() > 0 && activities.get(String.valueOf(activities.size())) == null) unregisterLast();

        if (watchdogThread != null) {
            // Interrupting wakes the 5 s sleep so the thread exits at once instead of at its next
            // tick.
            watchdogThread.interrupt();
            watchdogThread = null;
        }
    }
}
