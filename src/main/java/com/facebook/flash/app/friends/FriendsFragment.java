/*
 * Runs the friends page: an app bar showing the user's name, username and profile picture, a
 * two-tab pager, and a search overlay that covers the pager. Fields are filled through
 * injectDependencies by FriendsFragmentInjector. onViewCreated triggers that injection before any
 * view binding, because binding reads currentUser and the section factories. Contacts are loaded
 * once into allContacts and kept current by the ContactMessageListener callbacks. Each search edit
 * filters that list at once into three sections, then after a 300 ms pause runs a remote query
 * that fills the fourth. onDestroyView cancels the timer and tasks, unregisters the listener and
 * drops view references.
 */
package com.facebook.flash.app.friends;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.R;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.app.badge.BadgeCounts;
import com.facebook.flash.app.data.callback.ContactMessageListener;
import com.facebook.flash.app.data.callback.LoadCallback;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.network.SearchResponse;
import com.facebook.flash.app.network.SearchUserResponse;
import com.facebook.flash.app.notification.NotificationPoster;
import com.facebook.flash.app.profilepic.ProfilePictureDrawee;
import com.facebook.flash.app.profilepic.ProfilePicUpdater;
import com.facebook.flash.app.settings.SettingsActivity;
import com.facebook.flash.app.view.list.CustomLinearLayoutManager;
import com.facebook.flash.app.view.list.ItemDiffCallback;
import com.facebook.flash.app.view.list.ListConfig;
import com.facebook.flash.app.view.navigation.NavigationFragment;
import com.facebook.flash.app.view.navigation.SpringyButton;
import com.facebook.flash.app.view.overlay.ProgressOverlay;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.ApiCallback;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.common.ChatSession;
import com.facebook.flash.common.KeyboardUtil;
import com.facebook.flash.common.HowFound;
import com.facebook.flash.common.StringFormatter;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.facebook.inject.InjectionRegistry;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

/**
 * Registered with contactsProvider in onViewCreated and removed in onDestroyView, so the contact
 * callbacks at the bottom edit allContacts between those two points.
 */
public class FriendsFragment extends NavigationFragment implements ContactMessageListener {
  private NotificationPoster notificationManager;
  private FriendViewProvider listFactory;
  private FriendsAdapterProvider sectionFactory;
  private AddedMeAdapterFactory friendsListFactory;
  /**
   * Read for the user id, name, username and facebook id; the user id also keeps the current user
   * out of remote search results.
   */
  AccountManager currentUser;
  private UserSearchClient taskFactory;
  /**
   * Runs the profile picture updates and the remote search; cancelAll is called when the query
   * becomes empty and in onDestroyView.
   */
  AppLifecycle taskManager;
  /**
   * Used to move the remote search from the Timer's own thread back onto the thread the views live
   * on.
   */
  @MainThread ExecutorService executor;
  private FeedStore contactsProvider;
  /**
   * Its friends count is cleared every time this page is shown.
   */
  private BadgeCounts sessionController;
  FlashEventLogger analytics;
  ProfilePicUpdater profilePicUpdater;

  // friendshipTypes: a map from the String "friendship status" given to us by the server to a Byte
  // identifier that we use internally for user relationships
  static final ImmutableMap<String, Byte> friendshipTypes =
      ImmutableMap.of(
          "NONE",
          Byte.valueOf((byte) 0),
          "OUTGOING",
          Byte.valueOf((byte) 1),
          "INCOMING",
          Byte.valueOf((byte) 2),
          "FRIENDS",
          Byte.valueOf((byte) 3),
          "INVITED",
          Byte.valueOf((byte) 4));

