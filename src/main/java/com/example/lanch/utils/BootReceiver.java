/*
 * On boot completed, starts the app whose package is saved under AutoPackageName in a new task. A
 * toast showing the saved package appears for every broadcast received, before the action is
 * checked.
 */
package com.example.lanch.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;

public class BootReceiver extends BroadcastReceiver {
    private static final String TAG = BootReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String autoPackage = SPUtils.getInstance().getString(EXVAL.AutoPackageName);
        Toast.makeText(context, autoPackage, Toast.LENGTH_LONG).show();
        // An empty saved package means no auto-start choice, and nothing is launched.
        if(autoPackage.equals("")){

        }
        else {
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                try {

                    // Uses only the package's regular launcher intent, without Appdata's leanback
                    // fallback, so a null result starts nothing.
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(autoPackage);
                    if (launchIntent != null) {
                        // A receiver's context is not an activity, so starting an activity from it
                        // needs a new task.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  // 启动新任务
                        context.startActivity(launchIntent);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "auto-start of " + autoPackage + " failed", e);
                }
            }
        }
    }
}
