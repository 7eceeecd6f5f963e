/*
 * Gives a CountryPickerFragment its LoginController from LoginModule via the fragment's static
 * injectMembers; passing any other object throws ClassCastException.
 */
package com.facebook.flash.app.login;

import com.facebook.inject.Injector;

public final class CountryPickerFragmentInjector extends Injector {
    @Override
    public final void injectMembers(Object object) {
        inject((CountryPickerFragment) object);
    }
    private void inject(CountryPickerFragment target) {
        CountryPickerFragment.injectMembers(target,
            LoginModule.provideRegistrationManager(this));
    }
    @Override
    public final boolean equals(Object obj) {
        // Equality ignores state: any two of these injectors are equal.
        return obj instanceof CountryPickerFragmentInjector;
    }
}
