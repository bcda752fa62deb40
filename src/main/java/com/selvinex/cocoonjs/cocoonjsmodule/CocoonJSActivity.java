/*
 * Runs a CocoonJSView inside an activity and decides what it loads. onCreate reads the launch
 * intent (URL, optional configuration bytes, settings given as a map or as JSON, spinner image and
 * flag), applies the orientation, loads the native libraries, builds the view and calls launch.
 * launch adds a scheme if needed and sends file URLs to launchFile and other URLs to launchUrl.
 * For a .zip archive, a remote one is first downloaded, then unzipped into a "www" folder, and the
 * unzipped output is loaded; the download and unzip listeners share mProgressDialog and chain into
 * each other. The view's callbacks show or hide a spinner overlay and track isLoadFinished, which
 * the back key uses; mLastUrl and isReload let onReload take the same path again.
 */
package com.selvinex.cocoonjs.cocoonjsmodule;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.elredor.core.framework.NativeApplication;
import com.elredor.core.util.AbstractFragmentActivity;
import com.selvinex.cocoonjs.CocoonJSView;
import com.selvinex.cocoonjs.CocoonJSViewListener;
import com.selvinex.cocoonjs.cocoonjsmodule.utils.FileAsyncTask;
import com.selvinex.cocoonjs.cocoonjsmodule.utils.FileAsyncTask.FileAsyncTaskListener;
import com.selvinex.cocoonjs.cocoonjsmodule.utils.FileDownloadAsyncTask;
import com.selvinex.cocoonjs.cocoonjsmodule.utils.FileUnzipAsyncTask;
import com.selvinex.cocoonjslauncher.utils.FileUtils;
import com.selvinex.cocoonjslauncher.utils.SystemUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

public class CocoonJSActivity extends AbstractFragmentActivity implements CocoonJSViewListener {
	
	/**
	 * onCreate throws when the intent action is null; an action other than this one (compared
	 * case-insensitively) or ACTION_VIEW leaves mUrl null, which also throws.
	 */
	public static final String LAUNCH_ACTION = "com.selvinex.cocoonjs.cocoonjsmodule.actions.LAUNCH";
	/**
	 * Required extra for LAUNCH_ACTION; if it is absent, onCreate throws IllegalArgumentException.
	 */
	public static final String LAUNCH_URL_KEY = "mUrl";
	/**
	 * Optional byte array handed to the CocoonJSView constructor; when it is absent, the bytes are
	 * read from one of the two asset files below.
	 */
	public static final String LAUNCH_PLIST_KEY = "plist";
	/**
	 * Either a Serializable HashMap<String, Integer> or a JSON string; the keys read here are
	 * "orientation" and "launch_in_webview", and "full_lifecycle" is always set to 1 afterwards.
	 */
	public static final String LAUNCH_SETTINGS_KEY = "launch_settings";
	/**
	 * The presence of this key alone sets mHasCustomSpinner; non-null bytes are decoded into an
	 * ImageView that replaces the default ProgressBar.
	 */
	public static final String LAUNCH_SPINNER_KEY = "spinner";
	/**
	 * The spinner overlay is used only when this extra is true; the default is false.
	 */
	public static final String LAUNCH_SPINNER_ENABLED_KEY = "spinner_enabled";
	
	/**
	 * Chosen only when launch_in_webview equals 1; otherwise COCOONJS_PLIST is read.
	 */
	protected static final String WEBVIEW_PLIST = "IDTKApplicationFrameworkConfiguration_webview.cf";
	protected static final String COCOONJS_PLIST = "IDTKApplicationFrameworkConfiguration_cocoonjs.cf";

	public static enum Orientation{LANDSCAPE,PORTRAIT,BOTH};

	/**
	 * Loaded in onCreate right after OPENAL_LIB, inside the same try block.
	 */
	private static final String COCOONJS_LIB = "CocoonJSLauncher";
	private static final String OPENAL_LIB = "OpenAL_android";
	
