/*
 * Tests OrientationTracker through Robolectric's shadow SensorManager. The test registers a
 * gravity sensor and an accelerometer and builds a tracker whose listener records every reported
 * quadrant. It then feeds synthetic events through hold. The checks cover which sensor the tracker
 * subscribed to, that only a change of quadrant is reported, that unreliable readings are ignored,
 * and that stop unregisters the listener.
 */
package app.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrientationTrackerTest {
    /**
     * The application's SensorManager, whose shadow registers the sensors, delivers the events and
     * lists the listeners.
     */
    private final SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.SENSOR_SERVICE);

    /** Holds the device still: the smoothed reading settles after a few events. */
    private void hold(Sensor sensor, int accuracy, float x, float y, float z) {
        // Sends four identical events with timestamps 0 to 3 and the given accuracy. Every
        // registered listener receives each one.
        for (int i = 0; i < 4; i++)
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensor).setValues(new float[]{x, y, z})
                    .setAccuracy(accuracy).setTimestamp(i).build());
    }

    @Test
    public void quadrantFromFirstAvailableSensor() {
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ShadowSensorManager shadow = shadowOf(sm);
        shadow.addSensor(gravity);
        shadow.addSensor(accel);
        final List<Integer> seen = new ArrayList<>();
        OrientationTracker tracker = new OrientationTracker(RuntimeEnvironment.getApplication(),
                new OrientationTracker.OrientationListener() {
                    @Override
                    public void onOrientationChanged(int q) {
                        seen.add(q);
                    }
                });
        // Accelerometer comes before gravity in the order of choice.
        assertTrue(shadow.hasListener(shadow.getListeners().get(0), accel));
        assertFalse(shadow.hasListener(shadow.getListeners().get(0), gravity));

        int high = SensorManager.SENSOR_STATUS_ACCURACY_HIGH;
        hold(accel, high, 0, 9.8f, 0);      // upright: quadrant 0, the start value, not reported
        hold(accel, high, 9.8f, 0, 0);      // on its left side
        hold(accel, high, 0, -9.8f, 0);     // upside down
        hold(accel, high, -9.8f, 0, 0);     // on its right side
        // Three changes are reported. The upright hold is not among them because its quadrant
        // equals the starting value.
        assertEquals(List.of(1, 2, 3), seen);
        hold(accel, SensorManager.SENSOR_STATUS_UNRELIABLE, 0, 9.8f, 0);
        // An upright reading with SENSOR_STATUS_UNRELIABLE would change the quadrant from 3 to 0,
        // yet nothing is added, so readings at that accuracy are dropped.
        assertEquals(List.of(1, 2, 3), seen);
        hold(accel, high, 0.5f, 0.5f, 9.8f);  // flat on a table: quadrant 0 whatever the roll
        // With z dominant, the small x and y do not count, and 0 is reported because the last
        // quadrant was 3.
        assertEquals(List.of(1, 2, 3, 0), seen);

        tracker.stop();
        // After stop, no sensor listener remains registered.
        assertTrue(shadow.getListeners().isEmpty());
    }
}
