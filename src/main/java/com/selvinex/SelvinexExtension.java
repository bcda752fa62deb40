package com.selvinex;

import android.app.Activity;

import com.elredor.core.framework.NativeApplication;
import com.elredor.core.util.ActivityAdapter;
import com.elredor.core.util.ActivityNotifier;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Base of the native extensions that a page reaches as {@code window.ext.<getExtensionName()>}.
 * The engine creates the extension inside a running native application, calls initialize(), and
 * then forwards the page's makeCall and makeCallAsync calls to the methods marked with
 * {@link SelvinexExtensionMethod}. Script and events go back to the page through the engine.
 */
public abstract class SelvinexExtension {

	// ************************************************************************
	// NATIVE METHODS
	// ************************************************************************

	final native void nativeEval(String js);

	/**
	 * Implemented in native code and reached only through the queued runnables.
	 */
	final native void nativeNotifyEvent(String event, Object data);

	// ************************************************************************
	// IMPLEMENTATION METHODS
	// ************************************************************************

	/**
	 * The activity's pause and resume are forwarded to onActivityPause and onActivityResume.
	 */
	public SelvinexExtension() {
		// If the activity is not an ActivityNotifier, pause and resume are never forwarded.
		Activity activity = getActivity();
		if (activity instanceof ActivityNotifier) {
			((ActivityNotifier) activity).addActivityListener(new ActivityAdapter() {
				@Override
				public void onPause() {
					onActivityPause();
				}

				@Override
				public void onResume() {
					onActivityResume();
				}
			});
		}
	}

	public Activity getActivity() {
		return NativeApplication.getInstance().getActivity();
	}

	public abstract String getExtensionName();

	public void initialize() {
	}

	/**
	 * Forwards to pause() by default, so a subclass may override either method.
	 */
	public void onActivityPause() {
		pause();
	}

	public void onActivityResume() {
		resume();
	}

	public void pause() {
	}

	public void resume() {
	}

	/**
	 * Runs the given script in the page.
	 */
	protected void eval(String js) {
		// The script is queued through processEvent rather than run on the calling thread.
		NativeApplication.getInstance().processEvent(new EvalRunnable(this, js));
	}

	/**
	 * Fires the page's listeners of the given event.
	 */
	protected void notifyEvent(String event, Object data) {
		NativeApplication.getInstance().processEvent(new NotifyEventRunnable(this, event, data));
	}

	/**
	 * Calls the extension method of that name for the page and returns its result. Numbers arrive
	 * as any Number and are passed as double; booleans and strings are passed as they are.
	 */
	public Object makeCall(String methodName, Object... args) {
		// Methods are matched by name and argument count only. An IllegalArgumentException is
		// thrown when none matches.
		Method method = findExtensionMethod(methodName, args.length);
		Class<?>[] types = method.getParameterTypes();
		Object[] parameters = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			// Only double parameters are converted, so 3 becomes 3.0. Other parameters receive the
			// argument as it came.
			parameters[i] = types[i] == double.class && args[i] instanceof Number ? ((Number) args[i]).doubleValue() : args[i];
		}
		try {
			return method.invoke(this, parameters);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			// The extension method's own exception is passed on as the cause.
			throw new RuntimeException(e.getCause());
		}
	}

	/**
	 * Same call as makeCall, for a page that does not wait for a result.
	 */
	public void makeCallAsync(String methodName, Object... args) {
		// Runs on the calling thread, and the result is dropped.
		makeCall(methodName, args);
	}

	private Method findExtensionMethod(String methodName, int argumentCount) {
		// getMethods lists public methods only, inherited ones included, in no fixed order.
		for (Method method : getClass().getMethods()) {
			if (method.getName().equals(methodName) && method.getParameterTypes().length == argumentCount && method.isAnnotationPresent(SelvinexExtensionMethod.class)) {
				return method;
			}
		}
		throw new IllegalArgumentException(getExtensionName() + " has no extension method " + methodName + " taking " + argumentCount + " arguments.");
	}
}
