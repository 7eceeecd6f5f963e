/*
 * Fills a PresenceRecyclerView's three dependencies by calling PresenceModule's lookups with this
 * injector as the context, then passes them to injectDependencies.
 */
package com.facebook.flash.app.chat.presence;

import com.facebook.inject.Injector;

/**
 * Injector that injects {@link PresenceRecyclerView}.
 */
public final class PresenceRecyclerInjector extends Injector {

    @Override
    public final void injectMembers(Object instance) {
        injectRecyclerView((PresenceRecyclerView) instance);
    }

    private void injectRecyclerView(PresenceRecyclerView instance) {
        PresenceRecyclerView.injectDependencies(
                instance,
                PresenceModule.getParticipantColors(this),
                PresenceModule.getFeedStore(this),
                PresenceModule.getAccountManager(this));
    }

    @Override
    public final boolean equals(Object obj) {
        // Holds no state, so any two instances count as equal.
        return obj instanceof PresenceRecyclerInjector;
    }
}
