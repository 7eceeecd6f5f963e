/*
 * Base class that keeps a PackageManager and ApplicationInfo in private final fields, storing
 * whatever the constructor receives, including null.
 */
package com.facebook.content;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageInfoHolder {
    private final ApplicationInfo applicationInfo;
    private final PackageManager packageManager;

    public PackageInfoHolder(PackageManager packageManager, ApplicationInfo applicationInfo) {
        this.packageManager = packageManager;
        this.applicationInfo = applicationInfo;
    }
}
