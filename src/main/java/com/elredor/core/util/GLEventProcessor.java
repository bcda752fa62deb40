package com.elredor.core.util;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Runs events on the GL thread: they wait in a queue that is drained at the start of every frame,
 * and run at once when they come from the GL thread itself. It also knows the surface size and
 * whether GL is active, and pauses and resumes the GL view with the activity.
 */
public class GLEventProcessor extends ActivityAdapter implements GLSurfaceView.GLSurfaceViewListener, android.opengl.GLSurfaceView.Renderer {

	private boolean initialized = false;
	private GLSurfaceView glSurfaceView = null;
	private final ConcurrentLinkedQueue<Runnable> events = new ConcurrentLinkedQueue<Runnable>();
	private volatile Thread glThread = null;
	private volatile boolean surfaceReady = false;
	private volatile boolean paused = false;
	private volatile int width = 0;
	private volatile int height = 0;

	public void init(GLSurfaceView glSurfaceView) {
		if (initialized)
			throw new IllegalStateException("Trying to initialize an already initialized " + getClass().getName() + " instance.");
		if (glSurfaceView == null)
			throw new NullPointerException("The given GL surface view cannot be null.");
		this.glSurfaceView = glSurfaceView;
		initialized = true;
	}

	public void end() {
		if (!initialized)
			throw new IllegalStateException("Trying to end a non initialized " + getClass().getName() + " instance.");
		// Queued events are dropped without running.
		events.clear();
		glSurfaceView = null;
		initialized = false;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * GL is active while the surface has a GL context and the activity is not paused.
	 */
	public boolean isGLActive() {
		return surfaceReady && !paused;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Until the first surface is created, glThread is null and every event waits in the queue.
	 * Events from the GL thread run at once, ahead of any still queued.
	 */
	public void processEvent(Runnable runnable) {
		if (Thread.currentThread() == glThread)
			runnable.run();
		else
			events.add(runnable);
	}

	/**
	 * paused is set before the view pauses, so isGLActive turns false before GL stops.
	 */
	@Override
	public void onPause() {
		paused = true;
		if (glSurfaceView != null)
			glSurfaceView.onPause();
	}

	@Override
	public void onResume() {
		// The view resumes before paused clears, so GL is not reported active before the view is
		// back.
		if (glSurfaceView != null)
			glSurfaceView.onResume();
		paused = false;
	}

	@Override
	public void surfaceDestroyed() {
		surfaceReady = false;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		glThread = Thread.currentThread();
		surfaceReady = true;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		Runnable event;
		// Events added while the queue drains also run in this frame.
		while ((event = events.poll()) != null)
			event.run();
	}
}
