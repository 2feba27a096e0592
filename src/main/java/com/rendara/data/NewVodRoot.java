/*
 * Joins the method name with the system and params parts. It only has setters, so it is filled
 * first and then serialized as a whole.
 */
package com.rendara.data;

/** A VOD request: {"method", "system", "params"}. */
public class NewVodRoot {
    private String method;
    private NewVodSystem system;
    private NewVodParams params;

    public void setMethod(String method) {
        this.method = method;
    }

    public void setSystem(NewVodSystem system) {
        this.system = system;
    }

    public void setParams(NewVodParams params) {
        this.params = params;
    }
}
