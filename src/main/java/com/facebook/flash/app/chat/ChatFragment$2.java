/*
 * Menu-item click handler that delegates to the fragment's openEditGroup and returns its result as
 * the handled flag.
 */
package com.facebook.flash.app.chat;

import android.view.MenuItem;

  final class ChatFragment$2
    implements android.view.MenuItem.OnMenuItemClickListener
  {

    @Override
    public boolean onMenuItemClick(MenuItem menuitem)
    {
      return fragment.openEditGroup();
    }

    final ChatFragment fragment;

    ChatFragment$2(ChatFragment fragmenttt)
    {
      fragment = fragmenttt;
    }
  }
