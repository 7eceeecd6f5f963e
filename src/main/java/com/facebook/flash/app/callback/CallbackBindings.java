/*
 * Installs the core module into the given binder, then registers ActionListener and ResultCallback
 * as bound interfaces.
 */
package com.facebook.flash.app.callback;

import com.facebook.inject.Binder;
import com.facebook.inject.CoreModule;

final class CallbackBindings {

    static void bind(final Binder binder) {
        binder.install(CoreModule.class);
        binder.bindInterface(ActionListener.class);
        binder.bindInterface(ResultCallback.class);
    }
}
