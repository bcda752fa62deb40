/*
 * Wraps a Parse push object and keeps the notification settings (message, sound, badge, channels,
 * expiry and the inherited userData) in its own fields. The setters only store values, and nothing
 * reaches the ParsePush until getParsePushObject copies them in. That method applies expiry and
 * channels only when they are set, and builds the JSON payload from userData plus the alert, sound
 * and badge keys.
 */
package android.com.elredor.service.notification;

import android.app.Activity;

import com.parse.ParsePush;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe che rappresenta una push parse
 */
public class PushNotificationParse extends PushNotification {

	/**
	 * L'oggetto push di parse, wrappato da questa classe
	 */
	private ParsePush push;
	/**
	 * Il messaggio di notifica
	 */
	private String message;
	/**
	 * Decide se alla notifica è associato un suono.
	 */
	private boolean soundEnabled;
	/**
	 * Il numero che comparirà vicino all'icona dell'applicazione
	 */
	private int badgeNumber;
	
	/**
	 * Starts as an empty list; setChannels replaces the reference and does not copy the list.
	 */
	private ArrayList<String> channels;
	
	/**
	 * Zero means unset for both values, so getParsePushObject leaves the matching ParsePush
	 * setting untouched.
	 */
	private long expirationTimeInterval, expirationTime;
	
	
	@Override
	public int getBadgeNumber() {
		return badgeNumber;
	}

	@Override
	public ArrayList<String> getChannels() {
		return channels;
	}

	@Override
	public long getExpirationTime() {
		return expirationTime;
	}

	@Override
	public long getExpirationTimeInterval() {
		return expirationTimeInterval;
	}

	@Override
	public String getMessage() {
		return message;
	}

	/**
	 * Ritorna l'oggetto Parse PushObject che è wrappato da questa classe.
	 * @return l'oggetto push di parse.
	 */
	public ParsePush getParsePushObject() {
		if(expirationTimeInterval != 0)
			push.setExpirationTimeInterval(expirationTimeInterval);
		if(expirationTime != 0)
			push.setExpirationTime(expirationTime);
		if(!channels.isEmpty())
			push.setChannels(channels);
		
		
		// The payload is built only when userData is non-null; otherwise the data is set to null,
		// so message, sound and badge are not sent either.
		if (userData != null) {
			
			try {
				JSONObject json = new JSONObject();

				// User entries go in first, so the alert, sound and badge keys written afterwards
				// overwrite user keys with the same names. For example, userData {"badge":"9"}
				// with badgeNumber 2 yields badge 2, but a user "alert" stays when the message is
				// empty.
				for (Map.Entry<String, String> entry : userData.entrySet()) {
					json.put(entry.getKey(), entry.getValue());
				}
				if(this.message != null && this.message.length() > 0) {
					json.put("alert", this.message);
				}
				if(this.soundEnabled) {
					json.put("sound", "default");
				}
				
				// The badge is always written, so it is 0 unless setBadgeNumber was called.
				json.put("badge", badgeNumber);
				push.setData(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			push.setData(null);
		}
		// The same ParsePush instance is returned on each call, with the current fields applied
		// again.
		return push;
	}
	
	@Override
	public Map<String, String> getUserData() {
		return userData;
	}
	
	@Override
	public boolean isSoundEnabled() {
		return soundEnabled;
	}
	
	/**
	 * Crea una notifica push parse.
	 */
	public PushNotificationParse(Activity activity) {
		super(activity);
		badgeNumber = 0;
		push = new ParsePush();
		message = "";
		channels = new ArrayList<String>();
		expirationTime = 0;
		expirationTimeInterval = 0;
	}

	@Override
	public void setBadgeNumber(int number) {
		this.badgeNumber = number;
	}

	@Override
	public void setChannels(ArrayList<String> channels) {
		this.channels = channels;
	}

	@Override
	public void setExpirationTime(long expirationTime) {
		this.expirationTime = expirationTime;
	}

	@Override
	public void setExpirationTimeInterval(long expirationTimeInterval) {
		this.expirationTimeInterval = expirationTimeInterval;
	}

	@Override
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void setSoundEnabled(boolean sound) {
		this.soundEnabled = sound;
	}

	@Override
	public void setUserData(Map<String, String> userData) {
		this.userData = userData;
	}
}
