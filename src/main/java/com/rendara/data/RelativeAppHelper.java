package com.rendara.data;

/** Process-wide helper for related apps; release() drops the instance so the next Ins() starts fresh. */
public class RelativeAppHelper {
    private static RelativeAppHelper ins;

    public static synchronized RelativeAppHelper Ins() {
        if (ins == null) {
            ins = new RelativeAppHelper();
        }
        return ins;
    }

    public void release() {
        synchronized (RelativeAppHelper.class) {
            if (ins == this) {
                ins = null;
            }
        }
    }
}
