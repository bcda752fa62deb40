// Stand-in for Play services' com.google.android.gms.games.multiplayer.Invitation: the stand-in never receives one.
package com.google.android.gms.games.multiplayer;

import android.os.Parcelable;

public interface Invitation extends Parcelable {
}