	/**
	 * Reads the stream to its end in 16384-byte (0x4000) chunks; on IOException it returns null
	 * and discards any bytes already read. It does not close the stream, because onCreate's
	 * try-with-resources does that.
	 */
	private static byte[] getBytesFromInputStream(InputStream is) {
		byte[] result = null;
	
		try {
			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
			byte[] buffer = new byte[0x4000];
			while (true) {
				int count;
				if ((count = is.read(buffer, 0, buffer.length)) == -1) {
					break;
				}
				byteBuffer.write(buffer, 0, count);
			}
			
			byteBuffer.flush();
			result = byteBuffer.toByteArray();
		} 
		catch (IOException e) {}
		
		
		return result;
	}
	
	FrameLayout rootLayout = null;
	CocoonJSView cocoonjsView = null;
	boolean mHasCustomSpinner = false;
	/**
	 * Starts as an indeterminate ProgressBar and is replaced by an ImageView when a spinner image
	 * is supplied.
	 */
	View mSpinner = null;
	LinearLayout mSpinnerLayout = null;
	Animation mAnimation = null;
	private byte plist [] = null;
	private boolean mIsSpinnerEnabled = false;
	ProgressDialog mProgressDialog;
	
	FileUnzipAsyncTask unzipAsyncTask = null;
	private FileDownloadAsyncTask downloadAsyncTask = null;
	/**
	 * Holds the normalized URL of the last valid launch; onReload relaunches it and the error
	 * alerts quote it.
	 */
	String mLastUrl = null;
	/**
	 * Only onReload sets this, and nothing resets it, so every later launch calls reload() instead
	 * of loadUrl().
	 */
	boolean isReload = false;
	/**
	 * Set true by onLoadFinished and false on load start or failure; onBackPressed reads it.
	 */
	private boolean isLoadFinished = false;
	
