package com.elredor.core.util;

/**
 * Receives the rotation of the device.
 */
public interface RotationListener {

	/**
	 * @param pitch rotation around the x axis, in degrees
	 * @param roll rotation around the y axis, in degrees
	 * @param azimuth rotation around the z axis, in degrees from 0 to 360
	 */
	void rotationChanged(float pitch, float roll, float azimuth);

	/**
	 * @param rotation the rotation as a single code
	 */
	void rotationChanged(int rotation);

}
