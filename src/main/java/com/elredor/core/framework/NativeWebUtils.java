package com.elredor.core.framework;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class NativeWebUtils {

  private boolean initialized = false;

  // ************************************************************************
  // METHODS
  // ************************************************************************

  /**
   * Resolves pathAndQuery against urlString as a browser resolves a link: a relative path
   * replaces the last segment, "/" starts from the host, and a full URL stands as it is. When
   * urlString is no URL, pathAndQuery is returned unchanged.
   */
  public String combineURL(String urlString, String pathAndQuery) {
    if (!initialized)
      throw new IllegalStateException("The instance has not been initialized yet.");

    try {
      // For example, a base whose path is /a/b.html gives /a/c.png with c.png, and /c.png with
      // /c.png.
      return new URL(new URL(urlString), pathAndQuery).toString();
    } catch (MalformedURLException e) {
      // A MalformedURLException from either part returns pathAndQuery as given.
      return pathAndQuery;
    }
  }

  public void end() {
    if (!initialized)
      throw new IllegalStateException("Trying to end a non initialized " + getClass().getName() + " instance.");

    initialized = false;
  }

  public void init() {
    if (initialized)
      throw new IllegalStateException("Trying to initialize an already initialized " + getClass().getName() + " instance.");

    initialized = true;
  }

  public boolean isInitialized() {
    return initialized;
  }

  /**
   * A string without a scheme is taken as a file path. The viewer is started from the activity
   * NativeApplication holds at the time of the call.
   */
  public void openURL(String pathOrUrl) {
    if (!initialized)
      throw new IllegalStateException("The instance has not been initialized yet.");

    Uri uri = Uri.parse(pathOrUrl);
    if (uri.getScheme() == null)
      uri = Uri.fromFile(new File(pathOrUrl));
    // When no installed app can view the URI, startActivity's ActivityNotFoundException reaches
    // the caller.
    NativeApplication.getInstance().getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
  }
}
