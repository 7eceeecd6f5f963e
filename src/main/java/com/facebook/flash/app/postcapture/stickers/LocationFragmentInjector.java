/*
 * Supplies a LocationFragment's dependencies from PostCaptureModule by passing them to
 * LocationFragment.setDependencies; inject expects a LocationFragment, and the cast fails for any
 * other target.
 */
package com.facebook.flash.app.postcapture.stickers;

import com.facebook.flash.app.postcapture.PostCaptureModule;
import com.facebook.inject.Injector;

public final class LocationFragmentInjector
        extends Injector {
    @Override
    public final void inject(Object target) {
        injectFragment((LocationFragment) target);
    }

    private void injectFragment(LocationFragment target) {
        LocationFragment.setDependencies(
                target,
                PostCaptureModule.getLocationAdapterFactory(this),
                PostCaptureModule.getNetworkExecutor(this),
                PostCaptureModule.getAppLifecycle(this),
                PostCaptureModule.getBackgroundExecutorService(this));
    }

    /**
     * Any two instances count as equal, since the class holds no state.
     */
    @Override
    public final boolean equals(Object other) {
        return other instanceof LocationFragmentInjector;
    }
}
