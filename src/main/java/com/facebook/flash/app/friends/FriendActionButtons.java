/*
 * Static helpers for friend rows: three bind methods put a ButtonRowContent into its added,
 * add-back or add state, one swaps the plain button for the chat flash button, and two factories
 * wrap a handler or manager in the add and remove click listeners. Those listeners read the
 * clicked Friend from the view's tag at click time, so rows must tag their button with the Friend
 * before a click arrives. Each bind method accepts only GREEN or ORANGE and throws
 * IllegalArgumentException otherwise; a null color fails in the switch with a NullPointerException
 * instead.
 */
package com.facebook.flash.app.friends;

import android.view.View;
import android.widget.EditText;

import com.facebook.R;
import com.facebook.flash.app.chat.ChatFragment;
import com.facebook.flash.app.view.list.BaseListAdapter;
import com.facebook.flash.app.view.list.FriendRowContent;
import com.facebook.flash.app.view.list.rows.ButtonRowContent;
import com.facebook.flash.app.view.navigation.FragmentCoordinator;
import com.facebook.flash.app.view.navigation.Navigator;
import com.facebook.flash.common.HowFound;
import com.facebook.flash.common.ChatSession;

/**
 * Defines action buttons for Friends: binds the button state of friend rows
 * and creates the click listeners that act on the clicked friend.
 */
public final class FriendActionButtons {

    /**
     * Builds a session from the friend's id and name with fbFriendsTitle as third argument, sets
     * it on the coordinator, adds the friends_paging_disabled paging lock, then shows the chat at
     * position 0 with encodedTitle; with a null coordinator nothing happens.
     */
    public static void showFriendChat(final FragmentCoordinator coordinator, final Friend contact, final String fbFriendsTitle, final String encodedTitle) {
        if (coordinator != null) {
            final ChatSession session = new ChatSession(contact.userId, contact.displayName, fbFriendsTitle);
            coordinator.setChatSession(session);
            coordinator.addPagingLock("friends_paging_disabled");
            coordinator.showChatAt(0, encodedTitle);
        }
    }

    /**
     * Opens a chat session with friend
     */
    public static void openChatFromList(final Navigator navigator, final Friend contact, final String encodedTitle) {
        // A null navigator throws here, while a navigator without a coordinator makes the call a
        // no-op.
        final FragmentCoordinator coordinator = navigator.getCoordinator();
        if (coordinator != null) {
            // Moves to page 1 before showing the chat, and passes encodedTitle as the session's
            // third argument where showFriendChat uses fbFriendsTitle.
            coordinator.showPage(1);
            ChatFragment.show(navigator,
                    new ChatSession(contact.userId, contact.displayName, encodedTitle));
        }
    }

    /**
     * Creates the click listener that adds the clicked friend
     */
    public static View.OnClickListener createAddListener(final FriendActionHandler controller, final Navigator navigation, final BaseListAdapter<Friend> list, final EditText searchField) {
        // The friend is not fixed here but taken from the clicked view's tag, so one listener can
        // serve every row of the list.
        return new FriendAddClickListener(controller, navigation, list, searchField);
    }

    /**
     * Creates the click listener that changes the friendship of the clicked friend
     */
    public static View.OnClickListener createRemoveListener(final FriendshipManager presenter, final BaseListAdapter<Friend> list, final HowFound model) {
        // When the change completes through RemoveDoneRunnable, the given list adapter is
        // refreshed.
        return new FriendRemoveClickListener(presenter, model, list);
    }

    /**
     * Passes 0 for the background, unlike the add and add-back states, so this state shows colored
     * text with a checkmark icon instead of a filled button.
     */
    public static void bindAddedButton(final ButtonRowContent button, final FriendButtonColor color) {
        button.setButtonVisibility(View.VISIBLE);
        button.setButtonText(R.string.friend_added);
        switch (color) {
            case GREEN:
                button.setButtonBackground(0);
                button.setButtonTextColor(R.color.flash_green);
                button.setButtonDrawable(R.drawable.fbui_checkmark_m);
                break;
            case ORANGE:
                button.setButtonBackground(0);
                button.setButtonTextColor(R.color.flash_orange);
                button.setButtonDrawable(R.drawable.fbui_checkmark_orange_m);
                break;
            default:
                throw new IllegalArgumentException("Invalid Color: " + color);
        }
    }

    /**
     * binds the add back button
     *
     * @param button
     * @param color
     */
    public static void bindAddBackButton(final ButtonRowContent button, final FriendButtonColor color) {
        // Text color and drawable are set before the switch because they are the same for both
        // colors; only the filled background differs.
        button.setButtonVisibility(View.VISIBLE);
        button.setButtonText(R.string.friend_add_back);
        button.setButtonTextColor(android.R.color.white);
        // Passes 0 for the drawable, unlike the added and add states, which each set an icon.
        button.setButtonDrawable(0);
        switch (color) {
            case GREEN:
                button.setButtonBackground(R.drawable.flash_green_filled_button);

                break;
            case ORANGE:
                button.setButtonBackground(R.drawable.flash_orange_filled_button);
                break;
            default:
                throw new IllegalArgumentException("Invalid Color: " + color);
        }
    }

    /**
     * binds add button for non friends adding a friend
     *
     * @param button
     * @param color
     */
    public static void bindAddButton(final ButtonRowContent button, final FriendButtonColor color) {
        // Same white text and filled backgrounds as add-back, but with a plus icon and the plain
        // add label.
        button.setButtonVisibility(View.VISIBLE);
        button.setButtonText(R.string.friend_add);
        button.setButtonDrawable(R.drawable.fbui_plus_m);
        button.setButtonTextColor(android.R.color.white);

        switch (color) {
            case GREEN:
                button.setButtonBackground(R.drawable.flash_green_filled_button);
                break;
            case ORANGE:
                button.setButtonBackground(R.drawable.flash_orange_filled_button);
                break;
            default:
                throw new IllegalArgumentException("Invalid Color: " + color);
        }
    }

    /**
     * Hides the regular button and shows the chat flash button in its place, with its color picked
     * by the switch.
     */
    public static void bindChatFlashButton(final FriendRowContent button, final FriendButtonColor color) {
        button.setButtonVisibility(View.GONE);
        button.setChatFlashButtonVisibility(View.VISIBLE);
        switch (color) {
            case GREEN:
                button.setChatFlashColor(R.color.flash_green);
                break;
            case ORANGE:
                button.setChatFlashColor(R.color.flash_orange);
                break;
            default:
                throw new IllegalArgumentException("Invalid Color" + color);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the button takes no layout space.
     */
    public static void hideButton(final ButtonRowContent view) {
        view.setButtonVisibility(View.GONE);
    }
}
