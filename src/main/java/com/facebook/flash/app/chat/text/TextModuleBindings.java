/*
 * Declares what the chat text module needs: the modules it depends on, the member injector for
 * TextSenderEditText, and the assisted provider behind TextFilterWatcherFactory.
 */
package com.facebook.flash.app.chat.text;

import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.chat.service.ChatServiceModule;
import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.omnistore.OmnistoreModule;
import com.facebook.flash.omnistore.client.OmnistoreClientModule;
import com.facebook.inject.Binder;
import com.facebook.inject.CoreModule;

/* package */ final class TextModuleBindings {
  static void bind(Binder binder) {
    binder.require(AnalyticsModule.class);
    binder.require(ChatServiceModule.class);
    binder.require(DataModule.class);
    binder.require(ModelModule.class);
    binder.require(OmnistoreModule.class);
    // A second class named OmnistoreModule, from another package; the full name avoids clashing
    // with the import above.
    binder.require(com.facebook.flash.omnistore.module.OmnistoreModule.class);
    binder.require(OmnistoreClientModule.class);
    binder.require(CoreModule.class);
    // TextSenderEditText's constructor calls InjectionRegistry.injectComponent, which goes through
    // this binding to fill its four fields.
    binder.bindComponent(TextSenderEditText.class).toInjector(new TextSenderEditTextInjector());
    binder.bindAssistedProvider(TextFilterWatcherFactory.class);
  }
}
