/*
 * Supplies ConversationManager instances to the injection framework. Each get call builds a new
 * manager, passing DataModule's provider results for this provider in the constructor's parameter
 * order.
 */
package com.facebook.flash.app.data;

import com.facebook.inject.Provider;

public final class ConversationManagerProvider extends Provider {

    @Override
    public final Object get() {
        return createManager();
    }

    private ConversationManager createManager() {
        return new ConversationManager(DataModule.provideTaskRunner(this), DataModule.provideMediaStore(this), DataModule.provideAccountStore(this), DataModule.provideStickerStore(this), DataModule.provideAnalytics(this), DataModule.provideOmnistore(this), DataModule.provideNetworkExecutor(this), DataModule.provideMobileConfig(this), DataModule.provideMessageStore(this), DataModule.provideExecutor(this), DataModule.provideBackgroundExecutor(this));
    }
}
