/*
 * Runs an app's account session, network checks, log feedback, card payment and update downloads,
 * each as a Runnable on one of two fixed thread pools, and reports results to registered
 * OnActListener and OnSpeedListener objects. init must be called once before startInitTask. The
 * lifecycle callbacks that init registers attach the connectivity receiver when the first activity
 * starts, and call onStop, which cancels running jobs, when the last one stops. When the network
 * returns, the receiver restarts the public-IP lookup and the InitTask, which logs in and then
 * repeats a signed request, switching API hosts on failure and queuing update downloads. The
 * nested tasks read the host's shared singletons, listener lists and counters directly, and each
 * clears its own references when it ends.
 */
package com.rendara.cls;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.gson.GsonBuilder;
import com.rendara.R;
import com.rendara.data.Dev;
import com.rendara.data.HttpResult;
import com.rendara.data.NewVodParams;
import com.rendara.data.NewVodRoot;
import com.rendara.data.NewVodSystem;
import com.rendara.data.Params;
import com.rendara.data.PingHelper;
import com.rendara.data.REGCls;
import com.rendara.data.RelativeAppHelper;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.handler.LoginParser;
import com.rendara.handler.PayParser;
import com.rendara.interfaces.OnActListener;
import com.rendara.interfaces.OnSpeedListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.CYUtil;
import com.rendara.utils.HostUtil;
import com.rendara.utils.LangUtils;
import com.rendara.utils.MLog;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;

import strings.StringUtil;

import upload.LogUploader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

public class ActCls {
    private static final String TAG = "ActCls";
    private UsrInfo usrInfo;
    private HostUtil hostUtil;
    /**
     * Keyed by package name and kept in step with updateTaskObjMap. This map holds the Future used
     * to cancel a download. The other map holds the task object, whose isDownloadIng flag decides
     * in downloadUpdate whether a new download may replace it.
     */
    private ArrayMap<String, Future<DownloadUpdateTask>> updateTaskMap = new ArrayMap<>();
    private ArrayMap<String, DownloadUpdateTask> updateTaskObjMap = new ArrayMap<>();
    private Dev dev;
    private boolean inited;
    private Future<?> initTask;
    private Future<?> feedBackLogTask;
    private Future<?> payTask;
    private Future<?> updateSpeedTask;
    private Future<?> handlePubIPTask;
    /**
     * Kept equal to the size of actListeners by addActListener and delActListener. The
     * notification loops in the nested tasks use it as the bound when indexing actListeners.
     */
    private int actListenerNum;
    private List<OnActListener> actListeners;
    private int speedListenerNum;
    private List<OnSpeedListener> speedListeners;
    private PayTask payTaskObj;
    private FeedBackLogTask feedBackLogTaskObj;
    private ExecutorService taskPool;
    private ExecutorService downloadPool;
    private MReceiver mReceiver;
    private MActivityLifeCycleListener mActivityLifeCycleListener;
    private AppAdapter appAdapter;
    /**
     * When true, startInitTask returns without submitting an InitTask. release sets this reference
     * to null, after which getManually reports false.
     */
    private AtomicBoolean manually;

    {
        // Takes the shared singletons and builds the two pools: up to 10 threads for session,
        // payment, ping, speed and feedback jobs, and up to 20 for update downloads, so downloads
        // for several packages do not occupy the session pool.
        usrInfo = UsrInfo.Ins();
        hostUtil = HostUtil.Ins();
        dev = Dev.Ins();
        actListeners = new ArrayList<>();
        speedListeners = new ArrayList<>();
        taskPool = Executors.newFixedThreadPool(10);
        downloadPool = Executors.newFixedThreadPool(20);
        mReceiver = new MReceiver(this);
        mActivityLifeCycleListener = new MActivityLifeCycleListener(this);
        appAdapter = AppAdapter.getInstance();
        manually = new AtomicBoolean(false);
    }

    private String genJsonStr(String method, REGCls regCls, boolean signUpUser) {
        GsonBuilder creatorBuilder;
        switch (method) {
            case "1-1-30":
                creatorBuilder = new GsonBuilder().setVersion(1.5d);
                break;
            case "1-1-6":
                creatorBuilder = new GsonBuilder().setVersion(1.4d);
                break;
            case "1-1-2":
                // For the login method the version depends on account state. With signUpUser
                // false, a stored ID and password and an empty token give 1.2, and a token gives
                // 1.3. With no stored ID or password and signUpUser false the result is 1.1.
                boolean signUp = signUpUser ||
                        (!TextUtils.isEmpty(usrInfo.getUsrID()) && !TextUtils.isEmpty(usrInfo.getUsrPS()));
                if (signUp) {
                    creatorBuilder = TextUtils.isEmpty(usrInfo.getUsrTOKEN()) ? new GsonBuilder().setVersion(1.2d) :
                            new GsonBuilder().setVersion(1.3d);
                } else {
                    creatorBuilder = new GsonBuilder().setVersion(1.1d);
                }
                break;
            case "1-1-31":
                creatorBuilder = new GsonBuilder().setVersion(1.6d);
                break;
            case "1-1-13":
                creatorBuilder = new GsonBuilder().setVersion(1.5d);
                break;
            default:
                creatorBuilder = new GsonBuilder().setVersion(1.3d);
        }
        return creatorBuilder.create().toJson(regCls);
    }

    /**
     * Called from onActivityStarted each time the started-activity count leaves zero.
     * unRegReceiver undoes it when the count returns to zero, so connectivity broadcasts are
     * handled only while some activity is started.
     */
    private void regReceiver(Context context) {
        if (context != null && mReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(mReceiver, intentFilter);
        }
    }

    /**
     * Cancels any earlier lookup first, so only one public-IP task is tracked; the new Future
     * replaces handlePubIPTask.
     */
    private void startHandlePubIPTask(Context context) {
        stopHandlePubIPTask();
        handlePubIPTask = submitTask(new HandlePubIPTask(this, context));
    }

    /**
     * Returns null for an empty host, which InitTask tolerates because handlePing and releasePing
     * wrap each helper access in try blocks. The helper is marked running before its task is
     * submitted. PingHostTask stores the output and clears the flag when it finishes.
     */
    private PingHelper startPingHostTask(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        PingHelper helper = new PingHelper();
        helper.setRunning(true);
        helper.setHost(host);
        helper.setTask(submitTask(new PingHostTask(this, helper)));
        return helper;
    }

