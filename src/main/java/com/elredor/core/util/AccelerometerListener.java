package com.elredor.core.util;

/**
 * Receives the readings of an {@link AccelerometerManager}.
 */
public interface AccelerometerListener {

	/**
	 * @param x acceleration along the x axis, in m/s²
	 * @param y acceleration along the y axis, in m/s²
	 * @param z acceleration along the z axis, in m/s²
	 */
	void accelerometerUpdated(float x, float y, float z);

}
