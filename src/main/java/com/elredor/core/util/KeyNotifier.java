/*
 * The same registration scheme as GenericMotionNotifier, for key listeners.
 */
package com.elredor.core.util;

import android.view.View.OnKeyListener;

public interface KeyNotifier {
	void addOnKeyListener(OnKeyListener onKeyListener);
	void removeOnKeyListener(OnKeyListener onKeyListener);
	void removeAllOnKeyListeners();
}
