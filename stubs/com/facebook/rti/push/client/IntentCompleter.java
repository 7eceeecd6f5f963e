// Stand-in for the client side of the maker's push service (FBNS, in its realtime library): the wake lock kept while a push intent is
// handled; complete releases it.
package com.facebook.rti.push.client;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

public final class IntentCompleter {

  private static final long TIMEOUT_MS = 60000;
  private static final Map<Integer, PowerManager.WakeLock> held =
      new HashMap<Integer, PowerManager.WakeLock>();
  private static int nextId = 1;

  private IntentCompleter() {}

  static synchronized void hold(Context context, Intent intent) {
    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    if (powerManager == null) {
      return;
    }
    PowerManager.WakeLock lock =
        powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "fbns:delivery");
    lock.acquire(TIMEOUT_MS);
    int id = nextId++;
    held.put(id, lock);
    intent.putExtra(FbnsIntents.EXTRA_DELIVERY_ID, id);
  }

  /** Intents that carry no held lock are ignored. */
  public static synchronized void complete(Context context, Intent intent) {
    if (intent == null) {
      return;
    }
    PowerManager.WakeLock lock = held.remove(intent.getIntExtra(FbnsIntents.EXTRA_DELIVERY_ID, 0));
    if (lock != null && lock.isHeld()) {
      lock.release();
    }
  }
}
