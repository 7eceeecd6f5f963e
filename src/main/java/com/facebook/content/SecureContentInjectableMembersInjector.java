/*
 * Sets the data source provider from ContentModule on an existing SecureContentInjectable.
 * injectMembers casts its argument, so any other type throws ClassCastException. equals treats
 * every instance of this class as equal.
 */
package com.facebook.content;

import com.facebook.inject.AbstractMembersInjector;

public final class SecureContentInjectableMembersInjector extends AbstractMembersInjector {
    @Override
    public final void injectMembers(Object obj) {
        injectDataSourceProvider((SecureContentInjectable) obj);
    }

    private void injectDataSourceProvider(SecureContentInjectable secureContentInjectable) {
        SecureContentInjectable.setDataSourceProvider(secureContentInjectable, ContentModule.getContentStoreProvider(this));
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof SecureContentInjectableMembersInjector;
    }
}
