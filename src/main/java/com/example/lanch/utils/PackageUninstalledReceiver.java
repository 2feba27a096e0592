/*
 * Watches for package removals and calls the static UninstallApplicationListener with true when
 * the removed package matches the name stored under EXVAL.removeApp. The stored name is reread on
 * every broadcast. Because the listener is static, setListener on any instance applies to all of
 * them, including those built with the no-arg constructor.
 */
package com.example.lanch.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.example.lanch.MainActivity;
import com.example.lanch.UninstallApplicationListener;

public class PackageUninstalledReceiver extends BroadcastReceiver {
    private static final String TAG = "PackageUninstalledReceiver";
    private MainActivity hostcls;
    private Context mContext;
    private static UninstallApplicationListener listener;

    public PackageUninstalledReceiver(Context mContext, MainActivity cls) {
        this.mContext = mContext;

        hostcls = cls;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            // The broadcast data URI has the form package:name, so its scheme-specific part is the
            // bare package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            if (packageName.equals(getPackageNameToWatch())) {

                if (listener != null) {
                    listener.uninstallApplicationMonitoring(true);
                }
            }
        }
    }

    public PackageUninstalledReceiver() {
    }

    // 从SharedPreferences中获取要监听的应用包名
    private String getPackageNameToWatch() {
        return SPUtils.getInstance().getString(EXVAL.removeApp, "");
    }

    public void setListener(UninstallApplicationListener lis) {

        listener = lis;
    }
}
