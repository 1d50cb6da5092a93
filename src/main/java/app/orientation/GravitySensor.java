/*
 * Orientation source that smooths gravity sensor readings and derives roll and pitch from them
 * with SensorBase.updateFromGravity; it is available only when a gravity sensor exists and is
 * tried after the accelerometer.
 */
package app.orientation;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import lib.common.core.func.Mapper;

public class GravitySensor extends SensorBase {
	private Sensor gravitySensor;
	private float[] gravityValues;
	
	public GravitySensor(SensorManager sensorManager) {
		super(sensorManager);
		gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
		available=gravitySensor!=null;
	}
	
	public static Mapper<SensorManager, SensorBase> FACTORY=new Mapper<SensorManager, SensorBase>() {
		@Override
		public SensorBase map(SensorManager sensorManager) {
			return new GravitySensor(sensorManager);
		}
	};
	
	@Override
	void handleEvent(SensorEvent event) {
		if(event.sensor.getType()==Sensor.TYPE_GRAVITY){
			// Smoothed like the accelerometer: the first event is taken as is, later ones halve
			// the gap to the new reading.
			gravityValues = lowPass(event.values, gravityValues);
			updateFromGravity(gravityValues);
		}
	}
	
	@Override
	void start(){
		if(available){
			sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
}
