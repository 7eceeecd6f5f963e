/*
 * Builds one reusable profile card dialog and fills it with either a Friend or a ChatThread. The
 * constructor inflates the card layout, wraps it in an AlertDialog and caches its views once.
 * After that, bindFriend or bindThread must run before show so the visibilities and click
 * listeners match the current subject. Friend binding picks its buttons by friendshipStatus and
 * sends actions to FriendshipManager, the navigation helpers and an overflow popup for remove and
 * block. Thread binding passes flash, chat and group-name clicks to a ProfileCardListener.
 */
package com.facebook.flash.app.friends;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.common.util.StringUtil;
import com.facebook.flash.app.data.model.CachedGroup;
import com.facebook.flash.app.data.model.ChatThread;
import com.facebook.flash.app.data.model.ContactThreadItem;
import com.facebook.flash.app.data.model.GroupThreadItem;
import com.facebook.flash.app.data.model.ChatParticipant;
import com.facebook.flash.app.profilepic.GroupProfilePictureDrawee;
import com.facebook.flash.app.profilepic.ProfilePictureDrawee;
import com.facebook.flash.app.view.list.BaseListAdapter;
import com.facebook.flash.app.view.navigation.Navigator;
import com.facebook.flash.common.HowFound;
import com.facebook.flash.common.ListFormatter;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.facebook.flash.omnistore.syncprotocol.Group;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.List;

public class FriendActionHandler {

  private final Button friendButton;
  private final Button cancelButton;
  private final ImageButton chatButton;
  private final ImageButton flashButton;
  private final ImageButton overflowButton;
  private final TextView titleView;
  private final TextView subtitleView;
  private final ViewStub nameGroupStub;
  private final ProfilePictureDrawee profilePic;
  private final GroupProfilePictureDrawee groupPic;

  private final View chatButtonHolder;
  private final View view;

  /**
   * Created once and reused on every bind, so each bind has to reset every view it might have
   * changed for a previous subject.
   */
  final android.support.v7.app.AlertDialog dialog;

  final FriendshipManager friendshipManager;

  public FriendActionHandler(Context context, FriendshipManager friendshipManager) {
    this.friendshipManager = friendshipManager;
    android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);

    // Inflated with a null parent because the dialog becomes its container through setView.
    view = LayoutInflater.from(context).inflate(R.layout.profile_card_layout, null);
    dialog = dialogBuilder
        .setView(view)
        .create();

    // A transparent window background lets the card layout's own shape show instead of the default
    // dialog frame.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

