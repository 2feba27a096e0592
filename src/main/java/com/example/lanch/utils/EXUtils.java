/*
 * Small UI helpers: a once-per-day cache check and save over a named SPUtils store that holds
 * "time" and "datas", and several ways to turn a View's focusability on or off.
 */
package com.example.lanch.utils;

import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.rendara.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EXUtils extends Utils {

    /**
     * Returns true only when "time" and "datas" are both non-empty in the store named by path and
     * "time" equals today's date formatted as yyyy.MM.dd. Example: data saved under yesterday's
     * date string returns false.
     */
    public static boolean getDataToSP(String path) {
        SPUtils spUtils = SPUtils.getInstance(path);

        // 使用 SimpleDateFormat 格式化时间
        DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        Calendar calendar = Calendar.getInstance();
        boolean value = true;


        // 获取SP中存储的日期
        if (TextUtils.isEmpty(spUtils.getString("time")) || TextUtils.isEmpty(spUtils.getString("datas"))) {
            value = false;
        } else if (!spUtils.getString("time").equals(dateFormat.format(calendar.getTime()))) {
            value = false;
        }
        return value;
    }
    /**
     * Same as onFocus but does nothing for a null view.
     */
    public static void focusV(View view, boolean b) {
        if (null != view) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            if (b) {
                view.requestFocus();
            }
        }
    }

    public static void noFocus(View view) {
        if (view == null) {
            return;
        }
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
    }
    /**
     * Unlike noFocus, also stops any running animation and drops the current focus before
     * disabling focusability.
     */
    public static void noFocusV(View view) {
        if (null != view) {
            view.clearAnimation();
            view.clearFocus();
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
        }
    }

    public static void onFocus(View v, boolean isFocus) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        if (isFocus) {
            v.requestFocus();  // 使该 View 获得焦点
        }

    }

    /**
     * date must use the yyyy.MM.dd pattern that getDataToSP compares against, or the stored data
     * will never count as current.
     */
    public static void saveDataToSP(String path,String date,String array) {
        SPUtils spUtils = SPUtils.getInstance(path);
        spUtils.put("time", date);
        spUtils.put("datas", array);

    }
}
