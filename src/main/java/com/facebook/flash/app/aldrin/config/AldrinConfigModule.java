/*
 * Installs the Aldrin config bindings through AldrinConfigBinder and also offers a static, lazily
 * built AldrinConfig.
 */
package com.facebook.flash.app.aldrin.config;

import com.facebook.inject.AbstractModule;
import com.facebook.inject.Injector;
import com.facebook.inject.Scope;

/**
 * Provides configuration options for the Flash services.
 */
public class AldrinConfigModule extends AbstractModule {
    private static volatile AldrinConfig aldrinConfig;

    /**
     * Double-checked creation: the volatile field lets later calls skip the lock. The object is
     * built only when Scope.enter returns a scope, which finally always exits. Otherwise the field
     * is returned as it stands, possibly null.
     */
    public static final Object provideAldrinConfig(Injector injector) {
        if (aldrinConfig == null) {
            synchronized (AldrinConfig.class) {
                Scope scope = Scope.enter(aldrinConfig, injector);
                if (scope != null) {
                    try {
                        injector.getApplicationInjector();
                        aldrinConfig = new AldrinConfig();
                    } finally {
                        scope.exit();
                    }
                }
            }
        }
        return aldrinConfig;
    }

    @Override
    protected void configure() {
        AldrinConfigBinder.bind(getBinder());
    }
}
