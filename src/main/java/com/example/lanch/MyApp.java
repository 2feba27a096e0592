/*
 * The application: keeps its instance for Appdata and GridAdapter, starts utilcodex (its library
 * manifest is not merged, so its auto-init does not run) and hands the SDK its settings.
 */
package com.example.lanch;

import android.app.Application;

import com.example.lanch.utils.ExActer;
import com.rendara.R;

public class MyApp extends Application {
    private static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        com.blankj.utilcode.util.Utils.init(this);
        ExActer.Ins().init(this, getString(R.string.inner_host), getString(R.string.sdk_app_id),
                getString(R.string.sdk_app_key), getString(R.string.sdk_conf_name),
                getString(R.string.sdk_provider), getString(R.string.sdk_content_tag),
                getResources().getBoolean(R.bool.sdk_show_tips),
                getResources().getInteger(R.integer.sdk_dev_type));
    }
}
