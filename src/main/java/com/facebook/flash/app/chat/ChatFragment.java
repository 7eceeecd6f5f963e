/*
 * Shows one chat thread as a scrolling message list with a text input, a presence bar and a send
 * button. onViewCreated runs injection, reads the ChatSession from the arguments, looks up the
 * ChatThread and binds the views; those steps must finish before anything below reads thread or
 * chatSession. Each onResume asks the repository for stories, and onLoaded then builds a fresh
 * ChatItemList and adapter and subscribes them by recipient ID. The list reports changes back
 * through the ChatCallbacks methods, and onPause and onDestroyView remove the subscriptions. Group
 * updates arrive through the Subscriber methods and refresh the title, presence bar and session.
 */
package com.facebook.flash.app.chat;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.Lazy;
import com.facebook.inject.Lazies;
import com.facebook.flash.app.chat.editgroup.EditGroupFragment;
import com.facebook.flash.app.chat.editgroup.ParticipantColors;
import com.facebook.flash.app.chat.presence.PresenceRecyclerView;
import com.facebook.flash.app.chat.text.TextSenderEditText;
import com.facebook.flash.app.data.StoryRepository;
import com.facebook.flash.app.data.callback.LoadCallback;
import com.facebook.flash.app.data.listener.Subscriber;
import com.facebook.flash.app.data.MessageStatus;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.data.cache.GroupStore;
import com.facebook.flash.app.data.model.CachedGroup;
import com.facebook.flash.app.data.model.ChatThread;
import com.facebook.flash.app.data.model.GroupThreadItem;
import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.mediaviewer.FullscreenMediaViewerFragment;
import com.facebook.flash.app.mediaviewer.ViewedMediaStore;
import com.facebook.flash.app.network.TypingResponse;
import com.facebook.flash.app.sound.SoundPlayer;
import com.facebook.flash.app.view.list.CustomLinearLayoutManager;
import com.facebook.flash.app.view.navigation.NavigationFragment;
import com.facebook.flash.app.view.navigation.FragmentCoordinator;
import com.facebook.flash.app.view.navigation.Navigator;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.ChatSession;
import com.facebook.flash.common.DebugUtils;
import com.facebook.flash.common.DensityUtils;
import com.facebook.flash.common.KeyboardUtil;
import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.flash.omnistore.module.MessageStore;
import com.facebook.flash.omnistore.syncprotocol.Group;
import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.flash.service.network.NetworkState;
import com.facebook.mobileconfig.core.MobileConfig;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.base.Preconditions;
import com.facebook.common.time.Clock;

/**
 * Plays several listener roles: keyboard changes, ChatItemList callbacks, item taps from the
 * adapter, thread loading from the repository, and group updates from sessionTracker.
 */
