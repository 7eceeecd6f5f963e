/*
 * Injector for NameEntryFragment: it casts the object and passes the flow and the analytics logger
 * from LoginModule's factories, in the order injectMembers takes them.
 */
package com.facebook.flash.app.login;

import com.facebook.inject.Injector;

public final class NameEntryFragmentInjector extends Injector {
    @Override
    public final void injectMembers(Object object) {
        inject((NameEntryFragment) object);
    }
    private void inject(NameEntryFragment target) {
        // Argument order must match NameEntryFragment.injectMembers.
        NameEntryFragment.injectMembers(target,
            LoginModule.provideRegistrationManager(this),
            LoginModule.provideAnalyticsClient(this));
    }
    /**
     * Any two instances are equal.
     */
    @Override
    public final boolean equals(Object obj) {
        return obj instanceof NameEntryFragmentInjector;
    }
}
