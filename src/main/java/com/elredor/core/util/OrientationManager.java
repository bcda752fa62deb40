package com.elredor.core.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Knows the orientation of the interface and tells its listeners when it turns.
 * <p>
 * Orientations are told as 1 for portrait and 2 for landscape. The activity's configuration changes
 * reach this manager as an {@link ActivityListener}: a new orientation is told as changing at once,
 * and as changed once the activity has handled the configuration change.
 */
public class OrientationManager extends ActivityAdapter {

	public interface OrientationListener {
		void orientationChanging(int orientation);
		void orientationChanged(int orientation);
	}

	private ArrayList<OrientationListener> orientationListeners = new ArrayList<OrientationListener>();
	private Handler handler = new Handler(Looper.getMainLooper());
	private int currentOrientation;
	private boolean initialized = false;

	/**
	 * Listeners are copied under the lock and called outside it, so a callback may change the
	 * list.
	 */
	private synchronized OrientationListener[] toOrientationListenerArray() {
		OrientationListener[] result = new OrientationListener[orientationListeners.size()];
		return orientationListeners.toArray(result);
	}

	public synchronized void addOrientationListener(OrientationListener orientationListener) {
		if (orientationListener==null) throw new NullPointerException("The given listener cannot be null.");
		if (!orientationListeners.contains(orientationListener)) orientationListeners.add(orientationListener);
	}

	public synchronized void removeOrientationListener(OrientationListener orientationListener) {
		orientationListeners.remove(orientationListener);
	}

	public void init(Context context) {
		if (initialized) throw new IllegalStateException("Trying to initialize an already initialized "+this.getClass().getName()+" instance.");
		if (context==null) throw new NullPointerException("The given context cannot be null.");
		// Read straight from the configuration, so it may be 0 here, unlike the values
		// onConfigurationChanged stores.
		currentOrientation = context.getResources().getConfiguration().orientation;
		initialized = true;
	}

	public void end() {
		if (!initialized) throw new IllegalStateException("Trying to end a non initialized "+this.getClass().getName()+" instance.");
		// Drops any changed notification that is still waiting to be run.
		handler.removeCallbacksAndMessages(null);
		initialized = false;
	}

	public void setContext(Context context) {
		if (!initialized) throw new IllegalStateException("The instance has not been initialized yet.");
		if (context==null) throw new NullPointerException("The given context cannot be null.");
		currentOrientation = context.getResources().getConfiguration().orientation;
	}

	/**
	 * @return 1 for portrait, 2 for landscape (0 while the configuration does not tell)
	 */
	public int getCurrentOrientation() {
		if (!initialized) throw new IllegalStateException("The instance has not been initialized yet.");
		return currentOrientation;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		final int orientation = newConfig.orientation;
		// Ignored before init, when nothing changed, or for values other than portrait and
		// landscape. Listeners therefore hear only a turn between the two.
		if (!initialized || orientation == currentOrientation || (orientation != Configuration.ORIENTATION_PORTRAIT && orientation != Configuration.ORIENTATION_LANDSCAPE)) return;
		currentOrientation = orientation;
		for (OrientationListener listener : toOrientationListenerArray()) listener.orientationChanging(orientation);
		// Changed is posted to the main looper, so it is told only after the configuration change
		// now being handled has returned.
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (OrientationListener listener : toOrientationListenerArray()) listener.orientationChanged(orientation);
			}
		});
	}

}
