/*
 * Takes the first locale of the context's configuration (the single legacy locale below API 24)
 * and returns its language code, else the JVM default's.
 */
package com.rendara.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class LangUtils {

    /** Language of the context's locale, e.g. "en". */
    public static String getDstLang(Context context) {
        Configuration conf = context.getResources().getConfiguration();
        Locale locale = Build.VERSION.SDK_INT >= 24 ? conf.getLocales().get(0) : conf.locale;
        return (locale == null ? Locale.getDefault() : locale).getLanguage();
    }
}
