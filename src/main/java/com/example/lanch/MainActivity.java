/*
 * The home screen: the app grid, the uninstall receiver, the auto-start choice, the home play list
 * in the video view and the self-update dialogs.
 */
package com.example.lanch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.example.Home.R;
import com.example.lanch.utils.AutoStartEntry;
import com.example.lanch.utils.AutoStartHelper;
import com.example.lanch.utils.Appdata;
import com.example.lanch.utils.EXVAL;
import com.example.lanch.utils.ExActer;
import com.example.lanch.utils.MSG;
import com.example.lanch.utils.PackageUninstalledReceiver;
import com.example.lanch.utils.db.updateApp;
import com.example.lanch.views.GridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to ExActer as the UpdateChecker in onCreate, so checkForUpdates receives the
 * update result, and updateInstallMessage shows any text it is given in one non-cancelable dialog.
 */
public class MainActivity extends Activity implements ExActer.UpdateChecker {
    /**
     * Backs the grid: it is filled once from Appdata.initdata() before the adapter is set, and
     * this same list object is handed to GridAdapter.
     */
    private final List<ResolveInfo> apps = new ArrayList<>();
    private PackageUninstalledReceiver uninstallReceiver;
    private VideoView videoView;
    private AlertDialog installingDialog;
    private TextView installMessage;

    /**
     * Bound to the main looper, so play() works on the VideoView from the UI thread whichever
     * thread posts the play-list message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String url = (String) msg.obj;
            // A PLAY_YB message whose URL starts with the YouTube prefix goes to parseYoutube
            // along with this handler. Any other PLAY_YB or PLAY_URL message is played as given,
            // and other what codes are ignored.
            if (msg.what == MSG.PLAY_YB && url != null && url.startsWith("https://www.youtube.com")) {
                ExActer.Ins().parseYoutube(url, this);
            } else if (msg.what == MSG.PLAY_YB || msg.what == MSG.PLAY_URL) {
                play(url);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        videoView = findViewById(R.id.videoview);

        RecyclerView grid = findViewById(R.id.showapp);
        // Six app cells per row.
        grid.setLayoutManager(new GridLayoutManager(this, 6));
        apps.addAll(Appdata.initdata());
        grid.setAdapter(new GridAdapter(this, apps));

        uninstallReceiver = new PackageUninstalledReceiver(this, this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        // Package-removed broadcasts carry a package: data URI, so the filter must name that
        // scheme or no broadcast matches it.
        filter.addDataScheme("package");
        registerReceiver(uninstallReceiver, filter);

        findViewById(R.id.right_auto).setOnClickListener(v -> showAutoStartChoice());
        // Any legacy saved choice is migrated first and then turned into a launch intent. When
        // that gives null, the home screen stays and nothing is started.
        Intent autoStart = AutoStartHelper.createLaunchIntent(this, AutoStartHelper.migrateLegacySelectionIfNeeded());
        if (autoStart != null) {
            // NEW_TASK starts the chosen app in a task of its own instead of on top of this home
            // activity.
            autoStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(autoStart);
        }

        // Play-list results come back through handler as messages. setupUpdateChecker runs before
        // UpdateApp(), so this activity is already registered when the update check starts.
        ExActer.Ins().getHomePlayList(handler, this);
        ExActer.Ins().setupUpdateChecker(this);
        ExActer.Ins().UpdateApp();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(uninstallReceiver);
        super.onDestroy();
    }

    private void play(String url) {
        // Null or empty URLs are skipped, so such a message leaves the current video playing.
        if (!TextUtils.isEmpty(url)) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }

    private void showAutoStartChoice() {
        List<AutoStartEntry> entries = AutoStartHelper.buildAutoStartEntries(this);
        // names[i] is the label of entries[i], so the dialog's which index maps straight back into
        // entries.
        String[] names = new String[entries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = entries.get(i).getDisplayName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.auto)
                .setItems(names, (dialog, which) -> AutoStartHelper.saveSelection(entries.get(which)))
                .setNeutralButton(R.string.reset, (dialog, which) -> AutoStartHelper.clearSelection())
                .show();
    }

    @Override
    public void checkForUpdates(boolean hasUpdate) {
        // Only a true result shows anything. runOnUiThread lets the caller report from any thread.
        if (hasUpdate) {
            runOnUiThread(this::showUpdateDialog);
        }
    }

    private void showUpdateDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_update, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.update).setView(view).show();
        view.findViewById(R.id.btn_update_later).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.btn_update_now).setOnClickListener(v -> {
            dialog.dismiss();
            // The update info is the JSON stored under EXVAL.UpdateUrl in SPUtils, and it is read
            // only when the user taps the update-now button.
            updateApp app = JSON.parseObject(SPUtils.getInstance().getString(EXVAL.UpdateUrl), updateApp.class);
            String url = app.getUrl();
            // The file name is the text after the last '/': a/b/app-2.apk gives app-2.apk. With no
            // '/', lastIndexOf is -1 and the whole URL is used.
            ExActer.Ins().downloadApk(this, this, url, url.substring(url.lastIndexOf('/') + 1));
        });
    }

    public void updateInstallMessage(String message) {
        runOnUiThread(() -> {
            // The dialog and its TextView are created on the first call and then reused, so later
            // calls only replace the text. Back presses and outside taps cannot close it.
            if (installingDialog == null) {
                View view = getLayoutInflater().inflate(R.layout.dialog_installing, null);
                installMessage = view.findViewById(R.id.Installmessage);
                installingDialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).show();
            }
            installMessage.setText(message);
        });
    }
}