  // Views
  private ImageButton settingsButton;
  private ImageButton searchButton;
  AppBarLayout appBarLayout;
  private Toolbar toolbar;
  private TextView appBarName;
  private TextView appBarUsername;
  ProfilePictureDrawee profilePicture;
  ImageView editProfilePicView;
  ViewPager viewPager;
  private TabLayout tabLayout;
  /**
   * Its visibility is the open/closed flag for search: onBackPressed closes the overlay only when
   * it is VISIBLE.
   */
  View searchHolder;
  private RecyclerView searchRecyclerView;
  EditText searchInput;
  private ImageButton backButton;
  private View searchNullState;
  private TextView nullStateTitle;
  private TextView nullStateSubtitle;
  private ImageView nullStateImage;
  /**
   * Built lazily on the first tap of editProfilePicView and reused afterwards; dismissed in
   * onPause and nulled in onDestroyView.
   */
  PopupMenu editProfilePicMenu;
  private ProgressBar progressBar;
  private SpringyButton chevronButton;
  private View affordanceView;
  ProgressOverlay progressOverlay; // dialog that shows a progress modal

  // Fields for search
  private Timer searchTimer;
  /**
   * False when the overlay opens, set true by the first non-empty edit, so the search event is
   * logged at most once per opening.
   */
  boolean searchTracked;
  /**
   * Holds all four search sections; showSearchState decides what to show from its getResultCount.
   */
  private ListConfig searchAdapter;
  private View.OnClickListener searchClickListener;
  /**
   * Local copy of the user's contacts that filterContacts searches; lookups and removals rely on
   * Friend equality, since entries are recreated from Contact objects each time.
   */
  final List<Friend> allContacts = new ArrayList<>();
  private TextWatcher searchTextWatcher;
  /**
   * Filled only by startRemoteSearch and cleared when the query is emptied or search is closed.
   */
  SearchResultsAdapter addFriendsSection;
  private AddedMeAdapter incomingSection;
  private SearchResultsAdapter myFriendsSection;
  private FriendsAdapter suggestionsSection;

  /**
   * Package-visible static setter so the injector can fill private fields; parameters map to
   * fields by position, and several names differ, e.g. adapterFactory into friendsListFactory and
   * badgeCounts into sessionController.
   */
  static void injectDependencies(
      FriendsFragment fragment,
      NotificationPoster notificationManager,
      FriendViewProvider listFactory,
      FriendsAdapterProvider sectionFactory,
      AddedMeAdapterFactory adapterFactory,
      AccountManager currentUserState,
      UserSearchClient taskFactory,
      AppLifecycle taskLifecycle,
      ExecutorService executor,
      FeedStore contactsStore,
      BadgeCounts badgeCounts,
      FlashEventLogger analytics,
      ProfilePicUpdater picManager) {

    fragment.notificationManager = notificationManager;
    fragment.listFactory = listFactory;
    fragment.sectionFactory = sectionFactory;
    fragment.friendsListFactory = adapterFactory;
    fragment.currentUser = currentUserState;
    fragment.taskFactory = taskFactory;
    fragment.taskManager = taskLifecycle;
    fragment.executor = executor;
    fragment.contactsProvider = contactsStore;
    fragment.sessionController = badgeCounts;
    fragment.analytics = analytics;
    fragment.profilePicUpdater = picManager;
  }

  @Override
  public final View createView(LayoutInflater inflater, ViewGroup container) {
    // attachToRoot is false because the caller attaches the returned view to the container.
    return inflater.inflate(R.layout.fragment_friends_home, container, false);
  }

