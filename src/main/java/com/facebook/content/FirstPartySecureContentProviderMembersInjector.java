/*
 * Fills an existing FirstPartySecureContentProvider with the gatekeeper store that ContentModule
 * resolves, through the class's static setter. injectMembers casts its argument, so any other type
 * throws ClassCastException. equals treats every instance of this class as equal.
 */
package com.facebook.content;

import com.facebook.inject.AbstractMembersInjector;

public final class FirstPartySecureContentProviderMembersInjector extends AbstractMembersInjector {
    @Override
    public final void injectMembers(Object obj) {
        injectProvider((FirstPartySecureContentProvider) obj);
    }

    private void injectProvider(FirstPartySecureContentProvider firstPartySecureContentProvider) {
        FirstPartySecureContentProvider.setGatekeeperStore(firstPartySecureContentProvider, ContentModule.getGatekeeperStore(this));
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof FirstPartySecureContentProviderMembersInjector;
    }
}
