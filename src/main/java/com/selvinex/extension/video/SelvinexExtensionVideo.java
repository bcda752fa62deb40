/*
 * Shows a native Android VideoView over the activity's content and drives it from the JavaScript
 * runtime as if it were an HTML video element. initialize() evaluates the injected script and
 * builds, on the UI thread, a FrameLayout that holds one VideoView and one subtitle TextView.
 * Script calls reach the annotated methods, and most of them post their work to the UI thread with
 * runOnUiThread. The player, the pause snapshot and the text-track fields are shared between those
 * posted tasks and the calling thread. Playback and subtitle outcomes go back to the script
 * through notifyEvent, using the event names the script listens for. mediaPlayer is set only after
 * a loaded source has prepared, so size queries and subtitle calls depend on load() having run
 * first.
 */
package com.selvinex.extension.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnTimedTextListener;
import android.media.TimedText;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.CaptioningManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.selvinex.SelvinexExtension;
import com.selvinex.SelvinexExtensionMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The script reaches this class as window.ext.SelvinexExtensionVideo, the name that
 * getExtensionName() returns.
 */
public class SelvinexExtensionVideo extends SelvinexExtension {
	/**
	 * JavaScript injected by initialize() through eval. It must stay valid as one single line, so
	 * it uses only block comments and single quotes. It replaces document.createElement so that
	 * 'video' and 'track' always return the same two shared objects, and it forwards their
	 * properties and calls to the methods of this class by name through makeCall and
	 * makeCallAsync. Renaming a method annotated with SelvinexExtensionMethod, or an event passed to
	 * notifyEvent, also needs the matching string changed here.
	 */
	private static String SELVINEX_EXTENSION_JS_CODE = 			
	"/*This code will end up being injected directly by the native extensions." +
	"There are some basic rules to follow:" +
	"1.- Do not use line comments as the code will end up in a single line." +
	"2.- Do not use double quotes but instead use single quotes." +
	"*/" +
	"(function() {" +
	"	/* Use this code whenever you want to test the code of the extension in a desktop browser. */" +
	"	/*" +
	"	window.ext = {" +
	"		SelvinexExtensionVideo : {" +
	"			addEventListener : function() {}," +
	"			removeEventListener : function() {}," +
	"			makeCall : function() {}," +
	"			makeCallAsync : function() {}" +
	"		}" +
	"	};" +
	"	*/" +
	"" +
	"	if (window.ext && window.ext.SelvinexExtensionVideo) " +
	"	{" +
	"		function checkAndFixSrc(src) {" +
	"			if (src.toLowerCase().indexOf('http://') !== 0 && src.toLowerCase().indexOf('https://') !== 0 && src.toLowerCase().indexOf('file://') !== 0) {" +
	"				var prefix = '' + location;" +
	"				var endOfPrefix = prefix.indexOf('?');" +
	"				prefix = prefix.substring(0, endOfPrefix < 0 ? prefix.length : endOfPrefix);" +
	"				if (prefix.toLowerCase().indexOf('http://cocoonjslocalhost') === 0) {" +
	"					var storageTypeStrings = [ 'TEMPORARY_STORAGE', 'INTERNAL_STORAGE', 'EXTERNAL_STORAGE', 'APP_STORAGE' ];" +
	"					var path = null;" +
	"					for (var i = 0; !path && i < storageTypeStrings.length; i++) {" +
	"						path = window.ext.IDTK_APP.makeCall('existsPath', src, storageTypeStrings[i]);" +
	"						if (!path) {" +
	"							path = window.ext.IDTK_APP.makeCall('existsPath', 'www/' + src, storageTypeStrings[i]);" +
	"							if (!path) {" +
	"								path = window.ext.IDTK_APP.makeCall('existsPath', 'game/' + src, storageTypeStrings[i]);" +
	"							}" +
	"						}" +
	"					}" +
	"					if (path) {" +
	"						src = 'file://' + path;" +
	"					}" +
	"					else {" +
	"						console.error('The location is device storage and the specified file source ' + src + ' is relative. Could not find the file in the device storage.');" +
	"					}" +
	"				}" +
	"				else {" +
	"					if (prefix.toUpperCase().indexOf('.HTML') === prefix.length - 5) {" +
	"						src = prefix.substring(0, prefix.lastIndexOf('/') + 1) + src;" +
	"					" +
	"					}" +
	"					else if (prefix.indexOf('/') === prefix.length - 1) {" +
	"						src = prefix + src;" +
	"					}" +
	"					else {" +
	"						src = prefix + '/' + src;" +
	"					}" +
	"				}" +
	"			}" +
	"			return src;" +
	"		}" +
	"		var selvinexExtensionVideo = window.ext.SelvinexExtensionVideo;" +
	"		var track = document.createElement('div');" +
	"		track.src = null;" +
	"		track._src = null;" +
	"		track.listeners = { };" +
	"		track.oldAddEventListener = track.oldAddEventListener || track.addEventListener;" +
	"		track.addEventListener = function(eventType, callback) {" +
	"			var listeners = this.listeners[eventType];" +
	"			if (!listeners) {" +
	"				listeners = [];" +
	"				this.listeners[eventType] = listeners;" +
	"			}" +
	"			if (listeners.indexOf(callback) < 0) {" +
	"				listeners.push(callback);" +
	"			}" +
	"			return track.oldAddEventListener.apply(this, Array.prototype.slice.call(arguments));;" +
	"		};" +
	"		track.oldRemoveEventListener = track.oldRemoveEventListener || track.removeEventListener;" +
	"		track.removeEventListener = function(eventType, callback) {" +
	"			var listeners = this.listeners[eventType];" +
	"			if (listeners) {" +
	"				var i = listeners.indexOf(callback);" +
	"				if (i >= 0) {" +
	"					listeners.splice(i, 1);" +
	"				}" +
	"			}" +
	"			return track.oldRemoveEventListener.apply(this, Array.prototype.slice.call(arguments));;" +
	"		};" +
	"		track.__defineSetter__('src', function(src) {" +
	"			this._src = checkAndFixSrc(src);" +
	"		});" +
	"		track.__defineGetter__('src', function() {" +
	"			return this._src;" +
	"		});" +
	"		var video = document.createElement('div');" +
	"		video.src = null;" +
	"		video._src = null;" +
	"		video.volume = null;" +
	"		video._volume = null;" +
	"		video.paused = true;" +
	"		video.controls = false;" +
	"		video._controls = false;" +
	"		video.videoWidth = 0;" +
	"		video.videoHeight = 0;" +
	"		video.ended = false;" +
	"		/*" +
	"		The following code allows to have a new instance of the video.style element but still reuse" +
	"		the old one. The main problem here is that we need to reimplement the set of some attributes" +
	"		related to the position and size of the video. Redefining the setter for the original style" +
	"		attribute of the video (div) element is not possible in Canvas+ (why?), so this option:" +
	"		a) Stores the old style property inside the new style object." +
	"		b) Copies all the functions binding them to the old ones." +
	"		c) Copies all the properties with calls to the old ones." +
	"		d) For the specific size/positioning properties, a special setter is provided." +
	"		The biggest drawback is that the video.style object is not the original one, so some native calls" +
	"		might be broken (it's not a JSStyle object) that may lead to the app to crash." +
	"		Still all the old usage of the video work fine." +
	"		*/" +
	"		video.style = {" +
	"			oldStyle: video.style" +
	"		};" +
	"		var STYLES = [ 'left', 'top', 'width', 'height' ];" +
	"		for (var style in video.style.oldStyle) {" +
	"			var type = typeof(video.style.oldStyle[style]);" +
	"			if (type === 'function') {" +
	"				video.style[style] = video.style.oldStyle[style].bind(video.style.oldStyle);" +
	"			}" +
	"			else {" +
	"				(function(style) {" +
	"					if (STYLES.indexOf(style) >= 0) {" +
	"					    video.style.__defineSetter__(style, function(value) {" +
	"					    	value = parseInt(value, 10);" +
	"					    	this.oldStyle[style] = value;" +
	"					    	selvinexExtensionVideo.makeCallAsync('setRect', this.left/window.innerWidth, this.top/window.innerHeight, this.width/window.innerWidth, this.height/window.innerHeight);" +
	"					    });" +
	"					    video.style.oldStyle[style] = 0;" +
	"					}" +
	"					else {" +
	"					    video.style.__defineSetter__(style, function(value) {" +
	"							return this.oldStyle[style] = value;" +
	"					    });" +
	"					}" +
	"				    video.style.__defineGetter__(style, function() {" +
	"				    	return this.oldStyle[style];" +
	"				    });" +
	"				})(style);" +
	"			}" +
	"		}" +
	"		video.listeners = { };" +
	"		video.play = function() {" +
	"			selvinexExtensionVideo.makeCallAsync('play');" +
	"			this.paused = false;" +
	"			this.ended = false;" +
	"			return this;" +
	"		};" +
	"		video.pause = function() {" +
	"			selvinexExtensionVideo.makeCallAsync('pause');" +
	"			this.paused = true;" +
	"			callListeners(video, 'pause', arguments);" +
	"			return this;" +
	"		};" +
	"		video.oldAddEventListener = video.oldAddEventListener || video.addEventListener;" +
	"		video.addEventListener = function(eventType, callback) {" +
	"			var listeners = this.listeners[eventType];" +
	"			if (!listeners) {" +
	"				listeners = [];" +
	"				this.listeners[eventType] = listeners;" +
	"			}" +
	"			if (listeners.indexOf(callback) < 0) {" +
	"				listeners.push(callback);" +
	"			}" +
	"			return video.oldAddEventListener.apply(this, Array.prototype.slice.call(arguments));" +
	"		};" +
	"		video.oldRemoveEventListener = video.oldRemoveEventListener || video.removeEventListener;" +
	"		video.removeEventListener = function(eventType, callback) {" +
	"			var listeners = this.listeners[eventType];" +
	"			if (listeners) {" +
	"				var i = listeners.indexOf(callback);" +
	"				if (i >= 0) {" +
	"					listeners.splice(i, 1);" +
	"				}" +
	"			}" +
	"			return video.oldRemoveEventListener.apply(this, Array.prototype.slice.call(arguments));" +
	"		};" +
	"		video.oldAppendChild = video.oldAppendChild || video.appendChild;" +
	"		video.appendChild = function(child) {" +
	"			if (child === track) {" +
	"				selvinexExtensionVideo.makeCallAsync('setTextTrack', track.src);" +
	"			}" +
	"			return video.oldAppendChild.apply(this, Array.prototype.slice.call(arguments));" +
	"		};" +
	"		video.oldRemoveChild = video.oldRemoveChild || video.removeChild;" +
	"		video.removeChild = function(child) {" +
	"			if (child === track) {" +
	"				selvinexExtensionVideo.makeCallAsync('removeTextTrack');" +
	"			}" +
	"			return video.oldRemoveChild.apply(this, Array.prototype.slice.call(arguments));" +
	"		};" +
	"		video.canPlayType = function(type) {" +
	"			return typeof(type) === 'string' && (type.toLowerCase() === 'video/mp4' || type.toLowerCase() === 'video/ogg');" +
	"		};" +
	"		/*" +
	"		NOTE: Shouldn't these functions be implemented in the native side of any Node?" +
	"		Actually, it does not even look like elements should have these functions..." +
	"		video.getPropertyValue = function(propertyName) {" +
	"			return video[propertyName];" +
	"		};" +
	"		video.setProperty = function(propertyName, value) {" +
	"			return video[propertyName] = value;" +
	"		};" +
	"		*/" +
	"		" +
	"		video.__defineSetter__('src', function(src) {" +
	"			this._src = checkAndFixSrc(src);" +
	"			selvinexExtensionVideo.makeCallAsync('load', this._src);" +
	"	    });" +
	"	    video.__defineGetter__('src', function() {" +
	"	    	return this._src;" +
	"	    });" +
	"	    video.__defineSetter__('volume', function(volume) {" +
	"	    	selvinexExtensionVideo.makeCallAsync('setVolume', volume);" +
	"	    });" +
	"	    video.__defineGetter__('volume', function() {" +
	"	    	return selvinexExtensionVideo.makeCall('getVolume');" +
	"	    });" +
	"	    video.__defineSetter__('controls', function(controls) {" +
	"	    	this._controls = !!controls;" +
	"	    	selvinexExtensionVideo.makeCallAsync('setControls', this._controls);" +
	"	    });" +
	"	    video.__defineGetter__('controls', function() {" +
	"	    	return this._controls" +
	"	    });" +
	"	    function callListeners(object, eventType) {" +
	"	    	var event = { target : video };" +
	"	    	var onEventType = 'on' + eventType;" +
	"	    	if (typeof(object[onEventType]) === 'function') {" +
	"	    		object[onEventType](event)" +
	"	    	}" +
	"			var listeners = object.listeners[eventType];" +
	"			if (listeners) {" +
	"				for (var i = 0; i < listeners.length; i++) {" +
	"					listeners[i](event);" +
	"				}" +
	"			}" +
	"	    }" +
	"		selvinexExtensionVideo.addEventListener('ended', function() {" +
	"			video.ended = true;" +
	"			callListeners(video, 'pause', arguments);" +
	"			callListeners(video, 'ended', arguments);" +
	"		});" +
	"		selvinexExtensionVideo.addEventListener('error', function() {" +
	"			callListeners(video, 'error', arguments);" +
	"		});" +
	"		selvinexExtensionVideo.addEventListener('canplaythrough', function() {" +
	"			video.videoWidth = selvinexExtensionVideo.makeCall('getVideoWidth');" +
	"			video.videoHeight = selvinexExtensionVideo.makeCall('getVideoHeight');" +
	"			callListeners(video, 'canplaythrough', arguments);" +
	"		});" +
	"		selvinexExtensionVideo.addEventListener('text_track_load', function() {" +
	"			callListeners(track, 'load', arguments);" +
	"		});" +
	"		selvinexExtensionVideo.addEventListener('text_track_error', function() {" +
	"			callListeners(track, 'error', arguments);" +
	"		});" +
	"		selvinexExtensionVideo.oldDocumentCreateElement = selvinexExtensionVideo.oldDocumentCreateElement || document.createElement;" +
	"		document.createElement = function(type) {" +
	"			var newElement = null;" +
	"			if (type === 'video') {" +
	"				newElement = video;" +
	"				" +
	"			}" +
	"			else if (type === 'track') {" +
	"				newElement = track;" +
	"			}" +
	"			else {" +
	"				newElement = selvinexExtensionVideo.oldDocumentCreateElement.apply(this, Array.prototype.slice.call(arguments));" +
	"			}" +
	"			return newElement;" +
	"		};" +
	"		selvinexExtensionVideo.oldElementPrototypeAppendChild = selvinexExtensionVideo.oldElementPrototypeAppendChild || Element.prototype.appendChild;" +
	"		Element.prototype.appendChild = function(node) {" +
	"			if (node === video) {" +
	"				selvinexExtensionVideo.makeCallAsync('show');" +
	"			}" +
	"			return selvinexExtensionVideo.oldElementPrototypeAppendChild.apply(this, Array.prototype.slice.call(arguments));" +
	"		};" +
	"		selvinexExtensionVideo.oldElementPrototypeRemoveChild = selvinexExtensionVideo.oldElementPrototypeRemoveChild || Element.prototype.removeChild;" +
	"		Element.prototype.removeChild = function(node) {" +
	"			if (node === video) {" +
	"				selvinexExtensionVideo.makeCallAsync('stop');" +
	"				selvinexExtensionVideo.makeCallAsync('hide');" +
	"				node.listeners = {};" +
	"			}" +
	"			return selvinexExtensionVideo.oldElementPrototypeRemoveChild.apply(this, Array.prototype.slice.call(arguments));" +
	"		};" +
	"		/*" +
	"		This is a backup plan. The function redefinition above should be enough but for some" +
	"		strange reason, on the CocoonJSView, the document.body.appendChild is not correctly " +
	"		redefined." +
	"		*/" +
	"		selvinexExtensionVideo.oldBodyAppendChild = selvinexExtensionVideo.oldBodyAppendChild || document.body.appendChild;" +
	"		document.body.appendChild = function(node) {" +
	"			if (node === video) {" +
	"				selvinexExtensionVideo.makeCallAsync('show');" +
	"			}" +
	"			return selvinexExtensionVideo.oldBodyAppendChild.apply(this, Array.prototype.slice.call(arguments));" +
	"		};" +
	"		selvinexExtensionVideo.oldBodyRemoveChild = selvinexExtensionVideo.oldBodyRemoveChild || document.body.removeChild;" +
	"		document.body.removeChild = function(node) {" +
	"			if (node === video) {" +
	"				selvinexExtensionVideo.makeCallAsync('stop');" +
	"				selvinexExtensionVideo.makeCallAsync('hide');" +
	"				node.listeners = {};" +
	"			}" +
	"			return selvinexExtensionVideo.oldBodyRemoveChild.apply(this, Array.prototype.slice.call(arguments));" +
	"		};" +
	"		/*" +
	"		selvinexExtensionVideo.oldWindowGetComputedStyle = selvinexExtensionVideo.oldWindowGetComputedStyle || window.getComputedStyle;" +
	"		window.getComputedStyle = function(node) {" +
	"			if (node === video) {" +
	"				var styles = [ 'padding', 'paddingLeft', 'paddingRight', 'paddingTop', 'paddingBottom',        'margin', 'marginLeft', 'marginRight', 'marginTop', 'marginBottom',        'border','borderBottom','borderBottomLeftRadius','borderBottomRightRadius','borderBottomWidth',        'borderLeft','borderLeftWidth','borderRadius','borderRight','borderRightWidth','borderTop',        'borderTopLeftRadius','borderTopRightRadius','borderTopWidth','borderWidth' ];        		for (var style in styles) {        			video[style] = 0;        		}        		return video;			}			else {				return selvinexExtensionVideo.oldWindowGetComputedStyle.apply(this, Array.prototype.slice.call(arguments));			}		};		*/	}" +
	"})();";
	
