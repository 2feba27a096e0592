/*
 * Turns on automatic network time and time zone in the global settings. Writing Settings.Global
 * requires a permission that only system apps can hold, and any failure, such as a
 * SecurityException, is swallowed.
 */
package com.example.lanch.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

public class TimeSettingHelper {

    private static final String TAG = "TimeSettingHelper";
    public static void enableAutoTime(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            Settings.Global.putInt(contentResolver, Settings.Global.AUTO_TIME, 1);
            Settings.Global.putInt(contentResolver, Settings.Global.AUTO_TIME_ZONE, 1);
        } catch (Exception e) {
            // failures are ignored
        }
    }

}
