/*
 * Lets generic motion listeners be registered, removed one at a time, or cleared together.
 */
package com.elredor.core.util;

import android.view.View.OnGenericMotionListener;

public interface GenericMotionNotifier {
	void addOnGenericMotionListener(OnGenericMotionListener onGenericMotionListener);
	void removeOnGenericMotionListener(OnGenericMotionListener onGenericMotionListener);
	void removeAllOnGenericMotionListeners();
}