	/**
	 * Created in initialize(). _show() attaches it to the activity's content view and _hide()
	 * detaches it. It holds the current VideoView and the subtitle TextView.
	 */
	FrameLayout mainLayout = null;
	/**
	 * Replaced by _createVideoView() on every load, so a reference to the view taken before a load
	 * goes stale.
	 */
	VideoView videoView = null;
	/**
	 * _show() uses these values as pixels, not fractions. Until setRect() runs, the container is
	 * laid out as a 1-by-1 pixel box at the top left.
	 */
	private double x = 0f, y = 0f, width = 1f, height = 1f;

	/**
	 * Lets _show() add mainLayout to the content view once and, on later calls, only update its
	 * layout params. _hide() resets it so the next _show() adds the container again.
	 */
	private boolean shown = false;
	
	// The variables keeping information about the last state of the playback 
	// 		before it was paused.
	boolean playingBeforePause = false;
	/**
	 * Milliseconds, as returned by VideoView.getCurrentPosition(). It is written only when
	 * playback was running at the moment of the pause.
	 */
	int positionBeforePause = 0; 
	
	/**
	 * Set when the current VideoView finishes preparing, and kept for its lifetime. It is null
	 * until the current VideoView has prepared, so every use must allow for null.
	 */
	MediaPlayer mediaPlayer = null;
	
