/*
 * Keeps one process-wide account record: the id, password and serial read from a properties file,
 * the login token and its expiry, a login state code, the public IP and address, and the latest
 * message and error tips. LoginParser writes the token, expiry, state and message from server
 * answers. Callers then test the record with tokenExpired, isLoginOK, isUsrBaseInfoOK and the IP
 * and address checks. reset clears the session data, and release also forgets the config name and
 * network fields.
 */
package com.rendara.data;

import android.content.Context;
import android.text.TextUtils;

import com.rendara.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Pattern;

/** The device account, its login token and state, the public ip/address and the last error tips. */
public class UsrInfo {
    /**
     * LoginParser keeps -3, -5, -6, -7 and -8 from an answer as they are and turns every other
     * failing code into STATE_OTHER_ERR. 0 is the value after reset.
     */
    public static final int STATE_LOGIN_OK = 1;
    public static final int STATE_OTHER_ERR = -1;
    public static final int STATE_EXPIRED = -3;
    public static final int STATE_INFO_MISSING = -5;
    public static final int STATE_SERVER_ERR = -6;
    public static final int STATE_EXISTS = -7;
    public static final int STATE_DUPLICATE = -8;
    private static final Pattern IPV4 = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");
    private static volatile UsrInfo ins;
    private String usrID;
    private String usrPS;
    private String usrSN;
    private String usrTOKEN;
    // ms since epoch after which the token is no longer valid
    private long tokenExpireTime;
    private String xak;
    private String confName;
    private String ipStr;
    private String addStr;
    private int state;
    private String msgStr;
    private String errTipsHead;
    private String errTips;

    public static UsrInfo Ins() {
        if (ins == null) {
            synchronized (UsrInfo.class) {
                if (ins == null) {
                    ins = new UsrInfo();
                }
            }
        }
        return ins;
    }

    /** Clears account, token, state and tips; keeps confName, ip and address. */
    public synchronized void reset() {
        usrID = "";
        usrPS = "";
        usrSN = "";
        usrTOKEN = "";
        tokenExpireTime = 0L;
        xak = "";
        state = 0;
        msgStr = "";
        errTipsHead = "";
        errTips = "";
    }

    /** Reads id, password and sn from the properties file confName under the root path. */
    public synchronized void readUserInfo(Context context) {
        if (context == null || TextUtils.isEmpty(confName)) {
            return;
        }
        // The file sits under Utils.getRootPath(context). A missing file or a directory leaves the
        // fields as they were.
        File conf = new File(Utils.getRootPath(context), confName);
        if (!conf.isFile()) {
            return;
        }
        Properties props = new Properties();
        InputStream is = null;
        try {
            is = new FileInputStream(conf);
            props.load(is);
            // Absent keys become empty strings and values are trimmed, so isUsrBaseInfoOK fails
            // when the password or sn entry is missing.
            usrID = props.getProperty("id", "").trim();
            usrPS = props.getProperty("password", "").trim();
            usrSN = props.getProperty("sn", "").trim();
        } catch (Exception e) {
            // A read error is only printed, and the fields keep their earlier values.
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception ignore) {
            }
        }
    }

    public synchronized boolean tokenExpired() {
        // java.lang is written out because this package's own System class hides it. An expiry of
        // 0, set by reset or by clearing the token, makes any token count as expired.
        return TextUtils.isEmpty(usrTOKEN) || java.lang.System.currentTimeMillis() >= tokenExpireTime;
    }

    /** The device logs in with its SN and password; the id comes with the conf file only. */
    public boolean isUsrBaseInfoOK() {
        return !TextUtils.isEmpty(usrPS) && !TextUtils.isEmpty(usrSN);
    }

    public boolean isLoginOK() {
        // Needs both the OK state and a token, so clearing the token ends the login even while the
        // state is still 1.
        return state == STATE_LOGIN_OK && !TextUtils.isEmpty(usrTOKEN);
    }

    public boolean ipIsOK() {
        // Accepts a dotted IPv4 shape or any text with a colon. Empty text and "null" are rejected
        // first, which also keeps the matcher from getting a null string.
        return addrIsOK(ipStr) && (IPV4.matcher(ipStr).matches() || ipStr.contains(":"));
    }

    public boolean addrIsOK() {
        return addrIsOK(addStr);
    }

    private static boolean addrIsOK(String s) {
        // Rejects empty text and the word null in any letter case, even with spaces around it,
        // e.g. " NULL ".
        return !TextUtils.isEmpty(s) && !"null".equalsIgnoreCase(s.trim());
    }

    public synchronized void release() {
        // Runs reset first, then clears the three fields that reset keeps.
        reset();
        confName = null;
        ipStr = null;
        addStr = null;
    }

    public String getUsrID() {
        return usrID;
    }

    public String getUsrPS() {
        return usrPS;
    }

    public void setUsrPS(String usrPS) {
        this.usrPS = usrPS;
    }

    public String getUsrSN() {
        return usrSN;
    }

    public void setUsrSN(String usrSN) {
        this.usrSN = usrSN;
    }

    public String getUsrTOKEN() {
        return usrTOKEN;
    }

    public synchronized void setUsrTOKEN(String usrTOKEN) {
        this.usrTOKEN = usrTOKEN;
        // Clearing the token also zeroes the expiry. A new token keeps the old expiry, so
        // setTokenExpireTime must be called after it, as LoginParser does.
        if (TextUtils.isEmpty(usrTOKEN)) {
            tokenExpireTime = 0L;
        }
    }

    public synchronized void setTokenExpireTime(long tokenExpireTime) {
        this.tokenExpireTime = tokenExpireTime;
    }

    public String getXak() {
        return xak;
    }

    public void setXak(String xak) {
        this.xak = xak;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public String getIpStr() {
        return ipStr;
    }

    public void setIpStr(String ipStr) {
        this.ipStr = ipStr;
    }

    public String getAddStr() {
        return addStr;
    }

    public void setAddStr(String addStr) {
        this.addStr = addStr;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMsgStr() {
        return msgStr;
    }

    public void setMsgStr(String msgStr) {
        this.msgStr = msgStr;
    }

    // read by the screen that shows a refused activation
    public String getErrTipsHead() {
        return errTipsHead;
    }

    public void setErrTipsHead(String errTipsHead) {
        this.errTipsHead = errTipsHead;
    }

    public String getErrTips() {
        return errTips;
    }

    public void setErrTips(String errTips) {
        this.errTips = errTips;
    }

    // password and token are left out of logs
    @Override
    public String toString() {
        return "UsrInfo{usrID=" + usrID + ", usrSN=" + usrSN + ", hasToken=" + !TextUtils.isEmpty(usrTOKEN)
                + ", confName=" + confName + ", ipStr=" + ipStr + ", addStr=" + addStr
                + ", state=" + state + ", msgStr=" + msgStr + "}";
    }
}
