// Stand-in for Play services' com.google.android.gms.common.api.Scope: an OAuth 2.0 scope a client is built with.
package com.google.android.gms.common.api;

public final class Scope {
}
