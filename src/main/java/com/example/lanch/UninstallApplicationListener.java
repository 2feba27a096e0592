package com.example.lanch;

/**
 * Told by PackageUninstalledReceiver when the package the user chose to uninstall is removed.
 */
public interface UninstallApplicationListener {
    void uninstallApplicationMonitoring(Boolean uninstalled);
}
