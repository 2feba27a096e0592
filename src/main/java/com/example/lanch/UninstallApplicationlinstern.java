package com.example.lanch;

/**
 * Told by PackageUninstalledReceiver when the package the user chose to uninstall is removed.
 */
public interface UninstallApplicationlinstern {
    void uninstallApplicationMonitoring(Boolean aBoolean);
}
