package com.rendara.data;

/** The "system" part of an API request: caller app id, protocol version, nonce, time and sign. */
public class System {
    private String from;
    private String version;
    private String nonce;
    private String time;
    private String sign;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        return "System{from=" + from + ", version=" + version + ", nonce=" + nonce
                + ", time=" + time + ", sign=" + sign + "}";
    }
}
