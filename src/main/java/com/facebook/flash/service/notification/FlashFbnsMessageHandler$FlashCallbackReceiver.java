/*
 * Callback receiver whose only setup is handing FlashFbnsMessageHandler.class to its base class.
 */
package com.facebook.flash.service.notification;

public class FlashFbnsMessageHandler$FlashCallbackReceiver
    extends com.facebook.rti.push.client.BaseFbnsCallbackReceiver {

  public FlashFbnsMessageHandler$FlashCallbackReceiver() {
    super(FlashFbnsMessageHandler.class);
  }
}
