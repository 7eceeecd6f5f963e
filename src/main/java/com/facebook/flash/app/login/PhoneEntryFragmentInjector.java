/*
 * Injector for PhoneEntryFragment: it casts the object and passes the flow, the UsernameEncoder
 * API client, the request queue and the analytics logger from LoginModule's factories.
 */
package com.facebook.flash.app.login;

import com.facebook.inject.Injector;

public final class PhoneEntryFragmentInjector extends Injector {
    @Override
    public final void injectMembers(Object object) {
        inject((PhoneEntryFragment) object);
    }
    private void inject(PhoneEntryFragment target) {
        // Argument order must match PhoneEntryFragment.injectMembers.
        PhoneEntryFragment.injectMembers(target,
            LoginModule.provideRegistrationManager(this),
            LoginModule.provideVerificationClient(this),
            LoginModule.provideRequestQueue(this),
            LoginModule.provideAnalyticsClient(this));
    }
    /**
     * Any two instances are equal.
     */
    @Override
    public final boolean equals(Object obj) {
        return obj instanceof PhoneEntryFragmentInjector;
    }
}
