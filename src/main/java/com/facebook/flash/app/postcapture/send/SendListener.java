/*
 * Callback told of a recipient after its row's button toggles its status.
 */
package com.facebook.flash.app.postcapture.send;

public interface SendListener {

  void onItemClick(SendRecipient item);
}
