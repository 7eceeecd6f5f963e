/*
 * Declares the four modules these bindings need, binds AppConfig to AldrinConfig, and binds
 * AldrinConfig to an AldrinConfigProvider in Singleton scope, so the provider's fresh object is
 * created once and then shared.
 */
package com.facebook.flash.app.aldrin.config;

import com.facebook.flash.app.aldrin.AldrinModule;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.config.ConfigModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.inject.Binder;
import com.facebook.inject.CoreModule;

import javax.inject.Singleton;

final class AldrinConfigBinder {

    static void bind(Binder binder) {
        binder.require(AldrinModule.class);
        binder.require(ConfigModule.class);
        binder.require(FlashCommonModule.class);
        binder.require(CoreModule.class);

        binder.bind(AppConfig.class).to(AldrinConfig.class);
        binder.bind(AldrinConfig.class).toProvider(new AldrinConfigProvider()).in(Singleton.class);
    }
}
