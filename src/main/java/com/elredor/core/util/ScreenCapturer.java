package com.elredor.core.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.CountDownLatch;

/**
 * Draws the activity's window into a bitmap. Views may only be drawn on the UI thread, so both
 * forms capture there.
 */
public final class ScreenCapturer {

	public interface ScreenCapturerListener {
		void screenCaptured(Bitmap pngImage);
	}

	private ScreenCapturer() {
	}

	private static Bitmap capture(Activity activity) {
		final View view = activity.getWindow().getDecorView();
		// A window not yet laid out has a width or height of 0, which createBitmap rejects.
		final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * The listener is called on the UI thread once the window has been drawn.
	 */
	public static void captureScreenAsync(final Activity activity, final ScreenCapturerListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.screenCaptured(capture(activity));
			}
		});
	}

	/**
	 * Called from another thread, this waits until the UI thread has drawn the window.
	 */
	public static Bitmap captureScreenSync(final Activity activity) {
		// On the UI thread the capture happens directly: waiting here would block the very thread
		// that must run the capture.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return capture(activity);
		}
		final Bitmap[] result = new Bitmap[1];
		final CountDownLatch done = new CountDownLatch(1);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					result[0] = capture(activity);
				} finally {
					// Counting down in finally releases the waiting thread even when the capture
					// throws; the result is then null.
					done.countDown();
				}
			}
		});
		try {
			done.await();
		} catch (InterruptedException e) {
			// If interrupted, the interrupt flag is restored and the result may be null.
			Thread.currentThread().interrupt();
		}
		return result[0];
	}
}
