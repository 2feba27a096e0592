/*
 * Manages which app is started automatically. buildAutoStartEntries turns installed launchable
 * apps into selectable entries, splitting each of two preset packages into a VOD and a Live entry.
 * saveSelection and clearSelection write or blank the choice in the default SPUtils store.
 * migrateLegacySelectionIfNeeded derives an entry id from an older package-only setting, and
 * createLaunchIntent maps a stored id back to a start intent carrying the extras the preset apps
 * read. Entry ids take the form "default:<package>" or a fixed preset id, and parsePackageName
 * reverses both forms.
 */
package com.example.lanch.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AutoStartHelper {

    /**
     * Also serves as the prefix of ordinary entry ids: "default:" followed by the package name.
     */
    public static final String LAUNCH_MODE_DEFAULT = "default";
    public static final String LAUNCH_MODE_TIMI_VOD = "timi_vod";
    public static final String LAUNCH_MODE_TIMI_LIVE = "timi_live";
    public static final String LAUNCH_MODE_KIMI_VOD = "kimi_vod";
    public static final String LAUNCH_MODE_KIMI_LIVE = "kimi_live";
    public static final String START_TARGET_VOD = "vod";
    public static final String START_TARGET_LIVE = "live";
    /**
     * Sent only with Live launches of the preset apps, under that app's start-source extra key.
     */
    public static final String START_SOURCE_HOMES702_AUTO = "homes702_auto";
    public static final String ENTRY_ID_TIMI_VOD = "timi_vod";
    public static final String ENTRY_ID_TIMI_LIVE = "timi_live";
    public static final String ENTRY_ID_KIMI_VOD = "kimi_vod";
    public static final String ENTRY_ID_KIMI_LIVE = "kimi_live";
    /**
     * Each preset lists a package, the VOD and Live entry ids and labels, the extra keys its app
     * reads, and the two launch modes. Entry ids must be unique across presets, since
     * findCustomEntryTarget returns the first match.
     */
    private static final CustomAppConfig[] CUSTOM_APPS = new CustomAppConfig[]{
            new CustomAppConfig(
                    "com.timi.tv.s703",
                    ENTRY_ID_TIMI_VOD,
                    ENTRY_ID_TIMI_LIVE,
                    "TiMi VOD",
                    "TiMi Live",
                    "com.timi.tv.s703.extra.START_TARGET",
                    "com.timi.tv.s703.extra.START_SOURCE",
                    LAUNCH_MODE_TIMI_VOD,
                    LAUNCH_MODE_TIMI_LIVE
            ),
            new CustomAppConfig(
                    "com.kimi.tv.s702",
                    ENTRY_ID_KIMI_VOD,
                    ENTRY_ID_KIMI_LIVE,
                    "KiMi VOD",
                    "KiMi Live",
                    "com.kimi.tv.s702.extra.START_TARGET",
                    "com.kimi.tv.s702.extra.START_SOURCE",
                    LAUNCH_MODE_KIMI_VOD,
                    LAUNCH_MODE_KIMI_LIVE
            )
    };

    private AutoStartHelper() {
    }

    public static List<AutoStartEntry> buildAutoStartEntries(Context context) {
        PackageManager pm = context.getPackageManager();
        // Copied into a new list so sorting does not reorder the list initdata returned.
        List<ResolveInfo> resolveInfos = new ArrayList<>(Appdata.initdata());
        // Sorted by display label, so entries appear alphabetically; a preset app keeps its sorted
        // position, with its VOD entry directly before its Live entry.
        Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(pm));

        List<AutoStartEntry> entries = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.packageName;
            // The running app's own package is never offered, so it cannot select itself for
            // auto-start.
            if (TextUtils.equals(context.getPackageName(), packageName)) {
                continue;
            }

            CustomAppConfig customAppConfig = findCustomAppByPackage(packageName);
            if (customAppConfig != null) {
                // A preset package yields two entries that share package and icon and differ only
                // in id, label and launch mode.
                entries.add(new AutoStartEntry(
                        customAppConfig.vodEntryId,
                        customAppConfig.vodLabel,
                        packageName,
                        resolveInfo.activityInfo.loadIcon(pm),
                        customAppConfig.vodLaunchMode
                ));
                entries.add(new AutoStartEntry(
                        customAppConfig.liveEntryId,
                        customAppConfig.liveLabel,
                        packageName,
                        resolveInfo.activityInfo.loadIcon(pm),
                        customAppConfig.liveLaunchMode
                ));
                continue;
            }

            // Example: package "com.foo.bar" becomes entry id "default:com.foo.bar", labelled with
            // the activity's own label.
            String entryId = buildDefaultEntryId(packageName);
            entries.add(new AutoStartEntry(
                    entryId,
                    resolveInfo.loadLabel(pm).toString(),
                    packageName,
                    resolveInfo.activityInfo.loadIcon(pm),
                    LAUNCH_MODE_DEFAULT
            ));
        }
        return entries;
    }

    public static String buildDefaultEntryId(String packageName) {
        return LAUNCH_MODE_DEFAULT + ":" + packageName;
    }

    /**
     * Overwrites the keys with empty strings and zero instead of removing them; reads that default
     * to "" then behave as if nothing was chosen.
     */
    public static void clearSelection() {
        SPUtils spUtils = SPUtils.getInstance();
        spUtils.put(EXVAL.AutoStartEntryId, "");
        spUtils.put(EXVAL.AutoPackageName, "");
        spUtils.put(EXVAL.AutoPackInt, 0);
    }

    public static Intent createLaunchIntent(Context context, String entryId) {
        if (TextUtils.isEmpty(entryId)) {
            return null;
        }

        // Preset ids are checked first; any other id is treated as the "default:" form.
        CustomEntryTarget customEntryTarget = findCustomEntryTarget(entryId);
        if (customEntryTarget != null) {
            Intent launchIntent = Appdata.getLaunchIntentForApp(customEntryTarget.config.packageName);
            // Extras are added only when a start intent was found; when the preset app is missing
            // or has no launcher activity, null is returned unchanged.
            if (launchIntent != null) {
                launchIntent.putExtra(
                        customEntryTarget.config.startTargetExtraKey,
                        customEntryTarget.isLive ? START_TARGET_LIVE : START_TARGET_VOD
                );
                // VOD entries send only the start-target value "vod"; Live entries send "live"
                // plus START_SOURCE_HOMES702_AUTO under the start-source key.
                if (customEntryTarget.isLive) {
                    launchIntent.putExtra(
                            customEntryTarget.config.startSourceExtraKey,
                            START_SOURCE_HOMES702_AUTO
                    );
                }
            }
            return launchIntent;
        }

        // For an id that is neither a preset id nor prefixed with "default:", parsePackageName
        // yields "", and that empty name is passed to the lookup.
        return Appdata.getLaunchIntentForApp(parsePackageName(entryId));
    }

    private static CustomAppConfig findCustomAppByPackage(String packageName) {
        for (CustomAppConfig customAppConfig : CUSTOM_APPS) {
            if (customAppConfig.packageName.equals(packageName)) {
                return customAppConfig;
            }
        }
        return null;
    }

    /**
     * Builds a new target on each call; isLive records which of the preset's two ids matched.
     */
    private static CustomEntryTarget findCustomEntryTarget(String entryId) {
        for (CustomAppConfig customAppConfig : CUSTOM_APPS) {
            if (customAppConfig.vodEntryId.equals(entryId)) {
                return new CustomEntryTarget(customAppConfig, false);
            }
            if (customAppConfig.liveEntryId.equals(entryId)) {
                return new CustomEntryTarget(customAppConfig, true);
            }
        }
        return null;
    }

    /**
     * Returns the saved entry id if one exists. Otherwise it converts a package saved by the older
     * package-only selection and writes the result back: a preset package maps to its VOD entry,
     * any other package to "default:<package>". Returns "" and writes nothing when both keys are
     * empty.
     */
    public static String migrateLegacySelectionIfNeeded() {
        SPUtils spUtils = SPUtils.getInstance();
        String entryId = spUtils.getString(EXVAL.AutoStartEntryId, "");
        if (!TextUtils.isEmpty(entryId)) {
            return entryId;
        }

        String legacyPackage = spUtils.getString(EXVAL.AutoPackageName, "");
        if (TextUtils.isEmpty(legacyPackage)) {
            return "";
        }

        CustomAppConfig customAppConfig = findCustomAppByPackage(legacyPackage);
        if (customAppConfig != null) {
            spUtils.put(EXVAL.AutoStartEntryId, customAppConfig.vodEntryId);
            return customAppConfig.vodEntryId;
        }

        String defaultEntryId = buildDefaultEntryId(legacyPackage);
        spUtils.put(EXVAL.AutoStartEntryId, defaultEntryId);
        return defaultEntryId;
    }

    public static String parsePackageName(String entryId) {
        if (TextUtils.isEmpty(entryId)) {
            return "";
        }

        // Example: "default:com.foo.bar" loses its 8-character prefix and gives "com.foo.bar"; a
        // preset VOD or Live id gives that preset's package.
        if (entryId.startsWith(LAUNCH_MODE_DEFAULT + ":")) {
            return entryId.substring((LAUNCH_MODE_DEFAULT + ":").length());
        }

        CustomEntryTarget customEntryTarget = findCustomEntryTarget(entryId);
        if (customEntryTarget != null) {
            return customEntryTarget.config.packageName;
        }
        return "";
    }

    /**
     * Stores the package name as well, so code that reads only AutoPackageName, such as
     * BootReceiver, still finds the chosen app.
     */
    public static void saveSelection(AutoStartEntry entry) {
        SPUtils spUtils = SPUtils.getInstance();
        spUtils.put(EXVAL.AutoStartEntryId, entry.getEntryId());
        spUtils.put(EXVAL.AutoPackageName, entry.getPackageName());
    }

    public static final class CustomAppConfig {
        private final String packageName;
        private final String vodEntryId;
        private final String liveEntryId;
        private final String vodLabel;
        private final String liveLabel;
        private final String startTargetExtraKey;
        private final String startSourceExtraKey;
        private final String vodLaunchMode;
        private final String liveLaunchMode;

        private CustomAppConfig(
                String packageName,
                String vodEntryId,
                String liveEntryId,
                String vodLabel,
                String liveLabel,
                String startTargetExtraKey,
                String startSourceExtraKey,
                String vodLaunchMode,
                String liveLaunchMode
        ) {
            this.packageName = packageName;
            this.vodEntryId = vodEntryId;
            this.liveEntryId = liveEntryId;
            this.vodLabel = vodLabel;
            this.liveLabel = liveLabel;
            this.startTargetExtraKey = startTargetExtraKey;
            this.startSourceExtraKey = startSourceExtraKey;
            this.vodLaunchMode = vodLaunchMode;
            this.liveLaunchMode = liveLaunchMode;
        }
    }

    /**
     * Pairs a preset with which of its two entries was chosen; read by createLaunchIntent and
     * parsePackageName.
     */
    public static final class CustomEntryTarget {
        private final CustomAppConfig config;
        private final boolean isLive;

        private CustomEntryTarget(CustomAppConfig config, boolean isLive) {
            this.config = config;
            this.isLive = isLive;
        }
    }
}
