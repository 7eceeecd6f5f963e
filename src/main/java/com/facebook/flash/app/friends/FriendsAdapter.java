/*
 * Binds Friend items to one-column ConfigurableEmojiButtonRow views; the items sit in a SortedList
 * ordered by the caller's callback. Each row gets a title, an action button chosen from the
 * friend's friendshipStatus, a streak emoji, an optional pale icon for non-Flash users and a
 * profile picture. Both the row and its button are tagged with the Friend, and every row gets the
 * same two listeners. MobileConfig flags from NuxDesignParams switch the icon, the plus drawable,
 * and the section title and subtitle.
 */
package com.facebook.flash.app.friends;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.util.SortedList;
import android.view.View;
import android.widget.EditText;

import com.facebook.R;
import com.facebook.flash.app.view.list.BaseListAdapter;
import com.facebook.flash.app.view.list.ListConfig;
import com.facebook.flash.app.view.list.ViewHolder;
import com.facebook.flash.app.view.list.rows.ConfigurableEmojiButtonRow;
import com.facebook.flash.app.view.navigation.Navigator;
import com.facebook.flash.common.HowFound;
import com.facebook.mobileconfig.core.MobileConfig;
import com.google.common.base.Strings;

public final class FriendsAdapter extends BaseListAdapter<Friend> {

  private final View.OnClickListener rowClickListener;
  private final View.OnClickListener buttonClickListener;
  private final FriendButtonColor headerColor;
  private final MobileConfig mobileConfig;
  private final Resources r;

  public FriendsAdapter(
      FriendshipManager friendshipManager,
      FriendActionHandler friendActionHandler,
      MobileConfig mobileConfig,
      Context context,
      EditText searchBox,
      Navigator navigator,
      SortedList.Callback<Friend> itemCallback,
      ListConfig config,
      FriendButtonColor headerColor,
      boolean removeFriendsAndBlockFriendButtons,
      HowFound feature) {
    // Sort order and item identity come entirely from the caller's itemCallback.
    super(new SortedList<Friend>(Friend.class, itemCallback), config, null);
    // Row taps are handled only when removeFriendsAndBlockFriendButtons is true. Otherwise
    // rowClickListener stays null and bindView attaches null, so rows have no tap action.
    if (removeFriendsAndBlockFriendButtons) {
      rowClickListener = FriendActionButtons.createAddListener(
          friendActionHandler, navigator, this, searchBox);
    } else {
      rowClickListener = null;
    }
    // The button listener is built in every case, from the friendship manager and feature.
    buttonClickListener = FriendActionButtons.createRemoveListener(friendshipManager, this, feature);
    this.headerColor = headerColor;
    this.mobileConfig = mobileConfig;
    this.r = context.getResources();
  }

  @Override
  public final View createView(Context context) {
    return new ConfigurableEmojiButtonRow(context);
  }

  @Override
  public final void bindView(ViewHolder viewHolder, int position) {
    ConfigurableEmojiButtonRow row = (ConfigurableEmojiButtonRow) viewHolder.view;
    Friend friend = items.get(position);
    // Uses the username when displayName is null or empty.
    row.setTitle(Strings.isNullOrEmpty(friend.displayName) ? friend.username : friend.displayName);
    bindFriendshipState(friend, row);
    row.setButtonClickListener(buttonClickListener);
    row.setButtonTag(friend);
    row.setOnClickListener(rowClickListener);
    row.setTag(friend);
    row.setEmoji(friend.streak, friend.omnistoreKey);

    // RecyclerView reuses rows, so the else branch must reset visibility to GONE. Without it, a
    // row last bound to a non-Flash user would keep the icon.
    if (!friend.isFlashUser && mobileConfig.getBoolean(NuxDesignParams.showFbIconFlag)) {
      row.setEmojiImage(R.drawable.ic_fb_pale_16);
      row.setEmojiImageVisibility(View.VISIBLE);
    } else {
      row.setEmojiImageVisibility(View.GONE);
    }

    // A kept picture value is passed with 2, otherwise the userId with 0. Friend has already
    // turned empty and http values into null, so those take the userId path.
    if (!Strings.isNullOrEmpty(friend.profilePictureUrl)) {
      row.setProfilePicture(friend.profilePictureUrl, 2);
    } else {
      row.setProfilePicture(friend.userId, 0);
    }
  }

  private void bindFriendshipState(Friend friend, ConfigurableEmojiButtonRow row) {
    byte friendShipStatus = friend.friendshipStatus;

    // For example, status 2 shows the add-back button, statuses 1, 3 and 4 share the added button,
    // and 5 hides the button. A status outside 0 to 5 throws and aborts this bind.
    switch (friendShipStatus) {
      case 0:
        FriendActionButtons.bindAddButton(row, headerColor);
        break;
      case 1:
        // fall through
      case 3:
        // fall through
      case 4:
        FriendActionButtons.bindAddedButton(row, headerColor);
        break;
      case 2:
        FriendActionButtons.bindAddBackButton(row, headerColor);
        break;
      case 5:
        FriendActionButtons.hideButton(row);
        break;
      default:
        throw new IllegalArgumentException("Invalid friendship status: " + friendShipStatus);
    }

    // This runs after the switch so that, when the flag is off, it clears whatever drawable the
    // chosen button set.
    if (!mobileConfig.getBoolean(NuxDesignParams.showPlusIconFlag)) {
      row.setButtonDrawable(0);
    }
  }

  @Override
  public final int getAccentColor() {
    // Only ORANGE and GREEN map to a color; any other headerColor throws.
    switch (headerColor) {
      case ORANGE:
        return R.color.flash_orange;
      case GREEN:
        return R.color.flash_green;
      default:
        throw new IllegalArgumentException("Invalid Color" + headerColor);
    }
  }

  @Override
  public final String getSectionTitle() {
    if (mobileConfig.getBoolean(NuxDesignParams.showAddFriendsTitleFlag)) {
      return r.getString(R.string.add_more_friends_section);
    }
    return r.getString(R.string.people_you_know_section);
  }

  @Override
  public final String getSectionDescription() {
    if (mobileConfig.getBoolean(NuxDesignParams.showAddFriendsSubtitleFlag)) {
      return r.getString(R.string.add_more_friends_description);
    }
    return super.getSectionDescription();
  }

  @Override
  public final int getColumnCount() {
    return 1;
  }

  @Override
  public final int getViewType() {
    return 2;
  }
}
