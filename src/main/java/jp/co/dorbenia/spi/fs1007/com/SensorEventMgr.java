/*
 * Keeps the device orientation in three static values, Azimuth, Pitch and Roll. init picks an
 * observer: a simulator-backed one when SysDef.debug is set, otherwise one that reads the device's
 * own sensors. resume registers the observer's listeners and pause removes them. init must come
 * first, because resume and pause call through obj.so, which stays null until init runs. Other
 * code reads the angles directly from the static fields.
 */
package jp.co.dorbenia.spi.fs1007.com;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorListener;
import android.hardware.SensorManager;

import java.util.List;

import jp.co.dorbenia.spi.fs1007.constant.SysDef;

import org.openintents.sensorsimulator.hardware.SensorManagerSimulator;

public class SensorEventMgr {

	/**
	 * Written by the active observer's callbacks; the machine path stores degrees, while the
	 * simulator path stores the values exactly as delivered.
	 */
	public static float Azimuth, Pitch, Roll;

	/**
	 * A single instance exists because the observers are inner classes and need an enclosing
	 * object.
	 */
	static SensorEventMgr obj = new SensorEventMgr();
	Context 			  context = null;
	SensorObserver 		  so = null;

	/**
	 * Base observer whose methods do nothing; the two subclasses replace them.
	 */
	class SensorObserver {
		
		public SensorObserver(){
		}
		
		
		public void init(Context context) {
			
		}
		public void resume() {
			
		}
		public void pause() {
			
		}
	}
	
	
	
	
	// シミュレータ
	//+++++++++++++++++++++++//
	class SensorSimulatorObserver extends SensorObserver implements SensorListener {
		SensorManagerSimulator obj = null;
		boolean enabled;
		
		@Override
		public void init(Context context) {
			// The simulator connection is opened once here; listener registration waits until
			// resume.
			obj = SensorManagerSimulator.getSystemService(context, Context.SENSOR_SERVICE);
			obj.connectSimulator();
		}
		
		@Override
		public void resume() {

			// enabled records whether registration succeeded, so pause only unregisters a listener
			// that was actually added.
			enabled = obj.registerListener(this,
					SensorManager.SENSOR_ORIENTATION,
					SensorManager.SENSOR_DELAY_GAME);
			
			
		}

		@Override
		public void pause() {
			if (enabled) {
				obj.unregisterListener(this);
				enabled = false;
			}
		}
		
		@Override
		public void onSensorChanged(int sensor, float[] values) {
			switch (sensor) {
			    case SensorManager.SENSOR_ORIENTATION:
			    	Azimuth = values[SensorManager.DATA_X];
			    	Pitch = values[SensorManager.DATA_Y];
			    	Roll = values[SensorManager.DATA_Z];
			    break;
			}
		}
		
		@Override
		public void onAccuracyChanged(int sensor, int accuracy) {
		}

	}//+++++++++++++++++++++++//
	
	
	
	
	
	
	
	// マシン
	//+++++++++++++++++++++++//
	class SensorMachineObserver extends SensorObserver implements SensorEventListener {
		private static final int MATRIX_SIZE = 16;
		boolean isAccelerationSensor;
		boolean isMagneticSensor;
		SensorManager obj = null;
		
		float[] inR = new float[MATRIX_SIZE];
		float[] outR = new float[MATRIX_SIZE];
		float[] I = new float[MATRIX_SIZE];
		
		float[] orientationValues = new float[3];
		float[] magneticValues = new float[3];
		float[] accelerometerValues = new float[3];
		
		
		public void init(Context context) {
			obj = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		}
		
		
		@Override
		public void resume() {
			List<Sensor> sensors;

			// Registers for every magnetic-field and accelerometer sensor the device lists, and
			// each flag records that at least one of that type was found.
			sensors = obj.getSensorList(Sensor.TYPE_ALL);

			for (Sensor sensor : sensors) {

				// センサタイプ別の処理。
				switch (sensor.getType()) {
				case Sensor.TYPE_MAGNETIC_FIELD:

					obj.registerListener(this, sensor,
							SensorManager.SENSOR_DELAY_GAME);

					isMagneticSensor = true;
					break;
				case Sensor.TYPE_ACCELEROMETER:
					obj.registerListener(this, sensor,
							SensorManager.SENSOR_DELAY_GAME);

					isAccelerationSensor = true;
					break;

				}
			}
			
		}
		
		@Override
		public void pause() {
			// A single unregister call removes this listener from all the sensors it was
			// registered for.
			if (isMagneticSensor || isAccelerationSensor) {
				obj.unregisterListener(this);

				isMagneticSensor = false;
				isAccelerationSensor = false;
			}
		}
		
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			// Readings marked unreliable are ignored completely and leave the angles unchanged.
			if (event.accuracy != SensorManager.SENSOR_STATUS_UNRELIABLE) {
				switch (event.sensor.getType()) {
				case Sensor.TYPE_MAGNETIC_FIELD:
					// センサの変化値を引数をコピーする。
					magneticValues = event.values.clone();
					break;
				case Sensor.TYPE_ACCELEROMETER:
					accelerometerValues = event.values.clone();
					break;
				}

				if (magneticValues != null && accelerometerValues != null) {
					
					// 回転行列を取得
					SensorManager.getRotationMatrix(inR, I, accelerometerValues, magneticValues);
					// Remaps the rotation so the device's X axis stays on world X and its Y axis
					// lies on world Z, before the angles are taken.
					SensorManager.remapCoordinateSystem(inR, SensorManager.AXIS_X, SensorManager.AXIS_Z, outR);
					
					// 空間内での端末の傾きを取得
					SensorManager.getOrientation(outR, orientationValues);
					
					// getOrientation returns radians, so a value of 1.5708 is stored as about 90.
					SensorEventMgr.Azimuth = (float) Math.toDegrees(orientationValues[0]);// 方位角
					SensorEventMgr.Pitch = (float) Math.toDegrees(orientationValues[1]);// 傾き
					SensorEventMgr.Roll = (float) Math.toDegrees(orientationValues[2]);// 回転
				}
			}
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

	}//+++++++++++++++++++++++//

	
	
	public static void init(Context context) {
		obj.context = context;
		if(SysDef.debug){
			// The inner-class syntax ties the new observer to the single obj instance.
			obj.so = obj.new SensorSimulatorObserver();
		}else{
			obj.so = obj.new SensorMachineObserver();
		}
		
		obj.so.init(context);
		
	}
	
	public static void resume() {
		// Throws NullPointerException if called before init, because so is still null.
		obj.so.resume();
	}
	
	public static void pause() {
		obj.so.pause();
	}
	
}
