/*
 * Declares the nux package's bindings; NuxModule.configure calls bindNuxComponents with its
 * binder.
 */
package com.facebook.flash.app.nux;

import com.facebook.inject.Binder;
import com.facebook.inject.InjectorModule;
import com.facebook.flash.app.analytics.AnalyticsModule;
import com.facebook.flash.app.config.ConfigModule;
import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.app.friends.FriendsModule;
import com.facebook.flash.app.view.TooltipModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.omnistore.OmnistoreModule;

final class NuxBindings
{
    static void bindNuxComponents(Binder param)
    {
        // Pulls in the nine modules whose bindings the nux code relies on.
        param.require(AnalyticsModule.class);
        param.require(ConfigModule.class);
        param.require(DataModule.class);
        param.require(ModelModule.class);
        param.require(FriendsModule.class);
        param.require(TooltipModule.class);
        param.require(FlashCommonModule.class);
        param.require(OmnistoreModule.class);
        param.require(InjectorModule.class);
        // NuxManager comes from NuxManagerProvider in singleton scope. Registering
        // NuxActivityInjector for FlashNuxActivity is what lets the activity's
        // InjectionRegistry.inject call fill its fields.
        param.bind(NuxManager.class).toProvider(new NuxManagerProvider()).in(javax.inject.Singleton.class);
        param.bindInjector(FlashNuxActivity.class).toInstance(new NuxActivityInjector());
    }
}
