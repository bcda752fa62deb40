// Stand-in for the Facebook SDK 3.x com.facebook.TokenCachingStrategy: where a session keeps its token between starts.
package com.facebook;

import android.os.Bundle;

public abstract class TokenCachingStrategy {

	public abstract Bundle load();

	public abstract void save(Bundle bundle);

	public abstract void clear();
}
