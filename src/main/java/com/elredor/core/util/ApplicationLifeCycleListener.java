/*
 * Declares callbacks for launch, activation, suspension, finishing, resizing, orientation turns,
 * per-frame ticks, returned content and touches. Single touches pass one id and one point. The
 * batch methods for moved and cancelled touches pass parallel arrays, where index i of the ids, x
 * and y arrays describes one touch.
 */
package com.elredor.core.util;

import android.content.Intent;

/**
 * Receives the application's life cycle, the same events the native engine is told.
 */
public interface ApplicationLifeCycleListener {
	void applicationActivated();
	void applicationActivatingFromSuspension();
	void applicationFinished();
	void applicationHandleContent(int requestCode, int resultCode, Intent data);
	void applicationLaunched(int width, int height);
	void applicationOrientationChanged(int orientation);
	void applicationOrientationChanging(int orientation);
	void applicationResized(int width, int height);
	void applicationSuspended();
	void applicationSuspending();
	void applicationTick();
	void applicationTouchBegins(int touchId, float x, float y);
	void applicationTouchEnds(int touchId, float x, float y);
	void applicationTouchesCancelled(int[] touchIDs, float[] x, float[] y);
	void applicationTouchesMoved(int[] touchIDs, float[] x, float[] y);
}
