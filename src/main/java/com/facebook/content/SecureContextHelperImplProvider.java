/*
 * Creates the SecureContextHelperImpl that ContentBindings scopes as a singleton.
 */
package com.facebook.content;

import com.facebook.inject.AbstractProvider;

public final class SecureContextHelperImplProvider extends AbstractProvider {
    @Override
    public final Object get() {
        return newSecureContextHelperImpl();
    }

    private SecureContextHelperImpl newSecureContextHelperImpl() {
        // Arguments bind by position, not by getter name. The content authority fills packageName,
        // and the nine Lazy handles follow the constructor's parameter order.
        return new SecureContextHelperImpl(ContentModule.getContentAuthority(this),  ContentModule.getLazyApplicationInfoHolder(this), ContentModule.getLazyAnalytics(this), ContentModule.getLazyHandlers(this), ContentModule.getLazyReceivers(this),ContentModule.getLazyFilters(this),  ContentModule.getLazyListeners(this), ContentModule.getLazyMetadata(this),ContentModule.getLazyContentDependency(this), ContentModule.getLazyDependency(this), (byte) 0);
    }
}
