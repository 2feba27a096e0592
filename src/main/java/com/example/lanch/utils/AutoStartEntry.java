/*
 * Immutable value for one choice in the auto-start list: the id stored as the selection, the label
 * and icon shown, the target package and the launch mode. AutoStartHelper.buildAutoStartEntries
 * builds these values, and saveSelection persists their entry id and package.
 */
package com.example.lanch.utils;

import android.graphics.drawable.Drawable;

public class AutoStartEntry {

    private final String displayName;
    /**
     * Either "default:" plus a package name or one of the fixed preset ids;
     * AutoStartHelper.createLaunchIntent turns it back into an intent.
     */
    private final String entryId;
    private final Drawable icon;
    private final String launchMode;
    private final String packageName;

    public AutoStartEntry(String entryId, String displayName, String packageName, Drawable icon, String launchMode) {
        this.entryId = entryId;
        this.displayName = displayName;
        this.packageName = packageName;
        this.icon = icon;
        this.launchMode = launchMode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEntryId() {
        return entryId;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLaunchMode() {
        return launchMode;
    }

    public String getPackageName() {
        return packageName;
    }
}
