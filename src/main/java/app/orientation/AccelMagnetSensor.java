/*
 * Orientation source that combines smoothed accelerometer and magnetometer readings into a
 * rotation matrix and derives pitch and roll from it; it is available only when both sensors
 * exist, and it is the second factory OrientationTracker tries.
 */
package app.orientation;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import lib.common.core.func.Mapper;

public class AccelMagnetSensor extends SensorBase{
	private Sensor accelerometer, magnetometer;
	/**
	 * Each stays null until its sensor's first event; updateAngles reports 0 and 0 until both have
	 * arrived.
	 */
	private float[] accelValues, magnetValues; 
	
	public AccelMagnetSensor(SensorManager sensorManager) {
		super(sensorManager);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer=sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		available = accelerometer != null && magnetometer!=null;
	}

	public static Mapper<SensorManager, SensorBase> FACTORY=new Mapper<SensorManager, SensorBase>() {
		@Override
		public SensorBase map(SensorManager sensorManager) {
			return new AccelMagnetSensor(sensorManager);
		}
	};
	
	private void updateAngles(){
		if(accelValues!=null && magnetValues!=null){
			float R[]=new float[9];
			float R2[]=new float[9];
			float orientation[]=new float[3];
			
			SensorManager.getRotationMatrix(R, null, accelValues, magnetValues);
			// The axes are remapped, X kept and Z in Y's place, before the angles are read; roll
			// is negated, as in SensorBase.updateFromRotationVector.
			SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Z, R2);
			SensorManager.getOrientation(R2, orientation);
			pitch=Math.toDegrees(orientation[1]);
			roll=Math.toDegrees(orientation[2])*-1;
		}else
			roll=pitch=0;
	}
	
	@Override
	void handleEvent(SensorEvent event) {
		switch(event.sensor.getType()){
		case Sensor.TYPE_ACCELEROMETER:
			accelValues=lowPass(event.values, accelValues);
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			magnetValues=lowPass(event.values, magnetValues);
			break;
		// Events of other types return without recomputing the angles.
		default: return;
		}
		updateAngles();
	}
	
	@Override
	void start(){
		// Both sensors register on this one listener, so stop unregisters both.
		if(available){
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
			sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}	
}
