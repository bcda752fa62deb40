// Stand-in for the Facebook SDK 3.x com.facebook.FacebookException: the error a dialog or session reports.
package com.facebook;

public class FacebookException extends RuntimeException {
}
