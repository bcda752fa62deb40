/*
 * Bridges a native code layer to Android: one static instance holds the activity, an optional
 * OpenGL surface view and a set of service objects, and static methods called from native code
 * forward to those services or to Android APIs. init must run before most members are used. It
 * builds and initializes the services, wires listeners to the activity notifier, the GL view and
 * the sensors, then fires the life-cycle manager's onCreate. Function pointers posted from native
 * code reach processEvent, which runs them inline, queues them on the GL event processor, hands
 * them to an external processor or drops them. end undoes init, and releaseInstance clears the
 * static reference.
 */
package com.elredor.core.framework;

import static com.elredor.core.util.Log.LogLevel.IDTK_LOG_ERROR;
import static com.elredor.core.util.Log.LogLevel.IDTK_LOG_INFO;
import static com.elredor.core.util.Log.LogLevel.IDTK_LOG_WARNING;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.elredor.core.util.AccelerometerManager;
import com.elredor.core.util.ActivityNotifier;
import com.elredor.core.util.Dimension2D;
import com.elredor.core.util.FileSystem;
import com.elredor.core.util.FileSystem.StorageType;
import com.elredor.core.util.GLEventProcessor;
import com.elredor.core.util.GLSurfaceView;
import com.elredor.core.util.GUIUtils;
import com.elredor.core.util.ImageBytes;
import com.elredor.core.util.ImageUtils;
import com.elredor.core.util.LocationManager;
import com.elredor.core.util.Log;
import com.elredor.core.util.OrientationManager;
import com.elredor.core.util.RotationManagerSensorFusion;
import com.elredor.core.util.Scheduler;
import com.elredor.core.util.ScreenCapturer;
import com.elredor.core.util.ScreenCapturer.ScreenCapturerListener;
import com.elredor.core.util.TextImageUtils;
import com.elredor.core.util.TouchEventsHandlingLayout;
import com.elredor.core.util.Vibrator;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Most static methods dereference instance without a null check, so they need getInstance to have
 * run, and most of them also need init to have set the activity and services.
 */
