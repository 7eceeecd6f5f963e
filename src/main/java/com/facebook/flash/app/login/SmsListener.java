/*
 * Callback that receives the text body of incoming SMS messages, one call per message.
 */
package com.facebook.flash.app.login;

public interface SmsListener {
  void onSmsBodyReceived(String body);
}
