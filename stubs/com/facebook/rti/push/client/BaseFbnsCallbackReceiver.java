// Stand-in for the client side of the maker's push service (FBNS, in its realtime library): receives the service's broadcasts and
// starts the app's handler service with them, holding a wake lock until the handler completes
// the intent.
package com.facebook.rti.push.client;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BaseFbnsCallbackReceiver extends BroadcastReceiver {

  private final Class<? extends Service> handlerClass;

  protected BaseFbnsCallbackReceiver(Class<? extends Service> handlerClass) {
    this.handlerClass = handlerClass;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null || intent.getAction() == null) {
      return;
    }
    Intent forward = new Intent(intent).setClass(context, handlerClass);
    IntentCompleter.hold(context, forward);
    if (context.startService(forward) == null) {
      IntentCompleter.complete(context, forward);
    }
  }
}
