/*
 * Base activity that fans out its lifecycle, key and generic motion callbacks to registered
 * listeners. Each listener kind has its own list; add, remove and snapshot methods are
 * synchronized on the activity, while dispatch iterates a snapshot outside the lock, so a listener
 * may add or remove listeners during a callback without disturbing the loop in progress. Lifecycle
 * overrides call the superclass first and then notify listeners, most of them logging first. Key
 * and motion overrides ask every listener first and fall back to the superclass only if none
 * consumed the event.
 */
package com.elredor.core.util;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View.OnGenericMotionListener;
import android.view.View.OnKeyListener;

import com.elredor.core.util.Log.LogLevel;

import java.util.ArrayList;

public abstract class AbstractFragmentActivity extends FragmentActivity implements ActivityNotifier, GenericMotionNotifier, KeyNotifier {

	/**
	 * Lifecycle listeners in registration order, without duplicates; dispatch reads them only
	 * through toActivityListenerArray snapshots.
	 */
	private ArrayList<ActivityListener> activityListeners;
	/**
	 * Generic motion listeners, handled with the same snapshot and duplicate rules.
	 */
	private ArrayList<OnGenericMotionListener> onGenericMotionListeners;
	/**
	 * Key listeners, shared by onKeyDown and onKeyUp, so a listener tells the two apart by the
	 * event's action.
	 */
	private ArrayList<OnKeyListener> onKeyListeners;

	public AbstractFragmentActivity() {
		activityListeners = new ArrayList<ActivityListener>();
		onGenericMotionListeners = new ArrayList<OnGenericMotionListener>();
		onKeyListeners = new ArrayList<OnKeyListener>();
	}

	/**
	 * Each notifyOn method calls every listener of a snapshot in registration order; an exception
	 * from one listener stops the loop and propagates out of the lifecycle method.
	 */
	private void notifyOnActivityResult(int requestCode, int resultCode, Intent data) {
		ActivityListener[] listeners = toActivityListenerArray();
		for (ActivityListener activityListener : listeners)
			activityListener.onActivityResult(requestCode, resultCode, data);
	}

	private void notifyOnConfigurationChanged(Configuration newConfig) {
		ActivityListener[] listeners = toActivityListenerArray();
		for (ActivityListener activityListener : listeners)
			activityListener.onConfigurationChanged(newConfig);
	}

	private void notifyOnCreate(Bundle savedInstanceState) {
		ActivityListener[] listeners = toActivityListenerArray();
		for (ActivityListener activityListener : listeners)
			activityListener.onCreate(savedInstanceState);
	}

	/**
	 * Every listener is called even after one returns true, since |= does not short-circuit:
	 * results false, true, false give true with all three run. Listeners receive null in place of
	 * a View.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private boolean notifyOnGenericMotionListeners(MotionEvent motionEvent) {
		OnGenericMotionListener[] listeners = toOnGenericMotionListenerArray();
		boolean result = false;
		for (OnGenericMotionListener onGenericMotionListener : listeners)
			result |= onGenericMotionListener.onGenericMotion(null, motionEvent);
		return result;
	}

	/**
	 * Same accumulation as for generic motion: all key listeners run, and the result is true if
	 * any consumed the key.
	 */
	private boolean notifyOnKeyListeners(int keyCode, KeyEvent event) {
		OnKeyListener[] listeners = toOnKeyListenerArray();
		boolean result = false;
		for (OnKeyListener onKeyListener : listeners)
			result |= onKeyListener.onKey(null, keyCode, event);
		return result;
	}

	private void notifyOnLowMemory() {
		ActivityListener[] listeners = toActivityListenerArray();
		for (ActivityListener activityListener : listeners)
			activityListener.onLowMemory();
	}

	private void notifyOnNewIntent(Intent intent) {
		ActivityListener[] listeners = toActivityListenerArray();
		for (ActivityListener activityListener : listeners)
			activityListener.onNewIntent(intent);
	}

