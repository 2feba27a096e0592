/*
 * Turns a login or heartbeat answer into changes to the shared UsrInfo and into results that the
 * caller reads after parse. parse first resets every result, then reads code, msg and data and
 * handles each of the two methods. For a heartbeat, the notice and image list are compared with
 * the copies stored through AppAdapter and saved only when they differ. One instance can parse
 * many times, and its getters describe only the last call.
 */
package com.rendara.handler;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendara.R;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.utils.AppAdapter;

import java.util.ArrayList;
import java.util.List;

/*
 * Parses the answers {"code":int,"msg":string,"data":{...}} of login 1-1-2 (data.token, data.expire s)
 * and heartbeat 1-1-3 (data.notice {text,duration}, data.imgs [urls], data.apps [UpdateApp],
 * data.next s) into UsrInfo and the SDK's preferences.
 */
public class LoginParser {
    /**
     * Used when a login answer has no positive expire value; the token then lives one hour.
     */
    private static final long DEF_EXPIRE_S = 3600L;
    /**
     * Heartbeat delay when next is missing or not positive: 60 s, stored as 60000 ms.
     */
    private static final long DEF_NEXT_S = 60L;
    private final Context mCtx;
    private final String usrPS;
    private int code;
    private boolean needReLogin;
    private boolean noticeHaveUpdate;
    private String noticeStr;
    private int noticeShowTimeout;
    private boolean imgHaveUpdate;
    private long nextHeartDelay = DEF_NEXT_S * 1000L;
    private final List<UpdateApp> updateApps = new ArrayList<>();

    // usrID names the account; the answers carry no id to check it against
    public LoginParser(Context context, String usrID, String usrPS) {
        // Keeps the application context rather than the caller's context. parseHeart uses it to
        // look up preference keys.
        this.mCtx = context == null ? null : context.getApplicationContext();
        this.usrPS = usrPS;
    }

    public String getUsrPS() {
        return usrPS;
    }

    public void parse(String valStr, String method) {
        // Clears the previous call's results, so a failing answer never reports an older notice,
        // image or app update.
        needReLogin = false;
        noticeHaveUpdate = false;
        imgHaveUpdate = false;
        nextHeartDelay = DEF_NEXT_S * 1000L;
        updateApps.clear();
        UsrInfo usrInfo = UsrInfo.Ins();
        JsonObject root = null;
        try {
            JsonElement el = TextUtils.isEmpty(valStr) ? null : JsonParser.parseString(valStr);
            root = el != null && el.isJsonObject() ? el.getAsJsonObject() : null;
        } catch (Exception ignore) {
        }
        // Empty text, invalid JSON and a top-level value that is not an object all end here, as a
        // server error that asks for a new login.
        if (root == null) {
            code = UsrInfo.STATE_SERVER_ERR;
            needReLogin = true;
            usrInfo.setState(UsrInfo.STATE_SERVER_ERR);
            usrInfo.setMsgStr("");
            return;
        }
        // A missing or non-numeric code counts as STATE_SERVER_ERR.
        code = getInt(root, "code", UsrInfo.STATE_SERVER_ERR);
        String msg = getStr(root, "msg");
        // A missing data object becomes an empty one, so the lookups below return defaults instead
        // of failing.
        JsonObject data = root.has("data") && root.get("data").isJsonObject() ? root.getAsJsonObject("data") : new JsonObject();
        usrInfo.setMsgStr(msg);
        // Answers for methods other than 1-1-2 and 1-1-3 only update code and the message.
        if ("1-1-2".equals(method)) {
            String token = getStr(data, "token");
            if (code == 0 && !TextUtils.isEmpty(token)) {
                long expire = getInt(data, "expire", 0);
                usrInfo.setUsrTOKEN(token);
                // Expiry is now plus expire seconds. expire 7200 gives now + 7,200,000 ms, and 0
                // or a negative value gives now + 3,600,000 ms.
                usrInfo.setTokenExpireTime(System.currentTimeMillis() + (expire > 0 ? expire : DEF_EXPIRE_S) * 1000L);
                usrInfo.setState(UsrInfo.STATE_LOGIN_OK);
            } else {
                // Code 0 with no token also fails here; toState(0) gives STATE_OTHER_ERR.
                usrInfo.setUsrTOKEN("");
                usrInfo.setState(toState(code));
            }
        } else if ("1-1-3".equals(method)) {
            if (code == 0) {
                parseHeart(data);
            } else {
                needReLogin = true;
                usrInfo.setState(toState(code));
                // Only an expired or duplicate login drops the token. Other heartbeat errors keep
                // the token but still ask for a new login.
                if (code == UsrInfo.STATE_EXPIRED || code == UsrInfo.STATE_DUPLICATE) {
                    usrInfo.setUsrTOKEN("");
                }
            }
        }
    }

