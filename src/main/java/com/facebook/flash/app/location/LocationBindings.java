/*
 * Installs the executor module and then the core module into the given binder; it binds nothing
 * else.
 */
package com.facebook.flash.app.location;

import com.facebook.inject.Binder;
import com.facebook.inject.CoreModule;
import com.facebook.flash.app.async.ExecutorModule;

final class LocationBindings {

    static void bind(final Binder binder) {
        binder.install(ExecutorModule.class);
        binder.install(CoreModule.class);
    }
}
