/*
 * Pulls the msg text out of a pay answer for the caller to check. parse first resets msg to empty,
 * so a null or invalid body, a non-object, or a missing or non-primitive msg all leave "". release
 * sets msg to null until the next parse.
 */
package com.rendara.handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Reads "msg" from a pay 1-1-6 answer {"code":int,"msg":string,...}; "成功" means paid. */
public class PayParser {
    private String msg;

    public void parse(String valStr) {
        msg = "";
        try {
            JsonElement el = JsonParser.parseString(valStr);
            if (el.isJsonObject()) {
                JsonElement m = ((JsonObject) el).get("msg");
                msg = m == null || !m.isJsonPrimitive() ? "" : m.getAsString();
            }
        } catch (Exception ignore) {
        }
    }

    public String getMsg() {
        return msg;
    }

    public void release() {
        msg = null;
    }
}