public class NativeApplication {
	/**
	 * Takes the id returned by functionCallAfterDelay and passes on the scheduler's answer about
	 * whether the pending call was cancelled.
	 */
	static public boolean cancelFunctionCallAfterDelay(long functionScheduler) {
		return instance.scheduler.cancelScheduleWithDelay(functionScheduler);
	}
	/**
	 * Captures on the calling thread and converts the bitmap to ImageBytes before returning, so
	 * the caller blocks until the capture is done.
	 */
	static public ImageBytes captureScreen() {
		return ImageUtils.fromBitmapToImageBytes(ScreenCapturer.captureScreenSync(instance.activity));
	}
	/**
	 * callbackId goes back to native code unchanged with the image, so native code can match the
	 * result to its request.
	 */
	static public void captureScreenAsync(final long callbackId) {
		ScreenCapturer.captureScreenAsync(instance.activity, new ScreenCapturerListener() {
			@Override
			public void screenCaptured(final Bitmap pngImage) {
				// The capture callback may arrive on another thread. It is routed through
				// processEvent so the native callback runs where events are processed. instance is
				// checked before posting and again when the event runs, in case the application
				// was released meanwhile.
				final NativeApplication application = instance;
				// The local copy keeps the null check and the processEvent call on the same object
				// even if instance is cleared between them.
				if(application != null) application.processEvent(new Runnable() {
					public void run() {
						if(instance != null) {
							instance.nativeScreenCaptureCallback(ImageUtils.fromBitmapToImageBytes(pngImage), callbackId);
						}
					}
				});
			}
		});
	}
	/**
	 * Delegates to the web utils object; how the URL and the path are joined is decided there.
	 */
	static public String combineURL(String urlString, String pathAndQuery) {
		return instance.nativeWebUtils.combineURL(urlString, pathAndQuery);
	}
	static public boolean createDirectory(final StorageType storageType, final String relativePath) {
		return instance.fileSystem.createDirectory(storageType, relativePath);
	}
	/**
	 * The dialog manager reports the result through callbackId; the cancel title is passed apart
	 * from the other button titles.
	 */
	static public void createMessageBoxAndShow(final long callbackId, 
											   final String title, 
											   final String text, 
											   final String cancelButtonTitle, 
											   final String[] buttonTitles) {
		instance.nativeAlertDialogManager.createAlertDialogAndShow(callbackId, 
																   title, 
																   text, 
																   cancelButtonTitle, 
																   buttonTitles);
	}
	static public ImageBytes createTextBitmap(final String string,
											  final String fontName,
											  final float fontSize,
											  final int boundingWidth,
											  final int boundingHeight,
											  final int horizontalAlignment,
											  final int verticalAlignment,
											  final float lineSpacing,
											  final float colorRed,
											  final float colorGreen,
											  final float colorBlue,
											  final float colorAlpha) {
		// Each colour channel is a float expected in 0..1, scaled by 255 and truncated. For
		// example, red 1.0, green 0.5, blue 0, alpha 1 gives argb(255, 127, 0, 255), since 0.5 *
		// 255 = 127.5 truncates to 127.
		final int textColor = Color.argb((int) (colorAlpha * 255), (int) (colorRed * 255), (int) (colorGreen * 255), (int) (colorBlue * 255));
		return TextImageUtils.createTextBitmap(instance.activity,
											   string, 
											   fontName, 
											   fontSize, 
											   boundingWidth, 
											   boundingHeight,
											   horizontalAlignment, 
											   verticalAlignment, 
											   lineSpacing, 
											   textColor);
	}
	static public boolean exists(final StorageType storageType, final String relativePath) {
		return instance.fileSystem.exists(storageType, relativePath);
	}
	/**
	 * Synchronized on the class, so two threads cannot write the same temporary file at once. An
	 * asset already extracted is not copied again and counts as success, so a stale temporary copy
	 * stays until it is deleted.
	 */
	static public synchronized boolean extractAssetToTemporaryStorage(String pathInAssets) {
		boolean success = true;

		// The same fixed path is used both to open the asset and to build the target, so the file
		// lands at the same relative location under temporary storage.
		pathInAssets = instance.fileSystem.fixAppStoragePath(pathInAssets);
		final String absoluteFilePath = getAbsolutePathForStorageType(StorageType.TEMPORARY_STORAGE) + File.separator + pathInAssets;

	    final File file = new File(absoluteFilePath);

	    if(!file.exists()) {
    		final AssetManager assetManager = instance.activity.getAssets();
    		InputStream inputStream = null;
    		FileOutputStream fileOutStream = null;

    		try {
				inputStream = assetManager.open(pathInAssets, AssetManager.ACCESS_STREAMING);

    	        // The File is built only to take the parent folder of the relative asset path. For
    	        // "fonts/a.ttf" the parent is "fonts", which is created under temporary storage. A
    	        // bare "a.ttf" has a null parent and needs no folder.
    	        final File tmpFile = new File(pathInAssets);
    			final String tmpParentDir = tmpFile.getParent();
    			if(tmpParentDir != null && !"".equals(tmpParentDir)) {
        			instance.fileSystem.createDirectory(StorageType.TEMPORARY_STORAGE, tmpFile.getParent());
    			}

				// On an exception both streams are closed and a partly written file is deleted,
				// so the next call extracts the asset again.
				fileOutStream = new FileOutputStream(absoluteFilePath, false);
    	        Log.log(IDTK_LOG_INFO, "Creating absolute file " + absoluteFilePath);

    			// Copies in 2048-byte chunks until read returns -1 at end of stream. The output
    			// was opened with append set to false, so any old content is replaced.
    			final byte[] byteBuffer = new byte[2048];
    			while(true) {
    				final int bytesRead = inputStream.read(byteBuffer);
    				if(bytesRead == -1) {
    					break;
    				}
    				fileOutStream.write(byteBuffer, 0, bytesRead);
    			}
    			fileOutStream.close();
    			inputStream.close();
    		} catch (Exception exception) {
    			Log.log(IDTK_LOG_ERROR, "Exception extracting from assets: ", exception);
    			success = false;
    			closeQuietly(fileOutStream);
    			closeQuietly(inputStream);
    			file.delete();
    		}
	    }
	    return success;
	}
	/**
	 * An IOException while closing is ignored, because this runs only on the error path, where the
	 * extraction has already failed.
	 */
	static private void closeQuietly(final Closeable closeable) {
		try {
			if(closeable != null) {
				closeable.close();
			}
		} catch (IOException exception) {
		}
	}
	/**
	 * Decides in init whether a GL surface view is created when the caller supplies none.
	 */
	public native boolean nativeUseOpenGL();
	static public void forceOrientation() {
		// The native side answers per orientation. When neither is allowed, the code falls back to
		// portrait.
		final boolean isLandscape = instance.nativeAutoRotateOnInterfaceOrientationChange(Configuration.ORIENTATION_LANDSCAPE);
	    // Both true gives the user-controlled orientation; landscape alone forces landscape;
	    // portrait alone, or neither, forces portrait.
	    final boolean isPortrait = instance.nativeAutoRotateOnInterfaceOrientationChange(Configuration.ORIENTATION_PORTRAIT);
	    int forcedOrientation;
	    if (isLandscape && isPortrait) { 
	    	forcedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER; 
	    } else if (isLandscape) { 
	    	forcedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; 
	    } else { 
	    	forcedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; 
	    }
	    instance.activity.setRequestedOrientation(forcedOrientation);	    
	}
	/**
	 * Kills the whole process at once, so no activity life-cycle callbacks or end() cleanup run.
	 */
	static public void forceToFinish() {
	    android.os.Process.killProcess(android.os.Process.myPid());
	}
	/**
	 * The runnable runs on the scheduler after the delay, then goes through processEvent, so the
	 * native function runs where events are processed. The returned id is the handle for
	 * cancelFunctionCallAfterDelay.
	 */
	static public long functionCallAfterDelay(final long thisPointer, final long functionPointer, long delayMilliseconds) {		
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// instance is checked when the delay expires, because releaseInstance may have
				// cleared it meanwhile.
				if(instance != null) {
					instance.processEvent(new NativeSchedulerFunctionCall(thisPointer, functionPointer, null));					
				}
			}
		};
		return instance.scheduler.scheduleWithDelay(runnable, delayMilliseconds);
	}
	/**
	 * queueName is given both to the call object and to the scheduler, and mainQueue picks which
	 * of the scheduler's background queues runs it.
	 */
	static public void functionCallInBackground(final long thisPointer, final long functionPointer, 
												final boolean mainQueue, final String queueName) {
		instance.scheduler.scheduleInBackground(new NativeSchedulerFunctionCall(thisPointer, functionPointer,
																				queueName), mainQueue, queueName);
	}
	/**
	 * Uses the default mode of processEvent, so while GL is not active the call runs at once on
	 * the current thread instead of waiting for the GL thread.
	 */
	static public void functionCallInForeground(final long thisPointer, final long functionPointer) {
		instance.processEvent(new NativeSchedulerFunctionCall(thisPointer, functionPointer, null));
	}
	/**
	 * Queued straight on the view's GL thread, bypassing processEvent and any external processor;
	 * without a GL view this throws instead of running the call.
	 */
	static public void functionCallInGLThread(final long thisPointer, final long functionPointer) {
		if(instance.glSurfaceView != null) {
			instance.glSurfaceView.queueEvent(new NativeSchedulerFunctionCall(thisPointer, functionPointer, null));
		} else {
			throw new IllegalStateException("A native call in openGL thread has been requested but the native application doesn't use openGL.");
		}
	}
	/**
	 * runOnUiThread runs the call at once when already on the UI thread, and otherwise posts it.
	 */
	static public void functionCallInGUI(final long thisPointer, final long functionPointer) {
		instance.activity.runOnUiThread(new NativeSchedulerFunctionCall(thisPointer, functionPointer, null));
	}
	static public String getAbsolutePathForStorageType(StorageType storageType) {
		return instance.fileSystem.getAbsolutePathForStorageType(storageType);
	}
	static public String getBundleId() {
		return instance.systemInfo.getBundleId();
	}
	/**
	 * Needs a GL surface view; with none it throws a NullPointerException.
	 */
	static public int getContextOpenGLVersion() {
		return instance.glSurfaceView.getEGLVersion();
	}
	/**
	 * Static on SystemInfo, so this one works before init.
	 */
	static public String getCurrentLocaleIdentifier() {
		return SystemInfo.getCurrentLocaleId();
	}
	static public String getCurrentThreadName() {
		return Thread.currentThread().getName();
	}
	static public String getDeviceId() {
		return instance.systemInfo.getDeviceId();
	}
	static public int getDeviceOrientation() {
		return instance.orientationManager.getCurrentOrientation();
	}
	/**
	 * Display.getRotation gives one of the Surface.ROTATION_0/90/180/270 constants, not degrees.
	 */
	static public int getDeviceRotation() {
		return instance.activity.getWindowManager().getDefaultDisplay().getRotation();
	}
	static public long getFileSize(final StorageType storageType, final String relativePath) {
		return instance.fileSystem.getFileSize(storageType, relativePath);
	}
	static public float[] getFontMetrics(final String name, final int pointSize, final int fontMask) {
		return TextImageUtils.getFontMetrics(instance.activity, name, pointSize, fontMask);
	}
	static public NativeApplication getInstance() {
		if(instance == null) {
			instance = new NativeApplication();
		}
		return instance;
	}
	/**
	 * Each of the three screen getters fills a fresh DisplayMetrics from the default display, so
	 * each call reflects the current display state, including after rotation.
	 */
	static public float getScreenDensity() {
		DisplayMetrics dm = new DisplayMetrics();
		instance.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}
	static public int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		instance.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	static public int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		instance.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	static public HashMap getURLComponents(final String url) {
		String scheme = ":";
		String host = "";
		String path = "";
		String queryParameters = "";
		String port = "";
		try {
			final URL javaURL = new URL(url);
			scheme = javaURL.getProtocol();
			host = javaURL.getHost();
			// getPort returns -1 when the URL has no explicit port, and that is mapped to ""
			// rather than "-1"; otherwise the number becomes a string such as "8080".
			port = "" + (javaURL.getPort() == -1? "" : javaURL.getPort());
			path = javaURL.getPath();
			queryParameters = javaURL.getQuery();
		} catch (MalformedURLException malformedURLException) {			
		}
		final HashMap result = new HashMap();
		// getQuery and other getters can return null, as getQuery does for a URL without "?", so
		// each value is replaced by its default before being stored.
		result.put("protocol", (scheme == null? ":" : scheme));
		result.put("host", (host == null? "" : host));
		result.put("path", (path == null? "" : path));
		result.put("query", (queryParameters == null? "" : queryParameters));
		result.put("port", port);
		return result;
	}

	static public boolean hasGyroscope() {
		final SensorManager sensorManager = (SensorManager) instance.activity.getSystemService(Context.SENSOR_SERVICE);
		final List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);
		// True when the sensor manager lists at least one gyroscope sensor.
		return sensorList.size() > 0;
	}
	static public void hideProgressDialog(final int id) {
		instance.nativeProgressDialogManager.hide(id);
	}
	static public void hideTextDialog(final int id) {
		instance.nativeTextDialogManager.hide(id);
	}
	static public boolean isDirectory(final StorageType storageType, final String relativePath) {
		return instance.fileSystem.isDirectory(storageType, relativePath);
	}
	static public boolean isFile(final StorageType storageType, final String relativePath) {
		return instance.fileSystem.isFile(storageType, relativePath);
	}
	/**
	 * A paused renderer is recognized only by render mode WHEN_DIRTY, the mode pauseRenderer sets;
	 * without a GL view this is always false.
	 */
	static public boolean isRendererPaused() {
		return instance.glSurfaceView != null && instance.glSurfaceView.getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY;
	}
	static public boolean isStorageAvailable(final StorageType storageType, boolean forWriting) {
		return FileSystem.isStorageAvailable(storageType, forWriting);
	}
	/**
	 * Posted to the UI thread because it changes view visibility. instance is read when the
	 * runnable runs, not when it is posted.
	 */
	static public void killCurrentGLSurfaceView() {
		instance.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				instance.killGLSurfaceView();						
			}
		});
	}
	/**
	 * With recursive set, the call goes to the list-based recursive lister; otherwise the
	 * extension is turned into a regex and only one level is listed.
	 */
	static public String[] listContentsOfDirectory(final StorageType storageType, final String relativePath,
			   									   final String extension, final boolean listFiles, final boolean listFolders, final boolean recursive) {
		if(recursive) {
			return listContentsOfDirectoryRecursive(storageType, relativePath, extension, listFiles, listFolders, recursive);
		}
		return instance.fileSystem.listContentsOfDirectory(storageType, relativePath, extensionRegex(extension), listFiles, listFolders, false);
	}
	/**
	 * An empty extension lists every name; otherwise only names ending in "." and the extension.
	 */
	static private String extensionRegex(final String extension) {
		return extension.length() == 0 ? ".*" : ".*\\." + Pattern.quote(extension);
	}
	/**
	 * The recursive lister fills the list with paths relative to the storage root. An empty result
	 * is returned as a zero-length array, not null.
	 */
	static public String[] listContentsOfDirectoryRecursive(final StorageType storageType, final String relativePath,
															final String extension, final boolean listFiles, final boolean listFolders, final boolean recursive) {
		final ArrayList<String> result = new ArrayList<String>();
		instance.fileSystem.listContentsOfDirectoryRecursive(result, storageType, relativePath, extensionRegex(extension), listFiles, listFolders, true);
		return result.toArray(new String[result.size()]);
	}
	/**
	 * Delegates to the file system object, which reads the file relative to the chosen storage
	 * root.
	 */
	static public byte[] loadFile(final StorageType storageType, final String relativePath) {		
		return instance.fileSystem.loadFile(storageType, relativePath);
	}
	static public Dimension2D measureText(final String string, final String name, final int pointSize, final int fontMask) {
		return TextImageUtils.measureText(instance.activity, string, name, pointSize, fontMask);
	}
	static public int newProgressDialog() {
		return instance.nativeProgressDialogManager.newProgressDialog();
	}
	/**
	 * callbackPointer is handed to the dialog manager, which reports the entered text back to
	 * native code; the returned id is the handle for show, hide and releaseTextDialog.
	 */
	static public int newTextDialog(final long callbackPointer, final String title, final String text, final String okButtonTitle, final String cancelButtonTitle,
									final String initialText, final int inputMaxWidth, final int inputMaxHeight, final boolean isEditBox) {
		return instance.nativeTextDialogManager.newTextDialog(callbackPointer, title, text, okButtonTitle, cancelButtonTitle, initialText, inputMaxWidth, inputMaxHeight, isEditBox);
	}
	static public void openURL(final String pathOrUrl) {
		instance.nativeWebUtils.openURL(pathOrUrl);
	}
	/**
	 * WHEN_DIRTY stops continuous frame callbacks; resumeRenderer switches back to CONTINUOUSLY.
	 * Both do nothing without a GL view.
	 */
	static public void pauseRenderer() {
		if(instance.glSurfaceView != null) {
			instance.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		}
	}
	/**
	 * Only drops the static reference; end() is not called, so an initialized instance keeps its
	 * listeners unless end ran first.
	 */
	static public void releaseInstance() {
		instance = null;
	}
	static public void releaseProgressDialog(final int id) {
		instance.nativeProgressDialogManager.releaseProgressDialog(id);
	}
	static public void releaseTextDialog(final int id) {
		instance.nativeTextDialogManager.releaseTextDialog(id);
	}
	static public void resumeRenderer() {
		if(instance.glSurfaceView != null) {
			instance.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}
	}
	static public void saveFile(final StorageType storageType, final String relativePath, final byte[] fileContent) throws IOException {
		instance.fileSystem.saveFile(storageType, relativePath, fileContent);
	}
	/**
	 * insertImage returns null when the image cannot be stored, which maps to false, as does a
	 * missing file. Each image gets the title "Screenshot" and an empty description.
	 */
	static public boolean saveImageToGallery(final String fileAbsolutePath) {
		boolean result = false;
		try {
			result = MediaStore.Images.Media.insertImage(instance.activity.getContentResolver(), fileAbsolutePath, "Screenshot", "") != null;
		} catch (FileNotFoundException e) {
		}
		return result;
	}
	/**
	 * Does nothing unless the activity is a NativeApplicationActivity; the change runs on the UI
	 * thread and is skipped if the instance was released before it ran.
	 */
	static public void setAutoLockEnabled(final boolean enabled) {
		if(instance.activity instanceof NativeApplicationActivity) {
			instance.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(instance != null) {
						((NativeApplicationActivity) instance.activity).setAutoLockEnabled(enabled);
					}
				}
			});
		}
	}
	static public void setProgressDialogCancelable(final int dialogId, final boolean cancelable, final long callbackPointer) {
		instance.nativeProgressDialogManager.setCancelable(dialogId, cancelable, callbackPointer);
	}
	static public void setProgressDialogIncrement(final int dialogId, final int incrementValue) {
		instance.nativeProgressDialogManager.incrementProgress(dialogId, incrementValue);
	}
	static public void setProgressDialogIndeterminate(final int dialogId, final boolean indeterminate) {
		instance.nativeProgressDialogManager.setIndeterminate(dialogId, indeterminate);
	}
	static public void setProgressDialogMax(final int dialogId, final int max) {
		instance.nativeProgressDialogManager.setMax(dialogId, max);
	}
	static public void setProgressDialogMessage(final int dialogId, final String message) {
		instance.nativeProgressDialogManager.setMessage(dialogId, message);
	}
	static public void setProgressDialogProgress(final int dialogId, final int progressValue) {
		instance.nativeProgressDialogManager.setProgress(dialogId, progressValue);
	}
	/**
	 * Forwards to the life-cycle manager, which drives the native tick; the value is in seconds.
	 */
	static public void setTickTimeInSeconds(final double tickTimeInSeconds) {
		instance.nativeApplicationActivityLifeCycleManager.setTickTimeInSeconds(tickTimeInSeconds);
	}
	/**
	 * Wraps a plain-text ACTION_SEND intent in a chooser titled "Share", so the user picks the
	 * target app.
	 */
	static public void share(final String textOrURL) {
		final Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, textOrURL);
		instance.activity.startActivity(Intent.createChooser(shareIntent, "Share"));
	}
	static public void showProgressDialog(final int id) {		
		instance.nativeProgressDialogManager.show(id);
	}
	static public void showTextDialog(final int id) {
		instance.nativeTextDialogManager.show(id);
	}
	
	/**
	 * Implemented in native code; receives the captured image and the id given to
	 * captureScreenAsync.
	 */
	native void nativeScreenCaptureCallback(ImageBytes screenData, long callbackId);
	native boolean nativeBackPressed();
	/**
	 * Asked once per orientation constant by forceOrientation; true means the native side accepts
	 * that orientation.
	 */
	native boolean nativeAutoRotateOnInterfaceOrientationChange(final int orientation);

	/**
	 * Static handle used by every static method; set lazily by getInstance and cleared by
	 * releaseInstance.
	 */
	static NativeApplication instance = null;
	/**
	 * Guards init and end: init throws when true, end throws when false, and processEvent drops
	 * events while it is false.
	 */
	private boolean initialized = false;	
	private boolean usingAsViewComponent;
	Activity activity = null;
	private ActivityNotifier activityNotifier = null;
	private TouchEventsHandlingLayout touchEventsHandlingLayout = null;
	private GLSurfaceView glSurfaceView = null;
	private GLEventProcessor glEventProcessor = null;
	private NativeApplicationLifeCycleManager nativeApplicationActivityLifeCycleManager = null;
	/**
	 * Replaced by a new Scheduler in init, and set to null in end.
	 */
	private Scheduler scheduler = new Scheduler();
	private FileSystem fileSystem = null;
	private SystemInfo systemInfo = null;
	private NativeAlertDialogManager nativeAlertDialogManager = null;
	private NativeProgressDialogManager nativeProgressDialogManager = null;
	private NativeTextDialogManager nativeTextDialogManager = null;
	private NativeWebUtils nativeWebUtils = null;
	private LocationManager locationManager = null;
	private NativeLocationListener nativeLocationListener = null; 
	private Vibrator vibrator = null;
	private OrientationManager orientationManager = null;
	/**
	 * When false, processEvent runs events inline even with an active GL view, unless an external
	 * processor is set.
	 */
	private boolean glEventProcessorEnabled = true;
	private AccelerometerManager accelerometerManager = null;
	private NativeAccelerometerListener nativeAccelerometerListener = null;
	private RotationManagerSensorFusion rotationManager = null;
	private NativeRotationListener nativeRotationListener = null;
	/**
	 * When set, processEvent hands it every event, bypassing the GL routing; killGLSurfaceView
	 * installs one that runs events inline.
	 */
	private ExternalEventProcessor externalEventProcessor = null;

	public void disableGLEventProcessor() {
		glEventProcessorEnabled = false;			
	}
	public void enableGLEventsProcessor() {
		glEventProcessorEnabled = true;
	}
	/**
	 * Order matters: listeners are detached from the GL view, the notifier and the sensors first,
	 * so no callback reaches a service after it has been ended; then services are ended, then
	 * references dropped. The static instance stays set.
	 */
	public void end() {
		if(!initialized) {
			throw new IllegalStateException("Trying to end a non initialized " + this.getClass().getName() + " instance.");
		}
		if (glSurfaceView != null) {
			glSurfaceView.removeGLSurfaceViewListener(glEventProcessor);
			glSurfaceView.removeGLSurfaceViewRenderer(glEventProcessor);
			glSurfaceView.removeGLSurfaceViewRenderer(nativeApplicationActivityLifeCycleManager);
			glSurfaceView.removeTouchListener(nativeApplicationActivityLifeCycleManager);
			glSurfaceView.removeGestureListener(nativeApplicationActivityLifeCycleManager);
			glEventProcessor.end();
		}
		orientationManager.removeOrientationListener(nativeApplicationActivityLifeCycleManager);
		activityNotifier.removeAllActivityListeners();
		locationManager.removeLocationListener(nativeLocationListener);
		accelerometerManager.removeAccelerometerListener(nativeAccelerometerListener);
		rotationManager.removeRotationListener(nativeRotationListener);

		scheduler.end();
		fileSystem.end();
		systemInfo.end();
		nativeAlertDialogManager.end();
		nativeProgressDialogManager.end();
		nativeTextDialogManager.end();
		locationManager.end();
		nativeWebUtils.end();
		orientationManager.end();
		vibrator.end();
		accelerometerManager.end();
		rotationManager.end();

		glEventProcessor = null;
		scheduler = null;
		fileSystem = null;
		systemInfo = null;
		nativeAlertDialogManager = null;
		nativeProgressDialogManager = null;
		nativeTextDialogManager = null;
		nativeWebUtils = null;
		locationManager = null;
		orientationManager = null;
		vibrator = null;
		accelerometerManager = null;
		rotationManager = null;
		
		externalEventProcessor = null;
		nativeApplicationActivityLifeCycleManager = null;
		glSurfaceView = null;
		
		// Clears the layout's children before dropping it, so views created by this instance do
		// not stay attached to the hierarchy.
		GUIUtils.removeEverything(touchEventsHandlingLayout);
		touchEventsHandlingLayout = null;		
		activity = null;

		initialized = false;
		
		// Only a hint to the runtime to reclaim the released services.
		System.gc();
	}
	public AccelerometerManager getAccelerometerManager() {
		return accelerometerManager;
	}
	public Activity getActivity() {
		return activity;
	}
	public NativeApplicationLifeCycleManager getApplicationLifeCycleManager() {
		return nativeApplicationActivityLifeCycleManager;
	}
	public GLSurfaceView getGLSurfaceView() {
		return glSurfaceView;
	}
	/**
	 * With a GL view the size comes from the GL event processor; without one it is the decor
	 * view's, which Android reports as 0 until the view has been laid out.
	 */
	public int getHeight() {
		if(!initialized){
			throw new IllegalStateException("The instance has not been initialized yet.");
		}
		if(glSurfaceView != null) {
			return glEventProcessor.getHeight();
		} else {
			return getWindowHeight();
		}
	}
	public ViewGroup getLayout() {
		return touchEventsHandlingLayout;
	}
	public LocationManager getLocationManager() {
		return locationManager;
	}
	public OrientationManager getOrientationManager() {
		return orientationManager;
	}
	public RotationManagerSensorFusion getRotationManager() {
		return rotationManager;
	}
	public Scheduler getScheduler() {
		return scheduler;
	}
	public SystemInfo getSystemInfo() {
		return systemInfo;
	}
	public TouchEventsHandlingLayout getTouchEventsHandlingLayout() {
		return touchEventsHandlingLayout;
	}
	public Vibrator getVibrator() {
		return vibrator;
	}
	public NativeWebUtils getWebUtils() {
		return nativeWebUtils;
	}
	public int getWidth() {
		if(!initialized){
			throw new IllegalStateException("The instance has not been initialized yet.");
		}
		if(glSurfaceView != null) {
			return glEventProcessor.getWidth();
		} else {
			return getWindowWidth();
		}
	}
	public int getWindowHeight() {
		return activity.getWindow().getDecorView().getHeight();
	}
	public int getWindowWidth() {
		return activity.getWindow().getDecorView().getWidth();
	}
	/**
	 * A supplied GL view wins; otherwise one is created only if native code asks for OpenGL;
	 * otherwise the application runs without GL. The GL view, the Bundle and the activity-bound
	 * services are the parts that may vary.
	 */
	public void init(final Activity activity, final ActivityNotifier activityNotifier, final TouchEventsHandlingLayout touchEventsHandlingLayout, final GLSurfaceView glSurfaceView, Bundle bundle) {
		if(initialized) {
			throw new IllegalStateException("Trying to initialize an already initialized " + this.getClass().getName() + " instance.");
		}
		if(activity == null) {
			throw new NullPointerException("The given activity cannot be null.");			
		}		
		if(activityNotifier == null) {
			throw new NullPointerException("The given activity notifier cannot be null.");			
		}		
		if(touchEventsHandlingLayout == null) {
			throw new NullPointerException("The given view group cannot be null.");			
		}
		this.activity = activity;
		this.activityNotifier = activityNotifier;
		this.touchEventsHandlingLayout = touchEventsHandlingLayout;
		
		if(glSurfaceView != null) {
			this.glSurfaceView = glSurfaceView;
		} else if(nativeUseOpenGL()) {
			this.glSurfaceView = new GLSurfaceView(activity);
		}
		
		if(this.glSurfaceView != null) {
			this.glSurfaceView.requestFocus();
			this.glSurfaceView.setFocusableInTouchMode(true);
		}

		// Services are constructed first, then initialized with the activity, then wired to
		// listeners, so no listener can fire on a service that has not been initialized yet.
		scheduler = new Scheduler();
		fileSystem = new FileSystem();
		systemInfo = new SystemInfo();
		nativeApplicationActivityLifeCycleManager = new NativeApplicationLifeCycleManager();
		nativeAlertDialogManager = new NativeAlertDialogManager();
		nativeProgressDialogManager = new NativeProgressDialogManager();
		nativeTextDialogManager = new NativeTextDialogManager();
		nativeWebUtils = new NativeWebUtils();
		locationManager = new LocationManager();
		nativeLocationListener = new NativeLocationListener();
		orientationManager = new OrientationManager();
		vibrator = new Vibrator();
		accelerometerManager = new AccelerometerManager();
		nativeAccelerometerListener = new NativeAccelerometerListener();
		rotationManager = new RotationManagerSensorFusion();
		nativeRotationListener = new NativeRotationListener();
		
		scheduler.init(activity);
		fileSystem.init(activity);
		systemInfo.init(activity);
		nativeAlertDialogManager.init(activity);
		nativeProgressDialogManager.init(activity);
		nativeTextDialogManager.init(activity);
		nativeWebUtils.init();
		locationManager.init(activity);
		orientationManager.init(activity);
		vibrator.init(activity);
		accelerometerManager.init(activity);
		rotationManager.init(activity);		

		// The life-cycle manager is registered before the GL event processor and the orientation
		// manager, so for each activity event the notifier holds it first.
		this.activityNotifier.addActivityListener(nativeApplicationActivityLifeCycleManager);
		
		if (this.glSurfaceView != null) {
			glEventProcessor = new GLEventProcessor();
			glEventProcessor.init(this.glSurfaceView);
			this.glSurfaceView.addGLSurfaceViewListener(glEventProcessor);
			this.glSurfaceView.addGLSurfaceViewRenderer(glEventProcessor);
			this.glSurfaceView.addGLSurfaceViewRenderer(nativeApplicationActivityLifeCycleManager);
			this.glSurfaceView.addTouchListener(nativeApplicationActivityLifeCycleManager);
			this.glSurfaceView.addGestureListener(nativeApplicationActivityLifeCycleManager);
			this.activityNotifier.addActivityListener(glEventProcessor);
		}
		
		orientationManager.addOrientationListener(nativeApplicationActivityLifeCycleManager);
		this.activityNotifier.addActivityListener(orientationManager);
		
		locationManager.addLocationListener(nativeLocationListener);
		
		accelerometerManager.addAccelerometerListener(nativeAccelerometerListener);
		
		rotationManager.addRotationListener(nativeRotationListener);

		// Set before onCreate, because processEvent drops events while initialized is false, and
		// work posted from onCreate would otherwise be lost.
		initialized = true;				
		nativeApplicationActivityLifeCycleManager.onCreate(bundle);
	}
	/**
	 * True only when a GL event processor exists, has been initialized and reports its GL context
	 * as active.
	 */
	public boolean isGLActive() {
		return glEventProcessor != null && glEventProcessor.isInitialized() && glEventProcessor.isGLActive();
	}
	public boolean isInitialized() {
		return initialized;		
	}
	public boolean isUsingFrameworkAsViewComponent() {
		return usingAsViewComponent;
	}
	/**
	 * After this, every event from processEvent runs inline on the calling thread through the
	 * installed external processor, whatever its mode; the view is hidden and continuous rendering
	 * stops.
	 */
	public void killGLSurfaceView() {
		if (glSurfaceView != null) {
			glSurfaceView.setVisibility(View.GONE);
			glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		}
		externalEventProcessor = new ExternalEventProcessor() {
			@Override
			public void processEvent(Runnable runnable) {
				runnable.run();				
			}
		};
	}
	/**
	 * Uses RUN_EVENT_IF_GL_INACTIVE, so events are never lost when GL is not active.
	 */
	public void processEvent(final Runnable runnable) {
		processEvent(runnable, ProcessEventMode.RUN_EVENT_IF_GL_INACTIVE);
	}
	/**
	 * Rules, checked in order: not initialized, the event is logged and dropped; external
	 * processor set, it takes the event; GL disabled or no GL view, run inline; GL inactive with
	 * RUN mode, run inline; GL active or QUEUE mode, queued on the GL processor. What remains is
	 * GL inactive with CANCEL mode: a view is present, but neither branch matches, so the event is
	 * silently dropped.
	 */
	public void processEvent(final Runnable runnable, ProcessEventMode processEventMode) {
		if(!initialized) {
			Log.log(IDTK_LOG_WARNING, "Event received without a native application initilized yet. Ignoring.");
		} else if(externalEventProcessor != null) {
			externalEventProcessor.processEvent(runnable);
		} else if(!glEventProcessorEnabled || glSurfaceView == null || !isGLActive() && processEventMode == ProcessEventMode.RUN_EVENT_IF_GL_INACTIVE) {
			runnable.run();
		} else if(isGLActive() || processEventMode == ProcessEventMode.QUEUE_EVENT_IF_GL_INACTIVE) {
			glEventProcessor.processEvent(runnable);				
		}
	}
	/**
	 * Needs init first, because every service it updates must already exist.
	 */
	public void setActivity(final Activity activity) {
		if(!initialized) {
			throw new IllegalStateException("The instance has not been initialized yet.");
		}
		if(activity == null) {
			throw new NullPointerException("The given activity cannot be null.");			
		}
		// The alert dialog manager and web utils are not handed the new activity. They read the
		// activity from this instance when they need it.
		this.activity = activity;
		scheduler.setActivity(activity);
		fileSystem.setContext(activity);
		systemInfo.setContext(activity);
		nativeProgressDialogManager.setActivity(activity);
		nativeTextDialogManager.setActivity(activity);
		locationManager.setActivity(activity);
		orientationManager.setContext(activity);
		vibrator.setContext(activity);
		accelerometerManager.setContext(activity);
		rotationManager.setContext(activity);
	}
	public void setExternalEventProcessor(ExternalEventProcessor externalEventProcessor) {
		this.externalEventProcessor = externalEventProcessor;
	}
	/**
	 * Needs init to have set the notifier, and needs a non-null view. Any old view is first
	 * detached from the old processor, which is ended; a new processor is then bound to the new
	 * view with the same listeners init registers.
	 */
	public void setGLSurfaceView(GLSurfaceView glSurfaceView) {
		if (this.glSurfaceView != null) {
			this.glSurfaceView.removeGLSurfaceViewListener(glEventProcessor);
			this.glSurfaceView.removeGLSurfaceViewRenderer(glEventProcessor);
			this.glSurfaceView.removeGLSurfaceViewRenderer(nativeApplicationActivityLifeCycleManager);
			this.glSurfaceView.removeTouchListener(nativeApplicationActivityLifeCycleManager);
			this.glSurfaceView.removeGestureListener(nativeApplicationActivityLifeCycleManager);
			activityNotifier.removeActivityListener(glEventProcessor);
			glEventProcessor.end();			
		}
		this.glSurfaceView = glSurfaceView;
		glEventProcessor = new GLEventProcessor();
		glEventProcessor.init(this.glSurfaceView);
		this.glSurfaceView.addGLSurfaceViewListener(glEventProcessor);
		this.glSurfaceView.addGLSurfaceViewRenderer(glEventProcessor);
		this.glSurfaceView.addGLSurfaceViewRenderer(nativeApplicationActivityLifeCycleManager);
		this.glSurfaceView.addTouchListener(nativeApplicationActivityLifeCycleManager);
		this.glSurfaceView.addGestureListener(nativeApplicationActivityLifeCycleManager);
		activityNotifier.addActivityListener(glEventProcessor);
	}
	public void setUsingFrameworkAsViewComponent(boolean usingAsViewComponent) {
		this.usingAsViewComponent = usingAsViewComponent;
	}

	/**
	 * Lets an embedding host decide where events run; setting null restores the default GL routing
	 * in processEvent.
	 */
	public interface ExternalEventProcessor {
		void processEvent(Runnable runnable);
	}

	/**
	 * Decides what processEvent does with an event while GL is not active: run it at once, drop
	 * it, or queue it on the GL event processor. While GL is active, all three queue it.
	 */
	public enum ProcessEventMode {
		RUN_EVENT_IF_GL_INACTIVE,
		CANCEL_EVENT_IF_GL_INACTIVE,
		QUEUE_EVENT_IF_GL_INACTIVE
	}
}
