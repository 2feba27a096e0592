/*
 * Robolectric tests that drive the launcher's content and update features against a local HTTPS
 * test server. TestServer.serve writes the files that the app's HTTP client fetches, SPUtils holds
 * what ExActer stores, and a main-looper Handler records every message as "what obj" in messages.
 * The work under test runs in the background, so waitFor pumps the main looper and polls a
 * condition. setUp clears the preferences and tearDown releases ExActer and deletes the served
 * files, so no test sees another's state.
 */
package com.example.lanch;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import com.blankj.utilcode.util.SPUtils;
import com.example.Home.R;
import com.example.lanch.utils.ApkInstaller;
import com.example.lanch.utils.EXVAL;
import com.example.lanch.utils.ExActer;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpExchange;

import androidx.collection.ArrayMap;

import standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    /**
     * Every content URL is built from BASE, so a served path must start with DIR for the client's
     * request path to match it.
     */
    private static final String DIR = "static/ug2ydw78/20346/";
    private static final String BASE = "https://primary.example/" + DIR;
    /**
     * Files written by serve, deleted in tearDown so a later test cannot fetch them.
     */
    private final List<File> served = new ArrayList<>();
    /**
     * Filled on the main thread by the handler callback, so it is read only after the looper has
     * been idled.
     */
    private final List<String> messages = new ArrayList<>();
    private Application app;
    private Handler handler;
    private HttpServer server;
    private SPUtils sp;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        sp = SPUtils.getInstance();
        // Cleared so that a stored MD5, update URL or play list from an earlier test cannot change
        // this test's path.
        sp.clear();
        // The callback returns true from List.add, which marks each message as handled; what 91
        // with obj "/p/clip.mp4" is recorded as "91 /p/clip.mp4".
        handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what + " " + msg.obj));
    }

    @After
    public void tearDown() {
        // The ExActer singleton outlives each test, so it is released before the served files are
        // removed.
        ExActer.Ins().release(app);
        served.forEach(File::delete);
    }

    private void serve(String path, Object data) throws IOException {
        // A byte[] is served as it is; anything else, such as a StringBuilder, is served as its
        // UTF-8 text.
        served.add(TestServer.serve(path, data instanceof byte[] ? (byte[]) data : data.toString().getBytes(UTF_8)));
    }

    private static byte[] bytes(int size) {
        byte[] data = new byte[size];
        new Random().nextBytes(data);
        return data;
    }

    private static String md5(byte[] data) throws Exception {
        // %032x pads with zeros because BigInteger drops leading zero digits; a digest starting
        // with byte 0x0a formats as "0a..." and not "a...".
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private static String item(String name, String url, String md5, String isPlay) {
        // One-item play list; banner is itself a JSON string holding two image URLs, and paomadeng
        // becomes "Hi " plus the name.
        return String.format("[{\"name\":\"%s\",\"url\":\"%s\",\"md5\":\"%s\",\"IsPlay\":\"%s\",\"bannertime\":5,"
                + "\"banner\":\"{\\\"a\\\":\\\"https://x/a.png\\\",\\\"b\\\":\\\"https://x/b.png\\\"}\",\"updatemessage\":\"\","
                + "\"paomadeng\":\"Hi %s\",\"paomadengtime\":30,\"bgtime\":10}]", name, url, md5, isPlay, name);
    }

    private static String update(String version, String url) {
        return "[{\"id\":\"1\",\"url\":\"" + url + "\",\"package_name\":\"com.example.Home702\",\"version\":\"" + version + "\"}]";
    }

    private static MainActivity start() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // setup() runs create, start and resume, so the activity's startup work has begun before
        // this returns.
        return Robolectric.buildActivity(MainActivity.class, home).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of idle then a 100 ms sleep, about 10 s in all; idling first runs the
        // work that background threads posted to the main looper.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(100);
        }
        throw new AssertionError("not reached within 10 s");
    }

    /** The command line that the `pm` stand-in (stubs/bin) received last. */
    private static String lastPmCommand() throws IOException {
        // Each install adds one line; an empty log throws, since get(-1) is out of range.
        List<String> lines = Files.readAllLines(new File("target/pm.log").toPath());
        return lines.get(lines.size() - 1);
    }

    private static void answer(HttpExchange ex, String text) throws IOException {
        byte[] body = text.getBytes(UTF_8);
        // With HttpServer a length of -1 means no body, while 0 would mean chunked encoding, so an
        // empty answer is sent as -1.
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    @Test
    public void downloadedClipReachesTheVideoView() throws Exception {
        byte[] clip = bytes(50_000);
        serve(DIR + "clip.mp4", clip);
        // The listed URL is remote; the assertions below expect the video view to end up on a
        // local file path instead.
        serve(DIR + "home_play.json", item("clip", BASE + "clip.mp4", md5(clip), "0"));
        ShadowVideoView video = shadowOf((VideoView) start().findViewById(R.id.videoview));
        // A URI that starts with "/" is a local path, not the served https URL.
        waitFor(() -> video.getVideoURIString() != null && video.getVideoURIString().startsWith("/"));
        String local = video.getVideoURIString();
        assertTrue(local.endsWith("/clip.mp4"));
        assertArrayEquals(clip, Files.readAllBytes(new File(local).toPath()));
        // Both videoplayUrl and the stored play list are rewritten to the local path.
        assertEquals(local, sp.getString(EXVAL.videoplayUrl));
        assertTrue(sp.getString(EXVAL.SP_HOME_PLAY_LIST).contains("\"url\":\"" + local + "\""));
    }

    @Test
    public void newMd5StoresTheListAndAKnownOneReturnsTheSavedFirstItem() {
        // Both lists below carry MD5 "m1": the first call stores the list and its settings, the
        // second finds that MD5 already stored.
        String first = item("one", BASE + "one.mp4", "m1", "1");
        assertEquals("one", ExActer.Ins().listGson(sp, null, first, true, app, handler).getName());
        assertEquals("m1", sp.getString(EXVAL.MD5));
        assertEquals("Hi one", sp.getString(EXVAL.paomadengmessage));
        assertEquals(10, sp.getInt(EXVAL.bgtime));
        assertEquals(5, sp.getInt(EXVAL.Bannertime));
        // The two URLs from the banner string are stored as a JSON array under ImageList.
        assertEquals("[\"https://x/a.png\",\"https://x/b.png\"]", sp.getString(EXVAL.ImageList));
        assertEquals(first, sp.getString(EXVAL.SP_HOME_PLAY_LIST));

        String second = item("two", BASE + "two.mp4", "m1", "1");
        // The second list names two.mp4, yet the result still points at one.mp4 and the stored
        // list is unchanged.
        assertEquals(BASE + "one.mp4", ExActer.Ins().listGson(sp, null, second, true, app, handler).getUrl());
        assertEquals(first, sp.getString(EXVAL.SP_HOME_PLAY_LIST));
    }

    @Test
    public void clipIsDownloadedOnlyWhenItsFileDiffersFromTheMd5() throws Exception {
        // listGson checks the file at new File(url): "https:/primary.example/..." under the working directory
        byte[] old = bytes(3000), clip = bytes(5000);
        while (!md5(old).startsWith("0")) old = bytes(3000); // a digest with a leading zero
        serve(DIR + "clip.mp4", clip);
        File itemFile = new File(BASE + "clip.mp4");
        itemFile.getParentFile().mkdirs();
        try {
            Files.write(itemFile.toPath(), old);
            // The file on disk matches this MD5, so this call is expected to download nothing and
            // send no message.
            ExActer.Ins().listGson(sp, null, item("old", BASE + "clip.mp4", md5(old), "0"), true, app, handler);
            // A new MD5 for the same URL makes the file on disk stale, so this call downloads.
            ExActer.Ins().listGson(sp, null, item("new", BASE + "clip.mp4", md5(clip), "0"), true, app, handler);
            waitFor(() -> !messages.isEmpty());
            // The extra wait and idle give any second message time to arrive, so the one-element
            // check below proves there was only one.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            File local = new File(app.getExternalFilesDir(null), "clip.mp4");
            // Message 91 carries the absolute path of the saved copy in the external files dir,
            // named after the URL's last segment.
            assertEquals(Collections.singletonList("91 " + local.getAbsolutePath()), messages);
            assertArrayEquals(clip, Files.readAllBytes(local.toPath()));

            // a url that the server doesn't have gives 36, and no file is saved
            messages.clear();
            ExActer.Ins().listGson(sp, null, item("gone", BASE + "gone.mp4", "m9", "0"), true, app, handler);
            waitFor(() -> !messages.isEmpty());
            // Message 36 with a null obj is the failure.
            assertEquals(Collections.singletonList("36 null"), messages);
            assertFalse(new File(app.getExternalFilesDir(null), "gone.mp4").exists());
        } finally {
            // Removes the "https:" tree that the relative File paths created in the working
            // directory.
            Utils.deleteFile(new File("https:"));
        }
    }

    @Test
    public void youtubePageGivesThe720VariantElseTheLastListed() throws Exception {
        // The served watch page embeds hlsManifestUrl with its slashes written as \/.
        serve("watch", "<script>p={\"hlsManifestUrl\":\"https:\\/\\/www.youtube.com\\/hls\\/master.m3u8\"};</script>");
        // heights, then what follows RESOLUTION on its line (in the last list, nothing)
        String[][] lists = {{"360 720 1080", ",CODECS=\"avc1\""}, {"360 1080 480", ",CODECS=\"avc1\""}, {"480 1080", ""}};
        for (String[] list : lists) {
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n");
            for (String h : list[0].split(" ")) {
                // Each variant line is RESOLUTION=1x<height> plus the round's suffix, followed by
                // a URL named after the height; height 720 in round one gives
                // RESOLUTION=1x720,CODECS="avc1".
                m3u8.append("#EXT-X-STREAM-INF:BANDWIDTH=1,RESOLUTION=1x").append(h).append(list[1]).append("\n")
                        .append("https://www.youtube.com/hls/").append(h).append(".m3u8\n");
            }
            // Each round replaces the served master playlist before parsing the same page again.
            serve("hls/master.m3u8", m3u8);
            int before = messages.size();
            ExActer.Ins().parseYoutube("https://www.youtube.com/watch?v=x", handler);
            waitFor(() -> messages.size() > before);
        }
        // Round one lists 720 and yields it; rounds two and three lack 720 and yield their last
        // variant, 480 and then 1080.
        assertEquals(Arrays.asList("35 https://www.youtube.com/hls/720.m3u8", "35 https://www.youtube.com/hls/480.m3u8",
                "35 https://www.youtube.com/hls/1080.m3u8"), messages);
    }

    @Test
    public void onlyANewerVersionOffersTheUpdateWhichDownloadsAndInstalls() throws Exception {
        serve(DIR + "update.json", update("20260323", BASE + "home.apk"));
        sp.put(EXVAL.UpdateUrl, "stale");
        start();
        // The served version is not newer, so the stale UpdateUrl is cleared and no dialog is
        // shown.
        waitFor(() -> sp.getString(EXVAL.UpdateUrl).isEmpty());
        assertNull(ShadowDialog.getLatestDialog());

        serve(DIR + "update.json", update("20260401", BASE + "home.apk"));
        byte[] apk = bytes(40_000);
        CountDownLatch rest = new CountDownLatch(1);
        // the apk's second half is sent only when the test has seen a progress message
        HttpContext slow = server.createContext("/" + DIR + "home.apk", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(apk, 0, apk.length / 2);
                out.flush();
                rest.await(10, TimeUnit.SECONDS);
                out.write(apk, apk.length / 2, apk.length - apk.length / 2);
            } catch (InterruptedException e) {
                // An HttpHandler may throw only IOException, so the interrupt is wrapped.
                throw new IOException(e);
            }
        });
        try {
            ExActer.Ins().UpdateApp();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && !sp.getString(EXVAL.UpdateUrl).isEmpty());
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.updatetip), ((TextView) offer.findViewById(R.id.tv_update_content)).getText().toString());
            offer.findViewById(R.id.btn_update_now).performClick();

            waitFor(() -> ShadowDialog.getLatestDialog() != offer);
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.Installmessage);
            // Only half the bytes have arrived, so the shown percentage must be between 0 and 50;
            // the pattern admits 0 to 49 and exactly 50.
            assertTrue(message.getText().toString(), message.getText().toString().matches("Downloading ([1-4]?\\d|50)%"));
            rest.countDown();
            waitFor(() -> message.getText().toString().equals(app.getString(R.string.installtips)));
            File saved = new File(app.getExternalFilesDir(null), "home.apk");
            waitFor(() -> !saved.exists()); // deleted after `pm install`
            // The install names the installer package, user 0 and the replace flag, with the
            // downloaded file's path.
            assertEquals("install -i com.example.Home702 --user 0 -r " + saved.getAbsolutePath(), lastPmCommand());
        } finally {
            rest.countDown();
            server.removeContext(slow);
        }
    }

    @Test
    public void updateCheckFallsBackToTheBackupAfterThreeEmptyPrimaryAnswers() throws Exception {
        AtomicInteger primary = new AtomicInteger();
        List<Boolean> checks = new CopyOnWriteArrayList<>();
        ExActer.Ins().setupUpdateChecker(checks::add);
        String backup = update("20260401", "https://backup.example/" + DIR + "home.apk");
        HttpContext split = server.createContext("/" + DIR + "update.json", ex -> {
            // One context serves both hosts, and the Host header tells them apart: the primary
            // gets an empty body, the backup a valid update list.
            boolean isPrimary = ex.getRequestHeaders().getFirst("Host").startsWith("primary.example");
            if (isPrimary) primary.incrementAndGet();
            answer(ex, isPrimary ? "" : backup);
        });
        try {
            ExActer.Ins().UpdateApp();
            waitFor(() -> !sp.getString(EXVAL.UpdateUrl).isEmpty());
            // Exactly three empty primary answers come before the switch to the backup.
            assertEquals(3, primary.get());
            // The checker is called once, with true, for the whole fallback.
            assertEquals(Collections.singletonList(true), checks);
            assertTrue(sp.getString(EXVAL.UpdateUrl).contains("https://backup.example/"));
        } finally {
            server.removeContext(split);
        }
    }

    @Test
    public void bundledApkIsCopiedFromTheAssetsAndHandedToTheInstallers() throws Exception {
        // the SDK's ten task threads are held, so the `pm install` that the copy starts waits
        CountDownLatch hold = new CountDownLatch(1);
        // Each task blocks on hold, so until the countDown below the copy's install task waits and
        // the apk stays on disk for the checks.
        for (int i = 0; i < 10; i++) {
            ExActer.Ins().submitTask(() -> {
                try {
                    hold.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        ApkInstaller.copyApkFromAssetsToStorage(app, "bundled.apk");
        File apk = new File(app.getExternalFilesDir(null), "bundled.apk");
        try (InputStream asset = app.getAssets().open("bundled.apk")) {
            // The copy in the external files dir must match the asset byte for byte.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
        // an Activity: from the application context startActivity throws (no FLAG_ACTIVITY_NEW_TASK)
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApkInstaller.installApk(activity, apk);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The file is handed over as a content URI under the app's provider authority, not as a
        // file path.
        assertEquals("content://com.example.Home702.provider/external_files/bundled.apk", started.getDataString());
        assertEquals("application/vnd.android.package-archive", started.getType());
        // The read grant lets the receiving installer open that content URI.
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        hold.countDown();
        // Releasing hold lets the queued install run, which deletes the copy.
        waitFor(() -> !apk.exists()); // the copy is deleted after `pm install`
        assertEquals("install -i com.example.Home702 --user 0 -r " + apk.getAbsolutePath(), lastPmCommand());
    }

    @Test
    public void okHttpUtilsGetsAndPostsThroughTheAppsClient() throws Exception {
        OKHttpUtils http = OKHttpUtils.getIns();
        serve(DIR + "note.txt", "hello");
        assertEquals("hello", http.getUrlStr(BASE + "note.txt"));
        // The api host answers method 1-1-2 with a JSON object whose code is 1001; only that
        // prefix is checked.
        assertTrue(http.getJsonUrlStr("https://api.example/api", "{\"method\":\"1-1-2\"}").startsWith("{\"code\":1001,"));
        // The echo answer lists the method, X-Token, Content-Type and body, so one string shows
        // how the request was built.
        HttpContext echo = server.createContext("/echo", ex -> answer(ex, ex.getRequestMethod() + " "
                + ex.getRequestHeaders().getFirst("X-Token") + " " + ex.getRequestHeaders().getFirst("Content-Type")
                + " " + new String(ex.getRequestBody().readAllBytes(), UTF_8)));
        try {
            ArrayMap<String, String> head = new ArrayMap<>();
            head.put("X-Token", "t1");
            ArrayMap<String, String> form = new ArrayMap<>();
            form.put("a", "1");
            form.put("b", "2");
            // A form map makes a POST with a url-encoded body, and the head map is sent as
            // headers.
            assertEquals("POST t1 application/x-www-form-urlencoded a=1&b=2", http.getJsonUrlStr("https://api.example/echo", head, form));
            // Without a form the request is a GET: Content-Type is null and the body after the
            // last space is empty.
            assertEquals("GET t1 null ", http.getUrlStr("https://api.example/echo", head));
        } finally {
            server.removeContext(echo);
        }
        // the server's certificate must name the host and be trusted: by address it names no host,
        // and a second server started outside the trust store is not trusted
        assertNull(http.getUrlStr("https://127.0.0.1/" + DIR + "note.txt"));
        // The trust store property is unset only while the second server starts, then restored so
        // the client still trusts the first server.
        String trustStore = System.clearProperty("javax.net.ssl.trustStore");
        HttpServer untrusted = StandInServer.start(TestServer.FOLDER, 8443);
        System.setProperty("javax.net.ssl.trustStore", trustStore);
        try {
            assertNull(http.getUrlStr("https://primary.example:8443/" + DIR + "note.txt"));
        } finally {
            untrusted.stop(0);
        }
    }
}
