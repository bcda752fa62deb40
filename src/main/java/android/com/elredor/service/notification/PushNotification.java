/*
 * Declares a push notification as abstract getters and setters for its message, badge number,
 * channels, sound flag, expiration values and extra data. Subclasses hold and return those values;
 * only the userData field is declared here.
 */
package android.com.elredor.service.notification;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Map;

/**
 * A push notification, independent of the service that sends it.
 */
public abstract class PushNotification {

	/**
	 * Extra key/value pairs sent with the notification.
	 */
	protected Map<String, String> userData;

	/**
	 * The activity is accepted but neither stored nor used here, so a subclass that needs it must
	 * keep it itself.
	 */
	public PushNotification(Activity activity) {
	}

	public abstract int getBadgeNumber();

	public abstract ArrayList<String> getChannels();

	public abstract long getExpirationTime();

	public abstract long getExpirationTimeInterval();

	public abstract String getMessage();

	public abstract Map<String, String> getUserData();

	public abstract boolean isSoundEnabled();

	public abstract void setBadgeNumber(int number);

	public abstract void setChannels(ArrayList<String> channels);

	public abstract void setExpirationTime(long expirationTime);

	public abstract void setExpirationTimeInterval(long expirationTimeInterval);

	public abstract void setMessage(String message);

	public abstract void setSoundEnabled(boolean sound);

	public abstract void setUserData(Map<String, String> userData);
}
