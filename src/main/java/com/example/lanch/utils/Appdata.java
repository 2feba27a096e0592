/*
 * Queries the PackageManager for launchable activities. One method resolves a start intent for a
 * single package, falling back to leanback (TV) launcher activities. The other builds an app list
 * by merging launcher and leanback-launcher activities, one entry per package. The shared
 * PackageManager is taken from MyApp's instance when the class is first loaded, so that instance
 * must exist before any method here runs.
 */
package com.example.lanch.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.example.lanch.MyApp;

import java.util.ArrayList;
import java.util.List;

public class Appdata {
    private static PackageManager pm = MyApp.getInstance().getPackageManager();
    // 直接通过启动器获取
    public static Intent getLaunchIntentForApp(String packageName) {
        // 首先尝试直接获取主启动Intent
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            return launchIntent;
        }

        // 如果没有主Activity，尝试获取第一个可启动的Activity
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
            intent.setPackage(packageName);

            // setPackage limits the query to the given package, so only that app's leanback
            // launcher activities come back.
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);

            if (resolveInfos != null && !resolveInfos.isEmpty()) {
                // 取第一个Activity
                ResolveInfo resolveInfo = resolveInfos.get(0);
                ComponentName component = new ComponentName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name
                );
                launchIntent = new Intent();
                launchIntent.setAction(Intent.ACTION_VIEW);
                // An explicit component targets that activity directly, so its intent filters are
                // not used to resolve this intent.
                launchIntent.setComponent(component);
                return launchIntent;
            }
        } catch (Exception e) {
        }

        // Null means neither a regular nor a leanback launcher activity was found, or the query
        // threw.
        return null;
    }

    public static List<ResolveInfo> initdata(){
        List<ResolveInfo> resolveInfos = new ArrayList<>();

        Intent baseIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> list = MyApp.getInstance().getPackageManager().queryIntentActivities(baseIntent, PackageManager.MATCH_ALL);

        Intent baseIntents = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);

        List<ResolveInfo> lists = MyApp.getInstance().getPackageManager().queryIntentActivities(baseIntents, PackageManager.MATCH_ALL);
        List<String>applist = new ArrayList<>();
        for (ResolveInfo resolveInfo:list
        ) {
            // Skips "com.example.Home702" and any package already added, so each package appears
            // once and the first list takes precedence. Example: an app with both a launcher and a
            // leanback activity contributes only its launcher activity.
            if (!resolveInfo.activityInfo.packageName.equals("com.example.Home702")&&!applist.contains(resolveInfo.activityInfo.packageName)) {
                resolveInfos.add(resolveInfo);
                applist.add(resolveInfo.activityInfo.packageName);
            }
        }
        for (ResolveInfo resolveInfo:lists
        ) {
            // This leanback pass therefore adds only apps that have no regular launcher activity.
            if (!resolveInfo.activityInfo.packageName.equals("com.example.Home702")&&!applist.contains(resolveInfo.activityInfo.packageName)) {
                resolveInfos.add(resolveInfo);
                applist.add(resolveInfo.activityInfo.packageName);
            }
        }
        return resolveInfos;
    }

}
