// Stand-in for Play services' com.google.android.gms.plus.Plus: the account and the person are the stand-in
// client's local player, known only while the client is connected.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.LocalPlayerClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

/**
 * The account name and person id come from the client's local player, not from a Google account as
 * in Play services.
 */
public final class Plus {

	public static final Api<?> API = new Api<Object>();
	public static final Scope SCOPE_PLUS_LOGIN = new Scope();
	public static final Scope SCOPE_PLUS_PROFILE = new Scope();

	public static final Account AccountApi = new Account() {
		@Override
		public String getAccountName(GoogleApiClient apiClient) {
			if (!apiClient.isConnected()) throw new IllegalStateException("GoogleApiClient must be connected.");
			return ((LocalPlayerClient) apiClient).getAccountName();
		}
	};

	public static final People PeopleApi = new People() {
		@Override
		public Person getCurrentPerson(final GoogleApiClient apiClient) {
			if (!apiClient.isConnected()) return null;
			return new Person() {
				@Override
				public String getId() {
					return ((LocalPlayerClient) apiClient).getPlayerId();
				}
			};
		}
	};

	private Plus() {
	}
}
