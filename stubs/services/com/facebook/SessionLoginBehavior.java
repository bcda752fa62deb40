// Stand-in for the Facebook SDK 3.x com.facebook.SessionLoginBehavior: the stand-in has no login screen, so the behaviour changes nothing.
package com.facebook;

public enum SessionLoginBehavior {
	SSO_WITH_FALLBACK
}
