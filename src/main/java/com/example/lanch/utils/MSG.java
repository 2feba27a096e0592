/*
 * Integer what-codes that tag the Handler messages posted by ExActer.
 */
package com.example.lanch.utils;

public class MSG {

    public static final int PLAY_URL = 35;
    public static final int Image_play = 36;
    public static final int UpdateApp = 37;
    public static final int PLAY_YB = 91;
}
