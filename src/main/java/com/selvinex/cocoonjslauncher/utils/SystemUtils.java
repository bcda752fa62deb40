/*
 * Assorted Android helpers. The main one, getSettings, reads the launcher's preferences into a
 * fresh map of integer launch settings that LauncherUtils adjusts and sends to the CocoonJS
 * activity. Booleans are stored as 1 or 0 and list choices are parsed from strings, so every value
 * in the map is an Integer. The remaining methods run an AsyncTask on the thread pool, read the
 * app version, underline a TextView and show a one-button alert.
 */
package com.selvinex.cocoonjslauncher.utils;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.selvinex.cocoonjslauncher.R;

import java.util.HashMap;

public class SystemUtils {


    /**
     * From Honeycomb on, execute runs tasks one at a time, so the thread pool is asked for
     * explicitly to let tasks run in parallel. Earlier versions lack executeOnExecutor and already
     * ran execute on a pool.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask, T... params) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            asyncTask.execute(params);
        }
    }

    public static String getApplicationVersion(Context context) {

        // Returned when the package lookup fails; versionName itself may be null if none is
        // declared.
        String version = "0";

        try {

            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }


    public static HashMap<String, Integer> getSettings(Context context){
        // A negative orientation means it is read from preferences.
        return getSettings(context, -1);
    }
    public static HashMap<String, Integer> getSettings(Context context, int orientation) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // A new map on each call, so callers can change it without affecting others.
        HashMap<String, Integer> launchSettings = new HashMap<String, Integer>();


        int orientationSetting = orientation;

        // For example, getSettings(ctx, 2) stores 2 unchanged, while -1 reads the stored choice.
        if (orientationSetting<0) {
            String orientationSettingString = prefs.getString(
                    context.getString(R.string.pref_choose_orientation),
                    context.getString(R.string.pref_choose_orientation_default_value));

            // These preferences hold strings, so each is parsed with Integer.parseInt, which
            // throws NumberFormatException on a non-numeric value.
            orientationSetting  = Integer.parseInt(orientationSettingString);
        }

        launchSettings.put("orientation",  orientationSetting);

        // The default comes from a string resource. Boolean.parseBoolean yields true only for
        // "true" in any letter case, so any other text gives 0.
        launchSettings.put("webgl_enabled",
                prefs.getBoolean(context.getString(R.string.pref_activate_webgl),
                        Boolean.parseBoolean(context.getString(R.string.pref_activate_webgl_default_value)))?1:0);


        String scaleModeSettingString = prefs.getString(
                context.getString(R.string.pref_choose_scale_mode),
                context.getString(R.string.pref_choose_scale_mode_default_value));
        int scaleModeSetting  = Integer.parseInt(scaleModeSettingString);

        launchSettings.put("scale_mode",  scaleModeSetting);





        String canvasModeSettingString = prefs.getString(
                context.getString(R.string.pref_choose_screencanvas_mode),
                context.getString(R.string.pref_choose_screencanvas_mode_default_value));
        int canvasModeSetting  = Integer.parseInt(canvasModeSettingString);

        launchSettings.put("screencanvas_mode",  canvasModeSetting);


        launchSettings.put("debug_enabled",
            prefs.getBoolean(context.getString(R.string.pref_enable_debug),
                    Boolean.parseBoolean(context.getString(R.string.pref_enable_debug_default_value))) ? 1 : 0);

        launchSettings.put("remote_debug_enabled",
            prefs.getBoolean(context.getString(R.string.pref_enable_remote_debug),
                    Boolean.parseBoolean(context.getString(R.string.pref_enable_remote_debug_default_value)))?1:0);


        // Debug position, FPS type and the quality levels below follow the same string-to-int
        // pattern.
        launchSettings.put("debug_position",
            Integer.parseInt(prefs.getString(
                context.getString(R.string.pref_choose_debug_position),
                context.getString(R.string.pref_choose_debug_position_default_value))));


        launchSettings.put("fps_type",
            Integer.parseInt(prefs.getString(
                context.getString(R.string.pref_choose_fps_type),
                context.getString(R.string.pref_choose_fps_type_default_value))));


        launchSettings.put("texturereducer_level",
            Integer.parseInt(prefs.getString(
                    context.getString(R.string.pref_choose_texturereducer_level),
                    context.getString(R.string.pref_choose_texturereducer_level_default_value))));


        launchSettings.put("supersampling_level",
                Integer.parseInt(prefs.getString(
                        context.getString(R.string.pref_choose_supersampling_level),
                        context.getString(R.string.pref_choose_supersampling_level_default_value))));


        launchSettings.put("renderpath_quality",
                Integer.parseInt(prefs.getString(
                        context.getString(R.string.pref_choose_renderpath_quality),
                        context.getString(R.string.pref_choose_renderpath_quality_default_value))));


        launchSettings.put("npot_allowed",
                (prefs.getBoolean(context.getString(R.string.pref_activate_npot),
                        Boolean.parseBoolean(context.getString(R.string.pref_activate_npot_default_value)))?1:0));


        return  launchSettings;
    }


    public static void makeTextViewHyperlink(TextView tv) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
         ssb.append(tv.getText());
                UnderlineSpan uls = new UnderlineSpan();
                // Flags of 0 use the default span behaviour; only the look changes, and no click
                // handling or link is added.
                ssb.setSpan(uls, 0, ssb.length(), 0);
                tv.setText(ssb, TextView.BufferType.SPANNABLE);

     }

    public static void showAlert(Context context, String title, String message) {
        // A null context shows nothing; a null title or message is simply left out of the dialog.
        if (context!=null) {
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The single Ok button only closes the dialog, and no result is
                            // reported to the caller.
                            dialog.dismiss();
                        }
                    }).create();

            if (title != null) alertDialog.setTitle(title);
            if (message != null) alertDialog.setMessage(message);
            alertDialog.show();
        }
    }
}
