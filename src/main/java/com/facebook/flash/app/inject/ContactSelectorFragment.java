/*
 * Lets the user pick contacts from a sorted, sectioned list, then opens a one-to-one chat, creates
 * a group, or adds members to an existing thread, depending on the source argument. onViewCreated
 * injects dependencies, reads the arguments, wires the send button to one of three click listeners
 * and loads contacts into listItems; the adapter shows that list until a search query swaps in a
 * filtered copy. Selection lives in two places that must stay in step: selectedContacts plus each
 * item's selected flag, and the contact tokens in tokenInput. Item clicks add or remove tokens,
 * and removing a token clears its item. Group creation goes through inviteService with
 * groupCreationCallback, while a flag and a posted task decide whether a progress dialog appears.
 */
package com.facebook.flash.app.inject;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.R;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.app.data.StoryRepository;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.data.cache.GroupStore;
import com.facebook.flash.app.data.callback.LoadCallback;
import com.facebook.flash.app.data.model.CachedGroup;
import com.facebook.flash.app.data.model.GroupThreadItem;
import com.facebook.flash.app.data.model.Participant;
import com.facebook.flash.app.session.GroupSession;
import com.facebook.flash.app.session.SessionListener;
import com.facebook.flash.app.view.list.CustomLinearLayoutManager;
import com.facebook.flash.app.view.list.rows.LetterWithTextRow;
import com.facebook.flash.app.view.navigation.NavigationFragment;
import com.facebook.flash.app.view.navigation.FragmentCoordinator;
import com.facebook.flash.app.view.navigation.MainScrollingToolbar;
import com.facebook.flash.app.view.text.ContactToken;
import com.facebook.flash.app.view.text.PlainTextToken;
import com.facebook.flash.app.view.text.SimpleTextWatcher;
import com.facebook.flash.app.view.text.Token;
import com.facebook.flash.app.view.text.TokenRemovalListener;
import com.facebook.flash.app.view.text.TokenizedTextView;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.KeyboardUtil;
import com.facebook.flash.common.StringFormatter;
import com.facebook.flash.omnistore.model.GroupMember;
import com.facebook.flash.omnistore.module.MessageStore;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.facebook.flash.omnistore.syncprotocol.Group;
import com.facebook.inject.Providers;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.Lazy;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.vendor.android.ui.keyboard.height.ContactSyncController;
import com.vendor.android.ui.keyboard.height.ContactSyncListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * Registers itself as the adapter's click listener and as the sync controller's listener in
 * onViewCreated.
 */
public class ContactSelectorFragment extends NavigationFragment implements ContactSyncListener, ItemClickListener {

  /**
   * These keys are written by newInstance and read back in onViewCreated; ARG_SOURCE is also
   * reused as the analytics parameter name.
   */
  private static final String ARG_THREAD_ID = "thread_id";
  private static final String ARG_SOURCE = "source";

  /**
   * onItemClick refuses a new pick when selected + existing + 1 >= 16. For example, with 3
   * existing members a pick is refused once 12 contacts are selected (12 + 3 + 1 = 16).
   */
  private static final int MAX_NUM_MEMBERS = 16;