	private void notifyOnPause() {
		ActivityListener[] listeners = toActivityListenerArray();
		for (ActivityListener activityListener : listeners)
			activityListener.onPause();
	}

	private void notifyOnRestart() {
		ActivityListener[] listeners = toActivityListenerArray();
		for (ActivityListener activityListener : listeners)
			activityListener.onRestart();
	}

	private void notifyOnResume() {
		ActivityListener[] listeners = toActivityListenerArray();
		for (ActivityListener activityListener : listeners)
			activityListener.onResume();
	}

	private void notifyOnStart() {
		ActivityListener[] listeners = toActivityListenerArray();
		for (ActivityListener activityListener : listeners)
			activityListener.onStart();
	}

	private void notifyOnStop() {
		ActivityListener[] listeners = toActivityListenerArray();
		for (ActivityListener activityListener : listeners)
			activityListener.onStop();
	}

	private void notifyOnWindowFocusChanged(boolean hasFocus) {
		ActivityListener[] listeners = toActivityListenerArray();
		for (ActivityListener activityListener : listeners)
			activityListener.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Copies the list into an exactly sized array under the instance lock, so dispatch sees a
	 * fixed set even if listeners change meanwhile; an empty list yields an empty array and no
	 * calls.
	 */
	private synchronized ActivityListener[] toActivityListenerArray() {
		ActivityListener[] activityListenersArray = new ActivityListener[activityListeners.size()];
		return activityListeners.toArray(activityListenersArray);
	}

	private synchronized OnGenericMotionListener[] toOnGenericMotionListenerArray() {
		OnGenericMotionListener[] onGenericMotionListenersArray = new OnGenericMotionListener[onGenericMotionListeners.size()];
		return onGenericMotionListeners.toArray(onGenericMotionListenersArray);
	}

	private synchronized OnKeyListener[] toOnKeyListenerArray() {
		OnKeyListener[] onKeyListenersArray = new OnKeyListener[onKeyListeners.size()];
		return onKeyListeners.toArray(onKeyListenersArray);
	}

	/**
	 * Null is rejected with NullPointerException; a listener already present by equals is ignored,
	 * so registering twice still delivers each callback once.
	 */
	@Override
	public synchronized void addActivityListener(ActivityListener activityListener) {
		if (activityListener == null)
			throw new NullPointerException("The given listener cannot be null.");
		if (!activityListeners.contains(activityListener))
			activityListeners.add(activityListener);
	}

	/**
	 * Same null and duplicate rules as addActivityListener.
	 */
	@Override
	public synchronized void addOnGenericMotionListener(OnGenericMotionListener onGenericMotionListener) {
		if (onGenericMotionListener == null)
			throw new NullPointerException("The given on generic motion listener cannot be null.");
		if (!onGenericMotionListeners.contains(onGenericMotionListener))
			onGenericMotionListeners.add(onGenericMotionListener);
	}

	/**
	 * Same null and duplicate rules; the listener then receives both key-down and key-up events.
	 */
	@Override
	public synchronized void addOnKeyListener(OnKeyListener onKeyListener) {
		if (onKeyListener == null)
			throw new NullPointerException("The given key listener cannot be null.");
		if (!onKeyListeners.contains((onKeyListener)))
			onKeyListeners.add(onKeyListener);
	}

	/**
	 * Protected, unlike the other notifiers, so subclasses can signal destroy to listeners
	 * themselves; onDestroy calls it after super.onDestroy.
	 */
	protected void notifyOnDestroy() {
		ActivityListener[] listeners = toActivityListenerArray();
		for (ActivityListener activityListener : listeners)
			activityListener.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.log(LogLevel.IDTK_LOG_DEBUG, "AbstractActivity.onActivityResult");
		// Flushes standard output after the log call, as each logging lifecycle method here does,
		// so pending System.out text is written before the callback goes on.
		System.out.flush();

		// The superclass processes the result before any listener sees it.
		super.onActivityResult(requestCode, resultCode, data);

		notifyOnActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		Log.log(LogLevel.IDTK_LOG_DEBUG, "AbstractActivity.onConfigurationChanged");
		System.out.flush();

		super.onConfigurationChanged(newConfig);

		notifyOnConfigurationChanged(newConfig);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.log(LogLevel.IDTK_LOG_DEBUG, "AbstractActivity.onCreate");
		System.out.flush();

		super.onCreate(savedInstanceState);

		notifyOnCreate(savedInstanceState);

	}

	@Override
	public void onDestroy() {

		Log.log(LogLevel.IDTK_LOG_DEBUG, "AbstractActivity.onDestroy");
		System.out.flush();

		super.onDestroy();

		notifyOnDestroy();

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@Override
	public boolean onGenericMotionEvent(MotionEvent motionEvent) {
		// Listeners run first; super.onGenericMotionEvent is reached only when none returned true.
		// The API 12 target marks where Activity gained generic motion events.
		return notifyOnGenericMotionListeners(motionEvent) || super.onGenericMotionEvent(motionEvent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A true from any key listener consumes the key and skips the activity's default key
		// handling.
		return notifyOnKeyListeners(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up events reach the same listener set as key-down events.
		return notifyOnKeyListeners(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	@Override
	public void onLowMemory() {

		super.onLowMemory();

		notifyOnLowMemory();

	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		notifyOnNewIntent(intent);

	}

	@Override
	public void onPause() {

		Log.log(LogLevel.IDTK_LOG_DEBUG, "AbstractActivity.onPause");
		System.out.flush();

		super.onPause();

		notifyOnPause();

	}

	@Override
	public void onRestart() {

		Log.log(LogLevel.IDTK_LOG_DEBUG, "AbstractActivity.onRestart");
		System.out.flush();

		super.onRestart();

		notifyOnRestart();

	}

	@Override
	public void onResume() {

		Log.log(LogLevel.IDTK_LOG_DEBUG, "AbstractActivity.onResume");
		System.out.flush();

		super.onResume();

		notifyOnResume();

	}

	@Override
	public void onStart() {

		Log.log(LogLevel.IDTK_LOG_DEBUG, "AbstractActivity.onStart");
		System.out.flush();

		super.onStart();

		notifyOnStart();

	}

	@Override
	public void onStop() {

		Log.log(LogLevel.IDTK_LOG_DEBUG, "AbstractActivity.onStop");
		System.out.flush();

		super.onStop();

		notifyOnStop();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		Log.log(LogLevel.IDTK_LOG_DEBUG, "AbstractActivity.onWindowFocusChanged(" + hasFocus + ")");
		System.out.flush();

		super.onWindowFocusChanged(hasFocus);

		notifyOnWindowFocusChanged(hasFocus);

	}

	@Override
	public synchronized void removeActivityListener(ActivityListener activityListener) {
		// Removing an absent listener does nothing; matching uses equals, like the duplicate
		// check.
		activityListeners.remove(activityListener);
	}

	@Override
	public synchronized void removeAllActivityListeners() {
		// Takes effect from the next dispatch; a dispatch already iterating its snapshot still
		// reaches the old listeners.
		activityListeners.clear();
	}

	@Override
	public synchronized void removeAllOnGenericMotionListeners() {
		onGenericMotionListeners.clear();
	}

	@Override
	public synchronized void removeAllOnKeyListeners() {
		onKeyListeners.clear();
	}

	@Override
	public synchronized void removeOnGenericMotionListener(OnGenericMotionListener onGenericMotionListener) {
		onGenericMotionListeners.remove(onGenericMotionListener);
	}

	@Override
	public synchronized void removeOnKeyListener(OnKeyListener onKeyListener) {
		onKeyListeners.remove(onKeyListener);
	}

}
