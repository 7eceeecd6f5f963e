/*
 * Shows a list of Contact entries in a RecyclerView, one inflated row per contact displaying only
 * its username. The contacts list and listener are package-visible fields that ContactViewHolder
 * reads when a row is clicked. The list starts empty, so the adapter reports zero rows until it is
 * filled.
 */
package com.facebook.flash.app.chat;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.R;
import com.facebook.flash.omnistore.syncprotocol.Contact;

import java.util.ArrayList;

/**
 * The adapter for holding a list of contacts into RecyclerView.
 */
public class ContactAdapter
    extends RecyclerView.Adapter {
  ContactSelectionListener listener;

  ArrayList<Contact> contacts = new ArrayList<>();

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    return createViewHolder(parent);
  }

  @Override
  public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int index) {
    bindContact((ContactViewHolder) holder, index);
  }

  private ContactViewHolder createViewHolder(final ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // attachToRoot is false because RecyclerView attaches item views itself; the parent is still
    // passed so that layout params are built from it.
    View itemView = inflater.inflate(R.layout.list_item_contact, parent, false);
    return new ContactViewHolder(this, itemView);
  }

  private void bindContact(final ContactViewHolder holder, final int index) {
    Contact contact = contacts.get(index);
    holder.usernameView.setText(contact.username());
  }

  @Override
  public final int getItemCount() {
    return contacts.size();
  }
}
