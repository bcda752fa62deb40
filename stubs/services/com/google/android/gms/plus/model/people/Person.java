// Stand-in for Play services' com.google.android.gms.plus.model.people.Person.
package com.google.android.gms.plus.model.people;

public interface Person {

	String getId();
}
