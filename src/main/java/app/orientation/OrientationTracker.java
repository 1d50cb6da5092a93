/*
 * Picks the first usable orientation source, maps its roll and pitch to a quadrant 0 to 3, and
 * tells a listener only when the quadrant changes. The constructor selects the sensor, attaches an
 * angles listener and starts it; stop unregisters it. Static helpers convert a quadrant to a
 * display angle and inspect or lock the activity's orientation.
 */
package app.orientation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.List;

import lib.common.core.func.Mapper;

public class OrientationTracker {
	/**
	 * Starts at 0, so an initial quadrant of 0 is never reported; only changes reach the listener.
	 */
	private int lastOrientation;
	private SensorBase activeSensor;
	private OrientationListener listener;
	
	public interface OrientationListener{
		public void onOrientationChanged(int newOrientation);
	}
	
	private void onAngles(double roll, double pitch){
		int newOrientation=quadrantFor(roll, pitch);
		if(lastOrientation!=newOrientation){
			lastOrientation=newOrientation;
			if(listener!=null)
				listener.onOrientationChanged(lastOrientation);
		}
	}
	
	public OrientationTracker(Context ctx, OrientationListener listener){
		this.listener=listener;
		activeSensor=selectSensor(ctx);
		if(activeSensor!=null){
			activeSensor.setListener(new SensorBase.AnglesListener() {
				
				@Override
				public void onAnglesChanged(Double roll, Double pitch) {
					onAngles(roll, pitch);
				}
			});
			activeSensor.start();
		}
	}
	
	
	public void stop(){
		if(activeSensor!=null)
			activeSensor.stop();
	}
	
	/**
	 * Pitch above 85 gives 0 whatever the roll; otherwise roll % 360 keeps its sign, so roll 100
	 * gives 1, -90 gives 3, 170 gives 2, and -400 becomes -40 and gives 0.
	 */
	private static int quadrantFor(double roll, double pitch){
		if(pitch>85)
			return 0;
		double degree=roll%360;
		if(degree>=-45 && degree <=45)
			return 0;
		if(degree>45 && degree<=135)
			return 1;
		if(degree>=-135 && degree<-45)
			return 3;
		return 2;
	}
	
	/**
	 * Subtracts the display rotation (0 to 3) from the quadrant, adding 4 to keep the remainder
	 * non-negative: quadrant 1 with rotation 3 gives (1-3+4)%4 = 2, so 180. A missing
	 * WindowManager counts as rotation 0.
	 */
	public static int toDisplayAngle(int quadrant, Context context){
		int angle=0;
		WindowManager wm=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int displayRotation=wm!=null? wm.getDefaultDisplay().getRotation():0;
		int rotation=(quadrant-displayRotation+4)%4;
		switch(rotation){
		case 0:
			angle=0;
			break;
		case 1:
			angle=90;
			break;
		case 2:
			angle=180;
			break;
		case 3:
			angle=270;
			break;
		}
		return angle;
	}
	
	/**
	 * Builds sensors in list order and keeps the first that reports available; with no
	 * SensorManager or no available sensor it returns null and the tracker never reports.
	 */
	private SensorBase selectSensor(Context context){
		@SuppressWarnings("unchecked")
		List<Mapper<SensorManager, SensorBase>> sensorFactories=Arrays.asList(
				RotationVectorSensor.FACTORY,
				AccelMagnetSensor.FACTORY,
				AccelerometerSensor.FACTORY,
				GravitySensor.FACTORY,
				OrientationSensor.FACTORY);
		
		SensorBase result=null;
		SensorManager sensorManager=(SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if(sensorManager!=null)
			for(Mapper<SensorManager, SensorBase> factory : sensorFactories){
				SensorBase sensor=factory.map(sensorManager);
				if(sensor.isAvailable()){
					result=sensor;
					break;
				}
			}
		return result;
	}
	
	public static void lockPortrait(Activity activity){
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**
	 * Locked when auto-rotate is off (a missing setting reads as 0) or when the activity requested
	 * one of the four fixed portrait or landscape orientations.
	 */
	public static boolean isRotationLocked(Activity activity) {
		  // 1 = auto rotate, 0 = locked
		  int rotationSetting = Settings.System.getInt(activity.getContentResolver(), "accelerometer_rotation", 0);
		  boolean autoRotateOff = rotationSetting == 0;

		  int currentRotation = activity.getRequestedOrientation();
		  boolean fixedOrientation = currentRotation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
		                  currentRotation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
		                  currentRotation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
		                  currentRotation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;

		  return autoRotateOff || fixedOrientation;
		  
	}
}
