/*
 * Starts CocoonJSActivity with a launch-settings map, a URL and a spinner image, in one of three
 * modes that differ only in the launch_in_webview, accelerated_webview and kill_surface_view
 * flags. Each mode has four overloads that funnel into the one taking a settings map. The URL-only
 * form uses the stored preferences from SystemUtils.getSettings, and the orientation forms replace
 * the stored orientation unless DEFAULT is given. A null map is replaced by fresh preferences, and
 * a caller-supplied map is modified in place before going into the intent.
 */
package com.selvinex.cocoonjslauncher.utils;

import android.content.Context;
import android.content.Intent;

import com.selvinex.cocoonjs.cocoonjsmodule.CocoonJSActivity;
import com.selvinex.cocoonjslauncher.CommonConsts;
import com.selvinex.cocoonjslauncher.R;

import java.util.HashMap;

public class LauncherUtils {

    /**
     * Uses the stored preferences as they are, including the stored orientation.
     */
    public static void launchCocoonJSCanvasPlus(Context context, String url){
        launchCocoonJSCanvasPlus(context, url, SystemUtils.getSettings(context));
    }
    /**
     * Starts from fresh stored settings. The enum's ordinal is written as the orientation, so
     * reordering the Orientation constants changes the value sent, and DEFAULT keeps the stored
     * one.
     */
    public static void launchCocoonJSCanvasPlus(Context context, String url, CommonConsts.Orientation orientation){
        HashMap<String, Integer> settings = SystemUtils.getSettings(context);

        if ( orientation != CommonConsts.Orientation.DEFAULT) {
            settings.put("orientation", orientation.ordinal());
        }

        launchCocoonJSCanvasPlus(context, url, settings);
    }
    public static void launchCocoonJSCanvasPlus(Context context, String url, HashMap<String,Integer> launchSettings){

        if (launchSettings==null) launchSettings = SystemUtils.getSettings(context);

        // This mode sets all three flags to 0, overwriting whatever the settings map held under
        // these keys.
        launchSettings.put("launch_in_webview", 0);
        launchSettings.put("accelerated_webview", 0);
        launchSettings.put("kill_surface_view", 0);

        Intent i = new Intent(context, CocoonJSActivity.class);
        i.setAction("com.selvinex.cocoonjs.cocoonjsmodule.actions.LAUNCH");
        // The extra keys and the action string must match what CocoonJSActivity reads on
        // launch.
        i.putExtra("launch_settings", launchSettings);
        i.putExtra("mUrl", url);
        i.putExtra("spinner_enabled", true);
        // Passes the spinner image as bytes rather than as a resource id.
        i.putExtra("spinner", ImageUtils.getByteArrayFromDrawableResource(context, R.drawable.cocoon_spinner));


        // Launched with no extra intent flags, from whatever context was passed.
        context.startActivity(i);
    }
    /**
     * Unlike the overload that takes only an orientation, this writes the orientation into the
     * caller's map, which stays changed after the call.
     */
    public static void launchCocoonJSCanvasPlus(Context context, String url, HashMap<String,Integer> launchSettings, CommonConsts.Orientation orientation){

        if (launchSettings==null) launchSettings = SystemUtils.getSettings(context);

        if ( orientation != CommonConsts.Orientation.DEFAULT) {
            launchSettings.put("orientation", orientation.ordinal());
        }

        launchCocoonJSCanvasPlus(context, url, launchSettings);
    }





    /**
     * Same overload pattern as the Canvas+ methods, differing only in the flags set below.
     */
    public static void launchCocoonJSWebView(Context context, String url){
        launchCocoonJSWebView(context, url, SystemUtils.getSettings(context));
    }
    public static void launchCocoonJSWebView(Context context, String url, CommonConsts.Orientation orientation){
        HashMap<String, Integer> settings = SystemUtils.getSettings(context);

        if ( orientation != CommonConsts.Orientation.DEFAULT) {
            settings.put("orientation", orientation.ordinal());
        }

        launchCocoonJSWebView(context, url, settings);
    }
    public static void launchCocoonJSWebView(Context context, String url, HashMap<String,Integer> launchSettings){

        if (launchSettings==null) launchSettings = SystemUtils.getSettings(context);

        // WebView mode sets launch_in_webview and kill_surface_view to 1 and accelerated_webview
        // to 0.
        launchSettings.put("launch_in_webview", 1);
        launchSettings.put("accelerated_webview", 0);
        launchSettings.put("kill_surface_view", 1);

        Intent i = new Intent(context, CocoonJSActivity.class);
        i.setAction("com.selvinex.cocoonjs.cocoonjsmodule.actions.LAUNCH");
        i.putExtra("launch_settings", launchSettings);
        i.putExtra("mUrl", url);
        i.putExtra("spinner_enabled", true);
        i.putExtra("spinner", ImageUtils.getByteArrayFromDrawableResource(context, R.drawable.cocoon_spinner));

        context.startActivity(i);
    }
    public static void launchCocoonJSWebView(Context context, String url, HashMap<String,Integer> launchSettings, CommonConsts.Orientation orientation){

        if (launchSettings==null) launchSettings = SystemUtils.getSettings(context);

        if ( orientation != CommonConsts.Orientation.DEFAULT) {
            launchSettings.put("orientation", orientation.ordinal());
        }

        launchCocoonJSWebView(context, url, launchSettings);
    }


    /**
     * Same overload pattern again, for the accelerated WebView flag set.
     */
    public static void launchCocoonJSWebViewPlus(Context context, String url){
        launchCocoonJSWebViewPlus(context, url, SystemUtils.getSettings(context));
    }
    public static void launchCocoonJSWebViewPlus(Context context, String url, CommonConsts.Orientation orientation){
        HashMap<String, Integer> settings = SystemUtils.getSettings(context);

        if ( orientation != CommonConsts.Orientation.DEFAULT) {
            settings.put("orientation", orientation.ordinal());
        }

        launchCocoonJSWebViewPlus(context, url, settings);
    }
    public static void launchCocoonJSWebViewPlus(Context context, String url, HashMap<String,Integer> launchSettings){

        if (launchSettings==null) launchSettings = SystemUtils.getSettings(context);

        // WebView+ differs from WebView only in setting accelerated_webview to 1.
        launchSettings.put("launch_in_webview", 1);
        launchSettings.put("accelerated_webview", 1);
        launchSettings.put("kill_surface_view", 1);

        Intent i = new Intent(context, CocoonJSActivity.class);
        i.setAction("com.selvinex.cocoonjs.cocoonjsmodule.actions.LAUNCH");
        i.putExtra("launch_settings", launchSettings);
        i.putExtra("mUrl", url);
        i.putExtra("spinner_enabled", true);
        i.putExtra("spinner", ImageUtils.getByteArrayFromDrawableResource(context, R.drawable.cocoon_spinner));

        context.startActivity(i);
    }
    /**
     * Also modifies the caller's map in place when an orientation other than DEFAULT is given.
     */
    public static void launchCocoonJSWebViewPlus(Context context, String url, HashMap<String,Integer> launchSettings, CommonConsts.Orientation orientation){

        if (launchSettings==null) launchSettings = SystemUtils.getSettings(context);

        if ( orientation != CommonConsts.Orientation.DEFAULT) {
            launchSettings.put("orientation", orientation.ordinal());
        }

        launchCocoonJSWebViewPlus(context, url, launchSettings);
    }




}