	/**
	 * Last value passed to setVolume(), applied to each player when it has prepared. getVolume()
	 * returns this stored value instead of asking the player; it is the player's full volume, 1.0,
	 * until volume is first set.
	 */
	private double volume = 1.0;
	/**
	 * Created lazily by setControls() the first time controls are turned on, then reused for every
	 * later view.
	 */
	MediaController mediaController = null;
	
	/**
	 * The last subtitle URL requested. setTextTrack() compares against it to skip a second
	 * download of the same file.
	 */
	String textTrackURL = null;
	/**
	 * Index into the player's getTrackInfo() array of the selected subtitle track, or -1 when no
	 * subtitle track has been found.
	 */
	int textTrackIndex = -1;
	/**
	 * True while subtitles are switched on. setTextTrack() sets it; removeTextTrack() and
	 * _createVideoView() clear it.
	 */
	boolean textTrackSelected = false;

	/**
	 * Shows the current subtitle cue at the bottom centre of mainLayout.
	 */
	TextView textTrackTextView = null;
	
	/**
	 * Copies in 1 KB chunks until read() reports the end of the stream. Neither stream is closed
	 * here, because the caller owns both.
	 */
	static void _copyFile(InputStream input, OutputStream output) throws IOException {
        byte[] buf = new byte[1024];
        int len;
        while ((len = input.read(buf)) > 0) {
        	output.write(buf, 0, len);
        }
	}
	
