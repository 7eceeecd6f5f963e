/*
 * Runs the screen for editing a group chat, listing its participants above a settings footer.
 * onViewCreated injects dependencies, fills the adapter from the story repository, subscribes to
 * group-store updates and starts an offset tracker. Group updates refresh the participants, and
 * tracker offsets move the edit-title dialog. onDestroyView undoes each step and dismisses open
 * dialogs. Leaving the group goes through a ConfirmationDialog and then pops this screen and the
 * chat screen.
 */
package com.facebook.flash.app.chat.editgroup;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.R;
import com.facebook.flash.app.chat.grouptitle.EditTitleDialog;
import com.facebook.flash.app.chat.grouptitle.EditTitleDialogFactory;
import com.facebook.flash.app.inject.ContactSelectorFragment;
import com.facebook.flash.app.data.StoryRepository;
import com.facebook.flash.app.data.cache.GroupStore;
import com.facebook.flash.app.data.model.CachedGroup;
import com.facebook.flash.app.data.model.GroupThreadItem;
import com.facebook.flash.app.data.model.ChatParticipant;
import com.facebook.flash.app.data.listener.Subscriber;
import com.facebook.flash.app.view.list.CustomLinearLayoutManager;
import com.facebook.flash.app.view.navigation.NavigationFragment;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.flash.omnistore.syncprotocol.Group;
import com.facebook.inject.InjectionRegistry;
import com.vendor.ui.view.offset.tracker.OffsetObserver;
import com.vendor.ui.view.offset.tracker.OffsetTracker;

import java.util.List;

public class EditGroupFragment extends NavigationFragment
    implements OffsetObserver, EditGroupCallbacks, Subscriber {

  /**
   * Read from the arguments in onViewCreated and used as the key for every store, settings and
   * sync call.
   */
  String threadId;

  private RecyclerView participantsRecycler;

  private ParticipantsAdapter adapter;

  /**
   * Holds the edit-title dialog, not the list footer. It is null until the name is edited and
   * again after the view is destroyed.
   */
  private EditTitleDialog footer;

  /**
   * Kept so onDestroyView can dismiss it if it is still showing.
   */
  private ConfirmationDialog confirmationDialog;

  private StoryRepository threadStore;

  GroupStore groupDataSource;

  private OmnistoreClient syncClient;

  private AppSettings notificationSettings;

  private AccountManager currentUserProvider;

  private OffsetTracker sessionManager;

  private EditTitleDialogFactory dialogFactory;

  /**
   * The thread id travels in the arguments under "thread_id", so it is restored with the fragment.
   * onViewCreated and onAddMemberClicked read it back from there.
   */
  public static EditGroupFragment newInstance(String threadId) {
    final Bundle args = new Bundle();
    args.putString("thread_id", threadId);

    final EditGroupFragment fragment = new EditGroupFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getThemeResId() {
    return R.style.Theme_Light_Chat;
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.edit_group_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Must run before threadStore, groupDataSource and sessionManager are used below.
    InjectionRegistry.inject(EditGroupFragment.class, this);

    threadId = getArguments().getString("thread_id");

    // getItemCount and getItemViewType read the participant list, so it must be set before the
    // list's first layout. The setParticipants call later in this method does that.
    adapter = new ParticipantsAdapter(this, threadId);

    getToolbar().setTitle(getString(R.string.chat_edit_group_title));

    participantsRecycler = (RecyclerView) view.findViewById(R.id.participants_recycler_view);
    participantsRecycler.setAdapter(adapter);
    participantsRecycler.setHasFixedSize(true);

    final CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getContext());
    participantsRecycler.setLayoutManager(layoutManager);

    adapter.setParticipants(threadStore.getStory(threadId).getParticipants());

    // Subscribes after the initial list is in place, so later updates replace it.
    groupDataSource.addListener(this);
    // The observer is set before start so no offset change is missed.
    sessionManager.setObserver(this);
    sessionManager.start(getActivity());
  }

  @Override
  public void onDestroyView() {
    participantsRecycler = null;
    // Undoes the subscription and the tracker start from onViewCreated, so no callback reaches a
    // fragment without a view.
    groupDataSource.removeListener(this);
    sessionManager.stop();
    // Dialogs are dismissed here so they do not outlive the view they belong to.
    if (footer != null) {
      footer.dismiss();
      footer = null;
    }
    if (confirmationDialog != null) {
      confirmationDialog.dialog.dismiss();
      confirmationDialog = null;
    }
    super.onDestroyView();
  }

  @Override
  public void onUpdated(Object newData) {
    onGroupChanged((Group) newData);
  }

  @Override
  public void onAdded(Object newData) {
  }

  @Override
  public void onRemoved(Object newData) {
  }

  @Override
  public int getFlags() {
    return 0;
  }

  @Override
  public void onEditNameClicked() {
    // Replaces any earlier dialog reference, so offset changes go only to the newest dialog.
    CachedGroup cachedGroup = groupDataSource.getGroupInfo(threadId);
    footer = dialogFactory.create(getContext(), cachedGroup);
  }

  @Override
  public void onNotificationToggled(boolean isChecked) {
    notificationSettings.setNotificationsEnabled(threadId, isChecked);
    syncClient.setNotifications(threadId, isChecked);
  }

  @Override
  public void onLeaveGroupClicked() {
    // On confirm it leaves the group, then pops this screen and then the chat screen under their
    // tags.
    confirmationDialog = new ConfirmationDialog(getContext(), new ConfirmationListener() {
      @Override
      public void onConfirmed() {
        groupDataSource.leaveGroup(threadId);
        popFragment("EditGroupFragment");
        popFragment("ChatFragment");
      }
    });
    confirmationDialog.show();
  }

  static void inject(EditGroupFragment fragment, StoryRepository threadStore,
      GroupStore groupDataSource, OmnistoreClient syncClient, AppSettings notificationSettings,
      AccountManager currentUserProvider, OffsetTracker sessionManager,
      EditTitleDialogFactory dialogFactory) {
    fragment.threadStore = threadStore;
    fragment.groupDataSource = groupDataSource;
    fragment.syncClient = syncClient;
    fragment.notificationSettings = notificationSettings;
    fragment.currentUserProvider = currentUserProvider;
    fragment.sessionManager = sessionManager;
    fragment.dialogFactory = dialogFactory;
  }

  @Override
  public void onAddMemberClicked() {
    // Reads the same value as threadId, taken from the arguments. The caller tag
    // "EditGroupFragment" is passed to the contact selector.
    String groupId = getArguments().getString("thread_id");
    showFragment(R.id.edit_group_container,
            ContactSelectorFragment.newInstance(groupId, "EditGroupFragment"),
            "SelectContactFragment",
            R.anim.slide_in_from_bottom,
            R.anim.slide_out_from_top);
  }

  private void onGroupChanged(Group changed) {
    // Updates for other groups are ignored. For this group the participant list is rebuilt from
    // the changed group and the current user, then replaces the adapter's list.
    if (threadId.equals(changed.id())) {
      List<ChatParticipant> participants = new GroupThreadItem(
              new CachedGroup(changed),
              currentUserProvider.getCurrentUser()
          ).getParticipants();

      adapter.setParticipants(participants);
    }
  }

  @Override
  public void setFooterMode(int newOffset) {
    if (footer != null) {
      if (newOffset == 0) {
        footer.resetVerticalOffset();
      } else {
        footer.setVerticalOffset(newOffset);
      }
    }
  }
}
