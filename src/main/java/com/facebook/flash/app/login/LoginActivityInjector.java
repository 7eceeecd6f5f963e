/*
 * Fills a LoginTarget's members by casting the given object and passing eight values from
 * LoginModule's static providers to LoginTarget.injectMembers, with this injector as the lookup
 * context.
 */
package com.facebook.flash.app.login;

import com.facebook.inject.Injector;

public final class LoginActivityInjector extends Injector {
    @Override
    public final void injectMembers(Object object) {
        // An object that is not a LoginTarget fails here with ClassCastException.
        inject((LoginTarget) object);
    }
    private void inject(LoginTarget target) {
        LoginTarget.injectMembers(target,
            LoginModule.provideRegistrationManager(this),
            LoginModule.provideBackgroundExecutor(this),
            LoginModule.provideSettingsStore(this),
            LoginModule.provideVerificationClient(this),
            LoginModule.provideRequestQueue(this),
            LoginModule.provideAnalyticsClient(this),
            LoginModule.provideExecutorService(this),
            LoginModule.provideProfileStore(this));
    }
    /**
     * Every instance of this class equals every other, as it holds no state.
     */
    @Override
    public final boolean equals(Object obj) {
        return obj instanceof LoginActivityInjector;
    }
}