    private void stopPingHostTask(Future<?> task) {
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Interrupts every tracked download but leaves both maps filled. A running task that is
     * interrupted reaches its finally block, which calls release and clears its downloading flag.
     */
    private synchronized void stopDownloadUpdate() {
        if (updateTaskMap == null || updateTaskMap.isEmpty()) {
            return;
        }
        Set<String> keys = updateTaskMap.keySet();
        for (String key : keys) {
            Future<DownloadUpdateTask> task = updateTaskMap.get(key);
            if (task != null) {
                task.cancel(true);
            }
        }
    }

    private void stopHandlePubIPTask() {
        if (handlePubIPTask != null) {
            handlePubIPTask.cancel(true);
            handlePubIPTask = null;
        }
    }

    /**
     * Android throws IllegalArgumentException when a receiver is not registered, for example when
     * release follows the unregister in onActivityStopped. The empty catch absorbs that.
     */
    private void unRegReceiver(Context context) {
        MLog.d(TAG, "unRegReceiver");
        if (context == null) {
            return;
        }
        try {
            context.unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Uploads dream_log.txt from the app root path and returns true only when the uploader reports
     * success. The upload happens only when prepare leaves no log name set and the uploader is
     * enabled; otherwise the method returns false without reading the file. Any exception,
     * including a missing log file, also yields false. The finally blocks try to close the stream
     * and the uploader even when they were never opened.
     */
    public static boolean uploadLog(Context context) {
        if (context == null) {
            return false;
        }
        boolean ret = false;
        FileInputStream fis = null;
        LogUploader logUploader = new LogUploader();
        try {
            logUploader.prepare();
            if (StringUtil.isEmpty(logUploader.logName) && logUploader.isEnabled()) {
                // When getValue for TYPE returns empty, logType is set to 2 before the fixed mode,
                // extra and limit values are applied.
                if (StringUtil.isEmpty(logUploader.getValue("TYPE", "I"))) {
                    logUploader.logType = 2;
                }
                logUploader.mode = 2;
                logUploader.extra = null;
                logUploader.limit = -1;
                File file = new File(Utils.getRootPath(context), "dream_log.txt");
                fis = new FileInputStream(file);
                Dev dev = Dev.Ins();
                UsrInfo usrInfo = UsrInfo.Ins();
                // The remote name joins app ID, user ID, user SN, the time from
                // Utils.genGMT8_FullTime and the file name with dashes, for example
                // appID-usrID-usrSN-time-dream_log.txt.
                ret = logUploader.upload(String.format("%s-%s-%s-%s-%s", dev.getAppID(), usrInfo.getUsrID(), usrInfo.getUsrSN(), Utils.genGMT8_FullTime(), file.getName()), fis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fis.close();
            } catch (Exception ignore) {
            }
            try {
                logUploader.close();
            } catch (Exception ignore) {
            }
            try {
                logUploader.release();
            } catch (Exception ignore) {
            }
        }
        return ret;
    }

    /**
     * Appends a block with time, package name, version code and message to dream_log.txt, the same
     * file uploadLog sends. Write failures are only logged and never reach the caller.
     */
    public static void wLog(Context context, String msg) {
        if (context == null) {
            return;
        }
        File log = new File(Utils.getRootPath(context), "dream_log.txt");
        // Caps the file at about 2,000,000 bytes. Once it is larger, it is deleted and recreated
        // empty before this entry is appended, so all older entries are lost rather than trimmed.
        if (log.length() > 2000000L) {
            log.delete();
            try {
                log.createNewFile();
            } catch (Exception ignore) {
            }
        }
        String packageName = null;
        FileOutputStream fos = null;
        StringBuilder sb = new StringBuilder();
        try {
            packageName = context.getPackageName();
            sb.append("\n").append("\n");
            sb.append("time: ").append(Utils.genGMT8_FullTime()).append("\n");
            sb.append("app: ").append(packageName).append("\n");
            sb.append("version: ").append(Utils.getVerCode(context, packageName)).append("\n");
            sb.append("log: ").append(msg);
            fos = new FileOutputStream(log, true);
            // getBytes uses the platform default charset.
            fos.write(sb.toString().getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e(TAG, "wLog error");
        } finally {
            try {
                fos.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Uses the same size cap and layout as wLog and adds the called function, host, request and
     * response, so a failed network call can be read back from the uploaded log.
     */
    public static void wNetLog(Context context, String function, String host, String req, String res) {
        if (context == null) {
            return;
        }
        File log = new File(Utils.getRootPath(context), "dream_log.txt");
        if (log.length() > 2000000L) {
            log.delete();
            try {
                log.createNewFile();
            } catch (Exception ignore) {
            }
        }
        String packageName = null;
        FileOutputStream fos = null;
        StringBuilder sb = new StringBuilder();
        try {
            packageName = context.getPackageName();
            sb.append("\n").append("\n");
            sb.append("time: ").append(Utils.genGMT8_FullTime()).append("\n");
            sb.append("app: ").append(packageName).append("\n");
            sb.append("version: ").append(Utils.getVerCode(context, packageName)).append("\n");
            sb.append("function: ").append(function).append("\n");
            sb.append("host: ").append(host).append("\n");
            sb.append("request: ").append(req).append("\n");
            sb.append("response: ").append(res);
            fos = new FileOutputStream(log, true);
            fos.write(sb.toString().getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e(TAG, "wLog error");
        } finally {
            try {
                fos.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Ignores null and duplicates, so each listener is notified once per event. The counter rises
     * only when the list actually grows.
     */
    public void addActListener(OnActListener actListener) {
        if (actListener == null || actListeners == null || actListeners.contains(actListener)) {
            return;
        }
        actListeners.add(actListener);
        ++actListenerNum;
    }

    public void addSpeedListener(OnSpeedListener speedListener) {
        if (speedListener == null || speedListeners == null || speedListeners.contains(speedListener)) {
            return;
        }
        speedListeners.add(speedListener);
        ++speedListenerNum;
    }

    /**
     * Lowers actListenerNum only when the listener was present. This keeps the counter equal to
     * the list size that the notification loops iterate over.
     */
    public void delActListener(OnActListener actListener) {
        if (actListener == null || actListeners == null || !actListeners.contains(actListener)) {
            return;
        }
        actListeners.remove(actListener);
        --actListenerNum;
    }

    public void delSpeedListener(OnSpeedListener speedListener) {
        if (speedListener == null || speedListeners == null || !speedListeners.contains(speedListener)) {
            return;
        }
        speedListeners.remove(speedListener);
        --speedListenerNum;
    }

    /**
     * Allows one download per package name. If the tracked task is still downloading, the call
     * does nothing. Otherwise the old task is released, its Future is cancelled, and both map
     * entries are replaced by a new task on downloadPool. InitTask calls this in every successful
     * round, so repeated calls for the same package are expected. The method is synchronized so
     * that checking and replacing both maps happen together.
     */
    public synchronized void downloadUpdate(Context context, UpdateApp updateApp) {
        String packageName = updateApp.getPackageName();
        DownloadUpdateTask lastObjTask = null;
        try {
            lastObjTask = updateTaskObjMap.get(packageName);
        } catch (Exception ignore) {
        }
        boolean working = lastObjTask != null && lastObjTask.isDownloadIng();
        if (!working) {
            if (lastObjTask != null) {
                lastObjTask.release();
                updateTaskObjMap.remove(packageName);
            }
            Future<DownloadUpdateTask> lastTask = updateTaskMap.get(packageName);
            if (lastTask != null) {
                lastTask.cancel(true);
                updateTaskMap.remove(packageName);
            }
            DownloadUpdateTask downloadUpdateTask = new DownloadUpdateTask(updateApp, context, this);
            Future future = downloadPool.submit(downloadUpdateTask);
            updateTaskObjMap.put(packageName, downloadUpdateTask);
            updateTaskMap.put(packageName, future);
        }
    }

    /**
     * Replaces any running feedback upload. The application context is passed, so the task holds
     * no Activity.
     */
    public void feedBackLog(Context context) {
        stopFeedBack();
        feedBackLogTaskObj = new FeedBackLogTask(this, context.getApplicationContext());
        feedBackLogTask = taskPool.submit(feedBackLogTaskObj);
    }

    /**
     * Builds a signed request for an authenticated call and returns null unless user ID, password,
     * SN and token are all non-empty. The SN also serves as device ID. CYUtil.genS returns the
     * signature at index 0 and its time at index 1, and both go into the system block. A fresh
     * nonce is generated on every call.
     */
    public REGCls genCommonREGClsForMethod(String method) {
        REGCls regCls = new REGCls();
        String usrID = usrInfo.getUsrID();
        String usrPS = usrInfo.getUsrPS();
        String usrSN = usrInfo.getUsrSN();
        String usrTOKEN = usrInfo.getUsrTOKEN();
        boolean dataIsEmpty = TextUtils.isEmpty(usrID) || TextUtils.isEmpty(usrPS) ||
                TextUtils.isEmpty(usrSN) || TextUtils.isEmpty(usrTOKEN);
        if (dataIsEmpty) {
            return null;
        }
        Params params = new Params();
        params.setClient_id(usrID);
        params.setPassword(usrPS);
        params.setSn(usrSN);
        params.setToken(usrTOKEN);
        params.setHardware(dev.getHardware());
        params.setVersion(dev.getVerCode());
        params.setDevice_id(usrSN);
        // Only this method carries an app_id, and it is a fixed value.
        if (method.equals("1-1-31")) {
            params.setApp_id("104");
        }
        com.rendara.data.System system = new com.rendara.data.System();
        system.setFrom(dev.getAppID());
        system.setVersion("V1");
        system.setNonce(Utils.genNonceStr());
        regCls.setMethod(method);
        regCls.setSystem(system);
        regCls.setParams(params);
        String[] sign = CYUtil.genS(method);
        regCls.getSystem().setTime(sign[1]);
        regCls.getSystem().setSign(sign[0]);
        MLog.d(TAG, String.format("genCommonREGClsForMethod method=%s regCls -> %s", method, regCls));
        return regCls;
    }

    /**
     * Returns an empty string, not null, when user data is missing, so callers can treat it like
     * an empty server reply. The body is posted to the current API host.
     */
    public String getOthMethodVal(String method) {
        REGCls regCls = genCommonREGClsForMethod(method);
        if (regCls == null) {
            MLog.d(TAG, String.format("method=%s usrInfo data member null -> %s", method, usrInfo));
            return "";
        }
        String regJsonStr = genJsonStr(method, regCls, false);
        MLog.d(TAG, String.format("method=%s regJson -> %s", method, regJsonStr));
        String valStr = OKHttpUtils.getIns().getJsonUrlStr(HostUtil.Ins().getCurApiHost(), regJsonStr);
        MLog.d(TAG, String.format("method=%s valStr -> %s", method, valStr));
        return valStr;
    }

    /**
     * Only the first call has an effect; later calls return without changing any settings, even
     * with different arguments. It registers the lifecycle callbacks that drive receiver
     * registration and onStop, sets up the HTTP and storage helpers, and stores app and host
     * settings in Dev. startInitTask throws until this has run.
     */
    public synchronized void init(Context context, String curInnerHost, String appID, String appKey, String confName, String provider, String contentTag, boolean showTips, int devType) {
        if (!inited) {
            Application application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(mActivityLifeCycleListener);
            OKHttpUtils.getIns().initNetTools(application);
            appAdapter.init(application);
            dev.setInnerHost(curInnerHost);
            dev.setDevType(devType);
            dev.setAppID(appID);
            dev.setAppKey(appKey);
            dev.setProvider(provider);
            dev.setContentTag(contentTag);
            dev.setShowTips(showTips);
            dev.setConfFileName(confName);
            // usrInfo reads its config name from Dev, so this line must follow setConfFileName.
            usrInfo.setConfName(dev.getConfFileName());
            MLog.init(application);
            inited = true;
        }
    }

    /**
     * Runs when the last started activity stops. It cancels the feedback, session, payment and
     * speed jobs and interrupts downloads. The public-IP task and the pools are left as they are,
     * and the InitTask is not restarted here.
     */
    public void onStop(Context context) {
        stopFeedBack();
        stopInitTask(true);
        stopPay();
        stopUpdateSpeed();
        stopDownloadUpdate();
    }

    /**
     * Cancels and releases the previous payment task before the new one is stored, so only one
     * payment task is tracked at a time.
     */
    public synchronized void pay(Context context, String cardSn, String cardPwd) {
        stopPay();
        payTaskObj = new PayTask(this, context, cardSn, cardPwd);
        payTask = taskPool.submit(payTaskObj);
    }

    /**
     * Builds the request body for method "1-1-33" without sending it. Like
     * genCommonREGClsForMethod, it returns null when any of the four user fields is empty. Unlike
     * that method, it signs with CYUtil.genVS, adds the device's target language and a type_id of
     * 0, and sets no nonce.
     */
    public NewVodRoot questNewVodBodyGet(Context context) {
        NewVodRoot newVodRoot = new NewVodRoot();
        String usrID = usrInfo.getUsrID();
        String usrPS = usrInfo.getUsrPS();
        String usrSN = usrInfo.getUsrSN();
        String usrTOKEN = usrInfo.getUsrTOKEN();
        boolean dataIsEmpty = TextUtils.isEmpty(usrID) || TextUtils.isEmpty(usrPS) ||
                TextUtils.isEmpty(usrSN) || TextUtils.isEmpty(usrTOKEN);
        if (dataIsEmpty) {
            return null;
        }
        NewVodParams params = new NewVodParams();
        params.setPassword(usrPS);
        params.setDevice_id(usrSN);
        params.setSn(usrSN);
        params.setClient_id(usrID);
        params.setHardware(dev.getHardware());
        params.setToken(usrTOKEN);
        params.setSystem_lang(LangUtils.getDstLang(context));
        params.setType_id(0);
        String method = "1-1-33";
        String[] sign = CYUtil.genVS(method);
        NewVodSystem system = new NewVodSystem();
        system.setSign(sign[0]);
        system.setFrom(dev.getAppID());
        system.setTime(sign[1]);
        system.setVersion("V1");
        newVodRoot.setMethod(method);
        newVodRoot.setParams(params);
        newVodRoot.setSystem(system);
        return newVodRoot;
    }

    /**
     * Tears the instance down in order. It unregisters the receiver and the lifecycle callbacks,
     * cancels and releases downloads, and stops both pools with shutdownNow, which interrupts
     * running tasks. Then it releases the shared singletons and nulls the fields. taskPool and
     * downloadPool are null afterwards, so methods that submit to a pool cannot run tasks on this
     * instance.
     */
    public synchronized void release(Context context) {
        if (mReceiver != null) {
            // regReceiver registered the receiver through the application context, so the same
            // context is used here to unregister it.
            unRegReceiver(context.getApplicationContext());
            mReceiver.release();
            mReceiver = null;
        }
        if (mActivityLifeCycleListener != null) {
            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(mActivityLifeCycleListener);
            mActivityLifeCycleListener.release();
            mActivityLifeCycleListener = null;
        }
        if (speedListeners != null) {
            speedListeners.clear();
            speedListeners = null;
        }
        if (updateTaskMap != null) {
            Set<String> keys = updateTaskMap.keySet();
            for (String key : keys) {
                Future<DownloadUpdateTask> task = updateTaskMap.get(key);
                if (task != null) {
                    task.cancel(true);
                }
            }
            updateTaskMap.clear();
            updateTaskMap = null;
        }
        if (updateTaskObjMap != null) {
            Set<String> keys = updateTaskObjMap.keySet();
            for (String key : keys) {
                DownloadUpdateTask task = updateTaskObjMap.get(key);
                if (task != null) {
                    task.release();
                }
            }
            updateTaskObjMap.clear();
            updateTaskObjMap = null;
        }
        if (speedListeners != null) {
            speedListeners.clear();
            speedListeners = null;
        }
        if (taskPool != null) {
            taskPool.shutdownNow();
            taskPool = null;
        }
        if (downloadPool != null) {
            downloadPool.shutdownNow();
            downloadPool = null;
        }
        // These calls run after the pools were shut down, so they only cancel and forget the
        // tracked Futures.
        stopInitTask(true);
        stopUpdateSpeed();
        if (usrInfo != null) {
            usrInfo.release();
            usrInfo = null;
        }
        if (hostUtil != null) {
            hostUtil.release();
            hostUtil = null;
        }
        manually = null;
        dev = null;
        if (actListeners != null) {
            actListeners.clear();
            actListeners = null;
        }
        if (appAdapter != null) {
            appAdapter.release();
            appAdapter = null;
        }
        OKHttpUtils.getIns().release();
        RelativeAppHelper.Ins().release();
    }

    /**
     * Builds request headers from the user ID and token, plus a key freshly generated by
     * CYUtil.genXak when inited is true. Header names come from string resources. With inited
     * false, an expired token returns null before anything is built; with inited true, expiry is
     * not checked. Returns null when no header was added, for example with no ID, no token and
     * inited false.
     */
    public Map<String, String> reqInnerHeaders(Context context, boolean inited) {
        if (usrInfo == null) {
            return null;
        }
        if (!inited && usrInfo.tokenExpired()) {
            MLog.e(TAG, "reqInnerHeaders tokenExpired");
            return null;
        }
        Map<String, String> inner = new ArrayMap<>();
        boolean contains = false;
        try {
            String userID = usrInfo.getUsrID();
            String usrTOKEN = usrInfo.getUsrTOKEN();
            if (!TextUtils.isEmpty(userID)) {
                inner.put(context.getString(R.string.http_headers_userid), usrInfo.getUsrID());
                contains = true;
            }
            if (!TextUtils.isEmpty(usrTOKEN)) {
                inner.put(context.getString(R.string.http_headers_usertoken), usrInfo.getUsrTOKEN());
                contains = true;
            }
            if (inited) {
                CYUtil.genXak(usrInfo);
                inner.put(context.getString(R.string.http_headers_xapikey), usrInfo.getXak());
                contains = true;
            }
        } catch (Exception e) {
            // An exception keeps whatever headers were added before it, and those are still
            // returned.
            e.printStackTrace();
            MLog.e(TAG, "reqInnerHeaders err: " + e.getMessage());
        }
        MLog.d(TAG, "reqInnerHeaders over");
        return contains ? inner : null;
    }

    /**
     * Affects only later startInitTask calls; a task that is already running keeps going.
     */
    public synchronized void setManually(boolean manually) {
        if (this.manually != null) {
            this.manually.set(manually);
        }
    }

    /**
     * An unforced start keeps an existing InitTask. The connectivity receiver relies on this, so a
     * running session is not restarted on every broadcast.
     */
    public synchronized boolean startInitTask(Context context) {
        return startInitTask(context, false);
    }

    /**
     * Cancels the previous sampler first, so a single UpdateSpeedTask feeds the speed listeners.
     */
    public void startUpdateSpeed() {
        stopUpdateSpeed();
        updateSpeedTask = taskPool.submit(new UpdateSpeedTask(this));
    }

    public void stopFeedBack() {
        if (feedBackLogTaskObj != null) {
            feedBackLogTaskObj.release();
            feedBackLogTaskObj = null;
        }
        if (feedBackLogTask != null) {
            feedBackLogTask.cancel(true);
            feedBackLogTask = null;
        }
    }

    /**
     * Every call cancels and forgets the tracked InitTask. Cancelling interrupts the task, so a
     * sleep in it throws and its finally block releases it. InitTask itself calls this after a
     * failed login to drop its own Future before it returns.
     */
    public synchronized void stopInitTask(boolean force) {
        if (initTask != null) {
            initTask.cancel(true);
            initTask = null;
        }
    }

    public void stopPay() {
        if (payTask != null) {
            payTask.cancel(true);
            payTask = null;
        }
        if (payTaskObj != null) {
            payTaskObj.release();
            payTaskObj = null;
        }
    }

    public void stopUpdateSpeed() {
        if (updateSpeedTask != null) {
            updateSpeedTask.cancel(true);
            updateSpeedTask = null;
        }
    }

    /**
     * Starts without supplied credentials, so InitTask reads the stored user info. signUpUser is
     * true, so genJsonStr picks 1.2 or 1.3 for the login request depending on whether a token is
     * present.
     */
    public synchronized boolean startInitTask(Context context, boolean force) {
        return startInitTask(context, "", "", true, force);
    }

    /**
     * Returns true only when a task is already tracked and force is false. In every other case any
     * old task is cancelled and false is returned, whether or not a new task was submitted. With
     * manual mode on, nothing new is submitted. Throws when init has not run.
     */
    public synchronized boolean startInitTask(Context context, String usrSN, String usrPS, boolean signUpUser, boolean force) {
        if (!inited) {
            throw new IllegalArgumentException("must first call init method");
        }
        if (initTask != null && !force) {
            return true;
        }
        stopInitTask(true);
        if (getManually()) {
            return false;
        }
        initTask = taskPool.submit(new InitTask(this, context, usrSN, usrPS, signUpUser));
        return false;
    }

    /**
     * Sends a request the caller built to the current API host. Unlike the one-argument form, it
     * does not check user data, only that regCls is non-null.
     */
    public String getOthMethodVal(String method, REGCls regCls) {
        if (regCls == null) {
            MLog.d(TAG, "getOthMethodVal regCls null");
            return "";
        }
        String regJsonStr = genJsonStr(method, regCls, false);
        MLog.d(TAG, String.format("method=%s regJson -> %s", method, regJsonStr));
        String valStr = OKHttpUtils.getIns().getJsonUrlStr(HostUtil.Ins().getCurApiHost(), regJsonStr);
        MLog.d(TAG, String.format("method=%s valStr -> %s", method, valStr));
        return valStr;
    }

    /**
     * Posts an already serialized body to the current VOD host with host appended by plain string
     * concatenation, so host is a path suffix, not a full host.
     */
    public String getOthMethodVal(String method, String regJsonStr, String host) {
        if (TextUtils.isEmpty(regJsonStr)) {
            MLog.d(TAG, "getOthMethodVal regCls null");
            return "";
        }
        MLog.d(TAG, String.format("method=%s regJson -> %s", method, regJsonStr));
        String valStr = OKHttpUtils.getIns().getJsonUrlStr(HostUtil.Ins().getCurVodHost() + host, regJsonStr);
        MLog.d(TAG, String.format("method=%s valStr -> %s", method, valStr));
        return valStr;
    }

    public int getActListenerNum() {
        return actListenerNum;
    }

    public List<OnActListener> getActListeners() {
        // Returns the live list, not a copy, so changes made through it bypass actListenerNum.
        return actListeners;
    }

    /**
     * A released instance, where manually is null, counts as not manual.
     */
    public boolean getManually() {
        return manually != null && manually.get();
    }

    /**
     * A null runnable yields a null Future, so callers must check before cancelling, as
     * stopPingHostTask and stopHandlePubIPTask do.
     */
    public Future<?> submitTask(Runnable obj) {
        return obj == null ? null : taskPool.submit(obj);
    }

    /**
     * Tracks started activities to detect when the app enters and leaves the foreground.
     * foregroundCount rises in onActivityStarted and falls in onActivityStopped, and crossing zero
     * registers or unregisters the connectivity receiver. It also keeps the last created activity
     * through a weak reference, so that activity can still be collected.
     */
    public static class MActivityLifeCycleListener implements Application.ActivityLifecycleCallbacks {
        private ActCls hostCls;
        private boolean appInited;
        private WeakReference<Activity> curActivityRef;
        private AtomicInteger foregroundCount;
        private AtomicInteger bufferCount;
        /**
         * Holds strong references to activities until onActivityDestroyed removes them.
         * onActivityStopped counts only activities found in this list.
         */
        private CopyOnWriteArrayList<Activity> activities;

        public MActivityLifeCycleListener(ActCls hostCls) {
            this.hostCls = hostCls;
            appInited = false;
            curActivityRef = null;
            foregroundCount = new AtomicInteger(0);
            bufferCount = new AtomicInteger(0);
            activities = new CopyOnWriteArrayList<>();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (curActivityRef != null) {
                curActivityRef.clear();
            }
            curActivityRef = new WeakReference<>(activity);
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (activities.indexOf(activity) < 0) {
                activities.add(activity);
            }
            // The first start after the count reaches zero marks the move to the foreground. On
            // the first such start since this listener was created, the app_inited flag is also
            // removed, so the next successful round of InitTask's second method clears the cached
            // notice and image entries again.
            if (foregroundCount.get() <= 0) {
                if (!appInited) {
                    if (hostCls.appAdapter != null) {
                        hostCls.appAdapter.remove(activity.getString(R.string.app_inited));
                    }
                    appInited = true;
                }
                if (hostCls != null) {
                    hostCls.regReceiver(activity.getApplicationContext());
                }
            }
            foregroundCount.incrementAndGet();
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activities.indexOf(activity) < 0) {
                return;
            }
            // Stops from activities this listener never recorded are ignored, so they cannot push
            // the count down. When the count reaches zero the app has left the foreground, and
            // onStop cancels the running jobs.
            if (foregroundCount.decrementAndGet() <= 0) {
                try {
                    hostCls.unRegReceiver(activity.getApplicationContext());
                } catch (Exception ignore) {
                }
                if (hostCls != null) {
                    hostCls.onStop(activity);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // This is the only place an activity leaves the list, so an activity that is stopped
            // but not destroyed is still recognised by later onActivityStopped calls.
            if (activities.indexOf(activity) >= 0) {
                activities.remove(activity);
            }
        }

        public void release() {
            activities.clear();
            hostCls = null;
        }

        public Activity getCurActivity() {
            return curActivityRef == null ? null : curActivityRef.get();
        }
    }

    /**
     * Downloads one UpdateApp's apk into the app root path and calls onUpdate on listeners once a
     * file at least as new as the requested version is on disk. downloadIng starts true and turns
     * false only in release, which run calls when it ends. downloadUpdate reads this flag to
     * decide whether to replace the task.
     */
    public static class DownloadUpdateTask implements Runnable {
        private boolean downloadIng;
        private UpdateApp updateApp;
        private Context mCtx;
        private ActCls hostCls;

        public DownloadUpdateTask(UpdateApp updateApp, Context context, ActCls cls) {
            this.updateApp = updateApp;
            this.mCtx = context;
            hostCls = cls;
            downloadIng = true;
        }

        public boolean isDownloadIng() {
            return downloadIng;
        }

        public void release() {
            mCtx = null;
            downloadIng = false;
            updateApp = null;
            hostCls = null;
        }

        @Override
        public void run() {
            try {
                ResponseBody body = null;
                InputStream is = null;
                FileOutputStream fos = null;
                int len = 0;
                int times = 0;
                int maxCount = 3;
                String diskApkPath;
                File diskApkFile;
                String url = updateApp.getUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // Resolves relative URLs against the current data host. A separator is added only
                // when the path lacks a leading slash, so both path/a.apk and /path/a.apk become
                // host/path/a.apk.
                if (!url.startsWith("http")) {
                    String format = url.startsWith("/") ? "%s%s" : "%s/%s";
                    url = String.format(format, HostUtil.Ins().getCurDataHost(), url);
                }
                // The file name is everything from the last slash, including the slash, with all
                // whitespace removed. For example, .../my app.apk gives /myapp.apk.
                int lastIndex = url.lastIndexOf("/");
                String apkname = url.substring(lastIndex).replaceAll("\\s", "");
                diskApkPath = Utils.getRootPath(mCtx) + File.separator + apkname;
                diskApkFile = new File(diskApkPath);
                // each pass checks the apk on disk first, so a finished download is reported on the next pass
                while (true) {
                    try {
                        if (diskApkFile.exists()) {
                            PackageInfo diskPkgInfo = Utils.getDiskApkPackageInfo(mCtx, diskApkPath);
                            // A file that cannot be read as a package counts as version 0 and is
                            // not new, so it is deleted and downloaded again. A version equal to
                            // the requested one counts as new.
                            int diskVersionCode = diskPkgInfo == null ? 0 : diskPkgInfo.versionCode;
                            boolean diskApkIsNew = diskPkgInfo != null && diskVersionCode >= updateApp.getVersion();
                            if (diskApkIsNew) {
                                // Reads the host's listener list and counter directly from this
                                // download thread.
                                for (int j = 0; j < hostCls.actListenerNum; ++j) {
                                    OnActListener actListener = hostCls.actListeners.get(j);
                                    if (actListener != null) {
                                        actListener.onUpdate(diskApkFile, updateApp.getTips());
                                    }
                                }
                                return;
                            }
                            diskApkFile.delete();
                        }
                        // Uses a 500 KB buffer. The copy loop writes each chunk until read returns
                        // 0 or -1.
                        byte[] buff = new byte[500 * 1024];
                        do {
                            body = OKHttpUtils.getIns().pUrl(url).body();
                        } while (body == null && times < maxCount);
                        is = body.byteStream();
                        fos = new FileOutputStream(diskApkFile);
                        while ((len = is.read(buff)) > 0) {
                            fos.write(buff, 0, len);
                        }
                        fos.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            fos.close();
                        } catch (Exception e) {
                        }
                        try {
                            is.close();
                        } catch (Exception e) {
                        }
                        try {
                            body.close();
                        } catch (Exception e) {
                        }
                    }
                    // times counts passes. The check passes at 0, 1 and 2 and returns once it
                    // reaches 3, so at most four passes run. A file written in the fourth pass
                    // stays on disk for a later task to find.
                    if (times++ >= maxCount) {
                        Thread.sleep(1L);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Uploads the log file, retrying on failure, then tells every listener through
     * onFeedBackLogNotify whether the upload worked. The message is built from the feedback label
     * plus the ok or bad text.
     */
    public static class FeedBackLogTask implements Runnable {
        private Context context;
        private ActCls hostCls;

        public FeedBackLogTask(ActCls hostCls, Context context) {
            this.hostCls = hostCls;
            this.context = context;
        }

        public void release() {
            context = null;
            hostCls = null;
        }

        @Override
        public void run() {
            try {
                boolean uploadOK = false;
                int count = 3;
                // count-- > 0 starting from 3 allows three retries after the first call, so there
                // are at most four uploads, stopping at the first success.
                do {
                    uploadOK = uploadLog(context);
                } while (!uploadOK && count-- > 0);
                StringBuilder sb = new StringBuilder();
                String format = String.format(
                        "%s %s\n\n\n\n",
                        context.getString(R.string.feedback), context.getString(uploadOK ? R.string.feedback_ok : R.string.feedback_bad)
                );
                sb.append(format);
                String feedbackTips = sb.toString();
                for (int j = 0; j < hostCls.actListenerNum; ++j) {
                    OnActListener actListener = hostCls.actListeners.get(j);
                    if (actListener == null) {
                        continue;
                    }
                    actListener.onFeedBackLogNotify(feedbackTips);
                }
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Fetches public IP info, stores it in UsrInfo and saves each value that passes its validity
     * check, then calls onPubIpAddOver on every listener. Index 1 is used as the IP and index 0 as
     * the address.
     */
    public static class HandlePubIPTask implements Runnable {
        private Context context;
        private ActCls hostCls;

        public HandlePubIPTask(ActCls hostCls, Context context) {
            this.hostCls = hostCls;
            this.context = context;
        }

        public void release() {
            hostCls = null;
            context = null;
        }

        @Override
        public void run() {
            try {
                String[] pubIPInfo = Utils.getPubIPInfo();
                UsrInfo usrInfo = UsrInfo.Ins();
                usrInfo.setIpStr(pubIPInfo[1]);
                usrInfo.setAddStr(pubIPInfo[0]);
                AppAdapter instance = AppAdapter.getInstance();
                if (usrInfo.ipIsOK()) {
                    instance.saveStr(context.getString(R.string.uip), usrInfo.getIpStr());
                }
                if (usrInfo.addrIsOK()) {
                    instance.saveStr(context.getString(R.string.uaddr), usrInfo.getAddStr());
                }
                // This loop has no null check on listeners; addActListener never adds null.
                for (int j = 0; j < hostCls.actListenerNum; ++j) {
                    hostCls.actListeners.get(j).onPubIpAddOver();
                }
                Thread.sleep(1l);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Runs the session loop: a login request with "1-1-2", then repeated "1-1-3" requests, each
     * followed by the delay from getNextHeartDelay. A failed request moves to the next API host,
     * and a lost login goes back to "1-1-2". Two ping helpers run beside each request, and their
     * output is logged only when the request fails. The loop ends when release clears isRunning,
     * or by return after a login failure. An interrupt from stopInitTask or shutdownNow makes a
     * sleep throw, which leads to the finally block.
     */
    public static class InitTask implements Runnable {
        private boolean isRunning;
        private Context mCtx;
        private ActCls hostCls;
        private String usrSN;
        private String usrPS;
        private boolean signUpUser;
        private PingHelper pingTask;
        private PingHelper ping8888Task;
        /**
         * Set after the first successful round, so onSuccess is sent once per task while onToken
         * is sent every round.
         */
        private boolean initNotify;

        public InitTask(ActCls hostCls, Context context, String usrSN, String usrPS, boolean signUpUser) {
            this.hostCls = hostCls;
            this.mCtx = context;
            this.usrSN = usrSN;
            this.usrPS = usrPS;
            this.signUpUser = signUpUser;
            isRunning = true;
        }

        /**
         * Each helper may be null, when startPingHostTask got an empty host, or still running with
         * an empty queue. The try blocks skip a null helper, and only a non-empty queue is logged.
         */
        private void handlePing() {
            try {
                String queue = pingTask.getQueue();
                if (!TextUtils.isEmpty(queue)) {
                    MLog.dWithLog(TAG, String.format("%s", queue));
                }
            } catch (Exception ignore) {
            }
            try {
                String queue = ping8888Task.getQueue();
                if (!TextUtils.isEmpty(queue)) {
                    MLog.dWithLog(TAG, String.format("%s", queue));
                }
            } catch (Exception ignore) {
            }
        }

        /**
         * Releases the previous round's helpers before new ones start, so each round's logs refer
         * to pings made for that round's host.
         */
        private void releasePing() {
            try {
                pingTask.release();
            } catch (Exception ignore) {
            }
            try {
                ping8888Task.release();
            } catch (Exception ignore) {
            }
            pingTask = null;
            ping8888Task = null;
        }

        public void release() {
            isRunning = false;
            releasePing();
            mCtx = null;
            hostCls = null;
        }

        @Override
        public void run() {
            try {
                // Prepares device and host data and clears the user state. It then loads
                // credentials: the explicit SN and password when both are given, otherwise the
                // stored user info.
                hostCls.dev.checkHardware(mCtx);
                hostCls.hostUtil.init(mCtx, hostCls.dev.getInnerHost());
                hostCls.usrInfo.reset();
                if (!TextUtils.isEmpty(usrSN) && !TextUtils.isEmpty(usrPS)) {
                    hostCls.usrInfo.setUsrSN(usrSN);
                    hostCls.usrInfo.setUsrPS(usrPS);
                } else {
                    hostCls.usrInfo.readUserInfo(mCtx);
                    hostCls.usrInfo.tokenExpired();
                }
                // Without base info, the task reports onFailed with error tips built from the
                // missing-info state and stops without sending any request.
                boolean baseInfoOK = UsrInfo.Ins().isUsrBaseInfoOK();
                if (!baseInfoOK) {
                    UsrInfo.Ins().setState(UsrInfo.STATE_INFO_MISSING);
                    UsrInfo.Ins().setMsgStr("");
                    UsrInfo.Ins().setErrTipsHead(mCtx.getString(R.string.login_info_err_tips));
                    UsrInfo.Ins().setErrTips(mCtx.getString(
                            R.string.no_act_tips,
                            UsrInfo.Ins().getUsrID(),
                            String.valueOf(UsrInfo.STATE_INFO_MISSING),
                            UsrInfo.Ins().getMsgStr(),
                            String.valueOf(UsrInfo.STATE_INFO_MISSING),
                            hostCls.dev.getHardware()
                    ));
                    for (int j = 0; j < hostCls.actListenerNum; ++j) {
                        OnActListener actListener = hostCls.actListeners.get(j);
                        if (actListener == null) {
                            continue;
                        }
                        actListener.onFailed();
                    }
                    return;
                }
                // Params, System and REGCls are built once and updated in place each round. Only
                // the method, credentials, token, sign, time and nonce change.
                Params params = new Params();
                params.setDevice_id(hostCls.usrInfo.getUsrSN());
                params.setSn(hostCls.usrInfo.getUsrSN());
                params.setVersion(hostCls.dev.getVerCode());
                params.setHardware(hostCls.dev.getHardware());
                com.rendara.data.System system = new com.rendara.data.System();
                system.setFrom(hostCls.dev.getAppID());
                system.setVersion("V1");
                REGCls regCls = new REGCls();
                regCls.setSystem(system);
                regCls.setParams(params);
                // Counts how many host switches are still allowed after failed requests. It is
                // reset to the full host count after each round that gets past the failure check.
                int apiHostNum = hostCls.hostUtil.getApiHostNum();
                String curMethod = "1-1-2";
                // true only right after a successful "1-1-2" login
                boolean freshLogin = false;
                LoginParser loginParser = new LoginParser(mCtx, hostCls.usrInfo.getUsrID(), hostCls.usrInfo.getUsrPS());
                do {
                    // tokenExpired is checked every round. Right after a login, freshLogin keeps
                    // "1-1-3" for one round even if tokenExpired still reports true.
                    boolean expired = hostCls.usrInfo.tokenExpired();
                    if (expired && !freshLogin) {
                        curMethod = "1-1-2";
                    }
                    String[] sign = CYUtil.genS(curMethod);
                    params.setClient_id(hostCls.usrInfo.getUsrID());
                    // The password sent comes from the parser, which was created with the ID and
                    // password stored at the start of the task.
                    params.setPassword(loginParser.getUsrPS());
                    params.setRpassword(loginParser.getUsrPS());
                    system.setTime(sign[1]);
                    system.setSign(sign[0]);
                    system.setNonce(Utils.genNonceStr());
                    params.setToken(hostCls.usrInfo.getUsrTOKEN());
                    regCls.setMethod(curMethod);
                    // Serialized after the sign, nonce and token are set, so the JSON carries this
                    // round's values.
                    String regJsonStr = hostCls.genJsonStr(curMethod, regCls, signUpUser);
                    releasePing();
                    String host = hostCls.hostUtil.getCurApiHost();
                    pingTask = hostCls.startPingHostTask(host);
                    // The second helper pings the host from the system property
                    // rendara.check.host, or a default. A 100 percent loss on it marks the network
                    // as bad in the login failure message.
                    ping8888Task = hostCls.startPingHostTask(System.getProperty("rendara.check.host", "8.8.8.8"));
                    int requestCount = 0;
                    HttpResult httpResult = null;
                    String valStr = null;
                    // Makes up to four attempts: requestCount++ < 3 lets three retries follow the
                    // first, stopping at the first non-empty result. httpResult keeps the last
                    // attempt, and its code is used below.
                    do {
                        httpResult = OKHttpUtils.getIns().getJsonUrlStrNew(host, regJsonStr);
                        valStr = httpResult.getResult();
                        boolean isOK = !TextUtils.isEmpty(valStr);
                        if (isOK) {
                            break;
                        }
                    } while (requestCount++ < 3);
                    int code = httpResult.getCode();
                    String ipAddStr = String.format(
                            Locale.getDefault(),
                            "ipaddr=%s %s\nhost=%s\nmethod=%s\ncode:%d\nerr:%s\njsonStr=%s\nvalStr=%s",
                            hostCls.usrInfo.getIpStr(),
                            hostCls.usrInfo.getAddStr(),
                            host,
                            curMethod,
                            code,
                            httpResult.getErrMsg(),
                            regJsonStr,
                            valStr
                    );
                    MLog.dWithLog(TAG, ipAddStr);
                    // An empty or error JSON result uploads the logs and writes the ping output.
                    // Example: with 3 API hosts, apiHostNum starts at 3. The first three failures
                    // bring it to 2, 1 and 0, each followed by a sleep and a host switch. The
                    // fourth failure makes it -1, so the code falls through to parse the empty
                    // result. A code above 602 skips the retry at once.
                    if (TextUtils.isEmpty(valStr) || Utils.jsonIsErr(valStr)) {
                        hostCls.feedBackLog(mCtx);
                        long startHandleNoDataTime = System.currentTimeMillis();
                        handlePing();
                        long endHandleNoDataTime = System.currentTimeMillis();
                        long deltaHandleNoDataTime = endHandleNoDataTime - startHandleNoDataTime;
                        --apiHostNum;
                        boolean timeoutNoChangeInitTask = apiHostNum < 0 || code > 602;
                        if (!timeoutNoChangeInitTask) {
                            // Waits 7 seconds minus the time spent writing the ping output, never
                            // less than zero. If handlePing took 1,200 ms, the sleep is 5,800 ms.
                            long sleepTimeout = 7000L - deltaHandleNoDataTime;
                            sleepTimeout = Math.max(sleepTimeout, 0);
                            MLog.eWithLog(TAG, "server data empty, sleep " + sleepTimeout);
                            Thread.sleep(sleepTimeout);
                            hostCls.hostUtil.switchNextApiHost();
                            freshLogin = false;
                            // In a do-while, continue jumps to the isRunning test, so the next
                            // round reads the new current host and rebuilds the request.
                            continue;
                        } else {
                            MLog.eWithLog(TAG, "server data empty, timeout, needn't retry");
                        }
                    }
                    apiHostNum = hostCls.hostUtil.getApiHostNum();
                    int codeNext = -1;
                    // Maps the method to a parser branch: "1-1-2" gives 0 and "1-1-3" gives 1. Any
                    // other method skips parsing.
                    switch (curMethod) {
                        case "1-1-2":
                            codeNext = 0;
                            break;
                        case "1-1-3":
                            codeNext = 1;
                            break;
                        default:
                            break;
                    }
                    switch (codeNext) {
                        case 0:
                            loginParser.parse(valStr, curMethod);
                            // Retries here only when the parser asks for a new login and the reply
                            // was empty. curMethod stays "1-1-2".
                            boolean needLoginAgainNoReturn = loginParser.isNeedReLogin() && TextUtils.isEmpty(valStr);
                            if (needLoginAgainNoReturn) {
                                MLog.eWithLog(TAG, "loginLog. failure, login again");
                                freshLogin = false;
                                continue;
                            }
                            boolean loginIsOK = UsrInfo.Ins().isLoginOK();
                            if (loginIsOK) {
                                // When getApiHostsNoDataApi is true, the working host is set for
                                // the current API and saved under cache_spec_api_hosts, in both
                                // branches.
                                if (hostCls.hostUtil.getApiHostsNoDataApi()) {
                                    hostCls.hostUtil.setHostForCurApi(host);
                                    hostCls.appAdapter.saveStr(mCtx.getString(R.string.cache_spec_api_hosts), host);
                                }
                                // A successful login moves the next round to "1-1-3" with no
                                // sleep. freshLogin stops the expiry check from switching back.
                                curMethod = "1-1-3";
                                freshLogin = true;
                            } else {
                                // A 100 percent loss on the check-host ping sets the bad-network
                                // text as the parser's message before the tips are built.
                                boolean netBad = ping8888Task != null && ping8888Task.getLossPkgNum() == 100;
                                if (netBad) {
                                    loginParser.setMsgStr(mCtx.getString(R.string.net_bad));
                                }
                                int uInfoState = UsrInfo.Ins().getState();
                                String errTipsHead = null;
                                // The tips header follows the user state that parsing left. Any
                                // state not listed gets the generic header. The no_act_tips text
                                // takes the user ID, parser code, message, HTTP code and hardware.
                                switch (uInfoState) {
                                    default:
                                        errTipsHead = mCtx.getString(R.string.login_oth_err_tips);
                                        break;
                                    case UsrInfo.STATE_EXPIRED:
                                        errTipsHead = mCtx.getString(R.string.login_expire_err_tips);
                                        break;
                                    case UsrInfo.STATE_INFO_MISSING:
                                        errTipsHead = mCtx.getString(R.string.login_info_err_tips);
                                        break;
                                    case UsrInfo.STATE_SERVER_ERR:
                                        errTipsHead = mCtx.getString(R.string.login_ser_err_tips);
                                        break;
                                    case UsrInfo.STATE_EXISTS:
                                        errTipsHead = mCtx.getString(R.string.login_exists_err_tips);
                                        break;
                                    case UsrInfo.STATE_DUPLICATE:
                                        errTipsHead = mCtx.getString(R.string.login_duplicate_err_tips);
                                        break;
                                }
                                UsrInfo.Ins().setErrTipsHead(errTipsHead);
                                UsrInfo.Ins().setErrTips(mCtx.getString(
                                        R.string.no_act_tips,
                                        UsrInfo.Ins().getUsrID(),
                                        String.valueOf(loginParser.getCode()),
                                        UsrInfo.Ins().getMsgStr(),
                                        String.valueOf(code),
                                        hostCls.dev.getHardware()
                                ));
                                for (int j = 0; j < hostCls.actListenerNum; ++j) {
                                    OnActListener actListener = hostCls.actListeners.get(j);
                                    if (actListener == null) {
                                        continue;
                                    }
                                    actListener.onFailed();
                                }
                                freshLogin = false;
                            }
                            break;
                        case 1:
                            // On the first "1-1-3" round after the app_inited flag was cleared,
                            // the cached notice text, notice duration and image URLs are removed
                            // and the flag is set. They are therefore cleared once, until the
                            // lifecycle listener removes the flag again.
                            String okTag = mCtx.getString(R.string.app_inited);
                            if (!hostCls.appAdapter.getB(okTag)) {
                                hostCls.appAdapter.remove(mCtx.getString(R.string.notice_text));
                                hostCls.appAdapter.remove(mCtx.getString(R.string.notice_duration));
                                hostCls.appAdapter.remove(mCtx.getString(R.string.cache_img_urls));
                                hostCls.appAdapter.saveB(okTag, true);
                            }
                            loginParser.parse(valStr, curMethod);
                            boolean loginOk = UsrInfo.Ins().isLoginOK();
                            if (loginOk) {
                                if (hostCls.hostUtil.getApiHostsNoDataApi()) {
                                    hostCls.hostUtil.setHostForCurApi(host);
                                    hostCls.appAdapter.saveStr(mCtx.getString(R.string.cache_spec_api_hosts), host);
                                }
                                for (int j = 0; j < hostCls.actListenerNum; ++j) {
                                    OnActListener actListener = hostCls.actListeners.get(j);
                                    if (actListener == null) {
                                        continue;
                                    }
                                    // onSuccess is sent only in the first successful round. Notice
                                    // and image updates are sent when the parser flags them.
                                    // onToken is sent in every successful round.
                                    if (!initNotify) {
                                        actListener.onSuccess();
                                    }
                                    if (loginParser.isNoticeHaveUpdate()) {
                                        actListener.onInfo(loginParser.getNoticeStr(), loginParser.getNoticeShowTimeout());
                                    }
                                    if (loginParser.isImgHaveUpdate()) {
                                        actListener.onImg(hostCls.appAdapter.getSysImgUrls(mCtx));
                                    }
                                    actListener.onToken();
                                }
                                initNotify = true;
                            }
                            // If the parser asks for a new login, or the login is not OK, the next
                            // round switches to "1-1-2" and starts at once, without the delay.
                            // Otherwise the data host is synced to the working API host.
                            if (loginParser.isNeedReLogin() || !UsrInfo.Ins().isLoginOK()) {
                                curMethod = "1-1-2";
                                freshLogin = false;
                                continue;
                            } else {
                                String cur = hostCls.hostUtil.getCurApiHost();
                                hostCls.hostUtil.syncApiAndDataHost(cur);
                            }
                            // This sleep sets the interval between "1-1-3" rounds. An interrupt
                            // from cancellation throws here and ends the task.
                            Thread.sleep(loginParser.getNextHeartDelay());
                            freshLogin = false;
                            break;
                        default:
                            freshLogin = false;
                            break;
                    }
                    // Any round that ends without a valid login, including a failed login in
                    // branch 0, uploads the logs, notifies listeners and cancels this task's own
                    // Future before returning. A later startInitTask therefore submits a fresh
                    // task.
                    boolean loginIsOk = UsrInfo.Ins().isLoginOK();
                    if (!loginIsOk) {
                        hostCls.feedBackLog(mCtx);
                        String feedbackTips = mCtx.getString(R.string.feedback_start_tips);
                        for (int j = 0; j < hostCls.actListenerNum; ++j) {
                            OnActListener actListener = hostCls.actListeners.get(j);
                            if (actListener == null) {
                                continue;
                            }
                            actListener.onFeedBackLogNotify(feedbackTips);
                        }
                        hostCls.stopInitTask(true);
                        return;
                    }
                    // Queues every update the parser listed in each round. downloadUpdate skips
                    // packages whose download is still running.
                    List<UpdateApp> updateApps = loginParser.getUpdateApps();
                    int updateAppsNum = updateApps == null ? 0 : updateApps.size();
                    for (int j = 0; j < updateAppsNum; ++j) {
                        UpdateApp updateApp = updateApps.get(j);
                        hostCls.downloadUpdate(mCtx, updateApp);
                    }
                } while (isRunning);
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Acts only on connectivity changes while it holds a host. When the network is available, it
     * refreshes the public IP and starts the InitTask unless one is already tracked. After
     * release, every broadcast is ignored.
     */
    public static class MReceiver extends BroadcastReceiver {
        private ActCls hostCls;

        public MReceiver(ActCls hostCls) {
            this.hostCls = hostCls;
        }

        public void release() {
            hostCls = null;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (hostCls == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                boolean netAvailable = Utils.isNetAvailable(context);
                if (netAvailable) {
                    hostCls.startHandlePubIPTask(context);
                    hostCls.startInitTask(context);
                }
            }
        }
    }

    /**
     * Sends one signed "1-1-6" request with the card SN and password plus the user's credentials
     * to the current API host, and reports the outcome to every listener through onPay.
     */
    public static class PayTask implements Runnable {
        private Context mCtx;
        private ActCls hostCls;
        private String cardSn;
        private String cardPwd;

        public PayTask(ActCls hostCls, Context context, String cardSn, String cardPwd) {
            this.mCtx = context;
            this.cardSn = cardSn;
            this.cardPwd = cardPwd;
            this.hostCls = hostCls;
        }

        public void release() {
            mCtx = null;
            hostCls = null;
            cardPwd = null;
            cardSn = null;
        }

        @Override
        public void run() {
            try {
                REGCls regCls = new REGCls();
                Params params = new Params();
                params.setClient_id(hostCls.usrInfo.getUsrID());
                params.setPassword(hostCls.usrInfo.getUsrPS());
                params.setSn(hostCls.usrInfo.getUsrSN());
                params.setToken(hostCls.usrInfo.getUsrTOKEN());
                params.setCard_sn(cardSn);
                params.setCard_pwd(cardPwd);
                params.setDevice_id(hostCls.usrInfo.getUsrSN());
                params.setHardware(Dev.Ins().getHardware());
                params.setVersion(Dev.Ins().getVerCode());
                com.rendara.data.System system = new com.rendara.data.System();
                system.setFrom(hostCls.dev.getAppID());
                system.setVersion("V1");
                regCls.setMethod("1-1-6");
                regCls.setSystem(system);
                regCls.setParams(params);
                String[] sign = CYUtil.genS("1-1-6");
                regCls.getSystem().setTime(sign[1]);
                regCls.getSystem().setSign(sign[0]);
                String regJsonStr = hostCls.genJsonStr("1-1-6", regCls, false);
                String host = hostCls.hostUtil.getCurApiHost();
                String valStr = "";
                int errCount = 0;
                // Makes up to four attempts, stopping at the first non-empty reply. An empty reply
                // after all attempts still goes to the parser.
                do {
                    valStr = OKHttpUtils.getIns().getJsonUrlStr(host, regJsonStr);
                    boolean isEmpty = TextUtils.isEmpty(valStr);
                    if (!isEmpty) {
                        break;
                    }
                } while (errCount++ < 3);
                PayParser payParser = new PayParser();
                payParser.parse(valStr);
                String resultTips = mCtx.getString(R.string.pay_success);
                // Success requires the parser's message to equal a fixed success text exactly. Any
                // other or empty message counts as failure, and the tips then hold the host, the
                // request JSON and the reply.
                boolean payIsAgain = TextUtils.isEmpty(payParser.getMsg()) || !payParser.getMsg().equals("成功");
                if (payIsAgain) {
                    resultTips = String.format("%s\n%s\n%s", host, regJsonStr, valStr);
                }
                for (int j = 0; j < hostCls.actListenerNum; ++j) {
                    OnActListener actListener = hostCls.actListeners.get(j);
                    if (actListener == null) {
                        continue;
                    }
                    actListener.onPay(!payIsAgain, resultTips);
                }
                payParser.release();
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Runs the system ping against the host part of a URL. It stores the output in the helper's
     * queue and the parsed packet-loss percentage in its loss count, then marks the helper as not
     * running.
     */
    public static class PingHostTask implements Runnable {
        private PingHelper pingHelper;
        private ActCls hostCls;

        public PingHostTask(ActCls hostCls, PingHelper pingHelper) {
            this.pingHelper = pingHelper;
            this.hostCls = hostCls;
        }

        public void release() {
            pingHelper = null;
            hostCls = null;
        }

        @Override
        public void run() {
            String queue = "";
            int lossNum = 100;
            Process process = null;
            BufferedReader reader = null;
            try {
                String host = pingHelper.getHost();
                int begin = 0;
                if (host.startsWith("http://")) {
                    begin = 7;
                } else if (host.startsWith("https://")) {
                    begin = 8;
                }
                char[] chars = host.toCharArray();
                int len = chars.length;
                StringBuilder helper = new StringBuilder();
                for (int j = begin; j < len; ++j) {
                    char c = chars[j];
                    if (c == ':' || c == '/') {
                        break;
                    }
                    helper.append(c);
                }
                host = helper.toString().trim();
                // until the ping output is read, a failure reports the host itself
                queue = host;
                MLog.d(TAG, "PingHostTask " + host);
                if (TextUtils.isEmpty(host)) {
                    queue = "ping null";
                    return;
                }
                // Sends four echo requests. waitFor blocks until ping exits, and only then is the
                // output read, so this task lasts as long as the ping command.
                String pingCmd = String.format("\nping -c 4 %s\n", host);
                process = Runtime.getRuntime().exec(pingCmd);
                process.waitFor();
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                helper.setLength(0);
                String line = null;
                helper.append("\n");
                helper.append(pingCmd);
                List<String> lineHelper = new ArrayList<>();
                while ((line = reader.readLine()) != null) {
                    MLog.d(TAG, "PingHostTask result: " + line);
                    helper.append("\t").append(line).append("\n");
                    lineHelper.add(line);
                }
                queue = helper.toString();
                queue = TextUtils.isEmpty(queue) ? "ping null" : queue;
                helper.setLength(0);
                // Scans lines from the end for "packet loss", takes each comma-separated part that
                // contains it, and keeps its digits before '%'. Example: "4 packets transmitted, 3
                // received, 25% packet loss, time 3004ms" gives "25", so lossNum is 25. Digits
                // from every matching line are appended together.
                for (int j = lineHelper.size() - 1; j >= 0; --j) {
                    line = lineHelper.get(j);
                    boolean skip = TextUtils.isEmpty(line) || !line.contains("packet loss");
                    if (skip) {
                        continue;
                    }
                    String[] s_ss = line.split(",");
                    int s_s_len = s_ss.length;
                    for (int s_index = 0; s_index < s_s_len; ++s_index) {
                        String s_s = s_ss[s_index];
                        skip = !s_s.contains("packet loss");
                        if (skip) {
                            continue;
                        }
                        char[] s_charArray = s_s.toCharArray();
                        int mLen = s_charArray.length;
                        for (int mIndex = 0; mIndex < mLen; ++mIndex) {
                            char m_char = s_charArray[mIndex];
                            if (m_char == '%') {
                                break;
                            }
                            if (m_char >= '0' && m_char <= '9') {
                                helper.append(m_char);
                            }
                        }
                    }
                }
                // With no digits found, or digits that don't parse, lossNum stays 100, the value
                // InitTask reads as a dead network.
                if (helper.length() > 0) {
                    try {
                        lossNum = Integer.parseInt(helper.toString());
                    } catch (Exception ignore) {
                    }
                }
                pingHelper.setLossPkgNum(lossNum);
                MLog.d(TAG, "lossPkgNum = " + lossNum);
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    process.destroy();
                } catch (Exception ignore) {
                }
                try {
                    reader.close();
                } catch (Exception ignore) {
                }
                // The finally block stores the queue even after an exception. Once the host was
                // parsed, handlePing therefore logs at least the host name or "ping null".
                if (pingHelper != null) {
                    try {
                        pingHelper.setQueue(queue);
                    } catch (Exception ignore) {
                    }
                    pingHelper.setRunning(false);
                }
                release();
            }
        }
    }

    /**
     * Samples total received bytes every 1.5 seconds and sends each speed listener a rate text:
     * KB/S, or MB/S with up to two decimals once the rate reaches 1000 KB/S. It runs until release
     * clears isRunning or the thread is interrupted, which stopUpdateSpeed and onStop do by
     * cancelling it.
     */
    public static class UpdateSpeedTask implements Runnable {
        private boolean isRunning;
        private ActCls hostCls;

        public UpdateSpeedTask(ActCls hostCls) {
            this.hostCls = hostCls;
        }

        public void release() {
            hostCls = null;
            isRunning = false;
        }

        @Override
        public void run() {
            long lastNum = 0l;
            long lastTime = 0l;
            try {
                StringBuilder temp = new StringBuilder();
                isRunning = true;
                while (isRunning) {
                    long curNum = TrafficStats.getTotalRxBytes();
                    long curTime = System.currentTimeMillis();
                    // When the byte count hasn't changed, the text from the previous sample is
                    // sent again. The first sample starts from zero counters, so its time delta is
                    // the whole clock value and its rate comes out near zero.
                    if (curNum != lastNum) {
                        long deltaTime = curTime - lastTime;
                        if (deltaTime != 0l) {
                            temp.setLength(0);
                            // Bytes per millisecond times 1000/1024 gives KB per second, with
                            // integer division at each step. Example: 3,072,000 bytes in 1,500 ms
                            // is 2,048 bytes/ms, which is 2,000 KB/S and is shown as 1.95MB/S.
                            long speed = (curNum - lastNum) / deltaTime;
                            speed = speed * 1000l / 1024l;
                            if (speed >= 1000l) {
                                DecimalFormat df = new DecimalFormat("#.##");
                                double speed_mb = speed / 1024d;
                                String format = df.format(speed_mb);
                                temp.append(format).append("MB/S");
                            } else {
                                temp.append(speed).append("KB/S");
                            }
                        }
                    }
                    String speedStr = temp.toString();
                    for (int j = 0; j < hostCls.speedListenerNum; ++j) {
                        OnSpeedListener speedListener = hostCls.speedListeners.get(j);
                        if (speedListener == null) {
                            continue;
                        }
                        speedListener.onSpeed(speedStr);
                    }
                    lastNum = curNum;
                    lastTime = curTime;
                    Thread.sleep(1500l);
                }
                Thread.sleep(1);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            } finally {
                release();
            }
        }
    }
}
