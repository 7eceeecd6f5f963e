/*
 * Shows friends from a SortedList as LetterWithTextRow rows, each with a name, a streak emoji and
 * a letter that marks where the first letter changes. setStore must be called before any bind,
 * because bindView reads emoji metadata for each friend from the store. Internal builds also add a
 * remove button to each row, which acts on the friend stored in the row's tag.
 */
package com.facebook.flash.app.friends;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.facebook.R;
import com.facebook.flash.app.data.EmojiMetadataCache;
import com.facebook.flash.app.emoji.EmojiCodes;
import com.facebook.flash.app.network.EmojisFetchResponse;
import com.facebook.flash.app.view.list.BaseListAdapter;
import com.facebook.flash.app.view.list.ListConfig;
import com.facebook.flash.app.view.list.ViewHolder;
import com.facebook.flash.app.view.list.rows.LetterWithTextRow;
import com.facebook.flash.app.view.navigation.Navigator;
import com.facebook.flash.common.BuildInfo;
import com.facebook.flash.common.DensityUtils;
import com.google.common.base.Strings;

/**
 * The adapter for the flat list of friends.
 */
public final class FriendsListAdapter extends BaseListAdapter<Friend> {
  
  final FriendshipManager manager;
  private final View.OnClickListener rowClickListener;
  private final Context context;
  /**
   * Not set by the constructor: it stays null until setStore runs.
   */
  private EmojiMetadataCache store;

  public FriendsListAdapter(FriendshipManager manager,
                            FriendActionHandler friendActionHandler,
                            Navigator navigator,
                            android.support.v7.util.SortedList.Callback<Friend> comparator,
                            String name,
                            ListConfig config,
                            Context context) {
    super(new android.support.v7.util.SortedList<>(Friend.class, comparator), config, name);
    this.manager = manager;
    rowClickListener = FriendActionButtons.createAddListener(friendActionHandler,
        navigator,
      this,
      /*searchBar=*/ null);
    this.context = context;
  }

  @Override
  public View createView(Context context) {
    final LetterWithTextRow row = new LetterWithTextRow(context);
    addDebugRemoveButton(context, row);
    return row;
  }

  private void addDebugRemoveButton(Context context, final LetterWithTextRow row) {
    // The button exists only in internal builds. Its click reads the Friend that bindView put in
    // the row tag and removes that friend with no callback.
    if (BuildInfo.isInternal()) {
      Button btn = new Button(context);
      btn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          manager.removeFriend((Friend) row.getTag(), null);
        }
      });
      btn.setText("Remove");
      btn.setId(R.id.remove_friend_button_for_testing);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      params.rightMargin = DensityUtils.dpToPx(112);
      params.gravity = Gravity.END;
      row.addView(btn, params);
    }
  }

  @Override
  public void bindView(ViewHolder holder, int position) {
    LetterWithTextRow row = (LetterWithTextRow) holder.view;
    Friend friend = items.get(position);
    row.setPrimaryText(friend.displayName);
    row.setLetterTextColor(R.color.flash_green);
    // With metadata, its codes are joined with the omnistoreKey by appendCodes; without it, the
    // key alone goes to setEmoji with the streak.
    EmojisFetchResponse.EmojisMetadata metadata = store.getMetadata(friend.userId);
    row.setEmoji(friend.streak, metadata != null
        ? EmojiCodes.appendCodes(metadata.codes, friend.omnistoreKey) : friend.omnistoreKey);

    // first letter
    if (position == 0) {
      // The first row always shows its letter, upper-cased.
      row.setLetter(firstLetter(friend.displayName).toUpperCase());
    } else {
      // Example: names "anna", "Alex", "Bob" in that order give the letters A, none and B, because
      // "a" and "A" match when case is ignored.
      String prevLetter = firstLetter(items.get(position - 1).displayName);
      String letter = firstLetter(friend.displayName);
      if (!prevLetter.equalsIgnoreCase(letter)) {
        row.setLetter(letter.toUpperCase());
      } else {
        row.setLetter(null);
      }
    }
    row.setOnClickListener(rowClickListener);
    row.setTag(friend);
    if (!Strings.isNullOrEmpty(friend.profilePictureUrl)) {
      row.setProfilePicture(friend.profilePictureUrl, 2);
    } else {
      row.setProfilePicture(friend.userId, 0);
    }
  }

  private static String firstLetter(String name) {
    // Takes the first code point, so a character stored as a surrogate pair stays whole. An empty
    // name throws, so displayName must be non-empty.
    return name.substring(0, name.offsetByCodePoints(0, 1));
  }

  @Override
  public int getColumnCount() {
    return 1;
  }

  @Override
  public int getViewType() {
    return 7;
  }

  @Override
  public int getAccentColor() {
    return R.color.flash_green;
  }

  /**
   * Must run before binding, since bindView calls store.getMetadata.
   */
  static void setStore(FriendsListAdapter adapter, EmojiMetadataCache store) {
    adapter.store = store;
  }
}
