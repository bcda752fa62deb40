/*
 * Every body here is empty, so a subclass such as the location or orientation manager overrides
 * only the callbacks it reacts to and inherits harmless no-ops for the rest. An override may call
 * super without any effect, as those two managers do before their own work.
 */
package com.elredor.core.util;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * An ActivityListener that does nothing, for listeners that need only some of the callbacks.
 */
public abstract class ActivityAdapter implements ActivityListener {

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onLowMemory() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
}
