/*
 * Installs the presence bindings and offers static lookups for the account manager, feed store and
 * participant colors that PresenceRecyclerInjector uses. When DebugFlags.debug is set, each lookup
 * asks the injector by class. Otherwise it fetches the binding by key from StaticBindingDispatcher
 * and casts it, so a binding of the wrong type fails with ClassCastException.
 */
package com.facebook.flash.app.chat.presence;

import com.facebook.inject.BaseModule;
import com.facebook.inject.InjectionContext;
import com.facebook.flash.app.chat.editgroup.ParticipantColors;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.common.AccountManager;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;

public class PresenceModule extends BaseModule {
    @Override
    protected void configure() {
        PresenceBindings.bindAll(getBinder());
    }

    public static AccountManager getAccountManager(InjectionContext injector) {
        if (DebugFlags.debug) {
            return injector.getInstance(AccountManager.class);
        } else {
            return AccountManager.class.cast(StaticBindingDispatcher.getBinding(InjectionKeys.ACCOUNT_MANAGER, injector));
        }
    }

    public static FeedStore getFeedStore(InjectionContext injector) {
        if (DebugFlags.debug) {
            return injector.getInstance(FeedStore.class);
        } else {
            return FeedStore.class.cast(StaticBindingDispatcher.getBinding(InjectionKeys.FEED_STORE, injector));
        }
    }

    public static ParticipantColors getParticipantColors(InjectionContext injector) {
        if (DebugFlags.debug) {
            return injector.getInstance(ParticipantColors.class);
        } else {
            return ParticipantColors.class.cast(StaticBindingDispatcher.getBinding(InjectionKeys.PARTICIPANT_COLORS, injector));
        }
    }
}