public class ChatFragment extends NavigationFragment
    implements com.thirdparty.analytics.image.loader.core.KeyboardStateListener,
        ChatCallbacks,
        ChatItemClickListener,
        LoadCallback<ChatThread>,
        Subscriber {
  /**
   * Built in onLoaded, so onItemInserted and onItemChanged depend on onLoaded having run first.
   */
  private ChatItemAdapter adapter;

  private ImageView sendFlashButton;
  private RecyclerView messageList;
  /**
   * Package-private so ChatGestureListener can call sendMessage on it directly.
   */
  TextSenderEditText messageInput;
  LinearLayout messageInputContainer;
  private TextView emptyStateText;

  private CustomLinearLayoutManager layoutManager;

  FlashEventLogger analytics;

  /** True once a typing notification has been sent in this session. */
  boolean hasSentTyping;

  /**
   * Its layout weight is changed in onKeyboardStateChanged to shrink or restore the message list.
   */
  private FrameLayout listContainer;
  /**
   * Null until onLoaded and again after onDestroyView; onDestroyView uses it to tell whether
   * subscriptions were made.
   */
  private ChatItemList itemList;
  GestureDetector gestureDetector;

  /**
   * Last keyboard position reported; it starts at 0 and is compared so that repeated reports are
   * ignored.
   */
  int keyboardState;

  /** Which chat we're viewing. */
  ChatSession chatSession;
  /**
   * Looked up once in onViewCreated and not replaced afterwards; group updates change the title
   * and session but not this reference.
   */
  ChatThread thread;

  private StoryRepository threadManager;

  /**
   * Holds an empty Lazy until injection replaces it; get() is called only when a replay is
   * detected.
   */
  private Lazy<MessageStore> groupStoreProvider = Lazies.empty();

  /**
   * Resolved in onLoaded and handed to each new ChatItemList.
   */
  private Lazy<FeedStore> threadCacheProvider = Lazies.empty();

  private ViewedMediaStore mediaViewer;

  private NetworkState networkState;

  private ChatSessionState presenceManager;

  /**
   * This fragment is registered here in onViewCreated and removed in onDestroyView; updates reach
   * onUpdated.
   */
  private GroupStore sessionTracker;
  /**
   * Given this fragment as its listener, started in onShow and stopped in onHide.
   */
  private com.thirdparty.analytics.image.loader.core.AnalyticsImageLoader inboxSubscriber;

  private AccountManager userStore;

  private ParticipantColors threadStore;

  private OmnistoreClient syncClient;

  private NetworkExecutor networkExecutor;

  private MobileConfig mobileConfig;

  private Clock clock;

  /**
   * Time of the last startTyping call; it starts at 0, so the first check passes whenever
   * clock.now() is at least 2000.
   */
  private long lastTypingTime;

  /**
   * Items from this subscription are cast to Group, so only Group objects may be delivered here.
   */
  @Override
  public final void onUpdated(Object item) {
    onGroupChanged((Group) item);
  }

  /**
   * Group removals are ignored.
   */
  @Override
  public final void onRemoved(Object item) {}

  /**
   * Group additions are ignored; only updates to the open thread matter.
   */
  @Override
  public final void onAdded(Object item) {}

  /**
   * Updates for other groups are skipped by the ID check; a match rebuilds the title and
   * participant list and re-sends the session with the new title and the same source.
   */
  private void onGroupChanged(Group createdGroup) {
    if (thread.getId().equals(createdGroup.id())) {
      CachedGroup cachedGroup = new CachedGroup(createdGroup);
      GroupThreadItem groupThreadItem = new GroupThreadItem(cachedGroup, userStore.getUserId());
      String title = groupThreadItem.getTitle();
      setTitle(title);
      presenceList.setItems(groupThreadItem.getParticipants(), thread.getPresence());
      // chatSession becomes null after onDestroy, so the source is read back from the arguments
      // bundle in that case.
      if (chatSession == null) {
        chatSession = getArguments().getParcelable("chatSession");
      }
      setChatSession(new ChatSession(thread.getId(), title, chatSession.source));
    }
  }

  /** Displays whether other participants are online or offline. */
  PresenceRecyclerView presenceList;

  /**
   * Called through ChatFragmentBinder when onViewCreated runs InjectionRegistry.inject; it only
   * assigns fields.
   */
  static void injectDependencies(
      ChatFragment instance,
      Lazy<MessageStore> groupStoreProvider,
      Lazy<FeedStore> threadCacheProvider,
      StoryRepository threadManager,
      AccountManager userStore,
      FlashEventLogger analytics,
      ChatSessionState presenceManager,
      NetworkState networkState,
      ViewedMediaStore mediaViewer,
      OmnistoreClient syncClient,
      NetworkExecutor networkExecutor,
      ParticipantColors threadStore,
      GroupStore sessionTracker,
      MobileConfig mobileConfig,
      Clock clock,
      com.thirdparty.analytics.image.loader.core.AnalyticsImageLoader inboxSubscriber) {
    instance.groupStoreProvider = groupStoreProvider;
    instance.threadCacheProvider = threadCacheProvider;
    instance.threadManager = threadManager;
    instance.userStore = userStore;
    instance.analytics = analytics;
    instance.presenceManager = presenceManager;
    instance.networkState = networkState;
    instance.mediaViewer = mediaViewer;
    instance.syncClient = syncClient;
    instance.networkExecutor = networkExecutor;
    instance.threadStore = threadStore;
    instance.sessionTracker = sessionTracker;
    instance.mobileConfig = mobileConfig;
    instance.clock = clock;
    instance.inboxSubscriber = inboxSubscriber;
  }

  /**
   * Places a new instance in the inbox_fragment container with a slide-in and slide-out animation.
   */
  public static void show(Navigator navigator, ChatSession chatSession) {
    navigator.showFragment(
        R.id.inbox_fragment,
        newInstance(chatSession),
        "ChatFragment",
        R.anim.slide_in_from_bottom,
        R.anim.slide_out_from_top);
  }

  /**
   * The session travels in the arguments Bundle under "chatSession", the same key read back in
   * onViewCreated and onGroupChanged.
   */
  private static ChatFragment newInstance(ChatSession chatSession) {
    ChatFragment fragment = new ChatFragment();
    Bundle arguments = new Bundle();
    arguments.putParcelable("chatSession", chatSession);
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  public final int getEnterAnimation() {
    return 0;
  }

  @Override
  protected final int getThemeResId() {
    return R.style.Theme_Light_Chat;
  }

  @Override
  protected final View createView(LayoutInflater inflater, ViewGroup parent) {
    // A null parent with attachToRoot false means the root is not attached here; the caller places
    // it.
    return inflater.inflate(R.layout.chat_fragment, null, false);
  }

  /**
   * Needs chatSession and thread already set, which onViewCreated ensures by calling this after
   * both.
   */
  private void bindViews(View view) {
    setTitle(chatSession.title);
    messageInput = (TextSenderEditText) view.findViewById(R.id.message_input_text);
    messageInputContainer = (LinearLayout) view.findViewById(R.id.message_input_container);
    sendFlashButton = (ImageView) view.findViewById(R.id.send_flash_button);
    emptyStateText = (TextView) view.findViewById(R.id.empty_state_text);
    chatContainer = (LinearLayout) view.findViewById(R.id.chat_container);
    listContainer = (FrameLayout) view.findViewById(R.id.list_container);
    presenceList = (PresenceRecyclerView) view.findViewById(R.id.presence_recycler_view);
    messageList = (RecyclerView) view.findViewById(R.id.recycler_view);
    layoutManager = new CustomLinearLayoutManager(getContext());
    // Anchors the content to the bottom, so short histories sit next to the input and the newest
    // message stays in view.
    layoutManager.setStackFromEnd(true);
    messageList.setLayoutManager(layoutManager);
    presenceList.setThread(thread);

    messageInput.addTextChangedListener(
        new TextWatcher() {
          @Override
          public final void afterTextChanged(Editable s) {}

          @Override
          public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

          @Override
          public final void onTextChanged(CharSequence s, int start, int before, int count) {
            // Whitespace-only text does not count as typing. hasSentTyping is set after the call,
            // so the first call on the non-rollout path still sends.
            if (s.toString().trim().length() != 0) {
              sendTypingNotification(chatSession.recipientId);
              hasSentTyping = true;
            }
          }
        });
    setupTextInput();

    if (thread.isGroup()) {
      emptyStateText.setText(getResources().getString(R.string.chat_empty_state_group_text));
    }
    sendFlashButton.setOnClickListener(sendClickListener);
  }

  /**
   * With the rollout flag on, typing is sent at most once every 2000 clock units: with
   * lastTypingTime 10000, a call at 11500 is skipped and one at 12000 sends. With the flag off, a
   * push request is sent only while hasSentTyping is false, and only the watcher ever sets it to
   * true. The argument is the recipient ID, sent as "user_id".
   */
  private void sendTypingNotification(String senderId) {
    if (mobileConfig.getBoolean(TypingEventConfig.rolloutEnabled)) {
      long curTime = clock.now();
      if (curTime >= lastTypingTime + 2000L) {
        syncClient.startTyping(thread.getId());
        lastTypingTime = curTime;
      }
    } else {
      if (!hasSentTyping) {
        networkExecutor.fetchAsync(
            "send_typing_push_notif",
            ImmutableMap.of("user_id", senderId, "method", "POST"),
            TypingResponse.class);
      }
    }
  }

  /**
   * Wraps the input's right compound drawable in a CenteredDrawable sized to its intrinsic bounds,
   * then sends touches on that drawable to the gesture detector.
   */
  private void setupTextInput() {
    // Index 2 is the right drawable in left, top, right, bottom order; the layout must supply one
    // or the bounds call fails.
    Drawable flashButton = messageInput.getCompoundDrawables()[2];
    CenteredDrawable centeredDrawable = new CenteredDrawable(flashButton);
    centeredDrawable.setBounds(0, 0, flashButton.getIntrinsicWidth(), flashButton.getIntrinsicHeight());
    messageInput.setCompoundDrawables(null, null, centeredDrawable, null);
    // The listener gets this fragment so a confirmed tap can send the message.
    gestureDetector = new GestureDetector(getContext(), new ChatGestureListener(this));
    messageInput.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            // Taps on the right drawable are handled by the gesture detector.
            if (isDrawableTouched(messageInput, event)) {
              return gestureDetector.onTouchEvent(event);
            }
            // Returning false lets touches elsewhere reach the EditText's normal handling.
            return false;
          }
        });
  }

  LinearLayout chatContainer;

  /**
   * Acts only on a real change. The work is posted to listContainer so it runs later on the UI
   * thread. The last visible position is recorded before the weight change and scrolled back to
   * afterwards, so the same message stays on screen. State 1 gives weight .6; any other state
   * gives 1.
   */
  @Override
  public final void onKeyboardStateChanged(int keyboardPosition) {
    if (keyboardPosition != keyboardState) {
      keyboardState = keyboardPosition;
      listContainer.post(
          new Runnable() {
            @Override
            public void run() {
              int pos = layoutManager.findLastVisibleItemPosition();

              android.transition.TransitionManager.beginDelayedTransition(listContainer);
              ((LinearLayout.LayoutParams) listContainer.getLayoutParams()).weight =
                  (keyboardState == 1) ? .6f : 1f;
              listContainer.requestLayout();
              // -1 is RecyclerView.NO_POSITION, returned when no item is visible.
              if (pos != -1) {
                messageList.scrollToPosition(pos);
              }
            }
          });
    }
  }

  /**
   * The order matters: injection fills threadManager, analytics and the other fields used below;
   * the thread is needed by setupToolbar and bindViews; and the analytics event reads
   * presenceList, which bindViews assigns.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    InjectionRegistry.inject(ChatFragment.class, this);

    // This local shadows the field; setChatSession stores it and passes it on to the coordinator.
    ChatSession chatSession = getArguments().getParcelable("chatSession");
    Preconditions.checkNotNull(chatSession, "chat session can't be null");
    setChatSession(chatSession);
    setTitle(chatSession.title);

    // Preconditions.checkNotNull throws a NullPointerException with the given message if the
    // lookup fails.
    thread = threadManager.getStory(this.chatSession.recipientId);
    Preconditions.checkNotNull(thread, "thread can't be null");
    setupToolbar();

    inboxSubscriber.setListener(this);

    bindViews(view);
    // Adds a button only in debug builds.
    addTestSendButton((ViewGroup) view.findViewById(R.id.message_input_container));

    analytics.logEvent(
        FlashEvents.flashChatStarted,
        ImmutableMap.of(
            "to",
            this.chatSession.recipientId,
            "source",
            this.chatSession.source,
            "is_group",
            String.valueOf(thread.isGroup()),
            "num_present",
            String.valueOf(presenceList.getNumPresent())));

    // Disable list view paging while the chat is shown.
    addPagingLock("chat_paging_disabled");

    // This listener and the paging lock are both removed in onDestroyView.
    sessionTracker.addListener(this);
  }

  /**
   * The coordinator can be null when none is available; onDestroy passes null here to clear the
   * session.
   */
  public void setChatSession(ChatSession chatSession) {
    this.chatSession = chatSession;
    FragmentCoordinator coordinator = getCoordinator();
    if (coordinator != null) {
      coordinator.setChatSession(chatSession);
    }
  }

  @Override
  public void onPause() {
    KeyboardUtil.hideKeyboard(messageInput);
    messageInput.clearFocus();
    // Subscriptions are removed on every pause; the next onResume causes onLoaded to build a new
    // list and subscribe it again.
    threadManager.removeItemSubscriber(this.chatSession.recipientId, itemList);
    threadManager.removeEventSubscriber(this.chatSession.recipientId, presenceList);
    presenceManager.clearDraft();

    super.onPause();

    // Matches the enterThread call in onResume for omnistore threads.
    if (thread.isOmnistoreThread()) {
      syncClient.leaveThread(thread.getId());
    }
  }

  /**
   * getStoriesWhenLoaded calls onLoaded back, which rebuilds the list and adapter each time the
   * fragment resumes.
   */
  @Override
  public void onResume() {
    super.onResume();

    threadManager.getStoriesWhenLoaded(this);
    presenceManager.setDraft(chatSession.recipientId);

    if (thread.isOmnistoreThread()) {
      syncClient.enterThread(thread.getId());
    }
  }

  /**
   * Shows the keyboard on the input and restarts the inbox subscriber with this fragment as its
   * listener.
   */
  @Override
  public final void onShow() {
    KeyboardUtil.showKeyboard(messageInput);
    inboxSubscriber.setListener(this);
    inboxSubscriber.start(getActivity());
  }

  @Override
  public final void onHide() {
    KeyboardUtil.hideKeyboard(messageInput);
    inboxSubscriber.stop();
  }

  @Override
  protected final boolean isModal() {
    // Returns true, marking this fragment as modal.
    return true;
  }

  /**
   * Drops view references and removes subscriptions; these are removed only if onLoaded created
   * itemList.
   */
  @Override
  public void onDestroyView() {
    removePagingLock("chat_paging_disabled");
    sessionTracker.removeListener(this);

    sendFlashButton = null;
    adapter = null;
    messageList = null;
    adapter = null;
    emptyStateText = null;
    // The touch listener is cleared before the field is nulled, so the view no longer holds it.
    messageInput.setOnTouchListener(null);
    messageInput = null;

    if (this.itemList != null) {
      threadManager.removeItemSubscriber(this.chatSession.recipientId, itemList);
      threadManager.removeEventSubscriber(this.chatSession.recipientId, presenceList);
      itemList = null;
    }

    super.onDestroyView();
  }

  /**
   * Clears the session in the coordinator as well as in this fragment.
   */
  @Override
  public void onDestroy() {
    setChatSession(null);
    super.onDestroy();
  }

  /** Opens the media of a tapped chat item. */
  @Override
  public final void onChatItemClick(ChatItem item) {
    // Own messages, failed messages and messages without media do nothing. Others open in the
    // viewer if they were never opened or if mediaViewer already holds them, which counts as a
    // replay.
    ThreadMessage message = item.getMessage();
    if (message.isFromSelf()
        || message.getStatus() == MessageStatus.FAILED
        || !message.hasMedia()) {
      return;
    }
    boolean isReplay = mediaViewer.contains(message);

    // Load media if it's never been opened or if it's a replay.
    if (message.getStatus() != MessageStatus.OPENED || isReplay) {
      MessageStatus status = message.getStatus();
      // The item is marked read only when its status is RECEIVED; itemList finds its position by
      // message ID to redraw it.
      item.setRead(status == MessageStatus.RECEIVED);
      itemList.notifyItemChanged(item);
      KeyboardUtil.hideKeyboard(messageInput);
      ImmutableList<ThreadMessage> messages = ImmutableList.of(message);
      FullscreenMediaViewerFragment.showMediaList(this, R.id.inbox_fragment, messages);
      // On a replay, a "message_replayed" push is sent and a system message is saved under the
      // thread ID for groups or under the sender ID for one-to-one chats.
      if (isReplay) {
        syncClient.sendClientPush("message_replayed", message.getId());
        String contact;
        if (thread.isGroup()) {
          contact = thread.getId();
        } else {
          contact = message.getSenderId();
        }

        groupStoreProvider.get().saveSystemMessage(contact,
            getResources().getString(R.string.chat_replay_detected_self));
      }
    }
  }

  /**
   * Reloads the contents of the RecyclerView of the chat list. Apply new messages with {@link
   * #onItemInserted} instead.
   */
  @Override
  public final void onLoaded(ImmutableList<ChatThread> threads) {
    // Builds the list from the thread field, and each call replaces the list and adapter.
    itemList = new ChatItemList(networkState, thread, this, threadStore, threadCacheProvider.get());
    adapter = new ChatItemAdapter(itemList, getContext(), this);
    // Keyed by recipientId, the same key used when onPause and onDestroyView remove these
    // subscribers.
    threadManager.addItemSubscriber(this.chatSession.recipientId, itemList);
    threadManager.addEventSubscriber(this.chatSession.recipientId, presenceList);
    messageList.setAdapter(adapter);
    // The empty state is shown only here; onItemInserted hides it on the first insert.
    if (!thread.hasMessages()) {
      emptyStateText.setVisibility(View.VISIBLE);
    }

    analytics.logEvent(
        FlashEvents.flashChatMessagesLoaded,
        ImmutableMap.of(
            "to",
            this.chatSession.recipientId,
            "source",
            this.chatSession.source,
            "message_count",
            Integer.toString(thread.getMessages().size())));
  }

  /**
   * Others' messages play a sound. The list scrolls when the last visible position is within 4 of
   * the end or the message is our own: with 20 items, position 16 scrolls and 15 does not.
   */
  @Override
  public final void onItemInserted(ThreadMessage message, int index) {
    if (!message.isFromSelf()) {
      SoundPlayer.playSound(8);
    }

    if (emptyStateText.getVisibility() == View.VISIBLE) {
      emptyStateText.setVisibility(View.GONE);
    }

    adapter.notifyItemInserted(index);
    // Only scroll if the list was already near the bottom or the message is our own.
    if (layoutManager.findLastVisibleItemPosition() >= (itemList.getItemCount() - 4) || message.isFromSelf()) {
      messageList.scrollToPosition(index);
    }
  }

  @Override
  public final void onMessageAction(ThreadMessage message) {
    // Failed messages are deleted. Messages from others, or of type 4, are deleted in one-to-one
    // threads and marked opened in groups. Our own messages of other types are left as they are.
    if (message.getStatus() == MessageStatus.FAILED) {
      threadManager.markDeleted(message);
    }
    else if (!message.isFromSelf() || message.getType() == 4) {
      if(thread.isOneToOne()) {
        threadManager.markDeleted(message);
      }
      else if(thread.isGroup()) {
        threadManager.markOpened(message);
      }
    }
  }

  @Override
  public final void onItemChanged(int index) {
    adapter.notifyItemChanged(index);
  }

  /**
   * A touch counts as hitting the right drawable when its x lies past width minus right padding
   * minus drawable width: with 600, 20 and 48, the edge is 532, so x 540 counts and x 500 does
   * not.
   */
  static boolean isDrawableTouched(EditText e, MotionEvent event) {
    Drawable drawable = e.getCompoundDrawables()[2];
    int rightButtonLeft = (e.getWidth() - e.getPaddingRight() - drawable.getIntrinsicWidth());
    if (drawable != null && event.getX() > rightButtonLeft) {
      return true;
    }

    return false;
  }

  /**
   * Sends with the same arguments as the gesture listener and the debug button.
   */
  private final View.OnClickListener sendClickListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          messageInput.sendMessage(
              chatSession.recipientId,
              chatSession.source,
              thread.isGroup(),
              presenceList.getNumPresent());
        }
      };

  /**
   * Debug-only button that sends the typed message; it carries the send_button_for_testing ID and
   * sits at the end with a 48dp right margin.
   */
  private void addTestSendButton(ViewGroup inputContainer) {
    if (DebugUtils.isDebug()) {
      Button btn = new Button(getContext());
      btn.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              messageInput.sendMessage(
                  chatSession.recipientId,
                  chatSession.source,
                  thread.isGroup(),
                  presenceList.getNumPresent());
            }
          });
      btn.setText("Send");
      btn.setId(R.id.send_button_for_testing);
      FrameLayout.LayoutParams params =
          new FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      params.rightMargin = DensityUtils.dpToPx(48);
      params.gravity = Gravity.END;
      inputContainer.addView(btn, params);
    }
  }

  /**
   * Every thread gets back navigation; group threads also get an always-visible edit menu item.
   */
  private void setupToolbar() {
    getToolbar().setNavigationOnClickListener(getBackClickListener());

    Toolbar toolbar = getToolbar();
    if (thread.isGroup()) {
      MenuItem editMenuItem = toolbar.getMenu().add(0, 0, 0, R.string.chat_edit_group);
      editMenuItem.setIcon(R.drawable.ic_profile_white_36);
      editMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      editMenuItem.setOnMenuItemClickListener(menuClickListener);
    }
  }

  private final MenuItem.OnMenuItemClickListener menuClickListener =
      new MenuItem.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
          return openEditGroup();
        }
      };

  /**
   * Shows EditGroupFragment for this thread with the same slide animations, then returns false to
   * the menu click listener.
   */
  final boolean openEditGroup() {
    EditGroupFragment fragment = EditGroupFragment.newInstance(thread.getId());
    showFragment(
        R.id.inbox_fragment,
        fragment,
        "EditGroupFragment",
        R.anim.slide_in_from_bottom,
        R.anim.slide_out_from_top);
    return false;
  }
}
