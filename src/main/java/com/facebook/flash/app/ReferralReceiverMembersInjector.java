/*
 * Injects a ReferralBroadcastReceiver's analytics logger, resolved through FlashProviders. The
 * argument is cast, so other types throw ClassCastException, and all instances compare equal.
 */
package com.facebook.flash.app;

import com.facebook.inject.Injector;

public final class ReferralReceiverMembersInjector extends Injector {
    @Override
    public final void injectMembers(Object obj) {
        injectMembers((ReferralBroadcastReceiver) obj);
    }

    private void injectMembers(ReferralBroadcastReceiver referralBroadcastReceiver) {
        ReferralBroadcastReceiver.injectAnalyticsLogger(referralBroadcastReceiver, FlashProviders.provideAnalyticsEventLogger(this));
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof ReferralReceiverMembersInjector;
    }
}