    /**
     * Builds a new VideoView for every load. The player and the subtitle state are reset because
     * the player, its track indices and timed text sources belong to the previous view. The old
     * view is removed first so that only one VideoView is ever in mainLayout. Must run on the UI
     * thread.
     */
    final void _createVideoView() {
    	mediaPlayer = null;
    	textTrackIndex = -1;
    	textTrackURL = null;
    	textTrackSelected = false;
    	
		// This is null during the first call from initialize(), which creates the TextView only
		// after the video view exists.
		if (textTrackTextView != null) {
    		textTrackTextView.setText("");
    		textTrackTextView.setVisibility(View.INVISIBLE);
		}
		
		// On the first call there is no old view to remove.
		if (videoView != null) {
			mainLayout.removeView(videoView);
		}
		
		// MATCH_PARENT fills the container, so the on-screen video size comes entirely from the
		// layout params that _show() gives mainLayout.
		videoView = new VideoView(getActivity());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mainLayout.addView(videoView, params);
		// Layers this surface above other surface views in the same window.
		videoView.setZOrderMediaOverlay(true);
		
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				// The only place mediaPlayer becomes non-null. It stays set until the next
				// _createVideoView() or finalize().
				SelvinexExtensionVideo.this.mediaPlayer = mediaPlayer;
				// Applies any volume that setVolume() stored before the player existed.
				mediaPlayer.setVolume((float)volume, (float)volume);

				// Every completed seek restarts playback. resume() relies on this after its
				// seekTo() once the player has prepared.
				mediaPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {
	                @Override
	                public void onSeekComplete(MediaPlayer mediaPlayer) {
						if (videoView != null) {
							videoView.start();
						}
	                }
	            });
				
