// Stand-in for Play services' com.google.android.gms.plus.People.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

/**
 * Lacks Play services' loading of other people.
 */
public interface People {

	Person getCurrentPerson(GoogleApiClient apiClient);
}
