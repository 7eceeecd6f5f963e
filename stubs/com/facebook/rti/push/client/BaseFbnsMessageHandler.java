// Stand-in for the client side of the maker's push service (FBNS, in its realtime library): the app's handler service; each intent is
// passed to the callback its action names.
package com.facebook.rti.push.client;

import android.app.IntentService;
import android.content.Intent;

public abstract class BaseFbnsMessageHandler extends IntentService {

  protected BaseFbnsMessageHandler(String name) {
    super(name);
  }

  protected abstract void onMessage(Intent intent);

  protected abstract void onRegistered(String token);

  protected abstract void onRegistrationError();

  protected abstract void onUnregistered();

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent == null || intent.getAction() == null) {
      return;
    }
    String action = intent.getAction();
    if (FbnsIntents.ACTION_MESSAGE.equals(action)) {
      onMessage(intent);
      return;
    }
    try {
      if (FbnsIntents.ACTION_REGISTERED.equals(action)) {
        onRegistered(intent.getStringExtra(FbnsIntents.EXTRA_TOKEN));
      } else if (FbnsIntents.ACTION_REGISTRATION_ERROR.equals(action)) {
        onRegistrationError();
      } else if (FbnsIntents.ACTION_UNREGISTERED.equals(action)) {
        onUnregistered();
      }
    } finally {
      IntentCompleter.complete(this, intent);
    }
  }
}
