/*
 * Binds friends held in a SortedList, ordered by the given callback, into FriendRow views,
 * choosing buttons from each friend's friendshipStatus. The constructor builds the click listeners
 * once. bindView attaches them to every row and stores the Friend as tags, so the listeners can
 * read which friend was clicked. The accent colour and the button colours both come from
 * colorScheme.
 */
package com.facebook.flash.app.friends;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.facebook.R;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.view.list.BaseListAdapter;
import com.facebook.flash.app.view.list.FriendRow;
import com.facebook.flash.app.view.list.ListConfig;
import com.facebook.flash.app.view.list.ViewHolder;
import com.facebook.flash.app.view.navigation.Navigator;
import com.facebook.flash.common.HowFound;
import com.google.common.base.Strings;

/**
 * Adapter for friend rows that show add, chat and flash buttons.
 */
public final class AddedMeAdapter extends BaseListAdapter<Friend> {

  private final View.OnClickListener rowClickListener;
  private final View.OnClickListener buttonClickListener;
  private final View.OnClickListener flashClickListener;
  private final View.OnClickListener chatClickListener;
  private final FriendButtonColor colorScheme;
  private AppConfig currentUserSource;

  public AddedMeAdapter(final FriendshipManager manager,
                        FriendActionHandler friendActionHandler,
                        AppConfig currentUserProvider,
                        EditText searchBar,
                        final Navigator navigator,
                        android.support.v7.util.SortedList.Callback<Friend> comparator,
                        String headerText,
                        ListConfig config,
                        FriendButtonColor colorScheme,
                        boolean showRowActions,
                        final HowFound addSource) {
    super(new android.support.v7.util.SortedList<>(Friend.class, comparator), config, headerText);
    // With showRowActions false the row listener stays null, so bound rows get no row click
    // handler.
    if (showRowActions) {
      rowClickListener = FriendActionButtons.createAddListener(friendActionHandler,
        navigator,
        this,
        searchBar);
    } else {
      rowClickListener = null;
    }

    // The main button always gets the createRemoveListener listener, whatever status the button
    // shows.
    buttonClickListener = FriendActionButtons.createRemoveListener(manager, this, addSource);

    flashClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A null navigator makes the flash and chat buttons do nothing.
        if (navigator != null) {
          // The Friend comes from the tag that bindView sets through setChatFlashTag.
          FriendActionButtons.showFriendChat(navigator.getCoordinator(),
            (Friend) v.getTag(),
            "added_you_media",
            "friend_row_send_flash");
        }
      }
    };
    chatClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (navigator != null) {
          FriendActionButtons.openChatFromList(
            navigator,
            (Friend) v.getTag(),
            "added_you_chat");
        }
      }
    };

    this.colorScheme = colorScheme;
    this.currentUserSource = currentUserProvider;
  }

  @Override
  public View createView(Context context) {
    return new FriendRow(context);
  }

  @Override
  public void bindView(ViewHolder holder, int position) {
    FriendRow row = (FriendRow) holder.view;
    Friend friend = items.get(position);

    // Every listener and tag is set on each bind, so a row reused for another position keeps
    // nothing from its previous friend.
    row.bindNames(currentUserSource.isOfflineAllowed(), friend.displayName, friend.username);
    bindStatusActions(friend.friendshipStatus, row);
    row.setButtonOnClickListener(buttonClickListener);
    row.setChatButtonOnClickListener(chatClickListener);
    row.setFlashButtonOnClickListener(flashClickListener);
    row.setChatFlashTag(friend);
    row.setButtonTag(friend);
    row.setOnClickListener(rowClickListener);
    row.setTag(friend);
    // A non-empty profilePictureUrl is used; otherwise the picture is set from userId.
    if (!Strings.isNullOrEmpty(friend.profilePictureUrl)) {
      row.setProfilePicture(friend.profilePictureUrl, 2);
    } else {
      row.setProfilePicture(friend.userId, 0);
    }
  }

  private void bindStatusActions(byte friendshipStatus, FriendRow row) {
    // Statuses 1, 3 and 4 go through bindChatFlashButton. Statuses 0, 2 and 5 set the chat and
    // flash buttons GONE and show the add button, the add-back button or no button. Any other byte
    // throws, so a friend with an unknown status fails when its row is bound.
    switch (friendshipStatus) {
      case 0:
        FriendActionButtons.bindAddButton(row, colorScheme);
        row.setChatFlashButtonVisibility(View.GONE);
        break;
      case 1:
      case 3:
      case 4:
        FriendActionButtons.bindChatFlashButton(row, colorScheme);
        break;
      case 2:
        FriendActionButtons.bindAddBackButton(row, colorScheme);
        row.setChatFlashButtonVisibility(View.GONE);
        break;
      case 5:
        FriendActionButtons.hideButton(row);
        row.setChatFlashButtonVisibility(View.GONE);
        break;
      default:
        throw new IllegalArgumentException("Invalid friendship status: " + friendshipStatus);
    }
  }

  @Override
  public int getColumnCount() {
    return 1;
  }

  @Override
  public int getViewType() {
    return 3;
  }

  @Override
  public int getAccentColor() {
    int color;
    // Only ORANGE and GREEN map to a colour resource; any other FriendButtonColor value throws.
    switch (colorScheme) {
      case ORANGE:
        color = R.color.flash_orange;
        break;
      case GREEN:
        color = R.color.flash_green;
        break;
      default:
        throw new IllegalArgumentException("Invalid Color: " + colorScheme);
    }
    return color;
  }

}