  /**
   * Create a new instance of ContactSelectorFragment and put threadId/ source as args
   *
   * @param threadId id of the thread whose members are edited
   * @param source Calling source
   */
  public static ContactSelectorFragment newInstance(String threadId, String source) {
    // The source must be non-null, because onViewCreated calls source.equals on it without a
    // check.
    Bundle args = new Bundle();
    args.putString(ARG_THREAD_ID, threadId);
    args.putString(ARG_SOURCE, source);
    ContactSelectorFragment fragment = new ContactSelectorFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public final View createView(final LayoutInflater inflater, final ViewGroup container) {
    // Passing a null root means the layout's own root view is returned and not attached here.
    return inflater.inflate(R.layout.contact_selector_fragment, null, false);
  }

  @Override
  public final int getContentOffset() {
    return 0;
  }

  /**
   * Dependencies below are assigned by injectFields, so they stay null until
   * InjectionRegistry.inject runs in onViewCreated.
   */
  private FeedStore contactSource;
  ChatListAdapter adapter;
  GroupStore groupUpdater;
  @MainThread
  private ExecutorService executor;

  RecyclerView recyclerView;
  private MainScrollingToolbar toolbar;
  private TokenizedTextView tokenInput;
  private Button sendButton;
  private FlashEventLogger analytics;

  /**
   * The fewest contact tokens for which updateSendButton shows the button: 1 for edit-group and
   * inbox sources, 2 for any other source.
   */
  private int minTokens;
  String source;
  String threadId;

  /**
   * True while the adapter shows a filtered list. It lets onSearchTextChanged restore listItems
   * only once, when the query becomes empty.
   */
  boolean searching;

  ProgressDialog progressDialog;
  /**
   * Set before the dialog task is posted and cleared by dismissProgress. If an outcome arrives
   * before the task runs, no dialog is shown.
   */
  boolean groupCreationPending;

  private StoryRepository contactStore;
  /**
   * These lazy fields hold a null provider until injectFields assigns the injected ones.
   */
  private Lazy<com.facebook.flash.omnistore.module.GroupStore> messageSender = Providers
      .getNullProvider();
  Lazy<GroupSession> inviteService = Providers.getNullProvider();
  private Lazy<MessageStore> threadService = Providers.getNullProvider();
  private Lazy<AccountManager> contactFilter = Providers.getNullProvider();

  /**
   * Mirrors the contact tokens in insertion order. inboxSendListener reads its size, while
   * getSelectedContacts reads the tokens themselves.
   */
  final Set<Contact> selectedContacts = new LinkedHashSet<Contact>();
  /**
   * The full list, with header items placed before their contacts, built by the load callback.
   * filterContacts always filters from this list, not from what is on screen.
   */
  final LinkedList<ChatListItem> listItems = new LinkedList<ChatListItem>();

  private CustomLinearLayoutManager layoutManager;

  /**
   * Filled only in edit-group mode. These ids are left out of the loaded list and counted toward
   * MAX_NUM_MEMBERS.
   */
  final Set<String> existingMemberIds = new LinkedHashSet<String>();

  private ContactSyncController syncController;

  /**
   * Touching the list dismisses the keyboard, then hands the event to the RecyclerView and returns
   * its result.
   */
  private final View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
      KeyboardUtil.dismissKeyboard(v, true);
      return recyclerView.onTouchEvent(event);
    }
  };

  /**
   * Deselects the first contact item equal to the removed token's data and refreshes the send
   * button. It returns false for plain text tokens or when no item matches.
   */
  private final TokenRemovalListener tokenRemovalListener = new TokenRemovalListener() {
    @Override
    public final boolean onTokenRemoved(final Token token) {
      if (token instanceof ContactToken) {
        for (final ChatListItem item : listItems) {
          if (item.getType() == ChatListItem.TYPE_CONTACT && item.getContact().equals(
              ((ContactToken) token).getData())) {
            item.setSelected(false);
            adapter.deselectItem(item);
            selectedContacts.remove(item.getContact());
            updateSendButton();
            return true;
          }
        }
      }
      return false;
    }
  };

  /**
   * A case-insensitive comparison by contact name. It works only on contact items, because header
   * items have a null contact; filterContacts drops headers before sorting.
   */
  private final Comparator<ChatListItem> nameComparator = new Comparator<ChatListItem>() {
    private int compareByName(final ChatListItem o1, final ChatListItem o2) {
      return o1.getContact().name().compareToIgnoreCase(o2.getContact().name());
    }

    @Override
    public int compare(final ChatListItem o1, final ChatListItem o2) {
      return compareByName(o1, o2);
    }
  };

  /**
   * Each outcome calls dismissProgress first, so the pending flag is cleared and a posted dialog
   * task that has not run yet shows nothing.
   */
  final SessionListener groupCreationCallback = new SessionListener() {
    @Override
    public void onParticipantsReady(final Set<GroupMember> participants) {
      dismissProgress();
      showCreateGroupFailed(getContext(), participants);
    }

    @Override
    public void onCancel() {
      dismissProgress();
      showCreateGroupTimeout(getContext());
    }

    @Override
    public void onGroupReady(final Group group) {
      dismissProgress();
      // When opened from SendFragment, a ready group only pops this screen and does not open the
      // chat.
      if (source.equals("SendFragment")) {
        popFragment("SelectContactFragment");
      } else {
        openGroupChat(group);
      }
    }

    @Override
    public void onStart() {
      // The progress dialog posted by createGroup is still to show, so it is not dismissed here.
    }
  };

  private final View.OnClickListener inboxSendListener = new View.OnClickListener() {
    @Override
    public void onClick(final View v) {
      // Exactly one selection opens a direct chat with the first contact taken from the tokens.
      // Any other count creates a group.
      if (selectedContacts.size() == 1) {
        for (final Contact contact : getSelectedContacts()) {
          openContactChat(contact);
          break;
        }
      } else {
        createGroup(getSelectedMemberItems());
      }
    }
  };

  private final View.OnClickListener addMemberListener = new View.OnClickListener() {
    @Override
    public void onClick(final View v) {
      // The send button shows here only with at least one token (minTokens is 1), so
      // showAddedMembersMessage does not get an empty list.
      final Set<GroupMember> selectedMembers = getSelectedMemberItems();
      groupUpdater.updateParticipants(threadId, selectedMembers);
      showAddedMembersMessage(threadId, new ArrayList<GroupMember>(selectedMembers));
      popFragment("SelectContactFragment");
    }
  };

  private final View.OnClickListener createGroupListener = new View.OnClickListener() {
    @Override
    public void onClick(final View v) {
      createGroup(getSelectedMemberItems());
    }
  };

  /**
   * A HashSet is used, so the order in which contacts were picked is lost. Names in the
   * added-members message therefore follow hash order.
   */
  final Set<GroupMember> getSelectedMemberItems() {
    final Set<GroupMember> selectedMembers = new HashSet<GroupMember>();
    for (final Contact contact : getSelectedContacts()) {
      selectedMembers.add(new GroupMember(contact.id(), contact.name()));
    }
    return selectedMembers;
  }

  /**
   * The flag is raised before the task is posted and before the session starts, so a callback that
   * runs first can cancel the dialog.
   */
  private void createGroup(final Set<GroupMember> participants) {
    final Context context = getContext();
    // The dialog is assigned only when the posted task runs, and only if no outcome has arrived
    // before it.
    groupCreationPending = true;
    executor.execute(new Runnable() {
      @Override
      public final void run() {
        if (groupCreationPending) {
          progressDialog = showCreatingGroupProgress(context);
        }
      }
    });
    // The session starts after the dialog task is posted; its outcome arrives through
    // groupCreationCallback.
    inviteService.get().start(participants, groupCreationCallback);
  }

  /**
   * The dialog is not cancelable, so it closes only through OK.
   */
  private static AlertDialog showMaxMemberError(final Context context) {
    return new AlertDialog.Builder(context)
        .setMessage(R.string.reach_group_max_member)
        .setPositiveButton(android.R.string.ok, null)
        .setCancelable(false)
        .show();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This must come before the adapter is used, because adapter and the other dependencies are
    // assigned by injection.
    InjectionRegistry.inject(ContactSelectorFragment.class, this);
    adapter.setClickListener(this);

    toolbar = (MainScrollingToolbar) view.findViewById(R.id.scrolling_toolbar);
    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(adapter);
    recyclerView.setOnTouchListener(touchListener);
    layoutManager = new CustomLinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);

    tokenInput = (TokenizedTextView) LayoutInflater.from(getContext()).inflate(
        R.layout.select_contact_tokenized_textview, null);
    // Every text edit, including one made by the code, runs onSearchTextChanged.
    tokenInput.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(final Editable s) {
        onSearchTextChanged();
      }
    });
    tokenInput.setOnTokensChangedListener(tokenRemovalListener);
    toolbar.setAccessoryView(tokenInput);
    toolbar.setAccessoryViewVisible(true);

    sendButton = (Button) view.findViewById(R.id.send_footer);

    // The listener is set before attach, so events from the controller reach this fragment.
    syncController.setListener(this);
    syncController.attach(getActivity());

    final Bundle args = getArguments();
    threadId = args.getString(ARG_THREAD_ID);
    source = args.getString(ARG_SOURCE);
    minTokens = source.equals("EditGroupFragment") || source.equals("InboxFragment")
        ? 1
        : 2;
    // In edit-group mode, existingMemberIds is filled from the stored story before contacts load,
    // so the load filter can leave current members out.
    if (source.equals("EditGroupFragment")) {
      for (final Participant p : contactStore.getStory(threadId).getParticipants()) {
        existingMemberIds.add(p.getId());
      }

      getToolbar().setTitle(R.string.text_add_member);
      sendButton.setText(getResources().getString(R.string.flash_add_to_group));
      sendButton.setOnClickListener(addMemberListener);
      tokenInput.setHint(R.string.type_name);
    } else if (source.equals("InboxFragment")) {
      sendButton.setOnClickListener(inboxSendListener);
      // The plain text token acts as a hint; onSearchTextChanged removes plain text tokens once
      // the user types.
      tokenInput.addToken(
          new PlainTextToken(getResources().getString(R.string.send_hint_text)));
    } else {
      getToolbar().setTitle(R.string.text_create_group);
      sendButton.setText(getResources().getString(R.string.text_create_group_button));
      sendButton.setOnClickListener(createGroupListener);
      tokenInput.setHint(R.string.type_name);
    }

    contactSource.loadContacts(new LoadCallback<Contact>() {
      @Override
      public void onLoaded(final ImmutableList<Contact> contacts) {
        // Contacts that can be added, in alphabetical order
        final List<Contact> frequentContacts = new ArrayList<Contact>();

        final int size = contacts.size();
        for (int i = 0; i < size; i++) {
          final Contact item = contacts.get(i);
          // Keep contacts with friendship status 3 that are not members yet
          if (item.friendshipStatus() == 3 &&
              !existingMemberIds.contains(item.id())) {
            frequentContacts.add(item);
          }
        }

        // Sort
        Collections.sort(frequentContacts, new Comparator<Contact>() {
          @Override
          public int compare(final Contact o1, final Contact o2) {
            return compareByName(o1, o2);
          }

          private int compareByName(final Contact o1, final Contact o2) {
            return o1.name().compareToIgnoreCase(o2.name());
          }
        });

        // A header item precedes each run of contacts sharing the same section header
        String lastName = "";
        // The first contact seeds lastName with its header, so the empty string is never compared.
        // Example: if the sorted contacts have headers H1, H1, H2, the list becomes H1, c1, c2,
        // H2, c3. Headers are compared case-insensitively.
        if (frequentContacts.size() > 0) {
          final Contact first = frequentContacts.get(0);
          lastName = StringFormatter.getSectionHeader(first);
          listItems.add(new ChatListItem(lastName));
          listItems.add(new ChatListItem(first));
        }
        if (frequentContacts.size() > 1) {
          for (int i = 1; i < frequentContacts.size(); i++) {
            final Contact current = frequentContacts.get(i);
            final String name = StringFormatter.getSectionHeader(current);
            if (!name.equalsIgnoreCase(lastName)) {
              lastName = name;
              listItems.add(new ChatListItem(lastName));
            }
            listItems.add(new ChatListItem(current));
          }
        }
        // Clearing searching matches what the adapter now shows: the full list.
        searching = false;
        adapter.setItems(listItems);
        adapter.refresh();
      }
    });

    analytics.logEvent(FlashEvents.flashChatSearchFriendsStarted,
        ImmutableMap.of(ARG_SOURCE, args.getString(ARG_SOURCE)));
  }

  @Override
  public void onDestroyView() {
    // The adapter's listener is cleared and the controller detached, so neither calls back into a
    // destroyed view.
    adapter.setClickListener((ItemClickListener) null);
    // Set any listeners or resource references to null
    recyclerView = null;
    syncController.detach();
    super.onDestroyView();
  }

  @Override
  public void onPause() {
    // The keyboard is hidden using the current view before the fragment pauses.
    KeyboardUtil.hideKeyboard(getView());
    super.onPause();
  }

  @Override
  protected final int getThemeResId() {
    return R.style.Theme_Light_Chat;
  }

  @Override
  public final void shiftSendButton(final int keyboardHeight) {
    // A negative translation moves the button up by the keyboard height; a duration of 0 applies
    // the change at once.
    sendButton.animate().translationY(-keyboardHeight).setDuration(0);
  }

  @Override
  public final void onItemClick(final ChatListItem item, final View view) {
    // The cast assumes the adapter passes LetterWithTextRow views for contact rows.
    final LetterWithTextRow row = (LetterWithTextRow) view;

    // Clicking toggles the item. The set, the item flag, the checkmark and the token are all
    // changed together.
    if (selectedContacts.contains(item.getContact())) {
      selectedContacts.remove(item.getContact());
      item.setSelected(false);
      row.hideCheckmark();

      // Remove the corresponding token from the chip box
      final ContactToken token = findToken(item.getContact());
      if (token != null) {
        tokenInput.removeToken(token);
      }
    } else {
      // The +1 counts the contact being added.
      if (getSelectedContacts().size() +
          existingMemberIds.size() + 1 >= MAX_NUM_MEMBERS) {
        // The typed query is cleared even when the pick is refused.
        tokenInput.clearUserEnteredText();
        showMaxMemberError(getContext());
        return;
      }
      selectedContacts.add(item.getContact());
      item.setSelected(true);
      row.showCheckmark();

      tokenInput.clearUserEnteredText();
      tokenInput.addToken(new ContactToken(item.getContact()));
    }

    updateSendButton();
  }

  /**
   * The coordinator is taken before popFragment, and the chat is opened after the pop.
   */
  private void openContactChat(final Contact contact) {
    final FragmentCoordinator coordinator = getCoordinator();
    popFragment("SelectContactFragment");
    coordinator.openChat(contact.id(), contact.name(), "select_contact");
  }

  private void openGroupChat(final Group group) {
    final CachedGroup cachedGroup = new CachedGroup(group);
    final FragmentCoordinator coordinator = getCoordinator();
    popFragment("SelectContactFragment");
    // The chat title comes from GroupThreadItem, built with the current user's id.
    coordinator.openChat(cachedGroup.getId(), new GroupThreadItem(cachedGroup, contactFilter.get().getUserId()).getTitle(),
        "select_contact");
  }

  /**
   * Returns the first token whose data equals the contact, or null if none does. The cast assumes
   * that token is a ContactToken.
   */
  private ContactToken findToken(final Contact contact) {
    final ImmutableList<Token> tokens = tokenInput.getTokens();
    final int size = tokens.size();
    for (int i = 0; i < size; i++) {
      final Token token = tokens.get(i);
      if (contact.equals(token.getData())) {
        return (ContactToken) token;
      }
    }
    return null;
  }

  /**
   * A new set is built from the tokens on every call, so it always reflects the chip box. Plain
   * text tokens are skipped.
   */
  final Set<Contact> getSelectedContacts() {
    final Set<Contact> selectedContacts = new HashSet<Contact>();
    final ImmutableList<Token> tokens = tokenInput.getTokens();

    final int size = tokens.size();
    for (int i = 0; i < size; i++) {
      final Token token = tokens.get(i);
      if (token instanceof ContactToken) {
        selectedContacts.add(((ContactToken) token).getData());
      }
    }
    return selectedContacts;
  }

  /**
   * An empty query restores the full list only when a search was showing. A non-empty query first
   * removes plain text tokens, such as the inbox hint.
   */
  final void onSearchTextChanged() {
    final CharSequence query = tokenInput.getUserEnteredPlainText();
    if (query.length() > 0) {
      tokenInput.removePlainTextTokens();
      filterContacts(query.toString());
    } else {
      if (searching) {
        searching = false;
        adapter.setItems(listItems);
        adapter.refresh();
      }
    }
  }

  private void filterContacts(final String query) {
    // Unselected contacts whose name or username matches the query
    final Collection<ChatListItem> filteredList = Collections2.filter(listItems, new Predicate<ChatListItem>() {
      @Override
      public boolean apply(final ChatListItem chatListItem) {
        return chatListItem != null && chatListItem.getType() != ChatListItem.TYPE_TEXT &&
            !chatListItem.isSelected() &&
            (StringFormatter.matchesQuery(chatListItem.getContact().name(), query) ||
                StringFormatter.matchesQuery(chatListItem.getContact().username(), query));
      }
    });
    final LinkedList<ChatListItem> items = new LinkedList<ChatListItem>();
    items.addAll(filteredList);

    // Sort
    Collections.sort(items, nameComparator);

    // Setting searching lets an emptied query restore listItems later.
    searching = true;
    adapter.setItems(items);
    adapter.refresh();
  }

  private void showAddedMembersMessage(final String threadId, final List<GroupMember> addedMembers) {
    final Context context = getContext();
    final String message;
    // Example with five members A, B, C, D, E: the default case passes A, B and 3 (5 - 2).
    switch (addedMembers.size()) {
      case 0:
        throw new IllegalStateException("Must add more than 0 member");
      case 1:
        message = context.getString(R.string.group_add_one_person,
            addedMembers.get(0).getName());
        break;
      case 2:
        message = context.getString(R.string.group_add_two_people,
            addedMembers.get(0).getName(),
            addedMembers.get(1).getName());
        break;
      case 3:
        message = context.getString(R.string.group_add_three_people,
            addedMembers.get(0).getName(),
            addedMembers.get(1).getName(),
            addedMembers.get(2).getName());
        break;
      default:
        message = context.getString(R.string.group_add_more_than_three,
            addedMembers.get(0).getName(),
            addedMembers.get(1).getName(),
            addedMembers.size() - 2);
    }
    // The message is saved into the thread as a system message.
    threadService.get().saveSystemMessage(threadId, message);
  }

  private static ProgressDialog showCreatingGroupProgress(final Context context) {
    // Indeterminate and not cancelable; the dialog goes away only through dismissProgress.
    return ProgressDialog.show(context,
        null,
        context.getString(R.string.text_creating_group),
        true, false);
  }

  private AlertDialog showCreateGroupFailed(final Context context, final Set<GroupMember> participants) {
    // Retry calls start directly with the same participants and callback. No progress dialog is
    // posted for a retry, and the pending flag is not raised.
    final Runnable retry = new Runnable() {
      @Override
      public final void run() {
        final GroupSession service = inviteService.get();
        service.start(participants,  ContactSelectorFragment.this.groupCreationCallback);
      }
    };

    return new AlertDialog.Builder(context)
        .setMessage(R.string.text_create_group_failed)
        .setPositiveButton(R.string.try_again,
            new DialogInterface.OnClickListener() {
              @Override
              public final void onClick(final DialogInterface dialog,
                  final int which) {
                retry.run();
              }
            })
        .setNegativeButton(android.R.string.ok, null)
        .setCancelable(true)
        .show();
  }

  /**
   * The timeout dialog can be cancelled and offers only OK.
   */
  private static AlertDialog showCreateGroupTimeout(final Context context) {
    return new AlertDialog.Builder(context)
        .setMessage(R.string.text_create_group_timeout)
        .setPositiveButton(android.R.string.ok, null)
        .setCancelable(true)
        .show();
  }

  /**
   * Assigns each dependency by position; the injector must pass them in this order.
   */
  static void injectFields(ContactSelectorFragment instance, FeedStore contactSource, ChatListAdapter adapter, FlashEventLogger analytics, ExecutorService executor, StoryRepository contactStore, GroupStore groupUpdater, ContactSyncController syncController, Lazy<GroupSession> inviteService, Lazy<MessageStore> threadService, Lazy<com.facebook.flash.omnistore.module.GroupStore> messageSender, Lazy<AccountManager> contactFilter) {
    instance.contactSource = contactSource;
    instance.adapter = adapter;
    instance.analytics = analytics;
    instance.executor = executor;
    instance.contactStore = contactStore;
    instance.groupUpdater = groupUpdater;
    instance.syncController = syncController;
    instance.inviteService = inviteService;
    instance.threadService = threadService;
    instance.messageSender = messageSender;
    instance.contactFilter = contactFilter;
  }

  /**
   * The flag is cleared before the dialog check, so a dialog task still waiting does nothing when
   * it runs.
   */
  final void dismissProgress() {
    groupCreationPending = false;
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    progressDialog = null;
  }

  /**
   * Example: in create-group mode, one contact token hides the button and two show it. In inbox
   * mode, one is enough.
   */
  final void updateSendButton() {
    boolean visible = true;
    // Counts contact tokens only.
    final int selectedItemsCount = getSelectedContacts().size();
    if (selectedItemsCount < minTokens) {
      visible = false;
    }

    // The button is hidden and disabled together, so a hidden button cannot fire.
    sendButton.setVisibility(visible
        ? View.VISIBLE
        : View.GONE);
    sendButton.setEnabled(visible);
  }
}