    overflowButton = (ImageButton) view.findViewById(R.id.profile_card_overflow_menu);
    titleView = (TextView) view.findViewById(R.id.profile_card_title);
    nameGroupStub = (ViewStub) view.findViewById(R.id.profile_card_name_group_stub);
    subtitleView = (TextView) view.findViewById(R.id.profile_card_subtitle);
    friendButton = (Button) view.findViewById(R.id.profile_card_friend_button);
    cancelButton = (Button) view.findViewById(R.id.profile_card_cancel_button);
    profilePic = (ProfilePictureDrawee) view.findViewById(R.id.profile_pic);
    groupPic = (GroupProfilePictureDrawee) view.findViewById(R.id.group_pic);
    chatButton = (ImageButton) view.findViewById(R.id.chat_button);
    flashButton = (ImageButton) view.findViewById(R.id.flash_button);
    chatButtonHolder = view.findViewById(R.id.chat_button_holder);
  }

  /**
   * Only delegates to the two-argument constructor.
   */
  public FriendActionHandler(Context context, FriendshipManager friendshipManager, byte ignored) {
    this(context, friendshipManager);
  }

  public final void bindFriend(final Navigator navigator, final BaseListAdapter<Friend> listAdapter,
      final Friend friend, final Runnable onRemove) {
    // Statuses 0 and 2 show friend and cancel buttons, 1, 3 and 4 show chat and flash, and 5 shows
    // only cancel. Any other value throws, so callers must only pass these six values.
    switch (friend.friendshipStatus) {
      case 0:
      case 2:
        friendButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        chatButtonHolder.setVisibility(View.GONE);

        friendButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Rebinding afterwards re-reads friend.friendshipStatus, so the card shows whatever
            // status the friend holds once this call returns.
            friendshipManager.changeFriendship(friend, HowFound.PROFILE_CARD, onRemove);
            // rebind the card for the updated friend
            bindFriend(navigator, listAdapter, friend, onRemove);
          }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dialog.dismiss();
          }
        });
        break;
      case 1:
      case 3:
      case 4:
        friendButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        chatButtonHolder.setVisibility(View.VISIBLE);

        flashButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dialog.dismiss();
            // The two string arguments are passed to FriendActionButtons as tags for where the
            // action came from.
            FriendActionButtons.showFriendChat(navigator.getCoordinator(), friend,
                "profile_card_media", "profile_card_send_flash");
          }
        });
        chatButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dialog.dismiss();
            FriendActionButtons.openChatFromList(navigator, friend, "profile_card_chat");
          }
        });

        break;
      case 5:
        friendButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        chatButtonHolder.setVisibility(View.GONE);

        cancelButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dialog.dismiss();
          }
        });
        break;
      default:
        throw new IllegalArgumentException("Invalid friendship status: " +
            friend.friendshipStatus);
    }

    // Falls back to the username when displayName is null or empty. For example, displayName ""
    // and username "sam" give the title "sam".
    titleView.setText(Strings.isNullOrEmpty(friend.displayName) ?
        friend.username : friend.displayName);

    // Reset because a previous bindThread may have shown the group-name stub or the group picture.
    nameGroupStub.setVisibility(View.GONE);
    titleView.setVisibility(View.VISIBLE);
    groupPic.setVisibility(View.GONE);
    profilePic.setVisibility(View.VISIBLE);

    // Only Flash users get the overflow menu. Others get a fixed subtitle string and a hidden
    // overflow button.
    if (friend.isFlashUser) {
      subtitleView.setText(friend.username);
      overflowButton.setVisibility(View.VISIBLE);
      overflowButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showMenu(listAdapter, friend, onRemove);
        }
      });
    } else {
      subtitleView.setText(R.string.friends_on_facebook);
      overflowButton.setVisibility(View.GONE);
    }

    // A non-empty picture URL is loaded with type 2. Without one, the picture is requested by user
    // id with type 0.
    if (!Strings.isNullOrEmpty(friend.profilePictureUrl)) {
      profilePic.setImageByType(friend.profilePictureUrl, 2);
    } else {
      profilePic.setImageByType(friend.userId, 0);
    }
  }

  public final void bindThread(ChatThread thread, final ProfileCardListener listener) {
    // The raw List is used both for the group avatars and for the participant-name subtitle.
    List participants = thread.getParticipants();
    if (thread.isGroup()) {
      // Group threads are expected to carry a GroupThreadItem. Any other item type fails this
      // cast.
      final CachedGroup group = ((GroupThreadItem) thread.getThreadItem()).getGroup();
      final Group groupData = group.getGroup();

      if (StringUtil.isNullOrEmpty(groupData.title())) {
        // Making a ViewStub visible inflates it the first time, so the lookup on the next line
        // only finds name_group_container after this call.
        nameGroupStub.setVisibility(View.VISIBLE);
        View nameContainer = view.findViewById(R.id.name_group_container);
        nameContainer.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dialog.dismiss();
            listener.onGroupNameClicked(group);
          }
        });
        titleView.setVisibility(View.GONE);
      } else {
        nameGroupStub.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(groupData.title());
      }

      // Avatars are refreshed before the new participants are set, since this drawee may still
      // hold a previous group.
      groupPic.refreshAvatars();
      groupPic.setParticipants(participants);
      profilePic.setVisibility(View.GONE);
      groupPic.setVisibility(View.VISIBLE);

      // Lists.transform gives a lazy view that maps each participant through TO_DISPLAY_NAME when
      // ListFormatter reads it.
      List names =
          Lists.transform(participants, ChatParticipant.TO_DISPLAY_NAME);
      subtitleView.setText(ListFormatter.format(names));
    } else {
      nameGroupStub.setVisibility(View.GONE);
      titleView.setVisibility(View.VISIBLE);
      groupPic.setVisibility(View.GONE);
      profilePic.setVisibility(View.VISIBLE);
      titleView.setText(thread.getName());
      // A one-to-one thread takes its picture from the first participant's user id. This needs a
      // non-empty participant list.
      profilePic.setImageByType(((ChatParticipant) thread.getParticipants().get(0)).getUserId(),
          0);

      Contact contact = ((ContactThreadItem) thread.getThreadItem()).getContact();
      if (contact.isFlashUser()) {
        subtitleView.setText(contact.username());
      } else {
        subtitleView.setText(R.string.friends_on_facebook);
      }
    }

    // Thread cards never show friend, cancel or overflow controls. Only flash and chat are
    // offered, whatever branch ran above.
    friendButton.setVisibility(View.GONE);
    cancelButton.setVisibility(View.GONE);
    overflowButton.setVisibility(View.GONE);
    chatButtonHolder.setVisibility(View.VISIBLE);

    flashButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        listener.onFlashClicked();
      }
    });

    chatButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        listener.onChatClicked();
      }
    });
  }

  private void showMenu(final BaseListAdapter<Friend> listAdapter,
      final Friend friend, final Runnable onRemove) {
    // A new popup is built on each overflow click and anchored to the button, so its items reflect
    // the friend's state at that moment.
    PopupMenu menu = new PopupMenu(overflowButton.getContext(), overflowButton);
    Menu dropdown = menu.getMenu();
    addRemoveItem(dropdown, friend, onRemove);
    addBlockItem(dropdown, listAdapter, friend);
    menu.show();
  }

  private void addRemoveItem(Menu menu, final Friend friend, final Runnable onRemove) {
    // The remove item is left out when the status is 0.
    if (friend.friendshipStatus != 0) {
      MenuItem removeItem = menu.add(R.string.remove_friend_button);
      removeItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
          dialog.dismiss();
          // Passes onRemove through, so FriendshipManager decides after confirmation whether the
          // caller's removal callback runs.
          friendshipManager.confirmRemove(friend, onRemove);
          return true;
        }
      });
    }
  }

  private void addBlockItem(Menu menu, final BaseListAdapter<Friend> listAdapter,
      final Friend friend) {
    // Block is offered only to Flash users. Since bindFriend shows the overflow button only for
    // them, this item is always added when the menu opens from a friend card.
    if (friend.isFlashUser) {
      MenuItem blockItem = menu.add(R.string.block_button);
      blockItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
          dialog.dismiss();
          friendshipManager.confirmBlock(friend, new Runnable() {
            @Override
            public void run() {
              // After a confirmed block, the friend is dropped from the list that opened the card.
              listAdapter.remove(friend);
            }
          }, HowFound.PROFILE_CARD);
          return true;
        }
      });
    }
  }

  /**
   * Call only after a bind method, or the card shows whatever the last bind left in the views.
   */
  public final void show() {
    dialog.show();
  }
}
