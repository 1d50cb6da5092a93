/*
 * Last-resort orientation source built on the orientation sensor type, whose angles are converted
 * to this package's pitch and roll; readings are copied without smoothing.
 */
package app.orientation;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import lib.common.core.func.Mapper;

public class OrientationSensor extends SensorBase {
	private Sensor orientationSensor;
	private float[] orientationValues;
	
	public OrientationSensor(SensorManager sensorManager) {
		super(sensorManager);
		orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		available=orientationSensor!=null;
	}
	public static Mapper<SensorManager, SensorBase> FACTORY=new Mapper<SensorManager, SensorBase>() {
		@Override
		public SensorBase map(SensorManager sensorManager) {
			return new OrientationSensor(sensorManager);
		}
	};
	
	/**
	 * With values[1] as pitch and values[2] as roll: pitch -90 gives 90-90 = 0; for positive
	 * pitch, roll is mirrored, so pitch 10 with roll 30 gives 150 and roll -30 gives -150.
	 */
	private void updateAngles(){
		if(orientationValues!=null && orientationValues.length>=3){
			float pitch=orientationValues[1];
			float roll=orientationValues[2];
			this.pitch=90-(Math.abs(pitch))*1;
			if(pitch>0)
				this.roll=(180-Math.abs(roll))*Math.signum(roll);
			else
				this.roll=roll;
		}else
			roll=pitch=0;
	}
	
	@Override
	void handleEvent(SensorEvent event) {
		if(event.sensor.getType()==Sensor.TYPE_ORIENTATION){
			// No smoothing here; the array is reused after the first event.
			orientationValues=copyValues(event.values, orientationValues);
			updateAngles();
		}
	}
	
	@Override
	void start() {
		if(available)
			sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}
}
