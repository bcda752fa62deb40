/*
 * Watches system bar visibility. Whenever the bars become fully visible, it schedules a
 * ToolbarDimRunnable to hide them again after 2000 milliseconds.
 */
package com.elredor.core.framework;

import android.os.Handler;
import android.view.View;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

  final NativeApplicationActivity activity;

  SystemUiVisibilityListener(NativeApplicationActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSystemUiVisibilityChange(int visibility) {

    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {

      ToolbarDimRunnable toolbarDimRunnable = new ToolbarDimRunnable(SystemUiVisibilityListener.this);

      // The Handler binds to the looper of the thread delivering this callback, so the delayed
      // hide runs on that same thread.
      new Handler().postDelayed(toolbarDimRunnable, 2000);
    }
  }

}
