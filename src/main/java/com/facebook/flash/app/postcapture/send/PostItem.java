/*
 * Implemented by list entries that wrap a SendRecipient and hand it back through getItem.
 */
package com.facebook.flash.app.postcapture.send;

public interface PostItem {
    SendRecipient getItem();
}
