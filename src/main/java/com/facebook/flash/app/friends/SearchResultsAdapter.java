/*
 * Binds search-result friends into FriendRow views with a single status button and no chat or
 * flash buttons. The constructor builds the button and row listeners once. bindView attaches them
 * and stores the Friend as the row and button tags, which the listeners and the internal-build
 * remove button read back. All colours are fixed to green.
 */
package com.facebook.flash.app.friends;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.facebook.R;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.view.list.BaseListAdapter;
import com.facebook.flash.app.view.list.FriendRow;
import com.facebook.flash.app.view.list.ListConfig;
import com.facebook.flash.app.view.list.ViewHolder;
import com.facebook.flash.app.view.list.rows.ButtonRowContent;
import com.facebook.flash.app.view.navigation.Navigator;
import com.facebook.flash.common.HowFound;
import com.facebook.flash.common.BuildInfo;
import com.facebook.flash.common.DensityUtils;
import com.google.common.base.Strings;

public final class SearchResultsAdapter extends BaseListAdapter<Friend> {

  /**
   * Kept for the internal-build remove button, which calls removeFriend directly.
   */
  final FriendshipManager manager;
  private final View.OnClickListener buttonClickListener;
  private final View.OnClickListener rowClickListener;
  private AppConfig currentUserSource;

  public SearchResultsAdapter(final FriendshipManager manager,
                              FriendActionHandler friendActionHandler,
                              AppConfig currentUserProvider,
                              EditText searchBar,
                              final Navigator navigator,
                              android.support.v7.util.SortedList.Callback<Friend> comparator,
                              String name,
                              ListConfig config,
                              final HowFound addSource) {
    super(new android.support.v7.util.SortedList<>(Friend.class, comparator), config, name);
    this.manager = manager;
    // The row listener is always set here, unlike in AddedMeAdapter, where it can be turned off.
    buttonClickListener = FriendActionButtons.createRemoveListener(manager, this, addSource);
    rowClickListener = FriendActionButtons.createAddListener(friendActionHandler,
      navigator,
      this,
      searchBar);
    this.currentUserSource = currentUserProvider;
  }

  @Override
  public View createView(Context context) {
    FriendRow row = new FriendRow(context);
    addDebugRemoveButton(context, row);
    return row;
  }

  private void addDebugRemoveButton(Context context, final ViewGroup group) {
    // Only internal builds add this button. It reads the Friend from the tag bindView sets on the
    // row and removes that friend with no callback.
    if (BuildInfo.isInternal()) {
      Button btn = new Button(context);
      btn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          manager.removeFriend((Friend) group.getTag(), null);
        }
      });
      btn.setText("Remove");
      btn.setId(R.id.remove_friend_button_for_testing);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      params.rightMargin = DensityUtils.dpToPx(112);
      params.gravity = Gravity.END;
      group.addView(btn, params);
    }
  }

  @Override
  public void bindView(ViewHolder holder, int position) {
    FriendRow row = (FriendRow) holder.view;
    Friend friend = items.get(position);

    // Listeners and tags are reset on every bind, so a reused row keeps none from its previous
    // friend.
    row.bindNames(currentUserSource.isOfflineAllowed(), friend.displayName, friend.username);
    bindStatusActions(friend.friendshipStatus, row);
    row.setButtonOnClickListener(buttonClickListener);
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

  private static void bindStatusActions(byte friendshipStatus, FriendRow row) {
    // Example: status 0 gets the add button, 1 or 4 the added button, 2 the add-back button, and 3
    // or 5 no button. Any other byte throws when the row is bound.
    switch (friendshipStatus) {
      case 0:
        FriendActionButtons.bindAddButton(row, FriendButtonColor.GREEN);
        break;
      case 1:
      case 4:
        // This cast needs the row to implement ButtonRowContent.
        FriendActionButtons.bindAddedButton((ButtonRowContent) row, FriendButtonColor.GREEN);
        break;
      case 2:
        FriendActionButtons.bindAddBackButton(row, FriendButtonColor.GREEN);
        break;
      case 3:
        FriendActionButtons.hideButton(row);
        break;
      case 5:
        FriendActionButtons.hideButton(row);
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
    return R.color.flash_green;
  }

}
