package com.rendara.interfaces;

/** Receives the download speed, e.g. "120KB/S" or "1.5MB/S". */
public interface OnSpeedListener {
    void onSpeed(String speed);
}
