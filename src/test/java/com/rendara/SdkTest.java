/*
 * Checks the SDK reached through ExActer.Ins() against the local HTTPS server from TestServer:
 * each test makes calls, waits for the callbacks Rec records as text and inspects the JSON bodies
 * the server collected in posted. setUp starts the server if needed, adds Rec, empties the uploads
 * folder and posted, and points /api at StandInServer's own answer; tearDown releases the SDK. A
 * test needing other answers swaps the handler with api and restores the default in finally,
 * because the server, posted and the SDK are shared by every test. poll is the waiting loop behind
 * await, postedFor and upload.
 */
package com.rendara;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.example.lanch.TestServer;
import com.example.lanch.utils.ExActer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendara.cls.ActCls;
import com.rendara.data.Dev;
import com.rendara.data.Params;
import com.rendara.data.PingHelper;
import com.rendara.data.REGCls;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.handler.LoginParser;
import com.rendara.interfaces.OnActListener;
import com.rendara.interfaces.OnSpeedListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Function;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    /**
     * Folder that upload scans for files the server received; setUp deletes it so an earlier
     * test's upload can't match.
     */
    private static final File UPLOADS = new File(TestServer.FOLDER, "uploads");
    /**
     * App key the tests expect appended to md5 signs, for example md5("1-1-2" + time + KEY) for a
     * login.
     */
    private static final String KEY = "home702-key";
    /**
     * Static and copy-on-write because the server's handler threads add bodies while the test
     * thread reads them; cleared in setUp.
     */
    private static final List<String> posted = new CopyOnWriteArrayList<>();
    private Application app;
    private ExActer sdk;
    /**
     * JUnit makes a new SdkTest per test, so each test gets a fresh Rec, added in setUp to the
     * shared SDK.
     */
    private final Rec rec = new Rec();

    /** Keeps every SDK callback as "name:args" text. */
    static class Rec implements OnActListener, OnSpeedListener {
        final List<String> calls = new CopyOnWriteArrayList<>();
        public void onUpdate(File apk, String tips) { calls.add("update:" + apk + ":" + tips); }
        public void onFeedBackLogNotify(String tips) { calls.add("feedback:" + tips); }
        public void onPubIpAddOver() { calls.add("pubip"); }
        public void onFailed() { calls.add("failed"); }
        public void onSuccess() { calls.add("success"); }
        public void onInfo(String notice, int showTimeout) { calls.add("info:" + notice + ":" + showTimeout); }
        public void onImg(List<String> urls) { calls.add("img:" + urls); }
        public void onToken() { calls.add("token"); }
        public void onPay(boolean paid, String tips) { calls.add("pay:" + paid + ":" + tips); }
        public void onSpeed(String speed) { calls.add("speed:" + speed); }

        /**
         * Returns the first recorded call starting with prefix, waiting up to ms, and fails
         * listing every call so far; while an earlier match is kept, a later one is never
         * returned.
         */
        String await(String prefix, long ms) {
            String hit = poll(ms, () -> calls.stream().filter(c -> c.startsWith(prefix)).findFirst().orElse(null));
            assertNotNull("no " + prefix + " in " + calls, hit);
            return hit;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        sdk = ExActer.Ins();
        sdk.addActListener(rec);
        Utils.deleteFile(UPLOADS);
        posted.clear();
        api(SdkTest::standIn);
    }

    @After
    public void tearDown() {
        // Releases the shared SDK so its registrations don't reach into the next test; the
        // lifecycle test checks that its receiver is gone afterwards.
        ExActer.Ins().release(app);
    }

    /** Replaces the server's /api with one that records the posted JSON and answers with answer. */
    private static void api(Function<String, String> answer) throws Exception {
        HttpsServer server = TestServer.start();
        // HttpServer binds one handler per path, so the old /api handler is removed before the new
        // one is created.
        server.removeContext("/api");
        server.createContext("/api", ex -> {
            // Each body is recorded before the answer is computed; the reply is always status 200
            // with the exact byte length of the answer.
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            posted.add(body);
            byte[] out = answer.apply(body).getBytes(UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(out);
            }
        });
    }

    /** The stand-in's own answer (StandInServer.api is package-private). */
    private static String standIn(String body) {
        try {
            Method m = Class.forName("standin.StandInServer").getDeclaredMethod("api", String.class);
            m.setAccessible(true);
            return (String) m.invoke(null, body);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Calls s every 50 ms until it returns non-null or ms has passed and returns the last value,
     * which may be null; s runs at least once, so ms of 0 is a single check.
     */
    private static <T> T poll(long ms, Supplier<T> s) {
        long end = System.currentTimeMillis() + ms;
        T v;
        while ((v = s.get()) == null && System.currentTimeMillis() < end) {
            LockSupport.parkNanos(50_000_000L);
        }
        return v;
    }

    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    private static String method(String body) {
        return json(body).get("method").getAsString();
    }

    private static JsonObject postedFor(String method) {
        // The first body posted for that method, so a repeated call's body is only seen after
        // posted is cleared.
        String body = poll(5000, () -> posted.stream().filter(b -> method.equals(method(b))).findFirst().orElse(null));
        assertNotNull("no " + method + " posted: " + posted, body);
        return json(body);
    }

    private static TreeSet<String> keys(JsonObject o) {
        return new TreeSet<>(o.keySet());
    }

    private static TreeSet<String> set(String... s) {
        return new TreeSet<>(Arrays.asList(s));
    }

    static String md5(String s) throws Exception {
        // BigInteger with signum 1 reads the digest as positive and %032x pads it back to 32 hex
        // digits, so a digest beginning with a zero byte keeps its leading zeros.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
    }

    private void writeConf() throws Exception {
        Files.write(new File(Utils.getRootPath(app), "account.conf").toPath(), "id=u1\npassword=pw1\nsn=sn1\n".getBytes(UTF_8));
    }

    private String readLog() throws Exception {
        return new String(Files.readAllBytes(new File(Utils.getRootPath(app), "dream_log.txt").toPath()), UTF_8);
    }

    /** "name\ntext" of an upload at the stand-in whose text contains needle, within ms. */
    private static String upload(String needle, long ms) {
        // A missing folder lists as null and counts as empty, and unreadable files are skipped; a
        // hit comes back as file name, newline and the whole text.
        return poll(ms, () -> {
            File[] files = UPLOADS.listFiles();
            for (File f : files == null ? new File[0] : files) {
                try {
                    String text = new String(Files.readAllBytes(f.toPath()), UTF_8);
                    if (text.contains(needle)) return f.getName() + "\n" + text;
                } catch (Exception ignore) {
                }
            }
            return null;
        });
    }

    private void assertFields(Method gen, REGCls reg, String method, boolean signUp, String... extra) throws Exception {
        // Calls the private genJsonStr through reflection and compares its params keys with the
        // six fields every method carries plus the extras given.
        TreeSet<String> want = set("client_id", "device_id", "hardware", "password", "sn", "version");
        want.addAll(Arrays.asList(extra));
        assertEquals(method + " " + signUp, want, keys(json((String) gen.invoke(sdk, method, reg, signUp)).getAsJsonObject("params")));
    }

    private String fb(int result) {
        // The expected feedback callback: the feedback string, a space, the result string and four
        // newlines.
        return "feedback:" + app.getString(R.string.feedback) + " " + app.getString(result) + "\n\n\n\n";
    }

    @Test
    public void refusedLoginFailsWithTipsAndUploadsTheLog() throws Exception {
        // With the account present the server refuses login with "device not activated"; the test
        // expects a failed callback, STATE_OTHER_ERR, the no_act_tips text filled with u1, 1001,
        // that message, 200 and the hardware, then the log sent as feedback.
        writeConf();
        sdk.startInitTask(app);
        rec.await("failed", 10000);
        UsrInfo u = UsrInfo.Ins();
        assertTrue(u.getState() == UsrInfo.STATE_OTHER_ERR && !u.isLoginOK());
        assertEquals(app.getString(R.string.login_oth_err_tips), u.getErrTipsHead());
        assertEquals("device not activated", u.getMsgStr());
        assertEquals(app.getString(R.string.no_act_tips, "u1", "1001", u.getMsgStr(), "200", Dev.Ins().getHardware()), u.getErrTips());
        rec.await("feedback:" + app.getString(R.string.feedback_start_tips), 5000);
        assertEquals(fb(R.string.feedback_ok), rec.await("feedback:" + app.getString(R.string.feedback) + " ", 20000));
        // The uploaded log must hold the server's answer to 1-1-2 after valStr=, and its file name
        // must begin with 702, the id and the serial.
        String log = upload("valStr=" + standIn("{\"method\":\"1-1-2\"}"), 20000);
        assertNotNull("no log at the stand-in", log);
        assertTrue(log, log.startsWith("702-u1-sn1-") && log.contains("dream_log.txt\n") && log.contains("method=1-1-2"));

        // startInitTask(ctx) signs up: version 1.2 sends rpassword but no token; sign = md5(method+time+appKey)
        JsonObject login = postedFor("1-1-2");
        JsonObject params = login.getAsJsonObject("params");
        assertEquals(set("client_id", "device_id", "hardware", "password", "rpassword", "sn", "version"), keys(params));
        assertEquals("u1 pw1", params.get("client_id").getAsString() + " " + params.get("rpassword").getAsString());
        JsonObject system = login.getAsJsonObject("system");
        // The sign is checked against the time this request itself carried.
        assertTrue(system.get("from").getAsString().equals("702") && system.get("nonce").getAsString().length() == 16);
        assertEquals(md5("1-1-2" + system.get("time").getAsString() + KEY), system.get("sign").getAsString());

        // the serial-and-password form logs in with that serial
        posted.clear();
        // The five-argument form puts serial sn9 in both sn and device_id, with pw9 as password.
        sdk.startInitTask(app, "sn9", "pw9", true, true);
        params = postedFor("1-1-2").getAsJsonObject("params");
        assertEquals("sn9 sn9 pw9", params.get("sn").getAsString() + " " + params.get("device_id").getAsString()
                + " " + params.get("password").getAsString());
    }

    @Test
    public void missingAccountFileFailsWithoutRequest() throws Exception {
        // No account.conf is written here, so startInitTask fails with STATE_INFO_MISSING and -5
        // filled in twice in the tips.
        sdk.startInitTask(app);
        rec.await("failed", 5000);
        UsrInfo u = UsrInfo.Ins();
        assertEquals(UsrInfo.STATE_INFO_MISSING, u.getState());
        assertEquals(app.getString(R.string.login_info_err_tips), u.getErrTipsHead());
        assertEquals(app.getString(R.string.no_act_tips, "", "-5", "", "-5", Dev.Ins().getHardware()), u.getErrTips());
        // The pause gives any further callback or request time to appear, so the checks show the
        // failure was the only callback and nothing was posted.
        Thread.sleep(300);
        assertEquals(Arrays.asList("failed"), rec.calls);
        assertTrue(posted.isEmpty());
    }

    @Test
    public void payIsRefusedByTheStandInAndAcceptedOnlyByATestApi() throws Exception {
        writeConf();
        sdk.startInitTask(app);
        rec.await("failed", 10000);
        sdk.pay(app, "c1", "cp1");
        String unpaid = rec.await("pay:", 10000);
        // A refused payment reports false with tips made of the api url, a newline, the request
        // JSON, then a newline and the server's 1-1-6 answer; pay is sent without rpassword.
        assertTrue(unpaid, unpaid.startsWith("pay:false:https://api.example/api\n{"));
        assertTrue(unpaid, unpaid.contains("\"card_sn\":\"c1\"") && unpaid.endsWith("}\n" + standIn("{\"method\":\"1-1-6\"}")));
        JsonObject params = postedFor("1-1-6").getAsJsonObject("params");
        assertEquals("cp1", params.get("card_pwd").getAsString());
        assertFalse(params.has("rpassword"));

        rec.calls.clear();
        try {
            // Only 1-1-6 gets a success code; every other method still gets the default answer.
            api(b -> "1-1-6".equals(method(b)) ? "{\"code\":0,\"msg\":\"成功\"}" : standIn(b));
            sdk.pay(app, "c1", "cp1");
            assertEquals("pay:true:" + app.getString(R.string.pay_success), rec.await("pay:", 10000));
        } finally {
            api(SdkTest::standIn);
        }
    }

    @Test
    public void feedBackLogReportsOkAtTheStandInAndBadWithoutUploadUrl() throws Exception {
        // A probe line goes into the log first, so the upload can be found at the server by its
        // text.
        ActCls.wLog(app, "feedback-probe");
        sdk.feedBackLog(app);
        assertEquals(fb(R.string.feedback_ok), rec.await("feedback:", 10000));
        assertNotNull(upload("log: feedback-probe", 5000));

        rec.calls.clear();
        // With upload.url cleared the callback reports feedback_bad; the property is put back so
        // later tests upload again.
        String url = System.getProperty("upload.url");
        try {
            System.clearProperty("upload.url");
            sdk.feedBackLog(app);
            assertEquals(fb(R.string.feedback_bad), rec.await("feedback:", 10000));
        } finally {
            System.setProperty("upload.url", url);
        }
    }

    @Test
    public void logsAppendToDreamLogAndStartAfreshPastTwoMillionBytes() throws Exception {
        ActCls.wLog(app, "first");
        ActCls.wNetLog(app, "fn", "https://h", "req", "res");
        MLog.dWithLog("T", "third");
        String log = readLog();
        // Each entry starts with two newlines and time:, carries the app's package and ends with
        // its text; MLog.dWithLog writes tag and message as "T: third".
        assertTrue(log, log.startsWith("\n\ntime: ") && log.contains("app: " + app.getPackageName() + "\n"));
        assertTrue(log, log.indexOf("log: first") < log.indexOf("function: fn\nhost: https://h\nrequest: req\nresponse: res"));
        assertTrue(log, log.endsWith("log: T: third"));

        File file = new File(Utils.getRootPath(app), "dream_log.txt");
        // A log of 2,000,001 bytes, one past two million, is replaced instead of appended:
        // afterwards it holds only the new entry, under 1000 bytes with none of the x's.
        byte[] big = new byte[2_000_001];
        Arrays.fill(big, (byte) 'x');
        Files.write(file.toPath(), big);
        ActCls.wLog(app, "fresh");
        log = readLog();
        assertTrue(log, log.startsWith("\n\ntime: ") && log.endsWith("log: fresh") && !log.contains("x\n"));
        assertTrue(file.length() < 1000);
    }

    @Test
    public void speedIsReportedInKbOrMbPerSecond() throws Exception {
        // The received-bytes counter starts at 1000, so the first reading is expected in KB/S.
        ShadowTrafficStats.setTotalRxBytes(1000);
        sdk.addSpeedListener(rec);
        sdk.startUpdateSpeed();
        rec.await("speed:", 4000);
        // Adding 3,000,000 bytes between readings pushes the next rate into MB/S, with or without
        // decimals.
        ShadowTrafficStats.setTotalRxBytes(1000 + 3_000_000);
        String mb = poll(4000, () -> rec.calls.stream().filter(c -> c.endsWith("MB/S")).findFirst().orElse(null));
        sdk.stopUpdateSpeed();
        sdk.delSpeedListener(rec);
        assertTrue(rec.calls.toString(), rec.calls.get(0).matches("speed:\\d+KB/S"));
        assertNotNull(rec.calls.toString(), mb);
        assertTrue(mb, mb.matches("speed:\\d+(\\.\\d+)?MB/S"));
        // The first pause lets a reading already under way land; the second must add no calls,
        // showing stopUpdateSpeed ended the readings.
        Thread.sleep(1700);
        int n = rec.calls.size();
        Thread.sleep(1700);
        assertEquals(n, rec.calls.size());
    }

    @Test
    public void connectivityChangeFetchesThePublicIp() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        rec.await("pubip", 10000);
        assertEquals("127.0.0.1", UsrInfo.Ins().getIpStr());
        assertEquals("loopback", UsrInfo.Ins().getAddStr());
        assertEquals("127.0.0.1", AppAdapter.getInstance().getStr(app.getString(R.string.uip)));
    }

    @Test
    public void lifeCycleListenerKeepsTheCurrentActivityAndReleaseLetsGoOfTheApp() throws Exception {
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        // The private listener is read through reflection; the activity just set up must be the
        // one it reports as current.
        Field listener = ActCls.class.getDeclaredField("mActivityLifeCycleListener");
        listener.setAccessible(true);
        assertSame(front, ((ActCls.MActivityLifeCycleListener) listener.get(sdk)).getCurActivity());

        // released while in front: a connectivity change and the next activity reach nothing
        sdk.release(app);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(w -> w.broadcastReceiver instanceof ActCls.MReceiver));
    }

    @Test
    public void heartbeatFromATestApiNotifiesAndDownloadsTheOfferedUpdate() throws Exception {
        // The build's resources.ap_ file is served as apps/home.apk, the relative url the
        // heartbeat answer names.
        TestServer.serve("apps/home.apk", Files.readAllBytes(new File("target/resources.ap_").toPath()));
        String heart = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"notice\":{\"text\":\"hello\",\"duration\":5},"
                + "\"imgs\":[\"https://api.example/i.png\"],\"apps\":[{\"package_name\":\"com.example.Home702\","
                + "\"url\":\"apps/home.apk\",\"version\":20260323,\"tips\":\"t\"}],\"next\":1}}";
        writeConf();
        try {
            // Login answers with token tk1 for 600, the heartbeat with a notice, one image and the
            // update; other methods get the default answer.
            api(b -> "1-1-2".equals(method(b)) ? "{\"code\":0,\"msg\":\"ok\",\"data\":{\"token\":\"tk1\",\"expire\":600}}"
                    : "1-1-3".equals(method(b)) ? heart : standIn(b));
            sdk.startInitTask(app);
            rec.await("token", 10000);
            // Callbacks come in this order: success, the notice with its duration, the image list,
            // then the token; the apk lands under the root path.
            assertEquals(Arrays.asList("success", "info:hello:5", "img:[https://api.example/i.png]", "token"),
                    rec.calls.subList(0, 4));
            File apk = new File(Utils.getRootPath(app), "home.apk");
            assertEquals("update:" + apk + ":t", rec.await("update:", 15000));
            assertTrue(UsrInfo.Ins().isLoginOK());
            assertEquals("https://api.example", HostUtil.Ins().getCurDataHost());
            assertEquals("https://api.example/api", AppAdapter.getInstance().getStr(app.getString(R.string.cache_spec_api_hosts)));
            // The heartbeat carries the token from the login answer.
            assertEquals("tk1", postedFor("1-1-3").getAsJsonObject("params").get("token").getAsString());
            assertFalse(rec.calls.contains("failed"));
        } finally {
            sdk.stopInitTask(true);
            api(SdkTest::standIn);
        }
    }

    @Test
    public void headersAndAccountCallsNeedACompleteAccount() throws Exception {
        writeConf();
        UsrInfo u = UsrInfo.Ins();
        u.readUserInfo(app);
        // With the account read but no token yet, headers, the 1-1-31 body and the VOD body are
        // null and getOthMethodVal returns an empty string.
        assertNull(sdk.reqInnerHeaders(app, false));
        assertNull(sdk.genCommonREGClsForMethod("1-1-31"));
        assertNull(sdk.questNewVodBodyGet(app));
        assertEquals("", sdk.getOthMethodVal("1-1-31"));

        u.setUsrTOKEN("tk");
        // A token valid for one more minute gives two headers, user id and token; asking for the
        // api key adds md5(id + token + KEY).
        u.setTokenExpireTime(System.currentTimeMillis() + 60_000);
        Map<String, String> h = sdk.reqInnerHeaders(app, false);
        assertEquals(2, h.size());
        assertEquals("u1", h.get(app.getString(R.string.http_headers_userid)));
        assertEquals("tk", h.get(app.getString(R.string.http_headers_usertoken)));
        h = sdk.reqInnerHeaders(app, true);
        assertEquals(md5("u1tk" + KEY), h.get(app.getString(R.string.http_headers_xapikey)));

        // With host and hardware set, 1-1-31 is posted with token and app_id 104, and the server's
        // answer is returned unchanged.
        HostUtil.Ins().init(app, "api.example");
        Dev.Ins().checkHardware(app);
        assertEquals(standIn("{\"method\":\"1-1-31\"}"), sdk.getOthMethodVal("1-1-31"));
        JsonObject req = postedFor("1-1-31");
        assertEquals(set("app_id", "client_id", "device_id", "hardware", "password", "sn", "token", "version"),
                keys(req.getAsJsonObject("params")));
        assertEquals("104", req.getAsJsonObject("params").get("app_id").getAsString());

        JsonObject vod = json(new Gson().toJson(sdk.questNewVodBodyGet(app)));
        assertEquals("1-1-33", vod.get("method").getAsString());
        JsonObject vs = vod.getAsJsonObject("system");
        // The VOD body signs time before method, md5(time + "1-1-33" + KEY), the reverse of the
        // login's order; its params hold en, type 0, the serial and the token.
        assertEquals(md5(vs.get("time").getAsString() + "1-1-33" + KEY), vs.get("sign").getAsString());
        assertEquals("702", vs.get("from").getAsString());
        JsonObject vp = vod.getAsJsonObject("params");
        assertEquals("en 0 sn1 tk", vp.get("system_lang").getAsString() + " " + vp.get("type_id").getAsInt()
                + " " + vp.get("device_id").getAsString() + " " + vp.get("token").getAsString());
    }

    @Test
    public void rulesForVersionsParsingHostsAndPing() throws Exception {
        // Gson version per method picks the params fields
        Method gen = ActCls.class.getDeclaredMethod("genJsonStr", String.class, REGCls.class, boolean.class);
        gen.setAccessible(true);
        Params p = new Params();
        // Every public setter of Params gets "v", so each field is non-null and only genJsonStr's
        // choice for the method decides which keys appear.
        for (Method m : Params.class.getMethods()) {
            if (m.getName().startsWith("set")) m.invoke(p, "v");
        }
        REGCls reg = new REGCls();
        reg.setParams(p);
        UsrInfo u = UsrInfo.Ins();
        // reset clears the account, so 1-1-2 without sign-up has just the six base fields and with
        // sign-up adds rpassword.
        u.reset();
        assertFields(gen, reg, "1-1-2", false);
        assertFields(gen, reg, "1-1-2", true, "rpassword");
        writeConf();
        u.readUserInfo(app); // id and password make it a sign-up too
        assertFields(gen, reg, "1-1-2", false, "rpassword");
        u.setUsrTOKEN("tk");
        // A token adds token to login and heartbeat; pay drops rpassword and adds the card fields,
        // and 1-1-31 adds app_id.
        assertFields(gen, reg, "1-1-2", false, "rpassword", "token");
        assertFields(gen, reg, "1-1-3", false, "rpassword", "token");
        assertFields(gen, reg, "1-1-6", false, "token", "card_sn", "card_pwd");
        assertFields(gen, reg, "1-1-31", false, "token", "app_id");

        // LoginParser: login, heartbeat (updates only when changed), -3 and broken answers
        LoginParser lp = new LoginParser(app, "u1", "pw1");
        lp.parse("{\"code\":0,\"msg\":\"ok\",\"data\":{\"token\":\"t9\",\"expire\":10}}", "1-1-2");
        assertTrue(u.isLoginOK() && !u.tokenExpired());
        assertEquals("t9", u.getUsrTOKEN());
        String heart = "{\"code\":0,\"data\":{\"notice\":{\"text\":\"n\",\"duration\":3},\"imgs\":[\"a\",\"b\"],"
                + "\"apps\":[{\"package_name\":\"p\",\"url\":\"u\",\"version\":7,\"tips\":\"x\"}],\"next\":2}}";
        lp.parse(heart, "1-1-3");
        assertTrue(lp.isNoticeHaveUpdate() && lp.isImgHaveUpdate() && !lp.isNeedReLogin());
        assertEquals("n 3", lp.getNoticeStr() + " " + lp.getNoticeShowTimeout());
        assertEquals(Arrays.asList("a", "b"), AppAdapter.getInstance().getSysImgUrls(app));
        UpdateApp ua = lp.getUpdateApps().get(0);
        assertEquals("p u 7 x", ua.getPackageName() + " " + ua.getUrl() + " " + ua.getVersion() + " " + ua.getTips());
        // next is in seconds: next 2 gives a 2000 ms delay.
        assertEquals(2000L, lp.getNextHeartDelay());
        lp.parse(heart, "1-1-3");
        assertFalse(lp.isNoticeHaveUpdate() || lp.isImgHaveUpdate());
        // code -3 expires the token, asks for a new login and waits 60000 ms before the next
        // heartbeat; a non-JSON answer then sets STATE_SERVER_ERR.
        lp.parse("{\"code\":-3,\"msg\":\"expired\"}", "1-1-3");
        assertEquals(UsrInfo.STATE_EXPIRED, u.getState());
        assertTrue(lp.isNeedReLogin() && u.tokenExpired() && !u.isLoginOK());
        assertEquals(60000L, lp.getNextHeartDelay());
        lp.parse("<html>", "1-1-2");
        assertTrue(lp.isNeedReLogin() && u.getState() == UsrInfo.STATE_SERVER_ERR);

        // HostUtil: a cached api host goes first, then the inner host's; switching cycles
        AppAdapter.getInstance().saveStr(app.getString(R.string.cache_spec_api_hosts), "https://backup.example/api");
        HostUtil hu = HostUtil.Ins();
        hu.init(app, "api.example/");
        assertEquals(2, hu.getApiHostNum());
        assertEquals("https://backup.example/api", hu.getCurApiHost());
        assertFalse(hu.getApiHostsNoDataApi());
        hu.switchNextApiHost();
        assertEquals("https://api.example/api", hu.getCurApiHost());
        assertTrue(hu.getApiHostsNoDataApi());
        hu.switchNextApiHost();
        assertEquals("https://backup.example/api", hu.getCurApiHost());
        // The data host is the inner host without /api and the VOD host adds /vod; syncing to an
        // api url moves the data host to that url's host.
        assertEquals("https://api.example https://api.example/vod", hu.getCurDataHost() + " " + hu.getCurVodHost());
        hu.syncApiAndDataHost("https://backup.example/api");
        assertEquals("https://backup.example", hu.getCurDataHost());

        // PingHostTask pings the bare host of a url (the project installs iputils-ping) and reads the loss
        PingHelper ph = new PingHelper();
        ph.setHost("https://127.0.0.1:443/api");
        new ActCls.PingHostTask(sdk, ph).run();
        assertEquals(0, ph.getLossPkgNum());
        assertTrue(ph.getQueue(), ph.getQueue().contains("ping -c 4 127.0.0.1\n") && ph.getQueue().contains(" 0% packet loss"));
    }
}
