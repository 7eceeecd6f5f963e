// Stand-in for the maker's phone id library, with which the maker's apps on one device share
// one device id: answers another app's ordered request
// broadcast with this app's id (result data) and its time (result extra).
package com.facebook.phoneid;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class AbstractPhoneIdRequestReceiver extends BroadcastReceiver {

  protected abstract PhoneId getPhoneId();

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null || !PhoneIdRequests.ACTION.equals(intent.getAction()) || !isOrderedBroadcast()) {
      return;
    }
    PhoneId phoneId = getPhoneId();
    if (phoneId == null) {
      return;
    }
    Bundle extras = new Bundle();
    extras.putLong(PhoneIdRequests.EXTRA_TIMESTAMP, phoneId.timestamp);
    setResult(Activity.RESULT_OK, phoneId.id, extras);
  }
}
