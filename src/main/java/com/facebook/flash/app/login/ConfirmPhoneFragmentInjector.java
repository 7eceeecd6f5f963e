/*
 * Hands a ConfirmPhoneFragment the LoginController from LoginModule through the fragment's static
 * injectMembers; any other object throws ClassCastException, and all these injectors compare
 * equal.
 */
package com.facebook.flash.app.login;

import com.facebook.inject.Injector;

public final class ConfirmPhoneFragmentInjector extends Injector {
    @Override
    public final void injectMembers(Object object) {
        inject((ConfirmPhoneFragment) object);
    }
    private void inject(ConfirmPhoneFragment target) {
        ConfirmPhoneFragment.injectMembers(target,
            LoginModule.provideRegistrationManager(this));
    }
    @Override
    public final boolean equals(Object obj) {
        return obj instanceof ConfirmPhoneFragmentInjector;
    }
}
