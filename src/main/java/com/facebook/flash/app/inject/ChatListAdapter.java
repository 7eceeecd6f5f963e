/*
 * Turns a list of ChatListItem into RecyclerView rows of two kinds. Type 0 is a letter header; any
 * other type gets a contact row view, but bindItem fills it only for type 7. setItems copies items
 * in, and refresh makes them show. deselectItem clears one selection and notifies with the
 * UPDATE_UNSELECTED_VIEW payload, which the payload bind path handles by hiding the checkmark
 * alone. ChatViewHolder reads items and listener directly to report contact-row clicks.
 */
package com.facebook.flash.app.inject;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.facebook.flash.app.data.EmojiMetadataCache;
import com.facebook.flash.app.emoji.EmojiCodes;
import com.facebook.flash.app.network.EmojisFetchResponse;
import com.facebook.flash.app.view.list.rows.ContactLetterHeaderView;
import com.facebook.flash.app.view.list.rows.LetterWithTextRow;
import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.google.common.base.Strings;

import java.util.LinkedList;
import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<ChatViewHolder> {

  /**
   * Package-private so ChatViewHolder can read it. While it is null, clicks are ignored.
   */
  ItemClickListener listener;

  /**
   * The adapter's own list. setItems replaces its contents but never the reference, so holders
   * always index into this same list.
   */
  final LinkedList<ChatListItem> items = new LinkedList<>();

  private final EmojiMetadataCache emojiStore;

  public ChatListAdapter(final EmojiMetadataCache emojiStore) {
    this.emojiStore = emojiStore;
  }

  /**
   * The byte argument is ignored; ChatListAdapterProvider calls this overload with 0.
   */
  public ChatListAdapter(final EmojiMetadataCache emojiStore, byte unused) {
    this.emojiStore = emojiStore;
  }

  private ChatViewHolder createHolder(final ViewGroup parent, final int viewType) {
    final ChatViewHolder holder;
    switch (viewType) {
      case 0:
        holder = new ChatViewHolder(this, new ContactLetterHeaderView(parent.getContext()));
        break;
      // Every type other than 0 gets a LetterWithTextRow. The payload path and the type-7 bind
      // rely on that cast.
      default:
        holder = new ChatViewHolder(this, new LetterWithTextRow(parent.getContext()));
        break;
    }
    return holder;
  }

  @Override
  public int getItemViewType(int position) {
    final ChatListItem item = items.get(position);
    return item.getType();
  }

  private void bindItem(ChatViewHolder holder, int position) {
    final ChatListItem item = items.get(position);
    switch (getItemViewType(position)) {
      case 0: {
        final ContactLetterHeaderView view = (ContactLetterHeaderView) holder.view;
        view.setLetter(item.getText());
        break;
      }
      // contact row
      case 7: {
        final LetterWithTextRow view = (LetterWithTextRow) holder.view;
        Contact contact = item.getContact();
        view.setContact(contact);
        String profilePictureUrl = contact.profilePictureUrl();
        // An empty value, or one containing "http", falls back to setProfilePicture with the
        // contact id and 0. Any other value is passed itself, with 2.
        if (Strings.isNullOrEmpty(profilePictureUrl) || profilePictureUrl.contains("http")) {
          view.setProfilePicture(contact.id(), 0);
        } else {
            view.setProfilePicture(profilePictureUrl, 2);
        }

        // The emoji bytes are the serialized contact, combined with the cached codes through
        // EmojiCodes.appendCodes when the store has metadata for this contact id.
        EmojisFetchResponse.EmojisMetadata emojisMetadata = emojiStore.getMetadata(item.getContact().id());
        byte[] emojis;
        if (emojisMetadata != null) {
          emojis = EmojiCodes.appendCodes(emojisMetadata.codes, ContactSerializer.serialize(contact));
        } else {
          emojis = ContactSerializer.serialize(contact);
        }

        view.setEmoji(contact.streak(), emojis);

        // The checkmark is set both ways because row views are recycled. Otherwise a reused view
        // would keep the previous item's checkmark.
        if (item.isSelected()) {
          view.showCheckmark();
        } else {
          view.hideCheckmark();
        }
        break;
      }
    }
  }

  private void bindItemWithPayloads(ChatViewHolder holder, int position, List<Object> payloads) {
    // Only the first payload is checked. For UPDATE_UNSELECTED_VIEW, only the checkmark is hidden
    // and the row is not rebound. Anything else, including no payloads, goes through the default
    // path, which calls the two-argument onBindViewHolder for a full bind.
    if (payloads != null && !payloads.isEmpty()
        && payloads.get(0).equals("UPDATE_UNSELECTED_VIEW")) {
      final LetterWithTextRow view = (LetterWithTextRow) holder.view;
      view.hideCheckmark();
    } else {
      super.onBindViewHolder(holder, position, payloads);
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * The elements are copied, so later changes to the passed list do not reach the adapter.
   */
  public void setItems(final LinkedList<ChatListItem> items) {
    this.items.clear();
    this.items.addAll(items);
  }

  /**
   * Tells the list that the items changed; setItems does not.
   */
  public void refresh() {
    notifyDataSetChanged();
  }

  public void setClickListener(final ItemClickListener listener) {
    this.listener = listener;
  }

  /**
   * Matches by equals and stops at the first match, so among duplicates only the first is
   * deselected. When nothing matches, nothing changes and nothing is notified.
   */
  public void deselectItem(ChatListItem item) {
    for (int i = 0; i < items.size(); i++) {
      ChatListItem otherItem = items.get(i);
      if (otherItem.equals(item)) {
        otherItem.setSelected(false);
        // This payload string must match the one checked in bindItemWithPayloads; otherwise the
        // row gets a full rebind instead.
        notifyItemChanged(i, "UPDATE_UNSELECTED_VIEW");
        break;
      }
    }
  }

  @Override
  public ChatViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    return ChatListAdapter.this.createHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(final ChatViewHolder holder, final int position) {
    ChatListAdapter.this.bindItem(holder, position);
  }

  @Override
  public void onBindViewHolder(ChatViewHolder holder, int position, List<Object> payloads) {
    bindItemWithPayloads(holder, position, payloads);
  }
}
