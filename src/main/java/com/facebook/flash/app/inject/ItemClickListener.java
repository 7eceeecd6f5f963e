/*
 * Callback through which ChatViewHolder reports the clicked ChatListItem and its row view.
 */
package com.facebook.flash.app.inject;

import android.view.View;

public interface ItemClickListener {

  void onItemClick(final ChatListItem item, final View view);
}