				// On this event the script reads getVideoWidth() and getVideoHeight(), which now
				// return the real size instead of 0.
				notifyEvent("canplaythrough", null);
			}
		});
		videoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				// The script reacts by marking the element ended and then firing its pause and
				// ended listeners.
				notifyEvent("ended", null);
			}
		});
		videoView.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				notifyEvent("error", null);
				// Returning true marks the error as handled. VideoView then shows no error dialog
				// and does not call the completion listener, so the script sees only error, not
				// ended.
				return true;
			}
		});
    }
    
    /**
     * Detaching a container that is not attached changes nothing. Clearing shown makes the next
     * _show() add the container again.
     */
    final void _hide() {
    	((ViewGroup)getActivity().findViewById(android.R.id.content)).removeView(mainLayout);
    	shown = false;
    }
    
    /**
     * Builds layout params from the stored pixel rect. For example, width 540.0 and x 270.7 become
     * 540 and 270 through the int casts.
     */
    final void _show() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)width, (int)height);
		params.leftMargin = (int)x;
		params.topMargin = (int)y;
		if (!shown) {
        	((ViewGroup)getActivity().findViewById(android.R.id.content)).addView(mainLayout, params);
        	shown = true;
		}
		else {
			mainLayout.setLayoutParams(params);
		}
		
		// Keeps the container above any other children of the content view.
		mainLayout.bringToFront();
    }
    
    /**
     * stopPlayback() ends playback and releases the view's player.
     */
    final void _stop() {
    	videoView.stopPlayback();
    }
	
	/**
	 * Teardown is posted to the UI thread because the views may only be touched there.
	 */
	@Override
	public void finalize() {
		SelvinexExtensionVideo.this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (videoView != null) {
					// The listeners are cleared first so that stopping playback sends no further
					// events to the script.
					videoView.setOnPreparedListener(null);
					videoView.setOnCompletionListener(null);
					videoView.setOnErrorListener(null);
				}
				// Playback is stopped before the container is detached, and only then are the
				// references dropped.
				_stop();
				_hide();
				videoView = null;
				
				mediaPlayer = null;
				mediaController = null;
				textTrackURL = null;
				textTrackIndex = -1; 
				textTrackSelected = false;
				
				textTrackTextView = null;
		    	mainLayout = null;
			}
		});
	}
	
	@Override
	public String getExtensionName () {
		return "SelvinexExtensionVideo";
	}

	/**
	 * Returns 0 until the current view has prepared. The script copies the value into videoHeight
	 * on canplaythrough.
	 */
	@SelvinexExtensionMethod
	public int getVideoHeight() {
		return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
	}
	
	@SelvinexExtensionMethod
	public int getVideoWidth() {
		return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
	}
	
	@SelvinexExtensionMethod
	public Object getVolume () {
		return volume;
	}
	
	/**
	 * Detaches the container without stopping playback.
	 */
	@SelvinexExtensionMethod
	public void hide() {
		SelvinexExtensionVideo.this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_hide();
			}
		});
	}
	
	@Override
	public void initialize() {
		// The script is evaluated first, and the native views are created later on the UI thread.
		eval(SELVINEX_EXTENSION_JS_CODE);

		getActivity().runOnUiThread(new Runnable() {
			@Override
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
			public void run() {
				// mainLayout must exist before _createVideoView(), which adds the VideoView to it.
				mainLayout = new FrameLayout(getActivity());
			
				_createVideoView();
				
				// Removes a TextView left from an earlier initialize() so that only one subtitle
				// view stays in the container.
				if (textTrackTextView != null) {
					mainLayout.removeView(textTrackTextView);
				}

			    textTrackTextView = new TextView(SelvinexExtensionVideo.this.getActivity());
			    textTrackTextView.setBackgroundColor(Color.BLACK);
			    textTrackTextView.setTextColor(Color.WHITE);
				// setTextAlignment() exists only from API 17. On older versions, setGravity()
				// below still centres the text.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					textTrackTextView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
				}
				// A cue too long to fit loses its middle part instead of its end.
				textTrackTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			    textTrackTextView.setGravity(Gravity.CENTER);
			    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			    // Places the subtitle box at the bottom centre of the container.
			    params.gravity = Gravity.BOTTOM | Gravity.CENTER;
			    textTrackTextView.setLayoutParams(params);
			    mainLayout.addView(textTrackTextView); // This needs to be put after creating the video view.
			    
			}
		});
	}
	
	@SelvinexExtensionMethod
	public void load(final String src) {
		SelvinexExtensionVideo.this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_stop();
				_hide();
				_createVideoView();
				
				if (src.indexOf("file://") == 0) {
					videoView.setVideoPath(src.substring("file://".length()));
				} else {
					videoView.setVideoURI (Uri.parse(src));
				}
				
				// Preparation runs asynchronously, so canplaythrough arrives later through the
				// prepared listener.
				_show();
			}
		});
	}
	
	@Override
	public void onActivityPause() {
		pause();
	}
	
	@Override
	public void onActivityResume() {
		// Playback resumes only if it was running when the activity paused.
		resume();
	}

	@SelvinexExtensionMethod
	@Override
	public void pause() {
		System.out.println("SelvinexExtensionVideo.pause()");
		SelvinexExtensionVideo.this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// When nothing is playing, the flag becomes false and positionBeforePause keeps
				// its old value.
				playingBeforePause = videoView.isPlaying();
				if (playingBeforePause) {
					positionBeforePause = videoView.getCurrentPosition();
					videoView.pause();
				}
			}
		});
	}
	@SelvinexExtensionMethod
	public void play() {
		if (playingBeforePause) {
			resume();
		}
		else {
			SelvinexExtensionVideo.this.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					videoView.start();
				}
			});
		}
	}

	@SelvinexExtensionMethod
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void removeTextTrack () {
		// deselectTrack() exists only from API 16, and it runs only when a subtitle track index
		// was found.
		if (textTrackIndex != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mediaPlayer.deselectTrack(textTrackIndex);
		}
	    SelvinexExtensionVideo.this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
		    	// Hides the subtitle box without clearing its text.
		    	textTrackTextView.setVisibility(View.INVISIBLE);
			}
		});
		// Clearing this lets a later setTextTrack() with the same URL select the known track again
		// without downloading it.
		textTrackSelected = false;
	}
	
	@Override
	public void resume() {
		System.out.println("SelvinexExtensionVideo.resume(): playingBeforePause = " + playingBeforePause);
		if (playingBeforePause) {
			// Cleared first so that a second resume() does not seek and start again.
			playingBeforePause = false;
			SelvinexExtensionVideo.this.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					System.out.println("SelvinexExtensionVideo.resume(): positionBeforePause = " + positionBeforePause + ", mediaPlayer = " + (mediaPlayer != null));
					// Once the player has prepared, the seek-complete listener restarts playback
					// after this seek.
					videoView.seekTo(positionBeforePause);

					// Attaches the container again if it was hidden, or refreshes its rect.
					_show();
					// Before preparation no seek-complete listener exists yet, so playback is
					// started directly. VideoView applies both the pending seek and the start once
					// it prepares.
					if (mediaPlayer == null) {
						videoView.start();
					}
				}
			});
		}
	}

	@SelvinexExtensionMethod
	public void setControls(final boolean controls) {
		// Does nothing if no view exists.
		if (videoView != null) {
			SelvinexExtensionVideo.this.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {	
					// Turning controls off before any controller exists is a no-op. Turning them
					// on creates the controller once.
					if (mediaController == null) {
						if (!controls) {
							return;
						}
						mediaController = new MediaController(SelvinexExtensionVideo.this.getActivity());
					}
					// Attached to the current view on every call, because load() replaces the
					// view.
					videoView.setMediaController(mediaController);	
					mediaController.setVisibility(controls ? View.VISIBLE : View.GONE);			
				}
			});
		}
	}
	
	@SelvinexExtensionMethod
	public void setRect(double x, double y, double width, double height) {
		ViewGroup view = (ViewGroup)getActivity().findViewById(android.R.id.content);
		this.x = view.getWidth() * x;
		this.y = view.getHeight() * y;
		this.width = view.getWidth() * width;
		this.height = view.getHeight() * height;
	}
	
	@SelvinexExtensionMethod
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setTextTrack (final String url) {
		// A new or first URL starts a download. The same URL only selects the already-known track
		// again.
		if (textTrackURL == null || !textTrackURL.equals(url)) {
			textTrackURL = url;
			// The old index belongs to the previous source, so it is reset before the new one
			// loads.
			textTrackIndex = -1;

			// The download and file writing run in the background. The player work is posted back
			// to the UI thread.
			new AsyncTask<Void, Void, Void>() {
			    @Override
			    protected Void doInBackground(Void... urls) {
			    	try {
			    		// addTimedTextSource() and getTrackInfo() need API 16. Below that, the
			    		// else branch reports load without attaching any subtitles.
			    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				    		URLConnection conn = new URL(textTrackURL).openConnection();
	
				    		// The subtitles are downloaded to a file on the external storage.
				    		File externalStorageDir = Environment.getExternalStorageDirectory();
				    		// The fixed file name means each download overwrites the previous
				    		// subtitle file.
				    		final File file = new File(externalStorageDir.getAbsolutePath() + File.separator + "SelvinexExtensionVideoSubtitles.srt"); 
				    		InputStream input = conn.getInputStream();
				            OutputStream output = null;
				            try {
				            	output = new FileOutputStream(file);
				            	// The file is fully written before the player work is posted.
				            	_copyFile(input, output);
				    			SelvinexExtensionVideo.this.getActivity().runOnUiThread(new Runnable() {
				    				@Override
				    				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				    				public void run() {
				    					try {
				    						// If no source has prepared yet, mediaPlayer is null
				    						// here, and the exception is caught below and reported
				    						// as text_track_error.
				    						mediaPlayer.addTimedTextSource(file.getAbsolutePath(), MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);

				    						mediaPlayer.setOnTimedTextListener(new OnTimedTextListener() {
				    							@Override
				    							@TargetApi(Build.VERSION_CODES.KITKAT)
												public void onTimedText(MediaPlayer mp, TimedText text) {
				    								 if (text != null) {
				    									 String message = text.getText();
				    									 if (message != null) {
				    										 // Texts are only shown when captions (or accessibility on older versions) are enabled.
				    										 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				    											 // Captioning settings are read through
				    											 // CaptioningManager from API 19. Older versions fall
				    											 // back to the accessibility switch.
				    											 if (!((CaptioningManager)SelvinexExtensionVideo.this.getActivity().getSystemService(Context.CAPTIONING_SERVICE)).isEnabled()) {
				    												 message = "";
				    											 }
				    										 }
				    										 else if (!((AccessibilityManager)SelvinexExtensionVideo.this.getActivity().getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled()) {
				    											 message = "";
				    										 }
				    										 // Text is set even when blanked, so a disabled
				    										 // setting also clears the previous cue.
				    										 textTrackTextView.setText(message);
				    									 }
				    								 }
				    							}
				    						});

				    						// Selects the first subtitle or timed-text track and
				    						// stops once the index is set. For tracks [video,
				    						// audio, timedtext], index 2 is chosen.
				    						MediaPlayer.TrackInfo[] trackInfo = mediaPlayer.getTrackInfo();
				    						for (int i = 0; textTrackIndex == -1 && i < trackInfo.length; i++) {
				    							MediaPlayer.TrackInfo track = trackInfo[i];
				    							if (track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE
				    									|| track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
					    							mediaPlayer.selectTrack(i);
					    							textTrackIndex = i;
				    							}
				    						}
		
				    						// Call the onload function in JavaScript.
				    						notifyEvent("text_track_load", null);
				    					}
				    					catch (Exception ex) {
				    						ex.printStackTrace();

				    						// Call the onerror function in JavaScript.
				    						notifyEvent("text_track_error", null);
				    					}
				    				}
				    			});
				            }
				            catch (Exception ex) {
				            	ex.printStackTrace();
				            	
			    				// Call the onerror function in JavaScript.
			    				notifyEvent("text_track_error", null);
				            }
				            finally {
				                // If a close fails, the exception reaches the outer catch, which
				                // also reports text_track_error.
				                input.close();
				                if (output != null) output.close();
				            }
			    		}
			    		else {
		    				// Call the onload function in JavaScript.
			    			notifyEvent("text_track_load", null);
			    		}
			    	}
			    	catch (Exception ex) {
						ex.printStackTrace();

						// Call the onerror function in JavaScript.
						notifyEvent("text_track_error", null);
					}
			    	return null;
			    }
			}.execute();
			
		} 
		else {
			// For an unchanged URL, the known track is selected again only if it was deselected
			// and an index exists.
			if (!textTrackSelected && textTrackIndex != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mediaPlayer.selectTrack(textTrackIndex);
			}
		}
		SelvinexExtensionVideo.this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {	
				// Runs for both branches, so the box appears before any download has finished.
				textTrackTextView.setVisibility(View.VISIBLE);
				// Every later load adds a new VideoView above this TextView, so the TextView must
				// be raised again here.
				textTrackTextView.bringToFront();
		    }
		});
		// Set at once, without waiting for the download.
		textTrackSelected = true;
	}
	
	@SelvinexExtensionMethod
    public void setVolume (double volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume((float)volume, (float)volume);
        }
		this.volume = volume;
	}

	@SelvinexExtensionMethod
	public void show() {
		SelvinexExtensionVideo.this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_show();
			}
		});
	}
	
	@SelvinexExtensionMethod
	public void stop() {
		SelvinexExtensionVideo.this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_stop();
			}
		});
	}
}
