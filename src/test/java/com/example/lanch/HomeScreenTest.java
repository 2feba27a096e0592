/*
 * Robolectric tests of the home screen in MainActivity. setUp installs three packages with
 * launcher and/or leanback activities, and each test starts the activity from a HOME intent to
 * check the app grid, taps, long-press uninstall, the auto-start choice, boot behaviour, the daily
 * cache flag and FileOrStringComparator ordering. The grid helpers measure and lay out the
 * RecyclerView by hand so that its children are bound, then read each child's label. tearDown
 * releases the ExActer singleton so its state does not carry into the next test.
 */
package com.example.lanch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.example.Home.R;
import com.example.lanch.utils.AutoStartHelper;
import com.example.lanch.utils.EXUtils;
import com.example.lanch.utils.EXVAL;
import com.example.lanch.utils.ExActer;
import com.rendara.utils.FileOrStringComparator;
import com.rendara.utils.OKHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        SPUtils.getInstance().clear();
        // The first package has only a launcher activity, the player has both categories and the
        // guide has only a leanback one.
        HomeStart.install(app, "com.timi.tv.s703", "TiMi", Intent.CATEGORY_LAUNCHER);
        HomeStart.install(app, "com.demo.player", "Player", Intent.CATEGORY_LAUNCHER, Intent.CATEGORY_LEANBACK_LAUNCHER);
        HomeStart.install(app, "com.demo.tvguide", "TV Guide", Intent.CATEGORY_LEANBACK_LAUNCHER);
    }

    @After
    public void tearDown() {
        ExActer.Ins().release(app);
    }

    private MainActivity start() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Idling runs the work that the activity posted to the main looper during startup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView grid(MainActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.showapp);
        grid.measure(0, 0);
        // A 1920x1080 layout creates child views for every cell; labels reads only attached
        // children.
        grid.layout(0, 0, 1920, 1080);
        return grid;
    }

    private static List<String> labels(RecyclerView grid) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.app_show_text)).getText().toString());
        }
        return labels;
    }

    private static android.view.View cell(RecyclerView grid, String label) {
        // A missing label gives indexOf -1, and ViewGroup.getChildAt(-1) returns null.
        return grid.getChildAt(labels(grid).indexOf(label));
    }

    @Test
    public void appStartsFromTheManifestAndTheLauncherIntent() {
        assertTrue(app instanceof MyApp);
        assertNotNull(OKHttpUtils.getIns().getOhc()); // MyApp has initialised the SDK
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                .setPackage(app.getPackageName());
        // The leanback launcher intent, limited to this package, must resolve to MainActivity.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        assertNotNull(start().findViewById(R.id.showapp));
    }

    @Test
    public void gridListsEachLaunchableAppOnceWithoutItself() {
        List<String> labels = labels(grid(start()));
        // launcher apps first, then leanback-only ones; the player's leanback activity adds no cell
        assertEquals(3, labels.size());
        assertTrue(labels.subList(0, 2).containsAll(Arrays.asList("TiMi", "Player")));
        assertEquals("TV Guide", labels.get(2));
    }

    @Test
    public void tapStartsTheAppOrItsLeanbackActivityElseShowsNotapp() {
        RecyclerView grid = grid(start());
        cell(grid, "Player").performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.demo.player", started.getComponent().getPackageName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        cell(grid, "TV Guide").performClick();
        started = shadowOf(app).getNextStartedActivity();
        // The guide has no launcher activity, so its leanback activity class is the one started.
        assertEquals("com.demo.tvguide.Main", started.getComponent().getClassName());

        shadowOf(app.getPackageManager()).deletePackage("com.timi.tv.s703");
        cell(grid, "TiMi").performClick();
        // The cell stays in the grid after its package is deleted; tapping it starts nothing and
        // shows the notapp toast.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.notapp), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressUninstallsAndTheRemovalReloadsTheGrid() {
        MainActivity activity = start();
        RecyclerView grid = grid(activity);
        cell(grid, "Player").performLongClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.demo.player", delete.getDataString());
        // The package being uninstalled is recorded under removeApp, which decides which later
        // removal broadcast reloads the grid.
        assertEquals("com.demo.player", SPUtils.getInstance().getString(EXVAL.removeApp));

        // another package's removal changes nothing
        shadowOf(app.getPackageManager()).deletePackage("com.demo.tvguide");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.demo.tvguide")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Removing a package other than the recorded one leaves the adapter at three items even
        // after two seconds.
        assertEquals(3, grid.getAdapter().getItemCount());

        shadowOf(app.getPackageManager()).deletePackage("com.demo.player");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.demo.player")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Half a second after the matching broadcast the grid still has three items; the reload
        // lands later.
        assertEquals(3, grid.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Laid out again so its children reflect the reloaded adapter.
        grid(activity);
        // Only TiMi remains, since the player and the guide have both been deleted.
        assertEquals(Arrays.asList("TiMi"), labels(grid));
    }

    @Test
    public void autoStartChoiceIsSavedAndStartedWithThePresetExtras() {
        MainActivity activity = start();
        assertNull(shadowOf(app).getNextStartedActivity());
        activity.findViewById(R.id.right_auto).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // sorted by label: the player, the preset's VOD and Live entries, the TV guide
        assertEquals(4, dialog.getListView().getAdapter().getCount());
        assertEquals("TiMi Live", dialog.getListView().getAdapter().getItem(2));
        shadowOf(dialog).clickOnItem(2);
        // Choosing an entry stores both its id and the package that it belongs to.
        assertEquals("timi_live", SPUtils.getInstance().getString(EXVAL.AutoStartEntryId));
        assertEquals("com.timi.tv.s703", SPUtils.getInstance().getString(EXVAL.AutoPackageName));

        // A second start performs the auto-start with the saved entry.
        start();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.timi.tv.s703", started.getComponent().getPackageName());
        // The entry's preset extras select the live target and mark the start as coming from
        // auto-start.
        assertEquals("live", started.getStringExtra("com.timi.tv.s703.extra.START_TARGET"));
        assertEquals("homes702_auto", started.getStringExtra("com.timi.tv.s703.extra.START_SOURCE"));
    }

    @Test
    public void olderPackageOnlySelectionIsMigratedAndCleared() {
        // Only a package name is stored, with no entry id.
        SPUtils.getInstance().put(EXVAL.AutoPackageName, "com.timi.tv.s703");
        start();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The stored package becomes the preset's VOD entry, whose start carries no source extra.
        assertEquals("vod", started.getStringExtra("com.timi.tv.s703.extra.START_TARGET"));
        assertFalse(started.hasExtra("com.timi.tv.s703.extra.START_SOURCE"));
        assertEquals("timi_vod", SPUtils.getInstance().getString(EXVAL.AutoStartEntryId));

        SPUtils.getInstance().put(EXVAL.AutoStartEntryId, "");
        SPUtils.getInstance().put(EXVAL.AutoPackageName, "com.demo.player");
        // A package without preset entries becomes a "default:" entry id built from its name.
        assertEquals("default:com.demo.player", AutoStartHelper.migrateLegacySelectionIfNeeded());
        assertEquals("com.demo.player", AutoStartHelper.parsePackageName("default:com.demo.player"));
        // parsePackageName accepts only the "default:" form and gives "" for a bare package name.
        assertEquals("", AutoStartHelper.parsePackageName("com.demo.player"));

        AutoStartHelper.clearSelection();
        shadowOf(app).clearNextStartedActivities();
        start();
        // After clearSelection, starting the home screen launches nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bootStartsTheSavedPackageOnly() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing saved, the boot broadcast starts no app.
        assertNull(shadowOf(app).getNextStartedActivity());

        SPUtils.getInstance().put(EXVAL.AutoPackageName, "com.demo.player");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.demo.player", started.getComponent().getPackageName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The boot path shows the started package name as a toast.
        assertEquals("com.demo.player", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dailyCacheCountsOnlyForToday() {
        // The day string has the yyyy.MM.dd form, the same form as the dates passed to
        // saveDataToSP below.
        String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        // True only when the saved date is today and the data is not empty: today with "" stays
        // false, today with "[1]" gives true.
        assertFalse(EXUtils.getDataToSP("cache"));
        EXUtils.saveDataToSP("cache", "2000.01.01", "[1]");
        assertFalse(EXUtils.getDataToSP("cache"));
        EXUtils.saveDataToSP("cache", today, "");
        assertFalse(EXUtils.getDataToSP("cache"));
        EXUtils.saveDataToSP("cache", today, "[1]");
        assertTrue(EXUtils.getDataToSP("cache"));
    }

    @Test
    public void comparatorOrdersFilesAndStringsByName() {
        List<String> names = new ArrayList<>(Arrays.asList("b", null, "A", "c"));
        names.sort(FileOrStringComparator.stringComparator);
        // null sorts first instead of making the sort throw.
        assertEquals(Arrays.asList(null, "A", "b", "c"), names);
        List<File> files = new ArrayList<>(Arrays.asList(new File("/x/b.txt"), new File("/y/A.txt")));
        files.sort(FileOrStringComparator.fileComparator);
        // Files compare by name alone, so A.txt sorts first although its directory /y follows /x.
        assertEquals("A.txt", files.get(0).getName());
    }
}
