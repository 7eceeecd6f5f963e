/*
 * Handles taps on send row buttons: swaps SEND and UNDO on the tagged recipient, rebinds all rows,
 * then tells the listener.
 */
package com.facebook.flash.app.postcapture.send;

import android.view.View;

final class SendClickListener implements View.OnClickListener {
    final SendAdapter adapter;

    SendClickListener(final SendAdapter adapter1) {
        this.adapter = adapter1;
    }

    @Override
    public final void onClick(final View view) {
        final SendRecipient item = (SendRecipient) view.getTag();
        switch (item.getStatus()) {
            case SEND:
                item.setStatus(SendStatus.UNDO);
                break;
            case UNDO:
                item.setStatus(SendStatus.SEND);
                break;
            default:
                // A SENT row returns here, so neither the rows nor the listener are touched.
                return;
        }
        this.adapter.notifyDataSetChanged();
        if (this.adapter.listener != null) {
            this.adapter.listener.onItemClick(item);
        }
    }
}
