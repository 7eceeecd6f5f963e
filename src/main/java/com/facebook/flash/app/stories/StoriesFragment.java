/*
 * Builds the stories tab as one list of sections held by a ListConfig. onViewCreated creates the
 * sections and adds them in order, then subscribes to the conversation manager and the feed store.
 * onShow and pull-to-refresh run reloadStories, whose result goes through onLoaded to sort
 * conversations into sections, insert the my-story section at the top and log counts. Later
 * listener callbacks patch single stories or contacts in place. Opening the fullscreen viewer sets
 * skipNextRefresh, which makes the next onShow skip one reload, and onDestroyView unsubscribes and
 * drops the view references.
 */
package com.facebook.flash.app.stories;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.thirdparty.analytics.image.loader.core.AnalyticsImageLoader;
import com.facebook.R;
import com.facebook.common.util.CollectionUtils;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.badge.BadgeCounts;
import com.facebook.flash.app.chat.ChatFragment;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.data.ConversationListener;
import com.facebook.flash.app.data.ConversationManager;
import com.facebook.flash.app.data.callback.ContactMessageListener;
import com.facebook.flash.app.data.callback.LoadCallback;
import com.facebook.flash.app.data.model.Conversation;
import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.data.MessageStatus;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.events.MediaOpenEvent;
import com.facebook.flash.app.friends.AddedMeAdapter;
import com.facebook.flash.app.friends.AddedMeAdapterFactory;
import com.facebook.flash.app.friends.Friend;
import com.facebook.flash.app.friends.FriendButtonColor;
import com.facebook.flash.app.friends.FriendRankComparator;
import com.facebook.flash.app.friends.FriendsAdapter;
import com.facebook.flash.app.friends.FriendsAdapterProvider;
import com.facebook.flash.app.friends.RecencyComparator;
import com.facebook.flash.app.friends.emptystate.EmptyStateAdapter;
import com.facebook.flash.app.mediaviewer.FullscreenMediaViewerFragment;
import com.facebook.flash.app.mediaviewer.source.ConversationMediaSource;
import com.facebook.flash.app.mediaviewer.source.MessageMediaSource;
import com.facebook.flash.app.notification.NotificationPoster;
import com.facebook.flash.app.stories.channels.StoryChannelStore;
import com.facebook.flash.app.view.list.CustomLinearLayoutManager;
import com.facebook.flash.app.view.list.ListConfig;
import com.facebook.flash.app.view.navigation.FragmentCoordinator;
import com.facebook.flash.app.view.navigation.MainScrollingToolbar;
import com.facebook.flash.app.view.navigation.NavigationFragment;
import com.facebook.flash.app.view.ptr.OnRefreshListener;
import com.facebook.flash.app.view.ptr.PullToRefreshLayout;
import com.facebook.flash.app.view.ptr.ToolbarStateListener;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.ApiCallback;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.common.ChatSession;
import com.facebook.flash.common.HowFound;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.facebook.flash.omnistore.syncprotocol.FriendshipStatus;
import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.Provider;
import com.facebook.mobileconfig.core.MobileConfig;
import com.facebook.inject.Providers;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Displays all conversations and associated messages. The conversations are differentiated by the
 * unread status.
 *
 * <p>The toolbar 'add to your story' view button is in {@link #onViewCreated(View, Bundle)}.
 */
@SuppressLint("AvoidSubclassingIssue")
public class StoriesFragment extends NavigationFragment implements
    LoadCallback<Conversation>,
    ConversationListener,
    ContactMessageListener,
    OnRefreshListener {

  /**
   * Full-screen window layout parameters, whose window type is set by the static block below.
   */
  static private final WindowManager.LayoutParams LAYOUT_PARAMS =
      new WindowManager.LayoutParams(
          WindowManager.LayoutParams.MATCH_PARENT,
          WindowManager.LayoutParams.MATCH_PARENT);

  static {
    LAYOUT_PARAMS.type = WindowManager.LayoutParams.TYPE_APPLICATION_MEDIA;
  }

  /**
   * Stays null unless public stories were enabled when the view was created, which is why its uses
   * sit behind isPublicStoriesEnabled(), a non-empty public list or a null check.
   */
  RecentStoriesAdapter publicStoriesSection;

  /**
   * Holds an empty provider until injectDependencies replaces it with the injected one.
   */
  Provider<ConversationManager> conversationManagerProvider = Providers.empty();

  /**
   * Posts one event carrying the media id of the first message only, so a three-message list
   * reports the id at index 0; a null or empty list posts nothing.
   */
  private static void postStoryMediaClick(List<ThreadMessage> messageList) {
    if (messageList != null && !messageList.isEmpty()) {
      String mediaId = messageList.get(0).getMediaId();
      EventBus.getDefault().post(new MediaOpenEvent("story_media_click", mediaId));
    }
  }

  private AccountManager accountManager;
  private FlashEventLogger analyticsLogger;
  private BadgeCounts badgeCounts;
  private AppLifecycle appLifecycle;
  private FeedStore storyDataSource;
  private AddedMeAdapterFactory friendSectionBinder;
  private FriendsAdapterProvider friendSuggestionBinder;
  private RecentStoriesFactory publicSectionFactory;
  private ExpandableStoryAdapterFactory mySectionFactory;
  private StoryChannelStore privacyChecker;
  private AppConfig publicStoriesGate;
  private NotificationPoster notificationHelper;
  private AnalyticsImageLoader interactionTracker;
  private MobileConfig mobileConfig;

  /**
   * Shows the single tapped chapter in viewer mode 2, going through openMediaViewer so the next
   * onShow skips its reload.
   */
  private final StoryClickListener storyClickListener = new StoryClickListener() {
    @Override
    public void onStoryClick(ThreadMessage chapter) {
      openMediaViewer(Collections.singletonList(chapter), 2);
    }
  };

  private final RecentStoryClickListener storyItemListener = new RecentStoryClickListener() {
    @Override
    public void onRecentStoryClick(Conversation conversation) {
      // Identity check: tapping your own story row does not play it here but goes through
      // onAddToStoryClicked, which either opens compose or plays your chapters.
      if (conversation == myStory) {
        onAddToStoryClicked();
      } else {
        // load stories in the correct order
        List<Conversation> stories = recentSection.getVisibleStories();
        // When the tapped story is among the recent section's visible stories, it is moved to the
        // front so the viewer starts with it and then continues through the rest in section order;
        // for example, [A, B, C] with C tapped becomes [C, A, B].
        boolean loadedServer = stories.contains(conversation);
        if (loadedServer) {
          int storyIndex = stories.indexOf(conversation);
          stories.remove(storyIndex);
          stories.add(0, conversation);
          ConversationMediaSource mediaSource = new ConversationMediaSource(stories);
          postStoryMediaClick(mediaSource.getMessages());

          // This branch calls FullscreenMediaViewerFragment directly rather than openMediaViewer,
          // so it must set the skip flag itself.
          skipNextRefresh = true;
          FullscreenMediaViewerFragment.show(
              StoriesFragment.this,
              R.id.stories_fragment,
              2,
              1,
              mediaSource);
        } else {
          // A story that is not among the recent section's visible stories plays on its own, using
          // only its visible messages in mode 1.
          List<ThreadMessage> chapters = conversation.getVisibleMessages();

          postStoryMediaClick(chapters);
          openMediaViewer(chapters, 1);
        }
      }
    }
  };

  /**
   * Marks each message of the conversation as viewed locally and as read through the conversation
   * manager, one message at a time.
   */
  private final StoryDeleteListener storyMediaListener = new StoryDeleteListener() {
    @Override
    public void onDelete(Conversation convo) {
      ImmutableList<ThreadMessage> messages = convo.getMessageList();
      for (int i = 0, ct = messages.size(); i < ct; i++) {
        ThreadMessage msg = messages.get(i);
        msg.markViewed();
        conversationManagerProvider.get().markRead(msg);
      }
    }
  };

  /**
   * The reply action and the long-press listener below both open a chat with the story's contact
   * under the same referral string.
   */
  private final RecentStoryActionListener replyListener = new RecentStoryActionListener() {
    @Override
    public void onActionClick(Conversation story) {
      openReplyChat(story, "story_row_item_reply");
    }
  };

  private final StoryLongClickListener rowReplyListener = new StoryLongClickListener() {
    @Override
    public void onStoryLongClick(Conversation thread) {
      openReplyChat(thread, "story_row_item_reply");
    }
  };

  /**
   * Opens a chat addressed to the public story's contact with paging locked; onShow removes the
   * same lock key when this tab is shown again.
   */
  private final RecentStoryActionListener publicReplyListener = new RecentStoryActionListener() {
    @Override
    public void onActionClick(Conversation story) {
      ChatSession session = new ChatSession(story.getContactId(), story.getDisplayName(),
          "add_new_public_story");
      FragmentCoordinator coordinator = getCoordinator();
      coordinator.addPagingLock("story_paging_disabled");
      coordinator.setChatSession(session);
      coordinator.showChatAt(0, "add_to_public_story_button");
    }
  };

  private final RecentStoryActionListener myStoryAddListener = new RecentStoryActionListener() {
    @Override
    public void onActionClick(Conversation story) {
      openMyStoryCompose("add_new_my_story", "add_to_story_button");
    }
  };

  /**
   * Notification types that showPymkHint cancels each time the tab is shown.
   */
  private static ImmutableList<Integer> pymkTypes() {
    return ImmutableList.of(4, 11, 12, 7, 17);
  }

  /**
   * Tapping a view count opens only that one message in viewer mode 2.
   */
  private final ViewCountListener sectionAddListener = new ViewCountListener() {
    @Override
    public void onViewCountClick(ThreadMessage message) {
      openMediaViewer(Collections.singletonList(message), 2);
    }
  };

  /**
   * Root adapter that holds every section in order; it is set to null in onDestroyView, which is
   * why onThreadsRefreshed checks it for null.
   */
  private ListConfig adapter;
  private RecyclerView recyclerView;
  PullToRefreshLayout refreshLayout;
  ReplyableStoryAdapter recentSection;
  private ExpandableStoryAdapter myStorySection;
  /**
   * Reassigned from the manager's self thread on every onLoaded and null before the first one.
   */
  Conversation myStory;
  ReplyableStoryAdapter allSection;

  private AddedMeAdapter addedMeSection;
  private FriendsAdapter pymkSection;
  /**
   * This adapter and myStorySection are created lazily in onLoaded and reset in onDestroyView, so
   * each new view gets fresh ones added to its new adapter.
   */
  private EmptyStateAdapter suggestionAdapter;

  // Set when the fullscreen media viewer is opened; the next onShow() then skips its reload.
  boolean skipNextRefresh;

  /** Called by {@link StoriesFragmentInjector}. */
  static void injectDependencies(
      StoriesFragment fragment,
      Provider<ConversationManager> conversationManagerProvider,
      AccountManager accountManager,
      FlashEventLogger analyticsLogger,
      BadgeCounts badgeCounts,
      AppLifecycle appLifecycle,
      FeedStore storyDataSource,
      AddedMeAdapterFactory friendSectionBinder,
      FriendsAdapterProvider friendSuggestionBinder,
      RecentStoriesFactory publicSectionFactory,
      ExpandableStoryAdapterFactory mySectionFactory,
      StoryChannelStore privacyChecker,
      AppConfig publicStoriesGate,
      NotificationPoster notificationHelper,
      AnalyticsImageLoader interactionTracker,
      MobileConfig mobileConfig) {
    // Overwrites the empty provider set at the field declaration with the injected one.
    fragment.conversationManagerProvider = conversationManagerProvider;
    fragment.accountManager = accountManager;
    fragment.analyticsLogger = analyticsLogger;
    fragment.badgeCounts = badgeCounts;
    fragment.appLifecycle = appLifecycle;
    fragment.storyDataSource = storyDataSource;
    fragment.friendSectionBinder = friendSectionBinder;
    fragment.friendSuggestionBinder = friendSuggestionBinder;
    fragment.publicSectionFactory = publicSectionFactory;
    fragment.mySectionFactory = mySectionFactory;
    fragment.privacyChecker = privacyChecker;
    fragment.publicStoriesGate = publicStoriesGate;
    fragment.notificationHelper = notificationHelper;
    fragment.interactionTracker = interactionTracker;
    fragment.mobileConfig = mobileConfig;
  }

  @Override
  public final View createView(LayoutInflater inflater, ViewGroup container) {
    // Passing a null root with attach=false returns the inflated view unattached and leaves
    // attaching it to the caller.
    return inflater.inflate(R.layout.stories_fragment, null, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    InjectionRegistry.register(StoriesFragment.class, this);

    // Adds the toolbar menu item again each time a view is created.
    addToStoryMenuItem();
    adapter = new ListConfig();

    final MainScrollingToolbar toolbar = ((MainScrollingToolbar) view.findViewById(R.id.scrolling_toolbar));
    refreshLayout = ((PullToRefreshLayout) view.findViewById(R.id.swipe_refresh));
    refreshLayout.setOnRefreshListener(this);
    // Pull-to-refresh state changes are forwarded to the scrolling toolbar.
    refreshLayout.setOnStateChangedListener(new ToolbarStateListener(toolbar));

    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new CustomLinearLayoutManager(getContext()));
    // The gate is read at this moment, so the public section exists only if photo upload was
    // enabled when the view was created.
    if (isPublicStoriesEnabled()) {
      publicStoriesSection =
          publicSectionFactory.create(
              this.getContext(),
              adapter,
              new RecentStoryComparator(),
              getString(R.string.flash_public_stories_header),
              storyItemListener,
              publicReplyListener);
    }

    // Both story sections share storyItemListener and rowReplyListener. The recent section also
    // gets replyListener as its action listener and true for both flags, while the all section
    // gets null and false.
    recentSection =
        new ReplyableStoryAdapter(
            adapter,
            new RecentStoryComparator(),
            getString(R.string.recent_section_header),
            storyItemListener,
            true,
            replyListener,
            rowReplyListener,
            R.string.reply,
            true);
    allSection =
        new ReplyableStoryAdapter(
            adapter,
            new RecentStoryComparator(),
            getString(R.string.all_section_header),
            storyItemListener,
            false,
            null,
            rowReplyListener,
            R.string.reply,
            false);

    // Both friend sections start with no items; bindContacts fills them once the feed store has
    // loaded its contacts.
    addedMeSection = friendSectionBinder.create(
        null,
        this,
        new RecencyComparator(),
        this.getContext().getString(R.string.added_me_section),
        adapter,
        FriendButtonColor.ORANGE,
        true,
        HowFound.STORY_PYMK);
    pymkSection = friendSuggestionBinder.create(
        null,
        this,
        new FriendRankComparator(),
        adapter,
        FriendButtonColor.ORANGE,
        true,
        HowFound.STORY_PYMK);

    // Display order is recent, public (when enabled), all, added-me, then suggestions (when the
    // flag is on). onLoaded later inserts the my-story section at index 0 and appends the
    // empty-state section after these.
    adapter.addSection(recentSection);
    if (isPublicStoriesEnabled()) {
      adapter.addSection(publicStoriesSection);
    }
    adapter.addSection(allSection);
    adapter.addSection(addedMeSection);

    if (mobileConfig.isEnabled(StoryUniverseFlags.showPymk)) {
      adapter.addSection(pymkSection);
    }


    // Subscribes to the conversation manager; onDestroyView removes both this callback and the
    // manager's listener.
    conversationManagerProvider.get().addCallback(this);
    // The initial contact list goes through bindContacts. Later changes reach onContactAdded,
    // onContactRemoved and onContactUpdated through the listener registered on the next line.
    storyDataSource.loadContacts(new LoadCallback<Contact>() {
      @Override public void onLoaded(ImmutableList<Contact> contacts) {
        bindContacts(contacts);
      }
    });
    storyDataSource.addListener(this);

    analyticsLogger.logEvent(FlashEvents.flashStoriesStarted, null);
  }

  @Override
  public final void onRefresh() {
    // A manual refresh also refetches story channels when public stories are on, then reloads the
    // conversations; both reload outcomes turn the spinner off.
    if (isPublicStoriesEnabled()) {
      privacyChecker.fetchChannels();
    }
    reloadStories();
  }

  public final void bindContacts(ImmutableList<Contact> contacts) {
    // Each contact lands in at most one list, and statuses other than 2 and 0 are dropped; for
    // example, statuses [2, 0, 1] give one added-me friend, one suggestion, and no entry for the
    // third contact.
    List<Friend> added = new ArrayList<>(contacts.size());
    List<Friend> pymk = new ArrayList<>(contacts.size());
    for (int i = 0, serializersSize = contacts.size(); i < serializersSize; i++) {
      Contact contact = contacts.get(i);
      byte friendshipStatus = contact.friendshipStatus();
      // status 2 goes to the added-me section, status 0 to the suggestions
      if (friendshipStatus == 2) {
        added.add(new Friend(contact));
      } else if (friendshipStatus == 0) {
        pymk.add(new Friend(contact));
      }
    }

    // Both sections are set even when their list is empty.
    addedMeSection.setItems(added);
    pymkSection.setItems(pymk);
  }

  public final boolean isPublicStoriesEnabled() {
    // Read from AppConfig on every call instead of being cached in a field.
    return publicStoriesGate.isPhotoUploadEnabled();
  }

  @Override
  public void onDestroyView() {
    // Callbacks are detached from the conversation manager and the feed store before the view
    // references are cleared.
    appLifecycle.unregister();
    conversationManagerProvider.get().removeCallback(this);
    conversationManagerProvider.get().setListener(null);
    storyDataSource.removeListener(this);
    recyclerView = null;
    adapter = null;
    // Clearing these makes the next onLoaded after a new view create a fresh my-story section and
    // empty-state section and add them to the new adapter.
    myStorySection = null;
    suggestionAdapter = null;
    // The refresh listener is removed before the layout reference is dropped.
    refreshLayout.setOnRefreshListener(null);
    refreshLayout = null;
    super.onDestroyView();
  }

  @Override
  public final boolean onBackPressed() {
    // The interaction tracker is stopped both on back press and in onHide.
    interactionTracker.stop();
    return super.onBackPressed();
  }

  @Override
  protected final int getThemeResId() {
    return R.style.Theme_Light_Stories;
  }

  @Override
  public final void onShow() {
    // Showing the tab clears the stories badge and the chat session, releases the paging lock that
    // compose and public reply add, and cancels the suggestion notifications.
    badgeCounts.clearStoriesCount();
    setChatSession(null);
    getCoordinator().removePagingLock("story_paging_disabled");
    showPymkHint();
    if (!skipNextRefresh) {
      reloadStories();
    }
    // Reset on every show, so each viewer open skips exactly one reload: the viewer sets it to
    // true, returning to the tab skips the reload and clears it, and the next show reloads.
    skipNextRefresh = false;
  }

  @Override
  public final void onHide() {
    interactionTracker.stop();
  }

  private void addToStoryMenuItem() {
    // Added with id 0 and order 0 and always shown as an action; a click opens your own story
    // compose with the toolbar referral.
    MenuItem item = getToolbar().getMenu().add(
        Menu.NONE, // group
        0, // id
        0, // order
        R.string.add_to_your_story);
    item.setIcon(R.drawable.ic_addtostory_white_36);
    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        openMyStoryCompose("add_new_my_story", "add_to_story_button_toolbar");
        return true;
      }
    });
  }

  /**
   * The chat session targets the signed-in user, so the new content goes to your own story. The
   * first referral goes into the session and the second into showChatAt, and paging stays locked
   * until onShow removes the lock.
   */
  private void openMyStoryCompose(String referralPoint1, String referralPoint2) {
    ChatSession session = new ChatSession(accountManager.getUserId(),
        accountManager.getDisplayName(), referralPoint1);

    FragmentCoordinator coordinator = getCoordinator();
    coordinator.addPagingLock("story_paging_disabled");
    coordinator.setChatSession(session);
    coordinator.showChatAt(0, referralPoint2);
  }

  /**
   * Every viewer opened through this method sets skipNextRefresh first, so coming back from the
   * viewer does not trigger a reload.
   */
  private void openMediaViewer(List<ThreadMessage> chapters, int mode) {
    skipNextRefresh = true;
    FullscreenMediaViewerFragment.show(
        StoriesFragment.this, R.id.stories_fragment, 2, mode,
        new MessageMediaSource(chapters));
  }

  private void openReplyChat(Conversation story, String refer) {
    // Moves the coordinator to page 1 before showing the chat fragment.
    getCoordinator().showPage(1);
    ChatFragment.show(this,
        new ChatSession(story.getContactId(), story.getDisplayName(), refer));
  }

  private void reloadStories() {
    // The manager's listener is cleared for the length of the fetch, and onLoaded sets it back to
    // this fragment.
    conversationManagerProvider.get().setListener(null);
    appLifecycle.fetch("refresh_stories", conversationManagerProvider.get().getThreadsAsync(),
        new ApiCallback<ImmutableList<Conversation>>() {
          @Override
          public void onSuccess(ImmutableList<Conversation> getThreadsResult) {
            handleStories(getThreadsResult);
          }

          @Override
          protected void onFailure(Throwable e) {
            // On failure the sections keep their current contents; only a toast is shown and the
            // spinner is stopped.
            Toast.makeText(getContext(), R.string.refresh_failed, Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
          }

          private void handleStories(ImmutableList<Conversation> list) {
            // The story sections are cleared before onLoaded refills them, so they hold only this
            // result.
            recentSection.clear();
            allSection.clear();
            if (isPublicStoriesEnabled()) {
              publicStoriesSection.clear();
            }
            StoriesFragment.this.onLoaded(list);
            refreshLayout.setRefreshing(false);
          }
        });
  }

  @Override
  public final void onLoaded(ImmutableList<Conversation> list) {
    Integer.valueOf(list.size());
    conversationManagerProvider.get().setListener(this);
    List<Conversation> recent = new ArrayList<>();
    List<Conversation> all = new ArrayList<>();
    // A conversation with visible messages goes to recent only when its friendship status is 3,
    // and otherwise appears in neither list; one without visible messages goes to all. For
    // example, A (visible, 3) goes to recent, B (visible, 1) is dropped, and C (none visible) goes
    // to all.
    for (int i = 0, size = list.size(); i < size; i++) {
      Conversation conversation = list.get(i);
      byte friendshipStatus = conversation.getFriendshipStatus();

      if (conversation.hasVisibleMessages()) {
        if (friendshipStatus == 3) {
          recent.add(conversation);
        }
      } else {
        all.add(conversation);
      }
    }

    myStory = conversationManagerProvider.get().getSelfThread();

    // The my-story section is created and inserted on the first load of each view. Later loads
    // only refresh it.
    if (myStorySection == null) {
      // Inserted at index 0 so your own story always sits above the sections added in
      // onViewCreated.
      myStorySection = mySectionFactory.create(myStory, adapter, storyItemListener,
          storyClickListener, storyMediaListener, myStoryAddListener, sectionAddListener);
      adapter.addSection(0, myStorySection);
    } else {
      myStorySection.refreshChapters();
    }

    recentSection.setStories(recent);

    ImmutableList<Conversation> publicStories = ImmutableList.of();
    if (isPublicStoriesEnabled()) {
      publicStories = conversationManagerProvider.get().getPendingThreads();
    }
    // An empty pending list, or public stories being disabled, leaves the public section as it
    // was.
    if (CollectionUtils.isNotEmpty(publicStories)) {
      publicStoriesSection.setStories(publicStories);
    }

    allSection.setStories(all);

    // The empty-state section is appended once per view, after every other section.
    if (suggestionAdapter == null) {
      suggestionAdapter = new EmptyStateAdapter(getCoordinator(), adapter);
      adapter.addSection(suggestionAdapter);
    }
    // Refreshed once, after every section has its new data.
    adapter.refresh();
    // Recent counts for the log: two recent stories with 3 and 1 visible messages give
    // unread_stories 2 and unread_story_chapters 4.
    int numStories = recent.size();
    int numStoryChapters = 0;
    for (Conversation con : recent) {
      numStoryChapters += con.countVisibleMessages();
    }

    int numPublicStories = publicStories.size();
    int numPublicStoryChapters = 0;
    int numPublicUnreadStories = 0;
    // num_public_stories counts every pending thread, while the unread counts include only threads
    // that have visible messages.
    for (int i = 0, size = numPublicStories; i < size; i++) {
      Conversation thread = publicStories.get(i);
      if (thread.hasVisibleMessages()) {
        numPublicUnreadStories++;
        numPublicStoryChapters += thread.countVisibleMessages();
      }
    }
    ImmutableMap.Builder<String, String> eventParams = ImmutableMap.builder();
    eventParams.put("num_all", String.valueOf(all.size()));
    eventParams.put("unread_stories", String.valueOf(numStories));
    eventParams.put("unread_story_chapters", String.valueOf(numStoryChapters));
    eventParams.put("num_public_stories", String.valueOf(numPublicStories));
    eventParams.put("unread_public_stories",
        String.valueOf(numPublicUnreadStories));
    eventParams.put("unread_public_story_chapters",
        String.valueOf(numPublicStoryChapters));
    analyticsLogger.logEvent(FlashEvents.flashStoriesLoadedSuccess, eventParams.build());
  }

  @Override
  public final void onThreadsRefreshed() {
    // Does nothing before the first load creates the my-story section or after onDestroyView
    // clears the adapter.
    if (myStorySection != null && adapter != null) {
      myStorySection.refreshChapters();
      adapter.refresh();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public final void onThreadAdded(Conversation conversation) {
    // The adapter mode changes from 4 to 3 as soon as a thread arrives; other modes are left
    // alone.
    if (adapter.getMode() == 4) {
      adapter.setMode(3);
    }
    // Uses the same placement rule as onLoaded, so a thread with visible messages and a status
    // other than 3 is added to neither section.
    if (conversation.hasVisibleMessages()) {
      byte friendshipStatus = conversation.getFriendshipStatus();
      if (friendshipStatus == 3) {
        recentSection.addStory(conversation);
      }
    } else {
      allSection.addStory(conversation);
    }
  }

  @Override
  public final void onThreadRemoved(Conversation conversation) {
    // Removed from both sections, so the caller does not need to know which section holds it.
    recentSection.removeStory(conversation);
    allSection.removeStory(conversation);
  }

  @Override
  public final void onThreadChanged(Conversation conversation) {
    // Checks run in order. A group thread only scrolls the list to the top, a contact with a
    // public channel updates the public section, and a story already in recent is updated there.
    // Otherwise the thread came from all: once it has visible messages it is passed to recent's
    // updateStory when its status is 3 and removed from all, and if not it is updated in all.
    if (conversation.isGroup()) {
      adapter.scrollTo(0);
    } else if (isPublicStoriesEnabled() && privacyChecker.hasChannel(conversation.getContactId())) {
      publicStoriesSection.updateStory(conversation);
    } else if (recentSection.hasStory(conversation)) {
      recentSection.updateStory(conversation);
    } else { // was in all
      if (conversation.hasVisibleMessages()) {
        byte friendshipStatus = conversation.getFriendshipStatus();
        if (friendshipStatus == 3) {
          recentSection.updateStory(conversation);
        }
        allSection.removeStory(conversation);
      } else { // still in all
        allSection.updateStory(conversation);
      }
    }
  }

  @Override
  public final void onStoryAdded(Conversation thread) {
    // The section exists only if public stories were enabled when the view was created.
    if (publicStoriesSection != null) {
      publicStoriesSection.updateStory(thread);
    }
  }

  final void onAddToStoryClicked() {
    // With no messages this opens compose. Otherwise the messages are split three ways: uploading,
    // unopened (neither UPLOADING nor OPENED), and opened, which stay in messages.
    if (!myStory.hasMessages()) {
      openMyStoryCompose("add_new_my_story", "add_to_story_button");
    } else {
      // Copied into an ArrayList so the iterator can remove entries without touching the
      // conversation's immutable list.
      List<ThreadMessage> messages = new ArrayList<>(myStory.getMessageList());
      List<ThreadMessage> unopened = new ArrayList<>();
      List<ThreadMessage> uploading = new ArrayList<>();

      Iterator<ThreadMessage> iterator = messages.iterator();
      while (iterator.hasNext()) {
        ThreadMessage message = iterator.next();
        if (message.getStatus() == MessageStatus.UPLOADING) {
          iterator.remove();
          uploading.add(message);
        } else if (message.getStatus() != MessageStatus.OPENED) {
          iterator.remove();
          unopened.add(message);
        }
      }
      // opened messages are in messages now
      if (unopened.isEmpty() && !messages.isEmpty()) {
        openMediaViewer(messages, 1);
      } else if (!unopened.isEmpty()) {
        openMediaViewer(unopened, 1);
      } else {
        Toast.makeText(
            getContext(), getResources().getString(R.string.waiting_to_upload_flash),
            Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public final void onContactAdded(Contact contact) {
    Friend friend = new Friend(contact);
    // Routed the same way as bindContacts: 0 goes to suggestions, 2 to added-me, and any other
    // status is ignored.
    switch (friend.friendshipStatus) {
      case 0:
        pymkSection.add(friend);
        break;
      case 2:
        addedMeSection.add(friend);
        break;
      default:
        break;
    }
  }

  @Override
  public final void onContactRemoved(Contact contact) {
    // Removed from both sections whatever its status.
    Friend friend = new Friend(contact);
    addedMeSection.remove(friend);
    pymkSection.remove(friend);
  }

  @Override
  public final void onContactUpdated(Contact oldContact) {
    // The raw status is checked against FriendshipStatus before the friend is built and routed.
    ContactSerializer.validate(FriendshipStatus.class, oldContact.friendshipStatus());
    Friend friend = new Friend(oldContact);
    // Status 0 adds or updates the friend in suggestions but only updates it in added-me if
    // already there, status 2 does the mirror of this, status 5 removes it from both, and any
    // other status only updates existing entries.
    switch (friend.friendshipStatus) {
      case 0:
        addedMeSection.updateIfPresent(friend);
        pymkSection.addOrUpdate(friend);
        break;
      case 2:
        addedMeSection.addOrUpdate(friend);
        pymkSection.updateIfPresent(friend);
        break;
      case 5:
        addedMeSection.remove(friend);
        pymkSection.remove(friend);
        break;
      default:
        addedMeSection.updateIfPresent(friend);
        pymkSection.updateIfPresent(friend);
        break;
    }
  }

  @Override
  public final int getSpanCount() {
    // The list reports a span count of 4.
    return 4;
  }

  private void showPymkHint() {
    // Called from onShow, so these notification types are cleared each time the tab becomes
    // visible.
    notificationHelper.cancelNotifications(getContext(), pymkTypes());
  }

}
