package com.elredor.core.util;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The layout the native application's views live in: the GL view, web views and overlays are
 * added to it, and touches reach them through it.
 */
public class TouchEventsHandlingLayout extends RelativeLayout {

	/**
	 * With only this constructor, the layout can be created in code but not inflated from XML.
	 */
	public TouchEventsHandlingLayout(Context context) {
		super(context);
	}
}
