/*
 * Extends Android's GL surface view so that each event fans out to several receivers. The
 * constructor fixes the GL client version and installs one private renderer whose three callbacks
 * call the registered renderers in the order they were added. A GestureDetector, fed from
 * onTouchEvent, forwards gestures to the gesture listeners in the same way. Surface loss reaches
 * the view listeners before the base class handles it.
 */
package com.elredor.core.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The view the native application renders into. Its renderer hands every GL callback to the
 * registered renderers, the loss of its surface to the registered listeners, and its touches to the
 * touch and gesture listeners.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView {

	/**
	 * Told when the view's drawing surface goes away, and the GL context with it.
	 */
	public interface GLSurfaceViewListener {
		void surfaceDestroyed();
	}

	/**
	 * Passed to setEGLContextClientVersion in the constructor and returned by getEGLVersion, so
	 * both report the same client version.
	 */
	private static final int EGL_VERSION = 2;

	/**
	 * Each loop below iterates a snapshot of its list, so a receiver may add or remove receivers
	 * mid-dispatch without a ConcurrentModificationException; the change shows only in the next
	 * loop.
	 */
	private final CopyOnWriteArrayList<GLSurfaceViewListener> listeners = new CopyOnWriteArrayList<GLSurfaceViewListener>();
	private final CopyOnWriteArrayList<Renderer> renderers = new CopyOnWriteArrayList<Renderer>();
	private final CopyOnWriteArrayList<View.OnTouchListener> touchListeners = new CopyOnWriteArrayList<View.OnTouchListener>();
	private final CopyOnWriteArrayList<GestureDetector.OnGestureListener> gestureListeners = new CopyOnWriteArrayList<GestureDetector.OnGestureListener>();
	private final GestureDetector gestureDetector;

	public GLSurfaceView(Context context) {
		super(context);
		// Must come before setRenderer, since the base class rejects a client version set after
		// the renderer.
		setEGLContextClientVersion(EGL_VERSION);
		// The renderer is set at once: the render mode and the event queue exist only from then on.
		setRenderer(new Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				// Runs on the GL thread; a renderer added after the surface exists misses this
				// call and sees only later size changes and frames.
				for (Renderer renderer : renderers)
					renderer.onSurfaceCreated(gl, config);
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				for (Renderer renderer : renderers)
					renderer.onSurfaceChanged(gl, width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				for (Renderer renderer : renderers)
					renderer.onDrawFrame(gl);
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// The result is true when any listener handled the down. The |= operator still
				// calls the remaining listeners instead of stopping at the first true, and with no
				// listeners the result is false.
				boolean handled = false;
				for (GestureDetector.OnGestureListener listener : gestureListeners)
					handled |= listener.onDown(e);
				return handled;
			}

			@Override
			public void onShowPress(MotionEvent e) {
				for (GestureDetector.OnGestureListener listener : gestureListeners)
					listener.onShowPress(e);
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				boolean handled = false;
				for (GestureDetector.OnGestureListener listener : gestureListeners)
					handled |= listener.onSingleTapUp(e);
				return handled;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				boolean handled = false;
				for (GestureDetector.OnGestureListener listener : gestureListeners)
					handled |= listener.onScroll(e1, e2, distanceX, distanceY);
				return handled;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				for (GestureDetector.OnGestureListener listener : gestureListeners)
					listener.onLongPress(e);
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				boolean handled = false;
				for (GestureDetector.OnGestureListener listener : gestureListeners)
					handled |= listener.onFling(e1, e2, velocityX, velocityY);
				return handled;
			}
		});
	}

	public int getEGLVersion() {
		return EGL_VERSION;
	}

	public void addGLSurfaceViewListener(GLSurfaceViewListener listener) {
		if (listener == null)
			throw new NullPointerException("The given listener cannot be null.");
		// addIfAbsent makes registering the same listener twice a no-op, so it is called once per
		// event.
		listeners.addIfAbsent(listener);
	}

	public void removeGLSurfaceViewListener(GLSurfaceViewListener listener) {
		// Removing a listener that is not registered, or null, does nothing.
		listeners.remove(listener);
	}

	public void addGLSurfaceViewRenderer(Renderer renderer) {
		if (renderer == null)
			throw new NullPointerException("The given renderer cannot be null.");
		renderers.addIfAbsent(renderer);
	}

	public void removeGLSurfaceViewRenderer(Renderer renderer) {
		renderers.remove(renderer);
	}

	public void addTouchListener(View.OnTouchListener listener) {
		if (listener == null)
			throw new NullPointerException("The given listener cannot be null.");
		touchListeners.addIfAbsent(listener);
	}

	public void removeTouchListener(View.OnTouchListener listener) {
		touchListeners.remove(listener);
	}

	public void addGestureListener(GestureDetector.OnGestureListener listener) {
		if (listener == null)
			throw new NullPointerException("The given listener cannot be null.");
		gestureListeners.addIfAbsent(listener);
	}

	public void removeGestureListener(GestureDetector.OnGestureListener listener) {
		gestureListeners.remove(listener);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		for (GLSurfaceViewListener listener : listeners)
			listener.surfaceDestroyed();
		// Listeners hear of the loss before the base class handles it, so they can mark GL
		// unusable first.
		super.surfaceDestroyed(holder);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch listener sees every event and its return value is ignored; the gesture
		// detector gets the event after them.
		for (View.OnTouchListener listener : touchListeners)
			listener.onTouch(this, event);
		gestureDetector.onTouchEvent(event);
		// Returning true claims the whole gesture, so the view keeps receiving the moves and the
		// up of any touch whose down it was sent.
		return true;
	}
}
