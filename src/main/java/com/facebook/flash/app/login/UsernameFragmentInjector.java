/*
 * Fills a UsernameFragment's six fields: it casts the object and passes values from LoginModule's
 * static providers, with this injector as context, to UsernameFragment.injectMembers.
 */
package com.facebook.flash.app.login;

import com.facebook.inject.Injector;

public final class UsernameFragmentInjector extends Injector {
    @Override
    public final void injectMembers(Object object) {
        inject((UsernameFragment) object);
    }
    private void inject(UsernameFragment target) {
        // Argument order must match injectMembers: registrationFlow, usernameEncoder,
        // usernameService, analytics, loadingState, deviceInfo.
        UsernameFragment.injectMembers(target,
            LoginModule.provideRegistrationManager(this),
            LoginModule.provideVerificationClient(this),
            LoginModule.provideRequestQueue(this),
            LoginModule.provideAnalyticsClient(this),
            LoginModule.provideTokenStore(this),
            LoginModule.provideProfileStore(this));
    }
    /**
     * Every instance equals every other, as the class holds no state.
     */
    @Override
    public final boolean equals(Object obj) {
        return obj instanceof UsernameFragmentInjector;
    }
}
