package com.elredor.core.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

/**
 * Knows the current rotation of the device by fusing the gyroscope with the accelerometer and the
 * magnetic field: the gyroscope turns the attitude they measure, and each of their readings pulls it
 * a little back, so the gyroscope's drift does not add up. Without a gyroscope the measured attitude
 * is used as it is.
 * <p>
 * It follows {@link RotationManager}'s contract: it listens while the activity is resumed, stops when
 * it pauses or stops, and tells its listeners (-pitch, roll, azimuth) in degrees, the azimuth from 0
 * to 360, each rounded to half a degree, at most once per update interval.
 */
public class RotationManagerSensorFusion extends ActivityAdapter {

	/**
	 * Share of the measured attitude in each correction of the gyroscope's attitude.
	 */
	private static final float MEASURED_WEIGHT = 0.02f;

	private SensorManager sensorManager;
	private ArrayList<RotationListener> rotationListeners = new ArrayList<RotationListener>();
	private Context context = null;
	private boolean initialized = false;
	private boolean gyroscopeRunning = false;
	/**
	 * One thirtieth of a second, so listeners are told at most about 30 times a second.
	 */
	double updateIntervalInSeconds = 0.03333333333333333;
	Timer updateTimer = new Timer();
	/**
	 * Latest accelerometer and magnetic field readings. They are replaced with new arrays on each
	 * start so that readings from before a pause are not reused.
	 */
	private float[] grav = new float[3];
	private float[] mag = new float[3];
	/**
	 * 0 means there is no previous gyroscope reading yet. The next reading then only records its
	 * time.
	 */
	private long gyroscopeTimestamp;
	/**
	 * The attitude as a unit quaternion (w, x, y, z) turning device coordinates into world
	 * coordinates; null until the accelerometer and the magnetic field have both been read.
	 */
	private float[] attitude;
	/**
	 * These buffers are reused by correct() and by the notification step, so a call must not rely
	 * on what is left in them.
	 */
	private float[] rotationMatrix = new float[9];
	private float[] orientation = new float[3];

