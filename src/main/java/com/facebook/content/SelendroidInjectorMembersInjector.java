/*
 * Gives an existing ContentModule$ContentModuleSelendroidInjector the SecureContextHelper provider
 * from ContentModule through its static setter. injectMembers casts its argument, so any other
 * type throws ClassCastException. equals treats every instance of this class as equal.
 */
package com.facebook.content;

import com.facebook.inject.AbstractMembersInjector;

public final class SelendroidInjectorMembersInjector extends AbstractMembersInjector {
    @Override
    public final void injectMembers(Object obj) {
        injectSelendroidInjector((ContentModule$ContentModuleSelendroidInjector) obj);
    }

    private void injectSelendroidInjector(ContentModule$ContentModuleSelendroidInjector contentModuleSelendroidInjector) {
        ContentModule$ContentModuleSelendroidInjector.setSecureContextHelperProvider(contentModuleSelendroidInjector, ContentModule.getSecureContextHelperProvider(this));
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof SelendroidInjectorMembersInjector;
    }
}
