/*
 * Preferred orientation source: copies rotation vector readings unsmoothed and derives pitch and
 * roll through SensorBase.updateFromRotationVector; it is available only when the device has a
 * rotation vector sensor.
 */
package app.orientation;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import lib.common.core.func.Mapper;

public class RotationVectorSensor extends SensorBase {
	private Sensor rotationSensor;
	private float[] rotationValues;
	
	public RotationVectorSensor(SensorManager sensorManager) {
		super(sensorManager);
		rotationSensor=sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		available=rotationSensor!=null;
	}
	public static Mapper<SensorManager, SensorBase> FACTORY=new Mapper<SensorManager, SensorBase>() {
		@Override
		public SensorBase map(SensorManager sensorManager) {
			return new RotationVectorSensor(sensorManager);
		}
	};
	
	@Override
	void handleEvent(SensorEvent event) {
		if(event.sensor.getType()==Sensor.TYPE_ROTATION_VECTOR){
			// The array is reused after the first event; a null values array leaves the previous
			// reading in place.
			rotationValues=copyValues(event.values, rotationValues);
			updateFromRotationVector(rotationValues);
		}
	}
	
	@Override
	void start(){
		if(available)
			sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}
}
