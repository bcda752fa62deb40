/*
 * Turns device sensor readings into pitch, roll and azimuth in degrees and pushes them to
 * registered RotationListeners. init counts the available sensor types and, when the context is an
 * ActivityNotifier, registers the manager with it, so onPause and onStop unregister the sensors
 * and onResume registers them again. The anonymous SensorEventListener smooths accelerometer,
 * magnetic or rotation-vector readings, builds a rotation matrix, rounds the angles and throttles
 * notifications by updateIntervalInSeconds. The listener list is guarded by the instance lock,
 * while sensor state lives in unsynchronized fields written from sensor callbacks. Most public
 * methods throw IllegalStateException unless init has run and end has not.
 */
package com.elredor.core.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * Provides a utility to know the current rotation of the device.
 * <p>
 * This class provides a helpful guide to implement a correct and efficient way to get the device rotation.
 * First, we might need an activity (or other context) through which to get the available services (sensors).
 * This can be done through the {@link #setContext(Context)} method, just remember this instance needs to be initialized first.
 * Further, we might want to register as many {@link RotationListener}s as we need. This can be done through the {@link #addRotationListener(RotationListener)} method.
 * Finally, we need to start listening, and there's where this class takes into consideration the context and activity life-cycle to optimize the available resources.
 * <p>
 * To correctly use a {@code RotationManager}, you should follow these steps:
 * <br><br>
 * <code>
 *   RotationManager rotationManager = new RotationManager();<br>
 *   rotationManager.init(context);<br>
 *   rotationManager.addRotationListener(rotationListener);<br>
 *   rotationManager.startListening();<br>
 * </code>
 * <br>
 * 
 * {@link #end()} should be called before the application finish.
 * 
 */
public class RotationManager extends ActivityAdapter {

	private static final boolean USE_ORIENTATION = false;
	enum Side {TOP, BOTTOM, LEFT, RIGHT}

	private SensorManager sensorManager;
	/**
	 * Cached result of isSupported, which stays null until it is first asked for.
	 */
	private Boolean supported;
	private ArrayList<RotationListener> rotationListeners = new ArrayList<RotationListener>();
	private boolean running = false;
	private Context context = null;
	private boolean initialized = false;
	/**
	 * Sensor counts are taken once in init, and startListening and isSupported decide from them.
	 * setContext does not refresh them.
	 */
	int numMagenticFieldSensors = 0;
	int numAccelerometerSensors = 0;
	int numRotationSensors = 0;
	int numOrientationSensors = 0;
	/**
	 * Low-pass filtered readings; each array holds the previous smoothed value that the next event
	 * is blended into.
	 */
	float[] grav = new float[3];
	float[] mag = new float[3];
	float[] rot = new float[3];
	float mOrientation[] = new float[3];
	/**
	 * Rotation matrix rebuilt on each accepted event and then turned into angles, in radians, in
	 * mOrientation.
	 */
	float mRotationM[] = new float[9];
	private float[] mRemapedRotationM = new float[9];
	
	/**
	 * Notifications from the matrix path wait until updateTimer has accumulated at least this many
	 * seconds; the default is one thirtieth of a second.
	 */
	double updateIntervalInSeconds = 0.03333333333333333;
	Timer updateTimer = new Timer();
	
	private SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			//ignore
		}

		/*
		 * time smoothing constant for low-pass filter
		 * 0 <= alpha <= 1 ; a smaller value basically means more smoothing
		 */
		static final float ALPHA = 0.25f;
		private float azimuth;
		private float pitch;
		private float roll;
		
		@SuppressWarnings("deprecation")
		protected float[] lowPassFilter( float[] input, float[] output ) {
			// Each component moves a quarter of the way toward the new reading: with output 0 and
			// input 8 it becomes 2, then 3.5 on a second reading of 8. Only output.length
			// components are blended, so rotation-vector values beyond the third are ignored.
			if ( output == null ) return input;
			for ( int i=0; i<output.length; i++ ) {
				output[i] = output[i] + ALPHA * (input[i] - output[i]);
			}
			return output;
		}

		@SuppressWarnings("deprecation")
		@Override
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		public void onSensorChanged(SensorEvent event) {
			switch (event.sensor.getType()) {
				case Sensor.TYPE_ACCELEROMETER:
					float[] accel = lowPassFilter( event.values, grav );
			        grav[0] = accel[0];
			        grav[1] = accel[1];
			        grav[2] = accel[2];
			        break;
				case Sensor.TYPE_MAGNETIC_FIELD:
			        float[] m = lowPassFilter( event.values, mag );
			        mag[0] = m[0];
			        mag[1] = m[1];
			        mag[2] = m[2];
					break;
				case Sensor.TYPE_ROTATION_VECTOR:
					float[] r = lowPassFilter( event.values, rot );
			        rot[0] = r[0];
			        rot[1] = r[1];
			        rot[2] = r[2];
					break;
				case Sensor.TYPE_ORIENTATION:
					// The orientation-sensor path reports directly and returns, skipping both the
					// matrix and the throttle. Azimuth is mirrored, so a reading of 90 becomes
					// 270.
					azimuth = 360 - event.values[0];
			        pitch = event.values[1];  //back/forward
			        roll = - event.values[2];
			        notifyRotationChanged(-pitch, roll, azimuth);
					return;
				default:
					// Other sensor types report zeros and then still continue into the matrix code
					// below.
					notifyRotationChanged(0f,0f,0f);
					break;
			}
			// An accelerometer or magnetic event rebuilds the matrix from grav and mag; until both
			// sensors have given a usable reading nothing is reported.
			if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
		        // Only the first three filtered rotation-vector components are passed, in rot.
		        SensorManager.getRotationMatrixFromVector(mRotationM, rot);
			} else if (!SensorManager.getRotationMatrix(mRotationM, null /*I*/, grav, mag)) {
		        return;
			}
	        SensorManager.getOrientation(mRotationM, mOrientation);
	        // Angles are rounded to the nearest half degree: 12.3 degrees doubles to 24.6, rounds
	        // to 25 and ends as 12.5.
	        float rotX = (float) (Math.round(Math.toDegrees(mOrientation[0])*2)/2.0);
			float rotY = (float) (Math.round(Math.toDegrees(mOrientation[1])*2)/2.0);
			float rotZ = (float) (Math.round(Math.toDegrees(mOrientation[2])*2)/2.0);
        	// Shifts azimuth into the range 0 to 360, so -90 becomes 270.
        	azimuth = (rotX+360) % 360; //in degrees
        	pitch = rotY; //in degrees
        	roll = rotZ; //in degrees
    		updateTimer.update();
    		// The timer is reset only when a notification goes out, so time accumulated across
    		// skipped events counts toward the next one.
    		if (updateTimer.getAccumTime().getTimeInSeconds()>=updateIntervalInSeconds) {
    			updateTimer.reset();
    	        // Pitch is negated before reporting, the same as on the orientation-sensor path.
    	        notifyRotationChanged(-pitch, roll, azimuth);
    		}
		}
	}; 
	
	@SuppressWarnings("deprecation")
	final void notifyRotationChanged(float pitch, float roll, float azimuth) {
		// Listeners are copied under the lock and called outside it, so a listener may add or
		// remove listeners during the callback without changing the current round.
		RotationListener[] listeners = toRotationListenerArray();
		for (RotationListener rotationListener: listeners) rotationListener.rotationChanged(pitch,roll,azimuth);
	}

	@SuppressWarnings("deprecation")
	private void notifyRotationChanged(int rotation) {
		RotationListener[] listeners = toRotationListenerArray();
		for (RotationListener rotationListener: listeners) rotationListener.rotationChanged(rotation);
	}

	private synchronized RotationListener[] toRotationListenerArray() {
		RotationListener[] result = new RotationListener[rotationListeners.size()];
		return rotationListeners.toArray(result);
	}

	public synchronized void addRotationListener(RotationListener rotationListener) {
		if (rotationListener==null) throw new NullPointerException("The given listener cannot be null.");
		// Listeners that are equal to one already registered are ignored, so each listener
		// receives an event once.
		if (!rotationListeners.contains(rotationListener)) rotationListeners.add(rotationListener);
	}
	
	public void end() {
		if (!initialized) throw new IllegalStateException("Trying to end a non initialized "+this.getClass().getName()+" instance.");
		// Unregisters the sensors and the activity callbacks, then clears the state so init can be
		// called again. Registered listeners are kept.
		stopListening();
		if (context instanceof ActivityNotifier) {
			((ActivityNotifier)context).removeActivityListener(this);
		}
		else {
			System.err.println("The given context is not an instance of ActivityNotifier. Sensors might drain the battery.");
		}
		context = null;
		initialized = false;
	}

	public double getUpdateIntervalInSeconds() {
		return updateIntervalInSeconds;
	}

	public void init(Context context) {
		if (initialized) throw new IllegalStateException("Trying to initialize an already initialized "+this.getClass().getName()+" instance.");
		if (context==null) throw new NullPointerException("The given context cannot be null.");
		this.context = context;
		// The sensor counts read here are the only source that startListening and isSupported use.
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		numMagenticFieldSensors = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD).size();
		numAccelerometerSensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size();
		numRotationSensors = sensorManager.getSensorList(Sensor.TYPE_ROTATION_VECTOR).size();
		numOrientationSensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION).size();
		// Without an ActivityNotifier no lifecycle callbacks arrive, so the sensors stay
		// registered until stopListening or end is called.
		if (this.context instanceof ActivityNotifier) {
			((ActivityNotifier)this.context).addActivityListener(this);
		}
		else {
			System.err.println("The given context is not an instance of ActivityNotifier. Sensors might drain the battery.");
		}
		initialized = true;
	}
	
	public boolean isInitialized() {
		return initialized;
	}

	public boolean isListening() {
		if (!initialized) throw new IllegalStateException("The instance has not been initialized yet.");
		return running;
	}

	public boolean isSupported() {
		if (!initialized) throw new IllegalStateException("The instance has not been initialized yet.");
		if (supported==null && context != null) {
			// Computed once and cached: true when an accelerometer and a magnetic sensor both
			// exist, or a rotation-vector sensor exists. Orientation sensors do not count.
			supported = (numAccelerometerSensors>0 && numMagenticFieldSensors>0) || (numRotationSensors>0);
		}
		return supported;
	}

	@Override
	public void onPause() {
		super.onPause();
    	if (initialized) stopListening();
	}

	@Override
	public void onResume() {
		super.onResume();
    	// Any resume after init starts the sensors, even if startListening was never called or
    	// stopListening was called before.
    	if (initialized) startListening();
	}

	@Override
	public void onStop() {
		super.onStop();
    	if (initialized) stopListening();
	}

	public synchronized void removeAllRotationListeners() {
		rotationListeners.clear();
	}

	public synchronized void removeRotationListener(RotationListener rotationListener) {
		rotationListeners.remove(rotationListener);		
	}

	public void setContext(Context context) {
		if (!initialized) throw new IllegalStateException("The instance has not been initialized yet.");
		if (context==null) throw new NullPointerException("The given context cannot be null.");
		// Moves the lifecycle registration from the old context to the new one. The sensor manager
		// and sensor counts stay those taken from the first context.
		if (this.context instanceof ActivityNotifier) {
			((ActivityNotifier)this.context).removeActivityListener(this);
		}
		else {
			System.err.println("The given context is not an instance of ActivityNotifier. Sensors might drain the battery.");
		}
		this.context = context;
		if (this.context instanceof ActivityNotifier) {
			((ActivityNotifier)this.context).addActivityListener(this);
		}
		else {
			System.err.println("The given context is not an instance of ActivityNotifier. Sensors might drain the battery.");
		}
	}

	public void setUpdateIntervalInSeconds(double updateIntervalInSeconds) {
		this.updateIntervalInSeconds = updateIntervalInSeconds;
	}

	public void startListening() {
		if (!initialized) throw new IllegalStateException("The instance has not been initialized yet.");
		// The accelerometer and magnetic pair is preferred, and the rotation vector is used only
		// when that pair is missing. running becomes true even when neither exists and nothing is
		// registered.
		if (numAccelerometerSensors>0 && numMagenticFieldSensors>0) {
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
		}
		else if (numRotationSensors>0) {
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_GAME);
		}
		running = true;
	}

	public void stopListening() {
		if (!initialized) throw new IllegalStateException("The instance has not been initialized yet.");
		running = false;
		try {
			if (sensorManager!=null && sensorEventListener!=null) {
				// Removes this listener from every sensor it was registered for. Any exception
				// here is ignored, so stopping does not fail once the state check has passed.
				sensorManager.unregisterListener(sensorEventListener);
			}
		} catch (Exception e) {
			//nothing
		}
	}

}