  @Override
  public final int getThemeResId() {
    return R.style.Theme_Light_Friends;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Must come first: bindViews reads currentUser and the section factories, which are null until
    // injection runs.
    InjectionRegistry.inject(FriendsFragment.class, this);
    bindViews(view);
    tabLayout = (TabLayout) view.findViewById(R.id.friends_tab_layout);
    viewPager = (ViewPager) view.findViewById(R.id.friends_view_pager);
    chevronButton = (SpringyButton) view.findViewById(R.id.chevron);
    chevronButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            // Both the chevron and the affordance view go to page 0, the same page the take-photo
            // menu option opens.
            getCoordinator().showPage(0);
          }
        });
    affordanceView = view.findViewById(R.id.affordance);
    affordanceView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            getCoordinator().showPage(0);
          }
        });
    // The child fragment manager is used because the pager's fragments are nested inside this
    // fragment.
    viewPager.setAdapter(new FriendsPagerAdapter(getChildFragmentManager(), getResources()));
    // Tab labels come from FriendsPagerAdapter.getPageTitle.
    tabLayout.setupWithViewPager(viewPager);

    // Until this callback runs, allContacts is empty and local filtering finds nothing.
    contactsProvider.loadContacts(
        new LoadCallback<Contact>() {
          @Override
          public final void onLoaded(ImmutableList<Contact> results) {
            int size = results.size();
            for (int idx = 0; idx < size; idx++) {
              Contact contact = results.get(idx);
              // Contacts with status 5 are left out; onContactUpdated applies the same rule by
              // removing entries whose status turns to 5.
              if (contact.friendshipStatus() != 5) {
                allContacts.add(new Friend(contact));
              }
            }
          }
        });

    // Registered after the load request, so later additions, removals and updates reach
    // allContacts through the callbacks below.
    contactsProvider.addListener(this);
  }

  private void bindViews(View view) {
    // toolbar must be bound here before bindSearchViews, since setupToolbarButtons looks up its
    // buttons inside it.
    toolbar = (Toolbar) view.findViewById(R.id.fragment_toolbar);
    appBarName = (TextView) view.findViewById(R.id.app_bar_name);
    appBarUsername = (TextView) view.findViewById(R.id.app_bar_username);
    profilePicture = (ProfilePictureDrawee) view.findViewById(R.id.profile_pic);
    profilePicture.setImageByType(currentUser.getUserId(), 0);
    editProfilePicView = (ImageView) view.findViewById(R.id.edit_profile_pic);
    editProfilePicView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            // The menu is built only once, so the import item is kept or removed according to the
            // facebook id at the moment of the first tap, not at later taps.
            if (editProfilePicMenu == null) {
              editProfilePicMenu = new PopupMenu(getContext(), editProfilePicView);
              editProfilePicMenu.getMenuInflater().inflate(R.menu.edit_profile_pic_menu, editProfilePicMenu.getMenu());
              if (Strings.isNullOrEmpty(currentUser.getFacebookId())) {
                editProfilePicMenu.getMenu().removeItem(R.id.import_from_fb);
              }
              editProfilePicMenu.setOnMenuItemClickListener(
                  new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public final boolean onMenuItemClick(MenuItem item) {
                      boolean handled = true;
                      // Returning true for the three handled items marks the click as consumed;
                      // any other item returns false.
                      if (item.getItemId() == R.id.take_photo) {
                        // The "edit_profile_picture" session type is what onShow
                        // checks to reload the picture on return.
                        setChatSession(
                            new ChatSession(
                                currentUser.getUserId(),
                                currentUser.getUsername(),
                                "edit_profile_picture"));
                        // disable paging to launching camera
                        addPagingLock("profile_pict_paging_disabled");
                        // The session is stored before navigating so onShow can see its type when
                        // the user comes back and reload the picture.
                        getCoordinator().showPage(0);
                      } else if (item.getItemId() == R.id.import_from_fb) {
                        // A new overlay is created for each action and kept in the field; the
                        // callbacks dismiss whichever overlay the field holds when they run.
                        progressOverlay = new ProgressOverlay(getContext());
                        progressOverlay.show();
                        taskManager.execute(
                            "update_profile_pic",
                            profilePicUpdater.importFromFacebook(),
                            new ApiCallback() {
                              @Override
                              public final void onSuccess(Object v) {
                                onImported();
                              }

                              private void onImported() {
                                // Reloads the picture for the user's id so the imported image is
                                // shown.
                                profilePicture.setImageUrl(currentUser.getUserId());
                                progressOverlay.dismiss();
                              }

                              @Override
                              protected final void onFailure(Throwable throwable) {
                                // On failure the picture is left unchanged and only a short error
                                // toast is shown.
                                Toast.makeText(
                                        getContext(), R.string.import_profile_pic_error, Toast.LENGTH_SHORT)
                                    .show();
                                progressOverlay.dismiss();
                              }
                            });
                      } else if (item.getItemId() == R.id.delete) {
                        progressOverlay = new ProgressOverlay(getContext());
                        progressOverlay.show();
                        taskManager.execute(
                            "update_profile_pic",
                            profilePicUpdater.removePicture(),
                            new ApiCallback() {
                              @Override
                              public final void onSuccess(Object v) {
                                onDeleted();
                              }

                              private void onDeleted() {
                                // After a successful removal the local image is cleared instead of
                                // reloaded.
                                profilePicture.clearImage();
                                progressOverlay.dismiss();
                              }

                              @Override
                              protected final void onFailure(Throwable throwable) {
                                Toast.makeText(
                                        getContext(), R.string.delete_profile_pic_error, Toast.LENGTH_SHORT)
                                    .show();
                                progressOverlay.dismiss();
                              }
                            });
                      } else {
                        handled = false;
                      }
                      return handled;
                    }
                  });
            }
            // Show the pop-out menu with profile edit options
            editProfilePicMenu.show();
          }
        });

    // Search views are bound last because setupToolbarButtons, called from there, needs toolbar
    // from above.
    bindSearchViews(view);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Refreshed on every resume so name or username changes made while the page was paused show
    // up.
    appBarName.setText(currentUser.getName());
    appBarUsername.setText(currentUser.getUsername());
  }

  private void bindSearchViews(View view) {
    searchRecyclerView = (RecyclerView) view.findViewById(R.id.search_recycler_view);
    searchHolder = view.findViewById(R.id.search_holder);
    searchInput = (EditText) searchHolder.findViewById(R.id.search_input);
    backButton = (ImageButton) searchHolder.findViewById(R.id.back_button);
    searchNullState = searchHolder.findViewById(R.id.search_null_state);
    nullStateTitle = (TextView) searchNullState.findViewById(R.id.search_null_state_title);
    nullStateSubtitle = (TextView) searchNullState.findViewById(R.id.search_null_state_subtitle);
    // Initial null-state subtitle; showSearchState writes the same text again whenever the query
    // is empty.
    nullStateSubtitle.setText(
        this.getResources().getString(R.string.username_tip, currentUser.getUsername()));
    nullStateImage = (ImageView) searchNullState.findViewById(R.id.flash_null_state_image);
    progressBar = (ProgressBar) searchHolder.findViewById(R.id.progress_bar);
    appBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);

    // create adapter
    searchAdapter = new ListConfig();
    // All four sections share searchInput, this fragment and searchAdapter; addFriendsSection and
    // myFriendsSection come from the same factory with different comparators and titles.
    addFriendsSection =
        listFactory.createView(
            searchInput,
            this,
            new ItemDiffCallback(),
            this.getContext().getString(R.string.add_by_username),
            searchAdapter,
            HowFound.SEARCH);
    incomingSection =
        friendsListFactory.create(
            searchInput,
            this,
            new RecencyComparator(),
            this.getContext().getString(R.string.added_me_section),
            searchAdapter,
            FriendButtonColor.GREEN,
            true,
            HowFound.SEARCH);
    suggestionsSection =
        sectionFactory.create(
            searchInput,
            this,
            new FriendRankComparator(),
            searchAdapter,
            FriendButtonColor.GREEN,
            true,
            HowFound.SEARCH);
    myFriendsSection =
        listFactory.createView(
            searchInput,
            this,
            new RecencyComparator(),
            this.getContext().getString(R.string.my_friends_title),
            searchAdapter,
            HowFound.SEARCH);

    // Every section is registered with searchAdapter, so its getResultCount covers results from
    // all four.
    searchAdapter.addSection(incomingSection);
    searchAdapter.addSection(myFriendsSection);
    searchAdapter.addSection(suggestionsSection);
    searchAdapter.addSection(addFriendsSection);

    searchRecyclerView.setLayoutManager(new CustomLinearLayoutManager(this.getContext()));
    searchRecyclerView.setAdapter(searchAdapter);

    // Called last because it wires backButton and searchInput, which are bound above.
    setupToolbarButtons();
  }

  @Override
  public void onPause() {
    super.onPause();

    // dismiss the profile picture menu if it is showing
    if (editProfilePicMenu != null) {
      // Keeps the popup from staying open over a page that is no longer in front.
      editProfilePicMenu.dismiss();
    }
  }

  @Override
  public final void onShow() {
    // Re-enable page-changing
    removePagingLock("friends_paging_disabled");
    removePagingLock("profile_pict_paging_disabled");
    // The session is read once and then cleared below, so only the first show after taking a photo
    // reloads the picture.
    ChatSession session = getChatSession();
    if (session != null && session.hasType("edit_profile_picture")) {
      profilePicture.setImageUrl(currentUser.getUserId());
    }
    setChatSession((ChatSession) null);
    sessionController.clearFriendsCount();
    // Showing the page also clears its badge count and its pending notifications.
    clearNotifications();
  }

  @Override
  public final void rotateChevron() {
    // setRotation sets an absolute angle, so repeated calls leave the chevron at 180 degrees
    // rather than spinning further.
    chevronButton.setRotation(180);
  }

  /** Get the click listener attached to the magnifying glass button to start search. */
  public final View.OnClickListener getSearchClickListener() {
    // Null until onViewCreated has run setupToolbarButtons.
    return searchClickListener;
  }

  private void setupToolbarButtons() {
    settingsButton = (ImageButton) toolbar.findViewById(R.id.settings_button);
    searchButton = (ImageButton) toolbar.findViewById(R.id.search_button);

    settingsButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            Intent settings = new Intent(getContext(), SettingsActivity.class);
            startActivity(settings);
          }
        });

    // Opening search logs the event, resets searchTracked, locks paging, shows the overlay,
    // focuses the input with the keyboard up and hides the app bar.
    searchClickListener =
        new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            analytics.logEvent(FlashEvents.flashOpenedSearchEvent, null);
            searchTracked = false; // reset so that search can be logged
            // This tag must match the one removed in onBackPressed, or paging stays locked after
            // search closes.
            addPagingLock("SEARCH_TAG");
            searchHolder.setVisibility(View.VISIBLE);
            // open keyboard automatically
            searchInput.requestFocus();
            KeyboardUtil.showKeyboard(searchInput);

            viewPager.requestLayout();
            appBarLayout.setVisibility(View.GONE);
          }
        };
    searchButton.setOnClickListener(searchClickListener);

    // mutate() gives this drawable its own state, so the green filter does not tint other users of
    // the same resource.
    Drawable icon = getResources().getDrawable(R.drawable.ic_arrow_back_24);
    icon.mutate().setColorFilter(
        new PorterDuffColorFilter(getResources().getColor(R.color.flash_green), PorterDuff.Mode.SRC_ATOP));
    backButton.setImageDrawable(icon);
    backButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            // Routed through onBackPressed so the back arrow and the system back key close search
            // the same way.
            onBackPressed();
          }
        });

    // Perform search
    searchTextWatcher =
        new TextWatcher() {
          @Override
          public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // intentionally blank
          }

          @Override
          public final void onTextChanged(CharSequence s, int start, int before, int count) {
            // intentionally blank
          }

          @Override
          public final void afterTextChanged(Editable s) {
            // Every edit runs a search, including the setText("") in onBackPressed, which takes
            // the empty-query branch of performSearch.
            performSearch(s.toString());
          }
        };
    searchInput.addTextChangedListener(searchTextWatcher);
  }

  /*
   * Close the search overlay on the FriendsFragment
   */
  @Override
  public final boolean onBackPressed() {
    // Returns true when search was open and has been closed; otherwise it returns whatever the
    // parent's handling gives.
    boolean handled = true;
    if (searchHolder.getVisibility() == View.VISIBLE) {
      // The tag must match the one passed to addPagingLock when search was opened.
      removePagingLock("SEARCH_TAG");
      // close keyboard and clear search input field
      KeyboardUtil.hideKeyboard(searchInput);
      // Clearing the text fires the TextWatcher, which cancels tasks and clears the incoming,
      // my-friends and suggestions sections through performSearch.
      searchInput.setText("");
      searchInput.clearFocus();

      // Cleared here as well, together with the other sections emptied by the TextWatcher.
      addFriendsSection.clear();

      // clear search state
      searchHolder.setVisibility(View.GONE);
      appBarLayout.setVisibility(View.VISIBLE);
      // Expands the bar without animation so it is fully shown as soon as search closes.
      appBarLayout.setExpanded(true, false);

      // track closing search
      analytics.logEvent(FlashEvents.flashClosedSearchEvent, null);
    } else {
      handled = super.onBackPressed();
    }
    return handled;
  }

  /**
   * This method schedules a local search and a remote search if the query is not empty. It also
   * cancels a remote search that is still scheduled.
   *
   * @param query The string to perform the searches with.
   */
  private void performSearch(final String query) {
    // Cancelling the pending timer keeps only the newest query's remote search: typing "a" then
    // "ab" within 300 ms fires the search for "ab" alone.
    if (searchTimer != null) {
      searchTimer.cancel();
    }
    if (Strings.isNullOrEmpty(query)) {
      // An empty query stops in-flight tasks and empties all four sections; showSearchState then
      // shows the tip state, as the query is empty.
      taskManager.cancelAll();
      addFriendsSection.clear();
      suggestionsSection.clear();
      myFriendsSection.clear();
      incomingSection.clear();
      showSearchState(query, false);
    } else {
      // Logged before scheduling, and only on the first non-empty edit after the overlay opens.
      logSearchStarted();
      scheduleSearch(query);
    }
  }

  /**
   * Logs on the first non-empty edit after the overlay opens; searchTracked stays true until the search
   * button is pressed again.
   */
  private void logSearchStarted() {
    if (!searchTracked) {
      analytics.logEvent(FlashEvents.flashSearchEvent, null);
      searchTracked = true; // so that you can only log start of search once per search session
    }
  }

  private void scheduleSearch(final String query) {
    // The local filter runs right away on the calling thread; only the remote search waits for the
    // timer.
    filterContacts(query);
    // A new Timer is made for each query because a cancelled Timer cannot schedule again.
    searchTimer = new Timer();
    searchTimer.schedule(
        new TimerTask() {
          @Override
          public final void run() {
            // The timer runs on its own thread, so the search is handed to the executor before it
            // touches views.
            executor.execute(
                new Runnable() {
                  @Override
                  public final void run() {
                    // The view may have gone while this waited for the main thread.
                    if (getView() != null) {
                      startRemoteSearch(query);
                    }
                  }
                });
          }
        },
        300);
  }

  private void filterContacts(final String query) {

    // Collections2.filter gives a view over allContacts, not a copy; it is iterated once below.
    Collection<Friend> searchResults =
        Collections2.filter(
            allContacts,
            new Predicate<Friend>() {
              @Override
              public final boolean apply(Friend input) {

                boolean show;
                // An empty query or a null entry matches nothing; otherwise a match on either
                // display name or username is enough.
                if (Strings.isNullOrEmpty(query) || input == null) {
                  show = false;
                } else {
                  show =
                      StringFormatter.matchesQuery(input.displayName, query)
                      || StringFormatter.matchesQuery(input.username, query);
                }
                return show;
              }
            });

    // separate results by type
    List<Friend> myFriends = new ArrayList<>();
    List<Friend> incoming = new ArrayList<>();
    List<Friend> suggested = new ArrayList<>();
    for (Friend entry : searchResults) {
      // The matched entries are the same objects stored in allContacts, so this flag is set on
      // them directly.
      entry.isSelected = true;
      // Codes follow friendshipTypes: 0 (NONE) goes to suggestions, 1 (OUTGOING) and 3 (FRIENDS)
      // to my friends, 2 (INCOMING) to incoming; any other code, such as 4, is dropped.
      switch (entry.friendshipStatus) {
        case 0:
          suggested.add(entry);
          break;
        case 1:
        case 3:
          myFriends.add(entry);
          break;
        case 2:
          incoming.add(entry);
          break;
        default:
          break;
      }
    }

    myFriendsSection.setItems(myFriends);
    incomingSection.setItems(incoming);
    suggestionsSection.setItems(suggested);

    // true means the remote search is still pending, so with no local results a progress bar is
    // shown instead of "no results".
    showSearchState(query, true);
  }

  final void startRemoteSearch(final String query) {
    // Both outcomes call showSearchState with false, marking the remote search as finished.
    taskManager.executeLatest(
        "Task",
        taskFactory.searchUsers(query),
        new ApiCallback() {
          @Override
          public final void onSuccess(Object object) {
            handleResponse((SearchResponse) object);
          }

          private void handleResponse(SearchResponse object) {
            // A null response or null data returns early and leaves the sections as they are,
            // after updating the search state.
            if (object == null || object.getData() == null) {
              showSearchState(query, false);
              return;
            }
            SearchUserResponse[] results = object.getData();
            List<Friend> items = new ArrayList<>(results.length);
            for (SearchUserResponse user : results) {
              byte friendshipStatus;
              String status = user.getFriendship();
              // A status string missing from friendshipTypes is treated as 0.
              if (friendshipTypes.get(status) == null) {
                friendshipStatus = 0;
              } else {
                friendshipStatus = friendshipTypes.get(status);
              }
              // Only codes 0 and 2 are kept; e.g. "FRIENDS" maps to 3 and is skipped, as such
              // users are already found by the local filter.
              if (friendshipStatus != 0 && friendshipStatus != 2) {
                continue;
              }
              // Drops the current user from remote results by comparing ids.
              if (!user.getId().equals(currentUser.getUserId())) {
                String fbId = user.getFacebook_id();
                Friend friend =
                    new Friend(
                        user.getUsername(),
                        user.getId(),
                        friendshipStatus,
                        user.getName(),
                        true,
                        true,
                        fbId == null ? "" : fbId,
                        0,
                        0L,
                        0,
                        new byte[0],
                        null);
                items.add(friend);
              }
            }
            // Replaces the section's items with this response's list, which may be empty.
            addFriendsSection.setItems(items);
            showSearchState(query, false);
          }

          @Override
          protected final void onFailure(Throwable throwable) {
            // A failed request is shown like an empty one: the no-results state, unless other
            // sections have results.
            showSearchState(query, false);
          }
        });
  }

  /*
   * A method to show the null state when a search returns no results
   */
  private void showSearchState(final String query, boolean skipRemoteSearch) {

    // prioritize showing results
    if (searchAdapter.getResultCount() > 0) {
      // Results take priority: with any item in any section, both the null state and the progress
      // bar are hidden.
      progressBar.setVisibility(View.GONE);
      searchNullState.setVisibility(View.GONE);
    } else if (Strings.isNullOrEmpty(query)) {
      // An empty query shows the tip state with the user's own username in the subtitle.
      searchNullState.setVisibility(View.VISIBLE);
      nullStateTitle.setText(R.string.friends_tip);
      nullStateSubtitle.setText(
          this.getResources().getString(R.string.username_tip, currentUser.getUsername()));
      nullStateImage.setImageDrawable(
          getResources().getDrawable(R.drawable.search_nullstate_flashi_64));
      progressBar.setVisibility(View.GONE);
    } else if (!skipRemoteSearch) {
      // Remote search finished with nothing: e.g. query "zed" shows the no-results title with
      // "zed" as subtitle.
      searchNullState.setVisibility(View.VISIBLE);
      nullStateTitle.setText(R.string.no_results_found);
      nullStateSubtitle.setText(query);
      nullStateImage.setImageDrawable(
          getResources().getDrawable(R.drawable.search_noresults_flashi_62));
      progressBar.setVisibility(View.GONE);
    } else {
      // Remote search still pending and no results yet: the progress bar shows, e.g. right after
      // typing before the 300 ms timer fires.
      progressBar.setVisibility(View.VISIBLE);
      searchNullState.setVisibility(View.GONE);
    }
  }

  @Override
  public void onDestroyView() {
    // Stops a pending remote search; the getView check in scheduleSearch covers one already handed
    // to the executor.
    if (searchTimer != null) {
      searchTimer.cancel();
    }
    // Cancels pending tasks whose callbacks would otherwise touch the views nulled below.
    taskManager.cancelAll();
    contactsProvider.removeListener(this);
    editProfilePicView.setOnClickListener(null);
    editProfilePicView = null;
    editProfilePicMenu = null;
    // The watcher is removed before searchInput is dropped so no text callback can reach the
    // cleared fields.
    searchInput.removeTextChangedListener(searchTextWatcher);
    searchInput = null;
    backButton.setOnClickListener(null);
    backButton = null;
    affordanceView.setOnClickListener(null);
    affordanceView = null;
    chevronButton.setOnClickListener(null);
    chevronButton = null;
    searchButton = null;
    settingsButton = null;
    searchNullState = null;
    searchHolder = null;
    nullStateSubtitle = null;
    searchAdapter = null;
    searchRecyclerView = null;
    // Detaches the pager adapter before the pager reference is dropped.
    viewPager.setAdapter(null);
    toolbar = null;
    viewPager = null;
    tabLayout = null;
    appBarLayout = null;
    nullStateTitle = null;
    nullStateSubtitle = null;
    progressBar = null;
    nullStateImage = null;
    appBarName = null;
    appBarUsername = null;
    profilePicture = null;
    // The parent's teardown runs after this class has released its own views and listeners.
    super.onDestroyView();
  }

  @Override
  public final void onContactAdded(Contact contact) {
    // Wraps the contact in a Friend and appends it; the next filterContacts call sees it because
    // it reads allContacts each time.
    allContacts.add(new Friend(contact));
  }

  @Override
  public final void onContactRemoved(Contact contact) {
    // Removes the first entry equal to a Friend built from the contact; if none matches, the list
    // is unchanged.
    allContacts.remove(new Friend(contact));
  }

  @Override
  public final void onContactUpdated(Contact contact) {
    Friend newEntry = new Friend(contact);
    // An update for a contact not in the list is ignored rather than added.
    int position = allContacts.indexOf(newEntry);
    if (position != -1) {

      // A status of 5 removes the entry, matching the rule used at load time; any other status
      // replaces it with fresh data.
      if (contact.friendshipStatus() == 5) {
        allContacts.remove(position);
      } else {
        allContacts.set(position, newEntry);
      }
    }
  }

  @Override
  public final int getLoggingPageId() {
    return 0;
  }

  private void clearNotifications() {

    // Cancels the notification types in the fixed list below for this context.
    notificationManager.cancelNotifications(getContext(), getNotificationTypes());
  }

  private static ImmutableList<Integer> getNotificationTypes() {
    return ImmutableList.of(6, 5, 8);
  }
}
