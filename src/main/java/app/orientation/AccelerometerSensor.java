/*
 * Orientation source that low-pass filters accelerometer readings and turns them into roll and
 * pitch through SensorBase.updateFromGravity; it is available only when an accelerometer exists
 * and is the third factory OrientationTracker tries.
 */
package app.orientation;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import lib.common.core.func.Mapper;

public class AccelerometerSensor extends SensorBase {
	private Sensor accelerometer;
	private float[] accelValues;

	public AccelerometerSensor(SensorManager sensorManager) {
		super(sensorManager);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		available = accelerometer != null;
	}

	public static Mapper<SensorManager, SensorBase> FACTORY = new Mapper<SensorManager, SensorBase>() {
		@Override
		public SensorBase map(SensorManager sensorManager) {
			return new AccelerometerSensor(sensorManager);
		}
	};

	@Override
	void handleEvent(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// The first event is copied as is; each later one moves the stored values halfway
			// toward the new reading.
			accelValues = lowPass(event.values, accelValues);
			updateFromGravity(accelValues);
		}
	}

	@Override
	void start() {
		if (available) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}	
}
