// Stand-in for the Facebook SDK 3.x com.facebook.SharedPreferencesTokenCachingStrategy: keeps the token bundle's strings in shared preferences.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class SharedPreferencesTokenCachingStrategy extends TokenCachingStrategy {

	private final SharedPreferences preferences;

	public SharedPreferencesTokenCachingStrategy(Context context) {
		preferences = context.getSharedPreferences("com.facebook.SharedPreferencesTokenCachingStrategy.DEFAULT_KEY", Context.MODE_PRIVATE);
	}

	@Override
	public Bundle load() {
		Bundle bundle = new Bundle();
		for (String key : preferences.getAll().keySet()) {
			bundle.putString(key, preferences.getString(key, null));
		}
		return bundle;
	}

	@Override
	public void save(Bundle bundle) {
		SharedPreferences.Editor editor = preferences.edit();
		// Only strings are kept, where the SDK's strategy also stores numbers, dates and lists
		// with their types.
		for (String key : bundle.keySet()) {
			editor.putString(key, bundle.getString(key));
		}
		editor.commit();
	}

	@Override
	public void clear() {
		preferences.edit().clear().commit();
	}
}
