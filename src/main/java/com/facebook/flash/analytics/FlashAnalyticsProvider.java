/*
 * Subclasses AnalyticsContextProvider to supply the analytics user id, which getUserId returns as
 * the constant string "0".
 */
package com.facebook.flash.analytics;

import com.facebook.analytics2.logger.AnalyticsContextProvider;
import com.facebook.flash.common.AccountManager;

public final class FlashAnalyticsProvider extends AnalyticsContextProvider {
    private final AccountManager appContext;

    public FlashAnalyticsProvider(AccountManager appContext) {
        this.appContext = appContext;
    }

    @Override
    protected final String getUserId() {
        return "0";
    }
}
