/*
 * Listens for SMS_RECEIVED broadcasts and decodes each PDU in the intent extras into an
 * SmsMessage. Each message body is then passed to the listener given at construction.
 */
package com.facebook.flash.app.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.google.common.collect.ImmutableList;

public final class SmsReceiver extends BroadcastReceiver {

  private SmsListener messageListener;

  public SmsReceiver(final SmsListener messageListener) {
    this.messageListener = messageListener;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    final String action = intent.getAction();
    if ("android.provider.Telephony.SMS_RECEIVED".equals(action)) {
      final ImmutableList<SmsMessage> messages = extractSmsMessages(intent);
      final int count = messages.size();
      for (int i = 0; i < count; i++) {
        final SmsMessage smsMessage = messages.get(i);
        final String body = smsMessage.getMessageBody();

        // A null listener simply drops the bodies. Each PDU produces its own call, so a message
        // split into parts arrives as several bodies.
        if (messageListener != null) {
          messageListener.onSmsBodyReceived(body);
        }
      }
    }
  }

  private static ImmutableList<SmsMessage> extractSmsMessages(final Intent intent) {
    final Bundle bundle = intent.getExtras();
    // A missing pdus entry yields an empty list, and no listener calls are made.
    final Object[] pdus = (Object[]) bundle.get("pdus");
    final ImmutableList.Builder<SmsMessage> builder = ImmutableList.builder();
    if (pdus != null) {
      for (final Object pdu : pdus) {
        // PDUs that the single-argument createFromPdu returns as null are skipped.
        final SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
        if (message != null) {
          builder.add(message);
        }
      }
    }

    return builder.build();
  }
}