	final void launch(String url)
	{
		boolean launchError = true;
		String errorMessage = this.getString(R.string.invalid_url_message);
		if (url != null)
		{
	        try
	        {
	        	if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url) && !URLUtil.isFileUrl(url))
	        		url = "http://"+url;
	        	
	        	// Built only so that malformed input throws MalformedURLException; the object is
	        	// discarded.
	        	new URL(url);
	        	mLastUrl = url;
	        	launchError = false;
	        	if (URLUtil.isFileUrl(mLastUrl))
	        		launchFile(mLastUrl);
	        	else
	        		launchUrl(mLastUrl);

	        }
	        catch (MalformedURLException e)
	        {
	        	errorMessage = e.getMessage();
	        }
		}
		
		if (launchError)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.invalid_url_title).setMessage(errorMessage).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			}).show();
		}
	}
	
	private void launchFile(String url)
	{
		if (url.endsWith(".zip"))
		{
			url = url.substring("file://".length());

			String outputPath = FileUtils.getOutputPath(this) + File.separator + "www";
			FileUtils.deleteFile(outputPath);
			
			unzipAsyncTask = new FileUnzipAsyncTask(this, outputPath, unzipListener);
			unzipAsyncTask.execute(url);
		}
		else
		{
			// A non-zip file URL is loaded as it is, with the scheme kept.
			if(isReload)
				cocoonjsView.reload();
			else
				cocoonjsView.loadUrl(url);
		}
	}
	
	private void launchUrl(String url)
	{
		if (url.endsWith(".zip"))
		{
			try
			{
				String outputPath = FileUtils.getOutputPath(this);				
				URL urlToDownload = new URL(URLDecoder.decode(url, "UTF-8"));
				URI uri = new URI(urlToDownload.getProtocol(), 
						urlToDownload.getUserInfo(), urlToDownload.getHost(), urlToDownload.getPort(),
						urlToDownload.getPath(), urlToDownload.getQuery(), urlToDownload.getRef());
				
				downloadAsyncTask = new FileDownloadAsyncTask(this, outputPath, downloadListener);
				SystemUtils.executeAsyncTask(downloadAsyncTask, uri.toURL().toString());
			}
			catch (URISyntaxException e)
			{
				// All three failures give the same alert, and no download task is created.
				e.printStackTrace();
				SystemUtils.showAlert(this, "Download error", "Error downloading file: "+ url);
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
				SystemUtils.showAlert(this, "Download error", "Error downloading file: "+ url);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				SystemUtils.showAlert(this, "Download error", "Error downloading file: "+ url);
			}
		}
		else
		{
			if(isReload)
				cocoonjsView.reload();
			else
				cocoonjsView.loadUrl(url);
		}
	}
	
	/**
	 * Returns false for every key event, so this listener marks none as handled.
	 */
	@Override
	public boolean dispatchKeyEvent(CocoonJSView view, KeyEvent event) {
		return false;
	}
	
	/**
	 * Returns null until onCreate has built the view.
	 */
	protected RelativeLayout getLayout() {
		return cocoonjsView;
	}
	
	@Override
	public void onBackPressed() {
		// cocoonjsView.onBackPressed() runs first on every press. The exit dialog appears when the
		// view does not consume the key or when no load has finished yet.
		if (!cocoonjsView.onBackPressed() || !isLoadFinished){
			AlertDialog dialog = new AlertDialog.Builder(this).
					setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The qualified super call skips this override, which would otherwise
							// show the dialog again.
							CocoonJSActivity.super.onBackPressed();
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();										
						}
					}).create();

			dialog.setTitle("Exit");
			dialog.setMessage("Are you sure you want to exit?");
	
			dialog.show();
		}
	}
	
	protected String mUrl = null;
	protected HashMap<String, Integer>  mLaunchSettings = new HashMap<String, Integer>();

	/**
	 * Subclass hooks. The pre hook runs after the keep-screen-on flag and before the intent is
	 * parsed. The post hook runs last, even when there is no intent.
	 */
	protected void preCocoonJSOnCreate(){}
	protected void postCocoonJSOnCreate(){}
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Preventing sleep mode
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        preCocoonJSOnCreate();
            	        
		//We obtain the plist from the intent extras
		//In order to launch CocoonJS on Android we have to send a intent to this activity.
		
		final Intent startIntent = this.getIntent();
        // Without an intent nothing is parsed or built, and only postCocoonJSOnCreate runs.
        if (startIntent != null)
        {
        	mSpinner = new ProgressBar(this);
        	((ProgressBar)mSpinner).setIndeterminate(true);
	    	mSpinnerLayout = new LinearLayout(this);
	        mSpinnerLayout.setBackgroundColor(Color.BLACK);
	        
	        // A single dialog is shared by the download and unzip listeners. It is cancelable, so
	        // the back key fires the cancel listener installed in onFileTaskStarted.
	        mProgressDialog = new ProgressDialog(this);
	        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        mProgressDialog.setCancelable(true);
	        
        	if (startIntent != null)
        	{
        		String action = startIntent.getAction();
        		if (action == null)
        			throw new IllegalArgumentException("Need explicit action to start CocoonJS");
        		else if (action.equalsIgnoreCase(LAUNCH_ACTION))
        		{
        			if (startIntent.hasExtra(LAUNCH_URL_KEY))
	            	{
	            		mUrl = startIntent.getExtras().getString(LAUNCH_URL_KEY);
	            	}
	            	else
	            		throw new IllegalArgumentException("Missing LAUNCH_URL_KEY in the intent extras");
        			
            		if (startIntent.getExtras().containsKey(LAUNCH_PLIST_KEY))
            		{
            			plist = startIntent.getExtras().getByteArray(LAUNCH_PLIST_KEY);
            		}
            		
            		if (startIntent.getExtras().containsKey(LAUNCH_SETTINGS_KEY))
            		{
            			// Only the runtime type HashMap is checked, so the cast cannot verify that
            			// the values are Integers.
            			if(startIntent.getExtras().getSerializable(LAUNCH_SETTINGS_KEY) instanceof HashMap<?, ?>)
            			{
            				//settings passed as HashMap<String, Integer>
            				mLaunchSettings = (HashMap<String, Integer>)startIntent.getExtras().getSerializable(LAUNCH_SETTINGS_KEY); 
            			}
            			else
            				if(startIntent.getExtras().getSerializable(LAUNCH_SETTINGS_KEY) instanceof String)
            				{
            					//settings passed as a JSON String
            					String json = startIntent.getExtras().getString(LAUNCH_SETTINGS_KEY);
            				    // TypeToken keeps the generic type for Gson; a string such as
            				    // {"orientation":1,"launch_in_webview":1} becomes the map.
            				    final Type settingsType = new TypeToken<HashMap<String, Integer>>() {}.getType();
            				    mLaunchSettings = new Gson().fromJson(json, settingsType);
            				}
            		}
            			
            			//try to parse the custom spinner settings. See if it's byte array that stores an image
                		if (startIntent.getExtras().containsKey(LAUNCH_SPINNER_KEY))
                		{
                			mHasCustomSpinner = true;
                			byte[] spinnerImageBytes = startIntent.getExtras().getByteArray(LAUNCH_SPINNER_KEY);
                			if (spinnerImageBytes != null)
                			{
                				// The rotate animation loaded just below is started on this image
                				// by onLoadStarted.
                				Bitmap spinnerImage = BitmapFactory.decodeByteArray(spinnerImageBytes, 0, spinnerImageBytes.length);
                				ImageView imageView = new ImageView(this);
                				imageView.setImageBitmap(spinnerImage);
                				mSpinner = imageView;
                				
                				mAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
                			}
                		}
                		if (startIntent.getExtras().containsKey(LAUNCH_SPINNER_ENABLED_KEY))
                			mIsSpinnerEnabled = startIntent.getExtras().getBoolean(LAUNCH_SPINNER_ENABLED_KEY);
            				
        		}
        		else if(Intent.ACTION_VIEW.equals(action))
        		{
        			// An ACTION_VIEW intent supplies only its data URI; no extras are read, so the
        			// settings map stays empty.
        			mUrl =  startIntent.getData().toString();
        		}
        		
        		if (mLaunchSettings.containsKey("orientation"))
        		{
        			// 0 selects landscape and 1 portrait; any other value, such as 2, selects
        			// sensor orientation. The values match the ordinals of the Orientation enum.
        			switch(mLaunchSettings.get("orientation"))
        			{
        				case 0:
		                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		                    break;
	        			case 1:
		                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		                    break;
	        			default:
	        				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        			}
        		}
        	}
        	
        	// The spinner is added to its layout once here; the load callbacks later add and
        	// remove the whole layout.
        	if(mIsSpinnerEnabled)
            {
	            //Create spinner with correct gravity (center)
	        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	            params.gravity = Gravity.CENTER;
	            mSpinnerLayout.addView(mSpinner, params);
            }
        
            	        
	        //Checking if the URL is ready to load and throwing error if the URL is not ready
	        if (mUrl == null)
	        	throw new IllegalArgumentException("'mUrl' parameter needed to launch CocoonJS");
	
			//setting default plist if none is specified
	        String plistRes = COCOONJS_PLIST;
	        // The Integer is unboxed, so only a value of exactly 1 selects the webview
	        // configuration.
	        if (mLaunchSettings.containsKey("launch_in_webview") &&
	        	mLaunchSettings.get("launch_in_webview") == 1)
	        	plistRes = WEBVIEW_PLIST;

	        // The asset is read only when no bytes came with the intent; if the read fails, plist
	        // stays null and is passed to the view as it is.
	        if (plist == null)
	        {
	        	try (InputStream plistStream = this.getAssets().open(plistRes)) {
					plist =  getBytesFromInputStream(plistStream);
				} catch (IOException e) {
					e.printStackTrace();
					plist = null;
				}
	        }
	        
	        //Launching CocoonJS
	        
			//we initialize cocoonjs libs by loading them into memory
	        try {
	        	// Both loads share one try block, so a failure here also skips COCOONJS_LIB. The
	        	// error is only logged, and creation continues.
	        	System.loadLibrary(OPENAL_LIB);
	            System.loadLibrary(COCOONJS_LIB);
	        }
	        catch (UnsatisfiedLinkError e)
	        {
	        	e.printStackTrace();
	        }
	        
	        //enabling full lifecycle (onCreate - onStart - onResume - onPause - onStop - onDestroy)
	        mLaunchSettings.put("full_lifecycle", 1);
	        
	        //We create the cocoonjs view and set the settings		
			cocoonjsView = new CocoonJSView(this, plist);
			// The listener is set before the settings and the launch, so load callbacks reach this
			// activity.
			cocoonjsView.setCocoonJSViewListener(this);
			cocoonjsView.setSettings(mLaunchSettings);
			
			// The view is attached before launch, so the overlay that onLoadStarted adds to
			// android.R.id.content is placed above it.
			setContentView(cocoonjsView);
			
			//we finally load an url
			launch(mUrl);      
        }
        
        postCocoonJSOnCreate();
	}
	
	/**
	 * Ends and releases the NativeApplication instance, then kills the process, so the next start
	 * runs in a fresh process that loads the libraries again.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		NativeApplication.getInstance().end();
		NativeApplication.releaseInstance();		
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * On the UI thread, calls the superclass back handling directly, bypassing the exit
	 * confirmation.
	 */
	@Override
	public void onExit(CocoonJSView view) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CocoonJSActivity.super.onBackPressed();
			}
		});
	}

	/**
	 * Marks the load unfinished, so the back key asks for confirmation, and removes the overlay if
	 * it is in use.
	 */
	@Override
	public void onLoadFailed(CocoonJSView view, String errorMessage) {
		//this method will be called if the page is not correctly loaded
		isLoadFinished = false;
		if(mIsSpinnerEnabled)
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					rootLayout = (FrameLayout)findViewById(android.R.id.content);

					// Remove spinner
					if (mHasCustomSpinner)
						mSpinner.clearAnimation();
					rootLayout.removeView(mSpinnerLayout);
				}
			});
		}
	}

	/**
	 * Same overlay removal as onLoadFailed, but it marks the load finished so the view can handle
	 * back presses.
	 */
	@Override
	public void onLoadFinished(CocoonJSView view) {
		//this method will be called when the page is successfully loaded
		isLoadFinished = true;
		if(mIsSpinnerEnabled)
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					rootLayout = (FrameLayout)findViewById(android.R.id.content);

					// Remove spinner
					if (mHasCustomSpinner)
						mSpinner.clearAnimation();
					rootLayout.removeView(mSpinnerLayout);
				}
			});
		}
	}

	/**
	 * Covers the content with the black full-size layout from onCreate, with the spinner centered.
	 * A custom image spins with the rotate animation.
	 */
	@Override
	public void onLoadStarted(CocoonJSView view) {
		//Create and show spinner
		isLoadFinished = false;
		if(mIsSpinnerEnabled)
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rootLayout = (FrameLayout)findViewById(android.R.id.content);
		            
		            // Start spinner
		            if (mHasCustomSpinner)
		            	mSpinner.startAnimation(mAnimation);
					
		            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		            mSpinnerLayout.setGravity(Gravity.CENTER);
		            
		            rootLayout.addView(mSpinnerLayout, params);

				}
			});
		}
	}
	
	/**
	 * The new intent is only forwarded to the view; no relaunch takes place.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		cocoonjsView.onNewIntent(intent);
	}

	/**
	 * The dialog is hidden while the activity is paused, and onResume shows it again if a task is
	 * still running.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Sets isReload and repeats launch with mLastUrl on the UI thread. A zip is downloaded or
	 * unzipped again, and then the view's reload() replaces loadUrl.
	 */
	@Override
	public void onReload(CocoonJSView view) {
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isReload = true;
				launch(mLastUrl);
			}
		});
	}
	
	/**
	 * When both tasks are unfinished, the unzip check runs last, so its title is the one shown.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		if (downloadAsyncTask != null && !downloadAsyncTask.isFinished())
		{
			mProgressDialog.setTitle("Downloading...");
			mProgressDialog.show();
		}
		
		if (unzipAsyncTask != null && !unzipAsyncTask.isFinished())
		{
			mProgressDialog.setTitle("Unzipping...");
			mProgressDialog.show();
		}
	}

	private FileAsyncTaskListener downloadListener = new FileAsyncTaskListener()
	{
		@Override
		public void onFileTaskCancelled(FileAsyncTask task)
		{
			// Cancelling the download closes the activity.
			mProgressDialog.cancel();
			finish();
		}

		@Override
		public void onFileTaskError(FileAsyncTask task, String error)
		{
			mProgressDialog.dismiss();
			// The alert quotes mLastUrl, not the task's error string.
			SystemUtils.showAlert(CocoonJSActivity.this, "Download error", "Error downloading file: "+ mLastUrl);
		}

		@Override
		public void onFileTaskFinished(FileAsyncTask task, String output)
		{
			String outputPath = FileUtils.getOutputPath(CocoonJSActivity.this) + File.separator + "www";
			// The folder counts as cleared when deleteFile succeeds or when it does not exist, for
			// example on a first run.
			boolean cleared = FileUtils.deleteFile(outputPath) || !new File(outputPath).exists();
			
			if (cleared)
			{
				// The download task's output string is the source for the unzip task.
				unzipAsyncTask = new FileUnzipAsyncTask(CocoonJSActivity.this, outputPath, unzipListener);
				SystemUtils.executeAsyncTask(unzipAsyncTask, output);
			}
			else
			{
				mProgressDialog.dismiss();
				SystemUtils.showAlert(CocoonJSActivity.this, "Download error", "Cannot delete directory: " + outputPath);
			}
		}

		@Override
		public void onFileTaskProgress(FileAsyncTask task, long finalSize, long receivedBytes)
		{
			// Both sizes are cast to int, so values above Integer.MAX_VALUE (about 2 GB) would
			// wrap.
			mProgressDialog.setMax((int) finalSize);
			mProgressDialog.setProgress((int) receivedBytes);
		}

		@Override
		public void onFileTaskStarted(final FileAsyncTask task)
		{
			// The cancel listener is replaced for each task, so cancelling the dialog cancels the
			// task that is currently running.
			mProgressDialog.setOnCancelListener(new OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog)
				{
					task.cancel(true);
				}
			});
			
			mProgressDialog.setTitle("Downloading...");
			mProgressDialog.show();
		}
	};
	
	/**
	 * Sets the progress dialog and runs the logic of the listener of the completed task
	 */
	FileAsyncTaskListener unzipListener = new FileAsyncTaskListener()
	{
		@Override
		public void onFileTaskCancelled(FileAsyncTask task)
		{
			// Cancelling the unzip also closes the activity.
			mProgressDialog.cancel();
			finish();
		}

		@Override
		public void onFileTaskError(FileAsyncTask task, String error)
		{
			mProgressDialog.dismiss();
			SystemUtils.showAlert(CocoonJSActivity.this, "Uncompressing error", "Error uncompressing file: "+ mLastUrl);
		}

		@Override
		public void onFileTaskFinished(FileAsyncTask task, String output)
		{
			// After an unzip, the output is loaded; when reloading, the view reloads instead.
			mProgressDialog.dismiss();
			if(isReload)
				cocoonjsView.reload();
			else
				cocoonjsView.loadUrl(output);
		}

		@Override
		public void onFileTaskProgress(FileAsyncTask task, long finalSize, long receivedBytes)
		{
			// The same int casts apply as in the download progress.
			mProgressDialog.setMax((int) finalSize);
			mProgressDialog.setProgress((int) receivedBytes);
		}

		@Override
		public void onFileTaskStarted(final FileAsyncTask task)
		{
			mProgressDialog.setOnCancelListener(new OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog)
				{
					task.cancel(true);
				}
			});
			
			// Reuses the dialog that the download just used, with a new title and cancel target.
			mProgressDialog.setTitle("Unzipping...");
			mProgressDialog.show();
		}
	};
}