    private void parseHeart(JsonObject data) {
        AppAdapter adapter = AppAdapter.getInstance();
        if (data.has("notice") && data.get("notice").isJsonObject()) {
            JsonObject notice = data.getAsJsonObject("notice");
            noticeStr = getStr(notice, "text");
            noticeShowTimeout = getInt(notice, "duration", 0);
            String noticeKey = mCtx.getString(R.string.notice_text);
            // Only a changed text is saved and flagged. A new duration with the same text is not
            // stored.
            if (!noticeStr.equals(adapter.getStr(noticeKey))) {
                adapter.saveStr(noticeKey, noticeStr);
                adapter.saveStr(mCtx.getString(R.string.notice_duration), String.valueOf(noticeShowTimeout));
                noticeHaveUpdate = true;
            }
        }
        if (data.has("imgs") && data.get("imgs").isJsonArray()) {
            JsonArray urls = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("imgs")) {
                // Non-primitive entries are dropped and the rest are kept in order as strings. The
                // stored value is their JSON array text, e.g. ["a","b"], so a change in order also
                // counts as a change.
                if (e.isJsonPrimitive()) {
                    urls.add(e.getAsString());
                }
            }
            String imgKey = mCtx.getString(R.string.cache_img_urls);
            String joined = urls.toString();
            if (!joined.equals(adapter.getStr(imgKey))) {
                adapter.saveStr(imgKey, joined);
                imgHaveUpdate = true;
            }
        }
        if (data.has("apps") && data.get("apps").isJsonArray()) {
            Gson gson = new Gson();
            for (JsonElement e : data.getAsJsonArray("apps")) {
                // Each object entry becomes one UpdateApp; other entries are skipped.
                if (e.isJsonObject()) {
                    updateApps.add(gson.fromJson(e, UpdateApp.class));
                }
            }
        }
        int next = getInt(data, "next", 0);
        // next 30 gives 30000 ms.
        nextHeartDelay = (next > 0 ? next : DEF_NEXT_S) * 1000L;
    }

    private static int toState(int code) {
        // Known codes pass through. Anything else, including 0 or an unknown positive code,
        // becomes STATE_OTHER_ERR.
        switch (code) {
            case UsrInfo.STATE_EXPIRED:
            case UsrInfo.STATE_INFO_MISSING:
            case UsrInfo.STATE_SERVER_ERR:
            case UsrInfo.STATE_EXISTS:
            case UsrInfo.STATE_DUPLICATE:
                return code;
            default:
                return UsrInfo.STATE_OTHER_ERR;
        }
    }

    private static String getStr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // Never null: a missing key, a JSON null, an object or an array all give an empty string.
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static int getInt(JsonObject o, String key, int def) {
        try {
            JsonElement e = o.get(key);
            // A numeric string such as "12" is read as 12. Text that is not a number throws, and
            // def is returned instead.
            return e == null || !e.isJsonPrimitive() ? def : e.getAsInt();
        } catch (Exception ignore) {
            return def;
        }
    }

    public boolean isNeedReLogin() {
        return needReLogin;
    }

    public void setMsgStr(String msgStr) {
        UsrInfo.Ins().setMsgStr(msgStr);
    }

    public int getCode() {
        return code;
    }

    public boolean isNoticeHaveUpdate() {
        return noticeHaveUpdate;
    }

    public String getNoticeStr() {
        return noticeStr;
    }

    public int getNoticeShowTimeout() {
        return noticeShowTimeout;
    }

    public boolean isImgHaveUpdate() {
        return imgHaveUpdate;
    }

    /** Delay before the next heartbeat, in ms. */
    public long getNextHeartDelay() {
        return nextHeartDelay;
    }

    public List<UpdateApp> getUpdateApps() {
        // Returns a copy, so callers can change the list without touching the parser's own.
        return new ArrayList<>(updateApps);
    }
}