	private SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			//ignore
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			switch (event.sensor.getType()) {
				case Sensor.TYPE_ACCELEROMETER:
					// The values are copied because the system may reuse the event's array once
					// the callback returns.
					System.arraycopy(event.values, 0, grav, 0, 3);
					correct();
					break;
				case Sensor.TYPE_MAGNETIC_FIELD:
					System.arraycopy(event.values, 0, mag, 0, 3);
					correct();
					break;
				case Sensor.TYPE_GYROSCOPE:
					turn(event.values, event.timestamp);
					break;
				default:
					// Other sensor types return here without triggering a notification.
					return;
			}
			// Listeners hear nothing until a first attitude has been measured.
			if (attitude == null) return;
			updateTimer.update();
			if (updateTimer.getAccumTime().getTimeInSeconds() >= updateIntervalInSeconds) {
				updateTimer.reset();
				// The attitude is stored as (w, x, y, z), but getRotationMatrixFromVector takes
				// (x, y, z, w), so the components are reordered.
				SensorManager.getRotationMatrixFromVector(rotationMatrix, new float[] { attitude[1], attitude[2], attitude[3], attitude[0] });
				SensorManager.getOrientation(rotationMatrix, orientation);
				// Half-degree rounding: 12.3° doubles to 24.6, which rounds to 25, giving 12.5.
				float azimuth = (float) (Math.round(Math.toDegrees(orientation[0]) * 2) / 2.0);
				float pitch = (float) (Math.round(Math.toDegrees(orientation[1]) * 2) / 2.0);
				float roll = (float) (Math.round(Math.toDegrees(orientation[2]) * 2) / 2.0);
				// getOrientation gives the azimuth in -180..180. Adding 360 and taking the
				// remainder moves it into 0..360, so -90 becomes 270.
				notifyRotationChanged(-pitch, roll, (azimuth + 360) % 360);
			}
		}
	};

	/**
	 * Blends the attitude measured by the accelerometer and the magnetic field into the current one;
	 * nothing is measured until both have given a usable reading.
	 */
	private void correct() {
		// getRotationMatrix returns false when the readings cannot give an attitude, for instance
		// in free fall. The current attitude is then left unchanged.
		if (!SensorManager.getRotationMatrix(rotationMatrix, null, grav, mag)) return;
		float[] measured = toQuaternion(rotationMatrix);
		// The first measurement starts the attitude. Without a running gyroscope, every
		// measurement replaces it.
		if (attitude == null || !gyroscopeRunning) {
			attitude = measured;
			return;
		}
		// q and -q are the same attitude: blend with the one nearer to the current attitude.
		float dot = attitude[0] * measured[0] + attitude[1] * measured[1] + attitude[2] * measured[2] + attitude[3] * measured[3];
		float weight = dot < 0 ? -MEASURED_WEIGHT : MEASURED_WEIGHT;
		// Each reading moves the attitude 2% of the way toward the measured one, so gyroscope
		// drift is pulled back gradually instead of jumping.
		for (int i = 0; i < 4; i++) attitude[i] = (1 - MEASURED_WEIGHT) * attitude[i] + weight * measured[i];
		// A weighted sum of two unit quaternions is shorter than unit length, so it is normalized
		// again.
		normalize(attitude);
	}

	/**
	 * Turns the attitude by the angular speed (rad/s around the device axes) over the time since the
	 * previous gyroscope reading.
	 */
	private void turn(float[] speed, long timestamp) {
		if (attitude != null && gyroscopeTimestamp != 0) {
			// Timestamps are in nanoseconds: a gap of 5,000,000 ns gives dt = 0.005 s.
			float dt = (timestamp - gyroscopeTimestamp) / 1000000000.0f;
			float magnitude = (float) Math.sqrt(speed[0] * speed[0] + speed[1] * speed[1] + speed[2] * speed[2]);
			// A zero speed means no turn, and it would divide by zero in the next line.
			if (magnitude > 0) {
				float halfAngle = magnitude * dt / 2;
				// Scales the speed vector into the axis part of the turn: sin(angle/2) times the
				// unit axis.
				float s = (float) Math.sin(halfAngle) / magnitude;
				float w = (float) Math.cos(halfAngle), x = speed[0] * s, y = speed[1] * s, z = speed[2] * s;
				float[] a = attitude;
				// The turn is multiplied on the right because the speed is measured around the
				// device's own axes.
				attitude = new float[] {
						a[0] * w - a[1] * x - a[2] * y - a[3] * z,
						a[0] * x + a[1] * w + a[2] * z - a[3] * y,
						a[0] * y - a[1] * z + a[2] * w + a[3] * x,
						a[0] * z + a[1] * y - a[2] * x + a[3] * w };
				normalize(attitude);
			}
		}
		// The timestamp is recorded even before the first attitude exists, so the first turn uses
		// only the gap since the previous gyroscope reading.
		gyroscopeTimestamp = timestamp;
	}

	private static void normalize(float[] q) {
		float norm = (float) Math.sqrt(q[0] * q[0] + q[1] * q[1] + q[2] * q[2] + q[3] * q[3]);
		for (int i = 0; i < 4; i++) q[i] /= norm;
	}

	/**
	 * The unit quaternion (w, x, y, z) of a 3x3 rotation matrix given by rows.
	 */
	private static float[] toQuaternion(float[] m) {
		// The branch that uses the largest diagonal term keeps s away from zero. For the identity
		// matrix, trace = 3, s = 4 and w = 1.
		float trace = m[0] + m[4] + m[8];
		float s;
		if (trace > 0) {
			s = (float) Math.sqrt(trace + 1) * 2;
			return new float[] { s / 4, (m[7] - m[5]) / s, (m[2] - m[6]) / s, (m[3] - m[1]) / s };
		} else if (m[0] > m[4] && m[0] > m[8]) {
			s = (float) Math.sqrt(1 + m[0] - m[4] - m[8]) * 2;
			return new float[] { (m[7] - m[5]) / s, s / 4, (m[1] + m[3]) / s, (m[2] + m[6]) / s };
		} else if (m[4] > m[8]) {
			s = (float) Math.sqrt(1 + m[4] - m[0] - m[8]) * 2;
			return new float[] { (m[2] - m[6]) / s, (m[1] + m[3]) / s, s / 4, (m[5] + m[7]) / s };
		} else {
			s = (float) Math.sqrt(1 + m[8] - m[0] - m[4]) * 2;
			return new float[] { (m[3] - m[1]) / s, (m[2] + m[6]) / s, (m[5] + m[7]) / s, s / 4 };
		}
	}

	final void notifyRotationChanged(float pitch, float roll, float azimuth) {
		// Iterating over a copy lets a listener add or remove listeners during its callback.
		for (RotationListener rotationListener : toRotationListenerArray()) rotationListener.rotationChanged(pitch, roll, azimuth);
	}

	private synchronized RotationListener[] toRotationListenerArray() {
		RotationListener[] result = new RotationListener[rotationListeners.size()];
		return rotationListeners.toArray(result);
	}

	public synchronized void addRotationListener(RotationListener rotationListener) {
		if (rotationListener==null) throw new NullPointerException("The given listener cannot be null.");
		// Adding a listener twice has no effect.
		if (!rotationListeners.contains(rotationListener)) rotationListeners.add(rotationListener);
	}

	public synchronized void removeRotationListener(RotationListener rotationListener) {
		rotationListeners.remove(rotationListener);
	}

	public void init(Context context) {
		if (initialized) throw new IllegalStateException("Trying to initialize an already initialized "+this.getClass().getName()+" instance.");
		if (context==null) throw new NullPointerException("The given context cannot be null.");
		this.context = context;
		if (this.context instanceof ActivityNotifier) {
			((ActivityNotifier)this.context).addActivityListener(this);
		}
		else {
			System.err.println("The given context is not an instance of ActivityNotifier. Sensors might drain the battery.");
		}
		initialized = true;
	}

	public void end() {
		if (!initialized) throw new IllegalStateException("Trying to end a non initialized "+this.getClass().getName()+" instance.");
		stopListening();
		if (context instanceof ActivityNotifier) {
			((ActivityNotifier)context).removeActivityListener(this);
		}
		context = null;
		initialized = false;
	}

	public void setContext(Context context) {
		if (!initialized) throw new IllegalStateException("The instance has not been initialized yet.");
		if (context==null) throw new NullPointerException("The given context cannot be null.");
		if (this.context instanceof ActivityNotifier) {
			((ActivityNotifier)this.context).removeActivityListener(this);
		}
		this.context = context;
		if (this.context instanceof ActivityNotifier) {
			((ActivityNotifier)this.context).addActivityListener(this);
		}
		else {
			System.err.println("The given context is not an instance of ActivityNotifier. Sensors might drain the battery.");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// After end(), lifecycle calls no longer start or stop the sensors.
		if (initialized) stopListening();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (initialized) startListening();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (initialized) stopListening();
	}

	/**
	 * Starts from a fresh attitude: the device may have turned while nothing was listening. Without
	 * an accelerometer and a magnetic field sensor nothing is registered.
	 */
	private void startListening() {
		// Unregistering first keeps a repeated resume from registering the listener twice.
		stopListening();
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Sensor magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		if (accelerometer == null || magneticField == null) return;
		attitude = null;
		grav = new float[3];
		mag = new float[3];
		gyroscopeTimestamp = 0;
		updateTimer.reset();
		sensorManager.registerListener(sensorEventListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		sensorManager.registerListener(sensorEventListener, magneticField, SensorManager.SENSOR_DELAY_GAME);
		// If the gyroscope is missing or fails to register, correct() uses each measured attitude
		// as it is.
		gyroscopeRunning = gyroscope != null && sensorManager.registerListener(sensorEventListener, gyroscope, SensorManager.SENSOR_DELAY_GAME);
	}

	private void stopListening() {
		// This is cleared first so that a late accelerometer reading replaces the attitude instead
		// of blending into it.
		gyroscopeRunning = false;
		if (sensorManager != null) sensorManager.unregisterListener(sensorEventListener);
	}

}
