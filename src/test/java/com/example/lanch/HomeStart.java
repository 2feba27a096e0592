/*
 * The start (not a test: its name keeps it out of `mvn test`): Robolectric plays Android's part.
 * It installs a few apps on the device, starts the application from the manifest, resolves the
 * home activity from the launcher intent, then runs the steps given in -Dsteps (comma separated):
 *   tap:<label> or click:<text>  hold:<label>  remove:<package>  restart (home again)  boot  net
 *   bundled:<asset>  wait:<seconds>
 * and after each prints what the screen shows. A PNG of the home window goes to target/home.png.
 */
package com.example.lanch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.lanch.utils.ApkInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Native graphics makes decor.draw at the end paint real pixels, and the qualifiers give a 960 by
 * 540 dp landscape screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class HomeStart {
    private Application app;
    /**
     * Replaced by each restart step; root, print and the bundled step always use the latest one.
     */
    private Activity home;

    /** Installs an app with one activity answering MAIN with each of the given categories. */
    static void install(Application app, String pkg, String label, String... categories) throws Exception {
        // Registers the package, then the activity pkg + ".Main", then one MAIN filter per
        // category tied to it by ComponentName; with LEANBACK_LAUNCHER alone, like the TV guide
        // below, only a leanback query finds it.
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        spm.installPackage(pi);
        ActivityInfo act = new ActivityInfo();
        act.packageName = pkg;
        act.name = pkg + ".Main";
        act.nonLocalizedLabel = label;
        act.applicationInfo = ai;
        act.exported = true;
        spm.addOrUpdateActivity(act);
        for (String category : categories) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(category);
            spm.addIntentFilterForActivity(new ComponentName(pkg, act.name), filter);
        }
    }

    /** Runs the main looper while the app's worker threads answer. */
    static void run(double seconds) throws InterruptedException {
        // idleFor advances the paused main looper's clock and runs what is due, while the real
        // sleep lets worker threads post back. A fraction rounds up: wait:0.25 loops while i <
        // 2.5, giving three slices and 300 ms.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Apps are installed before the home activity starts, so its first app list already holds
        // them.
        install(app, "com.timi.tv.s703", "TiMi", Intent.CATEGORY_LAUNCHER);
        install(app, "com.demo.player", "Player", Intent.CATEGORY_LAUNCHER);
        install(app, "com.demo.tvguide", "TV Guide", Intent.CATEGORY_LEANBACK_LAUNCHER);
        startHome();
        run(6);
        print("start");
        // Without -Dsteps the default gives one empty step; empty entries such as those in "a,,b"
        // are skipped.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isEmpty()) continue;
            // Everything after the first colon: tap:TV Guide gives "TV Guide", click:a:b gives
            // "a:b", and boot gives an empty string.
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            // find searches the front window, so a showing dialog hides the home screen; with no
            // match it returns null and the step throws.
            if (step.startsWith("tap:") || step.startsWith("click:")) click(find(root(), arg));
            else if (step.startsWith("hold:")) find(root(), arg).performLongClick();
            else if (step.startsWith("remove:")) {
                // The package leaves the package manager before the broadcast, so a receiver that
                // queries installed apps no longer finds it.
                shadowOf(app.getPackageManager()).deletePackage(arg);
                app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + arg)));
            } else if (step.equals("boot")) app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            else if (step.equals("restart")) startHome();
            else if (step.equals("net")) app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            else if (step.startsWith("bundled:")) { // a caller installing an apk from the assets
                // The install reads the file of the same name under the current home activity's
                // external files folder.
                ApkInstaller.copyApkFromAssetsToStorage(home, arg);
                ApkInstaller.installApk(home, new File(home.getExternalFilesDir(null), arg));
            }
            // Two seconds of pumping follow each step, except wait:N, which only pumps N seconds.
            run(step.startsWith("wait:") ? Double.parseDouble(arg) : 2);
            print(step);
        }
        View decor = home.getWindow().getDecorView();
        // A window not yet laid out has zero size, which createBitmap rejects, so each side is at
        // least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Starts the activity that answers the launcher's HOME intent, as Android does. */
    private void startHome() throws Exception {
        // setPackage keeps resolution inside this application, so no installed app can answer
        // HOME; without a HOME activity resolveActivity returns null and this line throws.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().resolveActivity(launcher, 0).activityInfo;
        System.out.println("application: " + app.getClass().getName() + ", home: " + info.name);
        // setup takes the new instance through create, start and resume; each restart builds
        // another one this way.
        home = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class),
                launcher.setClassName(info.packageName, info.name)).setup().get();
    }

    /** The front window: the latest dialog still showing, else the home screen. */
    private View root() {
        // The latest dialog may already be dismissed; older dialogs are not considered.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : home.getWindow().getDecorView();
    }

    private static void click(View view) {
        // A row of a list or grid goes through performItemClick with its adapter position and id,
        // so the item click listener fires as on a real tap.
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    private static View find(View view, String text) {
        // Depth-first in child order, the first exact match wins, hidden views included. A match
        // with a long-clickable parent returns the parent, so hold: reaches a tile's long-click
        // handler and tap: hands the row to click's AdapterView check.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.getParent() instanceof View && ((View) view.getParent()).isLongClickable() ? (View) view.getParent() : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void print(String step) {
        // Screen text comes from the home window only; the toast line repeats the latest toast
        // even from an earlier step, or null if none was shown.
        System.out.println("== after " + step);
        StringBuilder screen = new StringBuilder();
        texts(home.getWindow().getDecorView(), screen);
        System.out.println("screen: " + screen);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            StringBuilder texts = new StringBuilder();
            texts(dialog.getWindow().getDecorView(), texts);
            System.out.println("dialog: " + texts);
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Intent started;
        // getNextStartedActivity removes what it returns, so each started intent prints once.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("started: " + started + (started.getExtras() == null ? "" : " extras " + started.getExtras()));
        }
    }

    private static void texts(View view, StringBuilder out) {
        // Gone or invisible views are skipped with their whole subtree, and empty texts print
        // nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof VideoView) out.append("[video ").append(shadowOf((VideoView) view).getVideoURIString()).append("] ");
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append('"').append(((TextView) view).getText()).append("\" ");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
