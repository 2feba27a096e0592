/*
 * Runs the launcher's background network work from one lazily created instance built on ActCls. It
 * fetches the home play list JSON, picks an entry and caches it in SPUtils, extracts an HLS stream
 * URL from a web page, checks for app updates, and downloads and installs APKs. Each long job is a
 * Runnable passed to submitTask. For the play list, image list and page parse, the Future and the
 * task object are kept, so a new request first cancels the previous one. Results reach the UI as
 * Handler messages tagged with MSG codes, through MainActivity.updateInstallMessage, or through
 * the static UpdateChecker set by setupUpdateChecker.
 */
package com.example.lanch.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.SPUtils;
import com.example.Home.R;
import com.example.lanch.MainActivity;
import com.example.lanch.utils.db.YouTubedata;
import com.example.lanch.utils.db.updateApp;
import com.rendara.cls.ActCls;
import com.rendara.utils.MLog;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ExActer extends ActCls {
    private static final String TAG = "ExActer";

    /**
     * The single shared instance. release clears it, so the next Ins call builds a fresh one.
     */
    private static ExActer ins;
    /**
     * Static, so it survives release and new instances. UpdateAppTask reads it on a worker thread;
     * while it is null, update results are neither reported nor stored.
     */
    private static UpdateChecker updateChecker;

    /**
     * Receives true when update.json lists a version of the watched package above the built-in
     * threshold, and false for a listed version at or below it.
     */
    public interface UpdateChecker {
        void checkForUpdates(boolean hasUpdate);
    }

    private ExActer() {
    }


    /**
     * Creates the instance on the first call, locking on the class so that two threads racing on
     * that first call get the same object.
     */
    public static ExActer Ins() {
        if (ins == null) {
            synchronized (ExActer.class) {
                if (ins == null) {
                    ins = new ExActer();
                }
            }
        }
        return ins;
    }
    /**
     * Returns the file's MD5 as 32 lower-case hex digits, or null when the path is not a regular
     * file or reading throws. BigInteger drops leading zero bytes and %032x pads them back, so a
     * digest starting with 0x0a prints as 0a rather than a.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }

        byte[] buffer = new byte[1024];
        int len;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            // Feeds only the len bytes actually read from each 1 KB chunk into the digest.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }
    /**
     * Cancels the previous image task's Future, if any, then submits a new task and keeps its
     * Future so the next call can cancel it.
     */
    public void ImagePlayList(Handler handler) {
        if (null != imagePlayListTask) {
            imagePlayListTask.cancel(true);
        }
        imagePlayListTaskObj = new ImagePlayListTask(this, handler);
        imagePlayListTask = submitTask(imagePlayListTaskObj);
    }

    /**
     * Downloads apkUrl on a new plain thread, not the ActCls executor, and reports percent
     * progress to hostCls after every chunk. When done, it hands the file to installApk. A
     * non-success response or a missing body ends silently, and IO errors are only printed.
     */
    public void downloadApk(MainActivity hostCls, Context context, String apkUrl, String filename) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();

                Request request = new Request.Builder()
                        .url(apkUrl)
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    ResponseBody body = response.body();

                    if (null == body || !response.isSuccessful()) {
                        return;
                    }

                    // Writes into the app-specific external files directory. FileOutputStream
                    // overwrites any earlier file with the same name.
                    File file = new File(context.getExternalFilesDir(null), filename);

                    InputStream input = body.byteStream();
                    OutputStream output = new FileOutputStream(file);
                    byte[] buffer = new byte[2 * 1024];
                    long totalBytes = body.contentLength();
                    long downloadedBytes = 0;
                    int len;
                    while ((len = input.read(buffer)) != -1) {

                        output.write(buffer, 0, len);
                        downloadedBytes += len;

                        // Computes the percent from the bytes written so far, multiplying before
                        // dividing to keep integer precision: 512000 of 2048000 bytes gives 25.
                        // contentLength is -1 when the server sends no length, so progress then
                        // stays 0.
                        int progress = totalBytes > 0 ? (int) ((downloadedBytes * 100) / totalBytes) : 0;

                        // R.string.download is used as a format string whose single argument is
                        // the progress.
                        String downloadMessage = context.getString(R.string.download);
                        String fmt = String.format(downloadMessage, progress);
                        hostCls.updateInstallMessage(fmt);
                    }
                    output.flush();
                    output.close();
                    input.close();
                    String installtips = context.getString(R.string.installtips);
                    hostCls.updateInstallMessage(installtips);
                    // Installation is queued on the ActCls executor and runs after this thread has
                    // closed the file.
                    ExActer.Ins().installApk(file, context);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Stops and releases any earlier fetch before submitting, so only one home play list fetch is
     * tracked at a time.
     */
    public void getHomePlayList(Handler handler, Context context) {
        stopGetHomePlayList();
        getHomePlayListTaskObj = new GetHomePlayListTask(this, handler, context);
        getHomePlayListTask = submitTask(getHomePlayListTaskObj);
    }

    /**
     * Parses jsonData as a list of YouTubedata and decides which entry to play. A non-null data
     * argument is returned unchanged after the parse. When the stored EXVAL.MD5 is missing or
     * differs from the first entry's md5, a random entry is chosen and its settings are copied
     * into SPUtils. On a match, the first entry of the previously saved list is returned instead.
     * Any exception, including one from an empty list, returns data as passed, which is null for
     * GetHomePlayListTask.
     */
    public YouTubedata listGson(SPUtils spUtils, YouTubedata data, String jsonData, boolean isSaveSP, Context context, Handler handler) {
        try {
            List<YouTubedata> youTubedataList = JSON.parseObject(jsonData, new TypeReference<List<YouTubedata>>() {
            });

            if (data != null) {
                return data;
            }

            // Compares the first entry's md5 with the md5 stored when an entry was last picked.
            String md5 = youTubedataList.get(0).getMd5();
            String lastmd5 = spUtils.getString(EXVAL.MD5, "");
            if (null == lastmd5 || lastmd5.isEmpty() || !lastmd5.equals(md5)) {
                // Picks a uniform index in [0, size), so a list of 4 yields 0 to 3.
                data = youTubedataList.get(new Random().nextInt(youTubedataList.size()));
            } else {
                String dataJson = spUtils.getString(EXVAL.SP_HOME_PLAY_LIST, "");
                List<YouTubedata> savedList = JSON.parseObject(dataJson, new TypeReference<List<YouTubedata>>() {
                });
                // Returns the saved list's first entry. This path skips the SPUtils writes, the
                // SP_HOME_PLAY_LIST save and the local file check below.
                return savedList.get(0);
            }
            if (null != data) {
                String datamd5 = data.getMd5();
                spUtils.put(EXVAL.MD5, datamd5);

                // A zero bannertime, bgtime or paomadengtime counts as unset and leaves the
                // previously stored value in place.
                int bannertime = data.getBannertime();
                if (bannertime != 0) {
                    spUtils.put(EXVAL.Bannertime, bannertime);
                }
                int bgtime = data.getBgtime();
                if (bgtime != 0) {
                    spUtils.put(EXVAL.bgtime, bgtime);
                }
                // paomadengmessage gets paomadeng, or updatemessage when paomadeng is empty. When
                // both are empty, the stored value is left as it was.
                String paomadeng = data.getPaomadeng();
                if (paomadeng.isEmpty()) {
                    String updatemessage = data.getUpdatemessage();
                    if (!updatemessage.isEmpty()) {
                        spUtils.put(EXVAL.paomadengmessage, updatemessage);
                    }
                } else {
                    spUtils.put(EXVAL.paomadengmessage, paomadeng);
                }


                int paomadengtime = data.getPaomadengtime();
                if (paomadengtime != 0) {
                    spUtils.put(EXVAL.paomadengtime, paomadengtime);
                }

                // banner is a JSON object whose values are image URLs. Its keys are ignored, and
                // the non-empty values are stored as a JSON array under ImageList in key-set
                // iteration order, so {"a":"u1","b":""} stores ["u1"].
                String banner = data.getBanner();
                if (banner != null && !banner.isEmpty()) {
                    JSONObject jsonObject = JSON.parseObject(banner);
                    if (null != jsonObject) {
                        try {
                            List<String> bannerList = new ArrayList<>();

                            Set<String> keys = jsonObject.keySet();
                            for (String key : keys) {
                                String url = jsonObject.getString(key);
                                if (null != url && !url.isEmpty()) {
                                    bannerList.add(url);
                                }
                            }
                            spUtils.put(EXVAL.ImageList, JSON.toJSONString(bannerList));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Only a missing or empty url is written, which clears videoplayUrl. A non-empty
                // url is not stored here.
                String playvideo = data.getUrl();
                if (playvideo == null || playvideo.isEmpty()) {
                    spUtils.put(EXVAL.videoplayUrl, "");
                }
            }
            // Saves the raw response and a millisecond timestamp only on request.
            // GetHomePlayListTask always asks.
            if (isSaveSP) {
                spUtils.put(EXVAL.SP_HOME_PLAY_LIST, jsonData);
                spUtils.put(EXVAL.SP_HOME_PLAY_TIME, System.currentTimeMillis());
            }
            // A pick marked isPlay "0" whose url is not a YouTube address is treated as a local
            // file path. When that file is missing, unreadable or has a different MD5 from the
            // entry's md5, a DownloadUtil is constructed with the entry, context and handler.
            if (data.getIsPlay().equals("0") && !data.getUrl().startsWith("https://www.youtube.com")) {

                String fileMD5 = getFileMD5(new File(data.getUrl()));
                if (TextUtils.isEmpty(fileMD5) || !fileMD5.equals(data.getMd5())) {
                    new DownloadUtil(data, context, handler);
                }
            }

            return data;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Replaces any running page parse with one for pageUrl. The chosen stream URL arrives on
     * handler as MSG.PLAY_URL.
     */
    public void parseYoutube(String pageUrl, Handler handler) {
        stopParseYoutube();
        parseYoutubeTaskObj = new ParseYoutubeTask(pageUrl, handler);
        parseYoutubeTask = submitTask(parseYoutubeTaskObj);
    }

    /**
     * Holds the Future and Runnable of the latest submission of each kind. The Future is used to
     * cancel the run, and the object is released to drop its handler and context.
     */
    private Future<?> imagePlayListTask;
    private ImagePlayListTask imagePlayListTaskObj;

    private Future<?> getHomePlayListTask;
    private GetHomePlayListTask getHomePlayListTaskObj;
    private Future<?> parseYoutubeTask;
    private ParseYoutubeTask parseYoutubeTaskObj;

    @Override
    public void release(Context context) {
        // After the ActCls cleanup, drops the shared instance so the next Ins call constructs a
        // new one.
        super.release(context);
        ins = null;
    }

    /**
     * cancel(true) interrupts the worker if it is running. The task's release then nulls its url
     * and handler, so it no longer references the caller's Handler.
     */
    public void stopParseYoutube() {
        if (null != parseYoutubeTask) {
            parseYoutubeTask.cancel(true);
            parseYoutubeTask = null;
        }
        if (null != parseYoutubeTaskObj) {
            parseYoutubeTaskObj.release();
            parseYoutubeTaskObj = null;
        }

    }

    /**
     * Fetches a page, takes the first https URL between hlsManifestUrl and m3u8, fetches that
     * master playlist, chooses a variant and posts its URL as MSG.PLAY_URL.
     */
    public static class ParseYoutubeTask implements Runnable {

        private String url;
        private Handler handler;

        public ParseYoutubeTask(String url, Handler handler) {
            this.url = url;
            this.handler = handler;
        }

        public void release() {
            url = null;
            handler = null;
        }

        @Override
        public void run() {

            try {
                // COUNT is shared by both retry loops, so the manifest fetch only gets the retries
                // the page fetch left. Two page retries leave one for the manifest.
                int COUNT = 0;
                String response = null;
                try {
                    response = OKHttpUtils.getIns().getUrlStr(url);


                    // Retries up to three more times while the response is null or empty, giving
                    // at most four page fetches.
                    while (TextUtils.isEmpty(response)) {
                        if (COUNT < 3) {
                            COUNT++;
                            response = OKHttpUtils.getIns().getUrlStr(url);
                        } else {
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Nothing is posted when every page attempt came back empty or threw.
                if (TextUtils.isEmpty(response)) {
                    return;
                }


                // Cuts from the first hlsManifestUrl through the end of the first m3u8, where the
                // +4 keeps m3u8 itself. A page without hlsManifestUrl makes substring throw, and
                // the outer catch ends the run.
                int jsonStart = response.indexOf("hlsManifestUrl");
                int jsonEnd = response.indexOf("m3u8");
                String targetStr = response.substring(jsonStart, jsonEnd + 4);

                int partStart = targetStr.indexOf("https");
                String playListStr = targetStr.substring(partStart);
                playListStr = playListStr.replaceAll("\\\\", "");

                MLog.d(TAG, "playListStr = " + playListStr);

                response = OKHttpUtils.getIns().getUrlStr(playListStr);

                while (TextUtils.isEmpty(response)) {
                    if (COUNT < 3) {
                        COUNT++;
                        response = OKHttpUtils.getIns().getUrlStr(playListStr);
                    } else {
                        break;
                    }
                }

                // In a master playlist, each #EXT-X-STREAM-INF tag line is followed by the URI
                // line of that variant.
                String[] rgStr = response.split("\n");
                int count = rgStr.length;
                List<String> resolutionList = new ArrayList<>(count);
                List<String> resolutionUrlList = new ArrayList<>(count);

                boolean found = false;
                String rs = null;
                String finalUrlStr = null;

                // Pick the 720p variant of the HLS master playlist, otherwise the last one listed
                out:
                for (int index = 0; index < rgStr.length; index++) {
                    String str = rgStr[index];
                    // A blank line discards any pending tag, so a URI separated from its tag by a
                    // blank line is not recorded.
                    if (TextUtils.isEmpty(str)) {
                        rs = null;
                        found = false;
                        continue;
                    }
                    int strLen = str.length();
                    if (str.startsWith("#EXT-X-STREAM-INF")) {
                        // Takes the RESOLUTION value up to the next comma, or to the end of the
                        // line when it is the last attribute.
                        // BANDWIDTH=1,RESOLUTION=1280x720,CODECS=x gives 1280x720.
                        int indexBegin = str.indexOf("RESOLUTION=") + "RESOLUTION=".length();
                        if (indexBegin < strLen) {

                            String subStr = str.substring(indexBegin);
                            int end = subStr.indexOf(",");
                            if (end < subStr.length()) {
                                subStr = end < 0 ? subStr : subStr.substring(0, end);
                                rs = subStr.trim();
                            }


                        }
                        // Marks that the next non-empty line is the URI for this tag.
                        found = true;
                    } else if (found && !TextUtils.isEmpty(rs)) {
                        found = false;
                        resolutionList.add(rs);
                        resolutionUrlList.add(str.trim());


                        // A resolution ending in 720, such as 1280x720, ends the scan and is
                        // chosen, with the line used untrimmed.
                        if (rs.endsWith("720")) {
                            finalUrlStr = str;
                            break out;
                        }
                        rs = null;
                    }
                }
                MLog.d(TAG, resolutionList.toString());
                MLog.d(TAG, resolutionUrlList.toString());

                // Without a 720 match, the last recorded variant is used. When no variant was
                // recorded, the manifest URL itself is posted.
                if (TextUtils.isEmpty(finalUrlStr)) {
                    if (resolutionUrlList.size() > 0) {
                        finalUrlStr = resolutionUrlList.get(resolutionList.size() - 1);
                    } else {
                        finalUrlStr = playListStr;
                    }
                }
                Utils.sendMsg(handler, finalUrlStr, MSG.PLAY_URL);
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even after an exception, so a finished task never keeps its url or handler.
                release();
            }
        }
    }

    /**
     * Cancels the running fetch and clears its handler, ExActer and context references.
     */
    public void stopGetHomePlayList() {
        if (null != getHomePlayListTask) {
            getHomePlayListTask.cancel(true);
            getHomePlayListTask = null;
        }

        if (null != getHomePlayListTaskObj) {
            getHomePlayListTaskObj.release();
            getHomePlayListTaskObj = null;
        }
    }

    /**
     * Fetches the play list once, with no retry. listGson chooses and caches an entry, whose url
     * is posted as MSG.PLAY_YB. Nothing is posted when the fetch is empty or listGson yields null.
     */
    public static class GetHomePlayListTask implements Runnable {
        private ExActer exActer;
        private Handler handler;
        private Context context;

        public GetHomePlayListTask(ExActer exActer, Handler handler, Context context) {
            this.handler = handler;
            this.exActer = exActer;
            this.context = context;
        }

        /**
         * Drops the references so that a stopped task does not keep the Context or Handler
         * reachable.
         */
        public void release() {
            this.handler = null;
            this.exActer = null;
            this.context = null;
        }


        @Override
        public void run() {
            SPUtils spUtils = SPUtils.getInstance();

            String jsonData = OKHttpUtils.getIns().getUrlStr("https://primary.example/static/ug2ydw78/20346/home_play.json");

            YouTubedata tempdata = null;

            if (!TextUtils.isEmpty(jsonData)) {
                tempdata = exActer.listGson(spUtils, null, jsonData, true, context, handler);
            }

            if (tempdata == null) {
                return;
            }
            Utils.sendMsg(handler, tempdata.getUrl(), MSG.PLAY_YB);
        }
    }

    public static class ImagePlayListTask implements Runnable {
        private Handler handler;
        private ExActer exActer;
        private Context context;

        public ImagePlayListTask(ExActer exActer, Handler handler) {
            this.handler = handler;
            this.exActer = exActer;
        }

        public void release() {
            this.handler = null;
            this.exActer = null;
            this.context = null;
        }


        @Override
        public void run() {
            String jsonData = OKHttpUtils.getIns().getUrlStr("https://primary.example/static/ug2ydw78/20346/home_play.json");
        }
    }

    public void UpdateApp() {
        // The Future is not kept, so this check cannot be cancelled through ExActer.
        submitTask(new UpdateAppTask());
    }

    public void setupUpdateChecker(UpdateChecker checker) {
        // Stored in a static field, so the checker stays registered across release and new
        // instances.
        updateChecker = checker;
    }

    /**
     * Fetches update.json from the primary host up to three times, then from the backup host up to
     * three times. It then scans the listed apps for one fixed package name and reports through
     * updateChecker.
     */
    public static class UpdateAppTask implements Runnable {

        private File apkF;
        private Context context;

        public void release() {
            apkF = null;
        }

        @Override
        public void run() {

            String appString = "";
            try {
                int count = 0;
                // The do-while fetches at least once and stops at the first non-empty body.
                do {
                    appString = OKHttpUtils.getIns().getUrlStr("https://primary.example/static/ug2ydw78/20346/update.json");
                    count++;
                } while ((null == appString || appString.isEmpty()) && count < 3);
                if (null == appString || appString.isEmpty()) {
                    count = 0;
                    do {
                        appString = OKHttpUtils.getIns().getUrlStr("https://backup.example/static/ug2ydw78/20346/update.json");
                        count++;
                    } while ((null == appString || appString.isEmpty()) && count < 3);
                }
                List<updateApp> app_list;
                if (null != appString && !appString.isEmpty()) {
                    app_list = JSON.parseObject(appString, new TypeReference<List<updateApp>>() {
                    });

                    // Parses each version as a decimal int. A non-numeric version throws, and the
                    // catch ends the whole check.
                    for (int i = 0; i < app_list.size(); i++) {
                        String app_version_str = app_list.get(i).getversion();
                        String app_packagename = app_list.get(i).getPackage_name();
                        int app_version = Integer.parseInt(app_version_str, 10);

                        // Entries for any other package are skipped.
                        if (app_packagename.equals("com.example.Home702")) {
                            // The comparison is strict, so an equal version reports false. A
                            // higher version reports true, stores the entry as JSON under
                            // UpdateUrl and stops the scan. A lower version reports false, clears
                            // UpdateUrl and continues, so a later entry can still report true.
                            if (app_version > 20260323) {
                                if (updateChecker != null) {
                                    updateChecker.checkForUpdates(true);
                                    String json = JSON.toJSONString(app_list.get(i));

                                    SPUtils.getInstance().put(EXVAL.UpdateUrl, json);
                                    break;
                                }
                            } else {
                                if (updateChecker != null) {
                                    updateChecker.checkForUpdates(false);
                                    SPUtils.getInstance().put(EXVAL.UpdateUrl, "");
                                }

                            }

                        }
                    }
                }
            } catch (Exception e) {
                // update check failures are ignored
            }
        }
    }

    /**
     * Queues a pm install of apkF on the ActCls executor.
     */
    public void installApk(File apkF, Context context) {
        submitTask(new InstallApkTask(apkF, context));
    }

    public static class InstallApkTask implements Runnable {
        public InstallApkTask(File apkF, Context context) {
            this.context = context;
            this.apkF = apkF;
        }

        private Context context;
        private File apkF;

        public void release() {
            this.apkF = null;
        }

        @Override
        public void run() {
            Process process = null;
            BufferedReader successResult = null;
            BufferedReader errorResult = null;
            try {

                // Uses -i to name this app as installer, --user 0 for the primary user and -r to
                // replace an installed copy. Runtime.exec splits the string on whitespace, so the
                // APK path must contain no spaces.
                String cmd = String.format("pm install -i %s --user 0 -r %s", context.getPackageName(), apkF.getAbsolutePath());

                process = Runtime.getRuntime().exec(cmd);

                successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));

                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));

                String s;
                // Reads and discards both output streams so the process can run to completion
                // before waitFor. The exit status is not checked.
                while ((s = successResult.readLine()) != null) {
                }

                while ((s = errorResult.readLine()) != null) {
                }
                process.waitFor();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (successResult != null) {
                        successResult.close();
                    }
                } catch (Exception e) {
                }
                try {
                    if (errorResult != null) {
                        errorResult.close();
                    }
                } catch (Exception e) {
                }

                if (process != null) {
                    try {
                        process.destroy();
                    } catch (Exception e) {
                    }
                }
                // Runs in finally, so the APK goes to Utils.deleteFile whether or not the install
                // succeeded.
                Utils.deleteFile(apkF);
                this.release();
            }
        }
    }
}
