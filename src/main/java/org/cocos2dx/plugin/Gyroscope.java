/*
 * Reads device orientation from the platform sensors and exposes the latest values as strings.
 * startGyroscope registers one shared listener for the magnetic, accelerometer, rotation-vector
 * and gravity sensors. Each accelerometer event combines the latest magnetic reading into pitch,
 * roll and yaw in degrees, stored in data. Rotation-vector events write angles into
 * dataQuaternion, and gravity events fill gravity. All state is static, so every instance shares
 * it, and each constructor call resets data and dataQuaternion.
 */
package org.cocos2dx.plugin;

import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Hashtable;

public class Gyroscope implements InterfaceShare {
	static class Vec3 {
		public float x = 0.0f;
		public float y = 0.0f;
		public float z = 0.0f;
	}
	static class Vec4 {
		public float w = 0.0f;
		public float x = 0.0f;
		public float y = 0.0f;
		public float z = 0.0f;
	}
	/**
	 * Static and set by the latest constructor call; start and stop both use it to reach the
	 * SensorManager.
	 */
	private static Context mContext;
	private static Vec3 data;
	private static Vec4 dataQuaternion;
	private static boolean hasGyroscope = false;
	private static boolean isGyroscopeActive = false;

	/**
	 * Allocated as four zeros in startGyroscope; only getQuaternion reads it.
	 */
	private static float[] mQuaternion;

	private static Sensor accelerometerSensor;
	private static float[] accelerometerData;
	private static Sensor gyroscope;
	private static Sensor magneticSensor;
	private static float[] geomagnetic;
	private static float[] rotationMatrix;
	private static float[] values;

	private static Sensor rotationVectorSensor;
	private static Sensor gravitySensor;
	private static float[] gravity;

	private static SensorEventListener listener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
				gravity[0] = event.values[0];
				gravity[1] = event.values[1];
				gravity[2] = event.values[2];
			} if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				geomagnetic = event.values;
			} else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				accelerometerData = event.values;
				getOritation();
			} else if(event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR){
				// Stores orientation angles in degrees, not a quaternion
				float[] matrix = new float[9];
				SensorManager.getRotationMatrixFromVector(matrix, event.values);
				float[] angles = new float[3];
				SensorManager.getOrientation(matrix, angles);
				float pitch = (float)Math.toDegrees(angles[0]);
				float roll = (float)Math.toDegrees(angles[1]);
				float rotation = (float)Math.toDegrees(angles[2]);
				dataQuaternion.x = pitch;
				dataQuaternion.y = roll;
				dataQuaternion.z = rotation;
				dataQuaternion.w = 0.0f;
			}
		}
	};

	public Gyroscope(Context context) {
		mContext = context;
		// Reports whether the device declares a gyroscope feature, independent of which sensors
		// startGyroscope actually registers.
		hasGyroscope = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
		isGyroscopeActive = false;
		data = new Vec3();
		dataQuaternion = new Vec4();
	}

	  /**
	   * The InterfaceShare methods do nothing here, and both version getters return null.
	   */
	  @Override
	  public void configDeveloperInfo(Hashtable<String, String> info){
	  }

	  @Override
	  public String getPluginVersion(){
	      return null;
	  }

	  @Override
	  public String getSDKVersion(){
	      return null;
	  }

	  @Override
	  public void setDebugMode(boolean debug){
	  }

	  @Override
	  public void share(Hashtable<String, String> info){
	  }
	
	public boolean isGyroscopeAvailable() {
		return hasGyroscope;
	}

	public boolean isGyroscopeActive() {
		return isGyroscopeActive;
	}

	/**
	 * The arrays are allocated here, so getGravity* and getOritation need this call first.
	 */
	public void startGyroscope() {
		SensorManager sensorManager = (SensorManager)mContext.getSystemService(Service.SENSOR_SERVICE);
		magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
		accelerometerData = new float[3];
		gravity = new float[3];
		rotationMatrix = new float[9];
		geomagnetic = new float[3];
		mQuaternion = new float[4];
		values = new float[3];
		// Ends false if any of the four sensors is missing, but every sensor that exists is still
		// registered.
		isGyroscopeActive = true;

		if (magneticSensor != null){
			sensorManager.registerListener(listener, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}else {
			isGyroscopeActive = false;
		}
		if (accelerometerSensor != null){
			sensorManager.registerListener(listener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}else {
			isGyroscopeActive = false;
		}
		if (rotationVectorSensor != null){
			// Rotation vector and gravity use the fastest delay, while magnetic and accelerometer
			// use the normal delay.
			sensorManager.registerListener(listener, rotationVectorSensor, SensorManager.SENSOR_DELAY_FASTEST);
		}else {
			isGyroscopeActive = false;
		}
		if (gravitySensor != null){
			sensorManager.registerListener(listener, gravitySensor, SensorManager.SENSOR_DELAY_FASTEST);
		}else {
			isGyroscopeActive = false;
		}
	}

	public void stopGyroscope() {
		SensorManager sensorManager = (SensorManager)mContext.getSystemService(Service.SENSOR_SERVICE);
		// Unregisters the listener from all four sensors at once; the last stored values stay
		// readable.
		sensorManager.unregisterListener(listener);
		isGyroscopeActive = false;
	}

	/**
	 * getOrientation returns azimuth, pitch and roll in radians, remapped here as x=pitch, y=roll,
	 * z=yaw. An azimuth of π/2 gives data.z = 90. getRotationMatrix's result is ignored; on
	 * failure, such as free fall, it leaves rotationMatrix unchanged, so the previous orientation
	 * is recomputed.
	 */
	public static void getOritation() {
		SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerData, geomagnetic);
		SensorManager.getOrientation(rotationMatrix, values);
		double yaw = Math.toDegrees(values[0]);
		double pitch = Math.toDegrees(values[1]);
		double roll = Math.toDegrees(values[2]);
		data.x = (float)pitch;
		data.y = (float)roll;
		data.z = (float)yaw;
	}

	/**
	 * Values copied here are overwritten by the next rotation-vector event.
	 */
	public static void getQuaternion() {
		dataQuaternion.x = mQuaternion[0];
		dataQuaternion.y = mQuaternion[1];
		dataQuaternion.z = mQuaternion[2];
		dataQuaternion.w = mQuaternion[3];
	}
	
	public String getDataX(){
		return String.valueOf(data.x);
	}

	public String getDataY(){
		return String.valueOf(data.y);
	}

	public String getDataZ(){
		return String.valueOf(data.z);
	}

	/**
	 * Returns the last gravity sample in m/s²; all three read 0.0 until a gravity event arrives.
	 */
	public String getGravityX(){
		return String.valueOf(gravity[0]);
	}

	public String getGravityY(){
		return String.valueOf(gravity[1]);
	}

	public String getGravityZ(){
		return String.valueOf(gravity[2]);
	}

	/**
	 * These return the rotation-vector angles in degrees with w fixed at 0, not quaternion
	 * components.
	 */
	public String getQuaternionDataX(){
		return String.valueOf(dataQuaternion.x);
	}

	public String getQuaternionDataY(){
		return String.valueOf(dataQuaternion.y);
	}

	public String getQuaternionDataZ(){
		return String.valueOf(dataQuaternion.z);
	}

	public String getQuaternionDataW(){
		return String.valueOf(dataQuaternion.w);
	}
}
