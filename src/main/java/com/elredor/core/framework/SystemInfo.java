/*
 * Answers questions about the device and the app from an activity it holds. The package name and
 * the Android device id need init first, while the locale id is static and needs no instance. init
 * and end switch the initialized state on and off, and setContext swaps the activity without
 * touching that state.
 */
package com.elredor.core.framework;

import android.app.Activity;
import android.provider.Settings;

import java.util.Locale;

public class SystemInfo {

  private boolean initialized = false;
  private Activity activity = null;

  // ************************************************************************
  // METHODS
  // ************************************************************************

  public static String getCurrentLocaleId() {
    // Locale.toString gives the language and the country joined by an underscore, such as en_US.
    return Locale.getDefault().toString();
  }

  public void end() {
    if (!initialized)
      throw new IllegalStateException("Trying to end a non initialized " + getClass().getName() + " instance.");

    // Dropping the activity lets it be collected, and clearing the flag lets init be called again
    // afterwards.
    activity = null;
    initialized = false;
  }

  public String getBundleId() {
    if (!initialized)
      throw new IllegalStateException("The instance has not been initialized yet.");

    return activity.getPackageName();
  }

  /**
   * The id Android gives the device for this app and user; it stays the same across launches.
   */
  public String getDeviceId() {
    if (!initialized)
      throw new IllegalStateException("The instance has not been initialized yet.");

    return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  public void init(Activity activity) {
    if (initialized)
      throw new IllegalStateException("Trying to initialize an already initialized " + getClass().getName() + " instance.");

    if (activity == null)
      throw new NullPointerException("The given context cannot be null.");

    this.activity = activity;
    initialized = true;
  }

  /**
   * Replaces the held activity without resetting the initialized state; unlike init, it fails when
   * the instance is not yet initialized.
   */
  public void setContext(Activity activity) {
    if (!initialized)
      throw new IllegalStateException("The instance has not been initialized yet.");

    if (activity == null)
      throw new NullPointerException("The given context cannot be null.");

    this.activity = activity;
  }
}
