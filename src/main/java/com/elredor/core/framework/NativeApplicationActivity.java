/*
 * Host activity for the native application. onCreate routes the volume keys to the music stream,
 * initializes the NativeApplication singleton with a touch-handling layout, keeps the screen on,
 * and puts the GL surface inside that layout. On API 11+ a visibility listener and onResume keep
 * the system bars hidden, hiding them again after they reappear. The back key is queued to native
 * code rather than handled here. onDestroy ends and releases the singleton. Below API 17 a wake
 * lock keeps the screen on and follows pause and resume.
 */
package com.elredor.core.framework;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.elredor.core.util.AbstractFragmentActivity;
import com.elredor.core.util.GLSurfaceView;
import com.elredor.core.util.TouchEventsHandlingLayout;

public class NativeApplicationActivity extends AbstractFragmentActivity {

  protected PowerManager.WakeLock mWakeLock;

  // ************************************************************************
  // IMPLEMENTATION METHODS
  // ************************************************************************

  @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
  private void addDimToolbarListener(View view) {

    view.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
  }

  /**
   * Chooses the hiding the running API level supports: immersive sticky on 19 and up, status-bar
   * hiding on 11 to 18, and nothing below 11.
   */
  final void dimAndroidToolbar() {

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
      dimAndroidToolbarAndroid44();
    else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
      dimAndroidToolbarAndroid4();
    else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
      dimAndroidToolbarAndroid3();
  }

  @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
  private void dimAndroidToolbarAndroid3() {

    getWindow().getDecorView().setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
  }

  @TargetApi(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  private void dimAndroidToolbarAndroid4() {

    getWindow().getDecorView().setSystemUiVisibility(View.STATUS_BAR_VISIBLE);
    getWindow().getDecorView().setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
  }

  @TargetApi(android.os.Build.VERSION_CODES.KITKAT)
  private void dimAndroidToolbarAndroid44() {

    // Sticky immersive mode hides the navigation and status bars. The layout flags lay content out
    // as if the bars were absent, so bars shown briefly do not resize the view.
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    // The volume keys then adjust the music stream while this activity is in front.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    NativeApplication nativeApplication = NativeApplication.getInstance();

    if (nativeApplication.isInitialized()) { }

    super.onCreate(savedInstanceState);

    TouchEventsHandlingLayout relativeLayout = new TouchEventsHandlingLayout(this);

    // The activity, the layout and the saved state go to the singleton's init; the GL surface is
    // read from the singleton only after init returns.
    nativeApplication.init(NativeApplicationActivity.this, this, relativeLayout, null, savedInstanceState);

    // Auto-lock is turned off from the start: the keep-screen-on window flag on API 17 and up, a
    // wake lock below that.
    setAutoLockEnabled(false);

    GLSurfaceView glSurfaceView = nativeApplication.getGLSurfaceView();

    // The listener goes on the GL surface, or on the layout when there is no surface.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
      addDimToolbarListener(glSurfaceView != null ? glSurfaceView : relativeLayout);

    // The GL view is added to the layout before setContentView, so the layout is the single root
    // that holds it.
    if (glSurfaceView != null)
      relativeLayout.addView(glSurfaceView);

    setContentView(relativeLayout);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // end runs before releaseInstance, so the singleton is shut down while it can still be
    // reached.
    NativeApplication.getInstance().end();
    NativeApplication.releaseInstance();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only the back key is intercepted; every other key falls through to default handling.
    boolean consumed = false;

    switch (keyCode) {
    case KeyEvent.KEYCODE_BACK:
      consumed = processBackPressed();
      break;
    }

    if (!consumed)
      return super.onKeyDown(keyCode, event);

    return consumed;
  }

  @Override
  public void onPause() {
    // The wake lock exists only below API 17 with auto-lock off. It is released while paused so
    // the screen may sleep, and acquired again in onResume.
    if (mWakeLock != null)
      mWakeLock.release();

    super.onPause();
  }

  @Override
  public void onResume() {

    // The bars are hidden again on every resume.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
      dimAndroidToolbar();

    if (mWakeLock != null)
      mWakeLock.acquire();

    super.onResume();
  }

  protected boolean processBackPressed() {

    NativeApplication nativeApplication = NativeApplication.getInstance();

    nativeApplication.processEvent(new BackPressedRunnable(NativeApplicationActivity.this));

    // Always returns true, so Android's default back handling never runs; whether the app finishes
    // is decided later by BackPressedRunnable.
    return true;
  }

  public void setAutoLockEnabled(boolean autoLockEnabled) {

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
      if (autoLockEnabled)
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      else
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } else {
      // The lock is not reference counted, so one release frees it no matter how many times
      // onResume acquired it.
      if (!autoLockEnabled && mWakeLock == null) {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getName());
        mWakeLock.setReferenceCounted(false);
        mWakeLock.acquire();
      } else if (autoLockEnabled && mWakeLock != null) {
        mWakeLock.release();
        mWakeLock = null;
      }
    }

    GLSurfaceView glSurfaceView = NativeApplication.getInstance().getGLSurfaceView();

    // The GL view's own keep-screen-on flag is set too, in addition to the window flag or wake
    // lock.
    if (glSurfaceView != null)
      glSurfaceView.setKeepScreenOn(!autoLockEnabled);
  }
}
