/*
 * Registers ActivityListeners with an activity; LocationManager adds and removes itself through
 * it.
 */
package com.elredor.core.util;

public interface ActivityNotifier {
	void addActivityListener(ActivityListener activityListener);
	void removeActivityListener(ActivityListener activityListener);
	void removeAllActivityListeners();
}
