/*
 * Key names for values kept in the default SPUtils store, covering the auto-start selection, the
 * play list, the current video path and others.
 */
package com.example.lanch.utils;

public class EXVAL {
    public static final String RightAutoFlag = "right_autoflage";
    public static final String    MAC = "MAC";
    public static final String    UpdateUrl = "UpdateUrl";
    public static final String    MD5 = "MD5";
    public static final String    ImageId = "ImageId";
    public static final String    Bannertime = "bannertime";
    public static final String    ImageList = "ImageList";
    public static final String    paomadengmessage = "paomadengmessage";
    public static final String    paomadengtime = "paomadengtime";
    public static final String    bgtime = "bgtime";
    public static final String    SP_HOME_PLAY_TIME = "SP_HOME_PLAY_TIME";
    /**
     * Holds the play list as a JSON array; DownloadUtil rewrites it after a download.
     */
    public static final String    SP_HOME_PLAY_LIST = "SP_HOME_PLAY_LIST";
    public static final String    SP_SAVE_APPS = "SP_SAVE_APPS";
    /**
     * AutoStartEntryId holds the current selection id, and AutoPackageName holds its package;
     * BootReceiver reads only AutoPackageName.
     */
    public static final String    AutoStartEntryId = "AutoStartEntryId";
    public static final String    AutoPackageName = "AutoPackename";
    public static final String    AutoPackInt = "AutoPackInt";
    public static String removeApp = "removeApp";
    public static String videoplayUrl = "videoplayUrl";
}
