/*
 * Interface with no methods; ContactViewHolder checks the adapter's instance for null on clicks.
 */
package com.facebook.flash.app.chat;

public interface ContactSelectionListener {
}
