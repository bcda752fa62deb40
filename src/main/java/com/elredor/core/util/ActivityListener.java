/*
 * Mirrors the Android activity callbacks one to one: lifecycle, activity result, configuration,
 * low memory, new intent and window focus.
 */
package com.elredor.core.util;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface ActivityListener {
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void onConfigurationChanged(Configuration newConfig);
	void onCreate(Bundle savedInstanceState);
	void onDestroy();
	void onLowMemory();
	void onNewIntent(Intent intent);
	void onPause();
	void onRestart();
	void onResume();
	void onStart();
	void onStop();
	void onWindowFocusChanged(boolean hasFocus);
}
