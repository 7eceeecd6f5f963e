// Stand-in for the maker's phone id library, with which the maker's apps on one device share
// one device id: asks every other app that answers the id
// request for its id, and adopts an id older than this app's, telling the listener.
package com.facebook.phoneid;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.List;

/**
 * Each answer reaches onAnswer, which stores the sent id when none is stored, or when it is
 * strictly older and differs; a missing timestamp counts as Long.MAX_VALUE, so it never replaces a
 * stored id.
 */
public class PhoneIdSync {

  private final Context context;
  private final PhoneIdProvider provider;
  private final PhoneIdUpdateListener listener;

  public PhoneIdSync(Context context, PhoneIdProvider provider, PhoneIdUpdateListener listener) {
    this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    this.provider = provider;
    this.listener = listener;
  }

  public void start() {
    List<ResolveInfo> receivers = context.getPackageManager()
        .queryBroadcastReceivers(new Intent(PhoneIdRequests.ACTION), 0);
    if (receivers == null) {
      return;
    }
    for (ResolveInfo info : receivers) {
      final String packageName = info.activityInfo.packageName;
      if (packageName.equals(context.getPackageName())) {
        continue;
      }
      Intent request = new Intent(PhoneIdRequests.ACTION).setPackage(packageName);
      context.sendOrderedBroadcast(request, null, new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          onAnswer(packageName, getResultCode(), getResultData(), getResultExtras(false));
        }
      }, null, Activity.RESULT_CANCELED, null, null);
    }
  }

  void onAnswer(String packageName, int code, String id, Bundle extras) {
    if (code != Activity.RESULT_OK || id == null || extras == null) {
      return;
    }
    long timestamp = extras.getLong(PhoneIdRequests.EXTRA_TIMESTAMP, Long.MAX_VALUE);
    PhoneIdInfo current = provider.getPhoneId();
    if (current != null && (timestamp >= current.timestamp || id.equals(current.id))) {
      return;
    }
    PhoneIdInfo adopted = new PhoneIdInfo(id, timestamp, PackageSignature.fromPackageName(packageName));
    provider.setPhoneId(adopted);
    if (listener != null) {
      listener.onPhoneIdUpdated(current, adopted, packageName, PhoneIdType.PHONE_ID);
    }
  }
}
