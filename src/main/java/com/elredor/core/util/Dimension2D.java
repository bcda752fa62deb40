package com.elredor.core.util;

/**
 * A size in pixels handed to the engine.
 */
public class Dimension2D {

	public final float width;
	public final float height;

	/**
	 * Package-private: instances are built only inside this package.
	 */
	Dimension2D(float width, float height) {
		this.width = width;
		this.height = height;
	}
}
