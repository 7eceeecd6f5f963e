/*
 * Assisted factory that builds a SendAdapter around the given SendListener and sets its data store
 * to the emoji metadata cache from PostCaptureModule.
 */
package com.facebook.flash.app.postcapture.send;

import com.facebook.flash.app.postcapture.PostCaptureModule;
import com.facebook.inject.AssistedFactory;
import com.facebook.inject.InjectorContext;

public class SendItemFactory extends AssistedFactory<SendAdapter> {

  public SendItemFactory() {}

  public SendItemFactory(InjectorContext injector) {
    setInjector(injector);
  }

  public SendAdapter createSendItem(SendListener sendListener) {
    SendAdapter component = new SendAdapter(sendListener);
    SendAdapter.setDataStore(component, PostCaptureModule.getEmojiMetadataCache(this));
    return component;
  }

}
