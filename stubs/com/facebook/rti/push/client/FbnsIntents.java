// Stand-in for the client side of the maker's push service (FBNS, in its realtime library): the actions of the intents the push service
// sends an app, and the extras they carry.
package com.facebook.rti.push.client;

final class FbnsIntents {

  static final String ACTION_MESSAGE = "com.facebook.rti.fbns.intent.RECEIVE";
  static final String ACTION_REGISTERED = "com.facebook.rti.fbns.intent.REGISTERED";
  static final String ACTION_REGISTRATION_ERROR = "com.facebook.rti.fbns.intent.REG_ERROR";
  static final String ACTION_UNREGISTERED = "com.facebook.rti.fbns.intent.UNREGISTERED";
  static final String EXTRA_TOKEN = "data";
  static final String EXTRA_DELIVERY_ID = "fbns_delivery_id";

  private FbnsIntents() {}
}
