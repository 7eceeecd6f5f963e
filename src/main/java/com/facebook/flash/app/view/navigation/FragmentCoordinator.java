package com.facebook.flash.app.view.navigation;

import com.facebook.flash.common.ChatSession;

/**
 * The host of the main screen's pages (0 camera, 1 inbox, 2 stories, 3 friends, 4 gallery). It
 * switches pages, keeps the chat session that the camera flow sends to, and holds the paging
 * locks that stop the user from swiping between pages. {@link Navigator#getCoordinator()} finds
 * it as the fragment's activity.
 */
public interface FragmentCoordinator {

  /**
   * Moves to the page with the given number.
   */
  void showPage(int page);

  /**
   * Moves to the page to take media for the current chat session; referralPoint names the button
   * that led there, for logging.
   */
  void showChatAt(int page, String referralPoint);

  /**
   * Opens the chat of the given thread on the inbox page.
   */
  void openChat(String threadId, String title, String source);

  /**
   * The chat the next capture is sent to, or null for none.
   */
  ChatSession getChatSession();

  void setChatSession(ChatSession chatSession);

  /**
   * Paging stays disabled while at least one lock is held. Keys are counted once, so adding the
   * same key twice needs one removal.
   */
  void addPagingLock(String key);

  void removePagingLock(String key);

  /**
   * Marks what the last send went to, so the camera can show it.
   */
  void setSendButtonState(boolean sentToStory, boolean sentToFriends);

  /**
   * The navigation bar at the bottom of the main screen, or null if the host has none.
   */
  MainNavigationBar getNavigationBar();
}
