// Stand-in for Play services' com.google.android.gms.common.api.Scope: an OAuth 2.0 scope.
package com.google.android.gms.common.api;

public final class Scope {

	private final String scopeUri;

	public Scope(String scopeUri) {
		this.scopeUri = scopeUri;
	}

	@Override
	public String toString() {
		return scopeUri;
	}
}
