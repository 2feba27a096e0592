/*
 * Holds the sign, caller, time and version for the system part of a VOD request, all as strings.
 * It only has setters, so it is filled before serialization.
 */
package com.rendara.data;

/** The "system" part of a VOD request. */
public class NewVodSystem {
    private String sign;
    private String from;
    private String time;
    private String version;

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
