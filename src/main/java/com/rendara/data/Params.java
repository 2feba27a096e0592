/*
 * Carries the account and device values for an API request's params part, with setters only and a
 * toString meant for logs. Gson's @Since and @Until filter fields only when the Gson instance is
 * built with a version; without one, every field is written. Gson also skips null fields by
 * default, so setters that are never called add no keys.
 */
package com.rendara.data;

import com.google.gson.annotations.Since;
import com.google.gson.annotations.Until;

/*
 * Request params; Gson version picks the fields: always client_id, password, sn, device_id, hardware,
 * version; rpassword 1.2-1.3 (sign-up); token 1.3+; card_sn/card_pwd 1.4 only (pay); app_id 1.6+.
 */
public class Params {
    private String client_id;
    private String password;
    @Since(1.2)
    @Until(1.4)
    private String rpassword;
    private String sn;
    @Since(1.3)
    private String token;
    private String hardware;
    private String version;
    private String device_id;
    /**
     * At version 1.6 the written fields are the six base ones plus token and app_id. The card
     * fields are already out, because 1.6 is not below 1.5.
     */
    @Since(1.6)
    private String app_id;
    @Since(1.4)
    @Until(1.5)
    private String card_sn;
    @Since(1.4)
    @Until(1.5)
    private String card_pwd;

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRpassword(String rpassword) {
        this.rpassword = rpassword;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setCard_sn(String card_sn) {
        this.card_sn = card_sn;
    }

    public void setCard_pwd(String card_pwd) {
        this.card_pwd = card_pwd;
    }

    // password, token and card password are left out of logs
    @Override
    public String toString() {
        // rpassword is not printed either.
        return "Params{client_id=" + client_id + ", sn=" + sn + ", device_id=" + device_id
                + ", hardware=" + hardware + ", version=" + version + ", app_id=" + app_id
                + ", card_sn=" + card_sn + "}";
    }
}
