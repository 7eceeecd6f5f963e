/*
 * Gives the injector a singleton-scoped type that keeps a PackageManager and ApplicationInfo by
 * passing both unchanged to PackageInfoHolder.
 */
package com.facebook.content;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import javax.inject.Singleton;

@Singleton
public class ApplicationPackageInfo extends PackageInfoHolder {
    public ApplicationPackageInfo(PackageManager packageManager, ApplicationInfo applicationInfo) {
        super(packageManager, applicationInfo);
    }
}
