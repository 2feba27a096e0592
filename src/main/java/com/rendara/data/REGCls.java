/*
 * The top-level API request: a method name plus the System and Params parts. toString nests their
 * own toString output, so the Params part leaves out password and token, while the System part
 * prints its sign.
 */
package com.rendara.data;

/** An API request: {"method", "system", "params"}. */
public class REGCls {
    private String method;
    /**
     * System here is this package's request-part class, which hides java.lang.System in this file.
     */
    private System system;
    private Params params;

    public void setMethod(String method) {
        this.method = method;
    }

    public System getSystem() {
        return system;
    }

    public void setSystem(System system) {
        this.system = system;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "REGCls{method=" + method + ", system=" + system + ", params=" + params + "}";
    }
}
