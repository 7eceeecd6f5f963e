/*
 * Row holder for ContactAdapter. It finds the username TextView once when constructed and installs
 * a click handler that reads its adapter's listener and contacts.
 */
package com.facebook.flash.app.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.omnistore.syncprotocol.Contact;

public final class ContactViewHolder
    extends RecyclerView.ViewHolder {
  final ContactAdapter adapter;

  public TextView usernameView;

  public ContactViewHolder(final ContactAdapter adapter, final View itemView) {
    super(itemView);
    this.adapter = adapter;

    usernameView = (TextView) itemView.findViewById(R.id.username_text);

    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        if (adapter.listener != null) {
          // getLayoutPosition is read at click time, so it gives the row's current place rather
          // than where the row was first bound.
          Contact contact = adapter.contacts.get(getLayoutPosition());
        }
      }
    });
  }
}
