/*
 * Each callback copies the values it needs into final locals before it posts. The Runnable then
 * reads only those copies and the listener list, never the callback's arguments. The stopped flag
 * tells a return from onStop apart from the first start. On the GL thread a timer turns the
 * frequent frame callbacks into ticks at most once per tickTimeInSeconds.
 */
package com.elredor.core.framework;

import android.content.Intent;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.elredor.core.util.ActivityAdapter;
import com.elredor.core.util.ApplicationLifeCycleListener;
import com.elredor.core.util.OrientationManager;
import com.elredor.core.util.Timer;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Turns the activity's life cycle, the GL view's frames and size, its touches and the orientation
 * into application events. Each event is sent through processEvent, where it reaches the engine
 * first and then every registered ApplicationLifeCycleListener.
 */
public class NativeApplicationLifeCycleManager extends ActivityAdapter implements Renderer, View.OnTouchListener, GestureDetector.OnGestureListener,
    OrientationManager.OrientationListener {

  /**
   * CopyOnWriteArrayList lets a posted Runnable iterate while another thread adds or removes a
   * listener; each loop walks a snapshot, so a listener removed during dispatch may still get that
   * one event.
   */
  private final CopyOnWriteArrayList<ApplicationLifeCycleListener> listeners = new CopyOnWriteArrayList<ApplicationLifeCycleListener>();
  /**
   * Used only from the renderer callbacks: it is reset when the surface is created and after each
   * tick, and updated on every frame.
   */
  private final Timer tickTimer = new Timer();
  /**
   * The field is volatile, so a value set through setTickTimeInSeconds on another thread is seen
   * by onDrawFrame. The default of 1/60 s is about 0.0167 s.
   */
  private volatile double tickTimeInSeconds = 1.0 / 60.0;
  /**
   * Set in onStop and cleared in onStart. Because it starts false, the first onStart of a launch
   * posts nothing.
   */
  private boolean stopped = false;

  // ************************************************************************
  // NATIVE METHODS
  // ************************************************************************

  native void nativeApplicationLaunched(int width, int height);

  native void nativeApplicationActivated();

  native void nativeApplicationSuspending();

  native void nativeApplicationSuspended();

  native void nativeApplicationActivatingFromSuspension();

  native void nativeApplicationFinished();

  native void nativeApplicationResized(int width, int height);

  native void nativeApplicationOrientationChanging(int orientation);

  native void nativeApplicationOrientationChanged(int orientation);

  native void nativeApplicationTick();

  native void nativeApplicationTouchBegins(int touchId, float x, float y);

  native void nativeApplicationTouchEnds(int touchId, float x, float y);

  /**
   * Move and cancel pass parallel arrays, so index i of touchIDs, x and y all describe the same
   * pointer.
   */
  native void nativeApplicationTouchesMoved(int[] touchIDs, float[] x, float[] y);

  native void nativeApplicationTouchesCancelled(int[] touchIDs, float[] x, float[] y);

  native void nativeApplicationHandleContent(int requestCode, int resultCode, Intent data);

  // ************************************************************************
  // METHODS
  // ************************************************************************

  private static void post(Runnable event) {
    // The Runnable is only handed over here; when it runs, and on which thread, is decided by
    // processEvent.
    NativeApplication.getInstance().processEvent(event);
  }

  public void addApplicationLifeCycleListener(ApplicationLifeCycleListener listener) {
    // Null is refused here at once; otherwise it would only fail later, inside a dispatch loop.
    if (listener == null)
      throw new NullPointerException("The given listener cannot be null.");

    // addIfAbsent keeps a listener from being registered twice, so it never receives one event
    // twice; adding it again does nothing.
    listeners.addIfAbsent(listener);
  }

  public void removeApplicationLifeCycleListener(ApplicationLifeCycleListener listener) {
    // Removing a listener that is not registered does nothing.
    listeners.remove(listener);
  }

  /**
   * Frames come faster than ticks: the engine is ticked on the first frame after this much time
   * has gone by since the last tick.
   */
  public void setTickTimeInSeconds(double tickTimeInSeconds) {
    // Example: with 1/30 and frames every 1/60 s, about every second frame posts a tick. A value
    // of 0 or less ticks on every frame, because the accumulated time is never below it.
    this.tickTimeInSeconds = tickTimeInSeconds;
  }

  // ************************************************************************
  // ActivityListener METHODS
  // ************************************************************************

  @Override
  public void onCreate(Bundle savedInstanceState) {
    final NativeApplication nativeApplication = NativeApplication.getInstance();
    // The size is read now, before posting, so the launch event carries the size known at
    // creation.
    final int width = nativeApplication.getWidth();
    final int height = nativeApplication.getHeight();

    post(new Runnable() {
      @Override
      public void run() {
        nativeApplicationLaunched(width, height);
        for (ApplicationLifeCycleListener listener : listeners)
          listener.applicationLaunched(width, height);
      }
    });
  }

  @Override
  public void onStart() {
    // The first start belongs to the launch; only a start after a stop comes back from suspension.
    if (!stopped)
      return;

    // The flag is cleared before posting, so a second onStart with no onStop in between posts
    // nothing.
    stopped = false;
    post(new Runnable() {
      @Override
      public void run() {
        nativeApplicationActivatingFromSuspension();
        for (ApplicationLifeCycleListener listener : listeners)
          listener.applicationActivatingFromSuspension();
      }
    });
  }

  @Override
  public void onResume() {
    post(new Runnable() {
      @Override
      public void run() {
        nativeApplicationActivated();
        for (ApplicationLifeCycleListener listener : listeners)
          listener.applicationActivated();
      }
    });
  }

  @Override
  public void onPause() {
    post(new Runnable() {
      @Override
      public void run() {
        nativeApplicationSuspending();
        for (ApplicationLifeCycleListener listener : listeners)
          listener.applicationSuspending();
      }
    });
  }

  @Override
  public void onStop() {
    // The flag is set directly rather than inside the Runnable, so the next onStart sees it
    // however late the posted event runs.
    stopped = true;
    post(new Runnable() {
      @Override
      public void run() {
        nativeApplicationSuspended();
        for (ApplicationLifeCycleListener listener : listeners)
          listener.applicationSuspended();
      }
    });
  }

  @Override
  public void onDestroy() {
    post(new Runnable() {
      @Override
      public void run() {
        nativeApplicationFinished();
        for (ApplicationLifeCycleListener listener : listeners)
          listener.applicationFinished();
      }
    });
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    // Android may pass a null Intent when the result carries no data; it is forwarded as it is.
    post(new Runnable() {
      @Override
      public void run() {
        nativeApplicationHandleContent(requestCode, resultCode, data);
        for (ApplicationLifeCycleListener listener : listeners)
          listener.applicationHandleContent(requestCode, resultCode, data);
      }
    });
  }

  // ************************************************************************
  // OrientationListener METHODS
  // ************************************************************************

  @Override
  public void orientationChanging(final int orientation) {
    // The orientation value is forwarded unchanged to both the engine and the listeners.
    post(new Runnable() {
      @Override
      public void run() {
        nativeApplicationOrientationChanging(orientation);
        for (ApplicationLifeCycleListener listener : listeners)
          listener.applicationOrientationChanging(orientation);
      }
    });
  }

  @Override
  public void orientationChanged(final int orientation) {
    post(new Runnable() {
      @Override
      public void run() {
        nativeApplicationOrientationChanged(orientation);
        for (ApplicationLifeCycleListener listener : listeners)
          listener.applicationOrientationChanged(orientation);
      }
    });
  }

  // ************************************************************************
  // Renderer METHODS (GL thread)
  // ************************************************************************

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    // A new surface restarts the interval, so the first frame after it waits a full
    // tickTimeInSeconds before ticking.
    tickTimer.reset();
  }

  @Override
  public void onSurfaceChanged(GL10 gl, final int width, final int height) {
    // Android calls this for the first size as well as for later changes, so the engine gets a
    // resize event even right after launch.
    post(new Runnable() {
      @Override
      public void run() {
        nativeApplicationResized(width, height);
        for (ApplicationLifeCycleListener listener : listeners)
          listener.applicationResized(width, height);
      }
    });
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    tickTimer.update();
    // Frames that arrive before tickTimeInSeconds has built up post nothing.
    if (tickTimer.getAccumTime().getTimeInSeconds() < tickTimeInSeconds)
      return;

    // The timer is reset rather than reduced by the interval, so extra time is dropped. For
    // example, a frame at 0.020 s with a 1/60 s interval starts the next interval at zero, not at
    // about 0.0033 s.
    tickTimer.reset();
    post(new Runnable() {
      @Override
      public void run() {
        nativeApplicationTick();
        for (ApplicationLifeCycleListener listener : listeners)
          listener.applicationTick();
      }
    });
  }

  // ************************************************************************
  // OnTouchListener METHODS
  // ************************************************************************

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // The event object is reused by Android once this returns, so its values are copied first.
    final int index = event.getActionIndex();
    // The action index picks the pointer that went down or up; the move and cancel events ignore
    // it and use the arrays.
    final int touchId = event.getPointerId(index);
    final float x = event.getX(index);
    final float y = event.getY(index);
    // Every pointer is copied for every action, even though only move and cancel post the arrays.
    final int count = event.getPointerCount();
    final int[] touchIDs = new int[count];
    final float[] xs = new float[count];
    final float[] ys = new float[count];
    for (int i = 0; i < count; i++) {
      touchIDs[i] = event.getPointerId(i);
      xs[i] = event.getX(i);
      ys[i] = event.getY(i);
    }

    // getActionMasked strips the pointer index, so a second finger's ACTION_POINTER_DOWN is
    // matched along with the first finger's ACTION_DOWN.
    switch (event.getActionMasked()) {
    case MotionEvent.ACTION_DOWN:
    case MotionEvent.ACTION_POINTER_DOWN:
      post(new Runnable() {
        @Override
        public void run() {
          nativeApplicationTouchBegins(touchId, x, y);
          for (ApplicationLifeCycleListener listener : listeners)
            listener.applicationTouchBegins(touchId, x, y);
        }
      });
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_POINTER_UP:
      post(new Runnable() {
        @Override
        public void run() {
          nativeApplicationTouchEnds(touchId, x, y);
          for (ApplicationLifeCycleListener listener : listeners)
            listener.applicationTouchEnds(touchId, x, y);
        }
      });
      break;
    // One move event carries the positions of all pointers at once, so the arrays are sent instead
    // of a single touch.
    case MotionEvent.ACTION_MOVE:
      post(new Runnable() {
        @Override
        public void run() {
          nativeApplicationTouchesMoved(touchIDs, xs, ys);
          for (ApplicationLifeCycleListener listener : listeners)
            listener.applicationTouchesMoved(touchIDs, xs, ys);
        }
      });
      break;
    case MotionEvent.ACTION_CANCEL:
      post(new Runnable() {
        @Override
        public void run() {
          nativeApplicationTouchesCancelled(touchIDs, xs, ys);
          for (ApplicationLifeCycleListener listener : listeners)
            listener.applicationTouchesCancelled(touchIDs, xs, ys);
        }
      });
      break;
    }
    // True is returned even for actions not matched above, which post nothing; this keeps the view
    // sending the rest of each gesture here.
    return true;
  }

  // ************************************************************************
  // OnGestureListener METHODS (touches already reach the engine one by one)
  // ************************************************************************

  @Override
  public boolean onDown(MotionEvent e) {
    // Each gesture callback returns false or does nothing, so the gesture detector adds nothing to
    // what onTouch already sends.
    return false;
  }

  @Override
  public void onShowPress(MotionEvent e) {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e) {
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return false;
  }
}
