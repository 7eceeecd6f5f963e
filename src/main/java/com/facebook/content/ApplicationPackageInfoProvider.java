/*
 * Builds a new ApplicationPackageInfo on each get call from the package manager and application
 * info that ContentModule resolves through this provider.
 */
package com.facebook.content;

import com.facebook.inject.AbstractProvider;

public final class ApplicationPackageInfoProvider extends AbstractProvider {
    @Override
    public final Object get() {
        return newApplicationPackageInfo();
    }

    private ApplicationPackageInfo newApplicationPackageInfo() {
        return new ApplicationPackageInfo(ContentModule.getPackageManager(this), ContentModule.getApplicationInfo(this));
    }
}
