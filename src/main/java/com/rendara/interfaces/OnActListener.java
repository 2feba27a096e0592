package com.rendara.interfaces;

import java.io.File;
import java.util.List;

/** What the SDK reports to its caller. */
public interface OnActListener {
    /** An update apk of the offered version or newer is on disk. */
    void onUpdate(File apk, String tips);

    void onFeedBackLogNotify(String tips);

    void onPubIpAddOver();

    /** Activation refused; UsrInfo holds the error tips. */
    void onFailed();

    void onSuccess();

    /** New notice text, shown for showTimeout seconds. */
    void onInfo(String notice, int showTimeout);

    void onImg(List<String> urls);

    void onToken();

    void onPay(boolean paid, String tips);
}
