/*
 * Fills a TextSenderEditText's dependencies: each one is looked up through ChatTextModule with
 * this injector, then handed to the view's static inject method.
 */
package com.facebook.flash.app.chat.text;

import com.facebook.inject.Injector;

public final class TextSenderEditTextInjector extends Injector {

  @Override
  public final void injectInto(Object o) {
    // Any other object type throws ClassCastException here.
    injectMembers((TextSenderEditText) o);
  }

  private void injectMembers(TextSenderEditText t) {
    TextSenderEditText.inject(
        t,
        ChatTextModule.provideSenderFactory(this),
        ChatTextModule.provideThreadStore(this),
        ChatTextModule.provideAnalytics(this),
        ChatTextModule.provideMessageService(this));
  }

  @Override
  public final boolean equals(Object o) {
    // Any two instances compare equal, since they carry no state.
    return o instanceof TextSenderEditTextInjector;
  }
}
