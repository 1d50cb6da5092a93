/*
 * Base for the orientation sources: each event is passed to the subclass, which updates roll and
 * pitch in degrees, and both values then go to the AnglesListener. Helpers derive the angles from
 * a gravity or rotation vector and copy or smooth raw readings.
 */
package app.orientation;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public abstract class SensorBase implements SensorEventListener{
	volatile double roll=0, pitch=0;
	protected SensorManager sensorManager;
	protected boolean available=false;
	/**
	 * Weight of a new reading in lowPass: 0.5 moves each stored value halfway toward it.
	 */
	private float smoothing=0.5f;
	
	public SensorBase(SensorManager sensorManager){
		this.sensorManager=sensorManager;
	}
	
	abstract void handleEvent(SensorEvent event);
	
	interface AnglesListener{
		public void onAnglesChanged(Double roll, Double pitch);
	}
	
	AnglesListener listener;
	public void setListener(AnglesListener listener){
		this.listener=listener;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Unreliable events are dropped; every other event notifies the listener, even when the
		// subclass ignored its type.
		if(event.accuracy==SensorManager.SENSOR_STATUS_UNRELIABLE)
			return;
		handleEvent(event);
		if(listener!=null)
			listener.onAnglesChanged(roll, pitch);
	}
	
	/**
	 * Face up, (0, 0, 9.8) gives r = 0, atan(1/r) = 90, pitch 90; upright, (0, 9.8, 0) gives a
	 * huge r and az sign 0, so pitch 0 and roll 0; on its side, (9.8, 0, 0) gives roll 90.
	 */
	protected void updateFromGravity(float[] gravityValues){
		if(gravityValues!=null && gravityValues.length>=3){
			float ax=gravityValues[0], ay=gravityValues[1], az=gravityValues[2];
			
			double pitch1=Math.atan2(ax, az);
			double pitch2=Math.atan2(ay, az);
			double roll=Math.atan2(ax, ay);
			double t1=Math.tan(pitch1);
			double t2=Math.tan(pitch2);
			double r=Math.sqrt(Math.pow(t1, 2)+Math.pow(t2, 2));
			double azSign=Math.signum(az);
			this.pitch=Math.toDegrees(Math.atan(1/r))*azSign;
			this.roll=Math.toDegrees(roll);
		}else
			this.roll=this.pitch=0;
	}
	
	protected void updateFromRotationVector(float[] rotationValues){
		if(rotationValues!=null && rotationValues.length>=3){
			float R[]=new float[9];
			float R2[]=new float[9];
			float orientation[]=new float[3];
			
			SensorManager.getRotationMatrixFromVector(R, rotationValues);
			SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Z, R2);
			SensorManager.getOrientation(R2, orientation);
			pitch=Math.toDegrees(orientation[1]);
			roll=Math.toDegrees(orientation[2])*-1;
		}else
			roll=pitch=0;
	}
	
	public boolean isAvailable(){
		return available;
	}
	
	/**
	 * After the first event copyTo is reused, so the array is allocated once; null input returns
	 * the previous values.
	 */
	protected float[] copyValues(float[] values, float[] copyTo){
		if(values==null)
			return copyTo;
		if(copyTo==null){
			copyTo=new float[values.length];
			System.arraycopy(values, 0, copyTo, 0, values.length);
		}else
			System.arraycopy(values, 0, copyTo, 0, values.length);
		return copyTo;
	}
	
	/**
	 * Null input gives null and the first reading a fresh copy; later each element moves by
	 * smoothing times the gap, so stored 2 and new 4 give 3.
	 */
	protected float[] lowPass(float[] input, float[] output){
		if(input==null)
			return null;
		float[] values=new float[input.length];
		System.arraycopy(input, 0, values, 0, input.length);
		if(output==null)
			return values;
		int len=output.length;
		for(int i=0;i<len;i++){
			output[i]=output[i]+smoothing*(values[i]-output[i]);
		}
		return output;
	}
	
	/**
	 * Unregisters this listener from every sensor it was registered for.
	 */
	void stop(){
		sensorManager.unregisterListener(this);
	}
	
	abstract void start();
}
