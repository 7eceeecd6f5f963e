package com.facebook.flash.app.inbox;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.R;
import com.facebook.flash.app.chat.ChatFragment;
import com.facebook.flash.app.data.StoryRepository;
import com.facebook.flash.app.data.callback.LoadCallback;
import com.facebook.flash.app.data.listener.StoryListener;
import com.facebook.flash.app.data.model.ChatThread;
import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.data.model.event.CustomEventWrapper;
import com.facebook.flash.app.mediaviewer.ViewedMediaStore;
import com.facebook.flash.app.view.list.CustomLinearLayoutManager;
import com.facebook.flash.app.view.navigation.NavigationFragment;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.ChatSession;
import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.inject.InjectionRegistry;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The inbox page: the user's chat threads, newest first, in the list that
 * ThreadListAdapterFactory makes. With no threads it shows the add-friends section; while no
 * thread is a group, the prompt to start one heads the list. Tapping a thread opens its chat, a
 * long press archives it (or, while it holds media to replay, deletes that media), and "new chat"
 * in the toolbar goes to the friends page.
 */
public class InboxFragment extends NavigationFragment
    implements ThreadListListener, LoadCallback<ChatThread>, StoryListener {

  private ThreadListAdapterFactory adapterFactory;
  private StoryRepository threadRepository;
  private AccountManager accountManager;
  private ViewedMediaStore mediaStore;
  private OmnistoreClient syncClient;

  ThreadListAdapter adapter;
  private RecyclerView threadList;

  /**
   * Archived threads by id, with their last activity time when archived. A thread comes back once
   * something newer happens in it.
   */
  private final Map<String, Long> archived = new HashMap<String, Long>();

  static void injectFields(
      InboxFragment fragment,
      ThreadListAdapterFactory adapterFactory,
      StoryRepository threadRepository,
      AccountManager accountManager,
      ViewedMediaStore mediaStore,
      OmnistoreClient syncClient) {
    fragment.adapterFactory = adapterFactory;
    fragment.threadRepository = threadRepository;
    fragment.accountManager = accountManager;
    fragment.mediaStore = mediaStore;
    fragment.syncClient = syncClient;
  }

  @Override
  protected int getThemeResId() {
    return R.style.Theme_Light_Chat;
  }

  @Override
  public int getTitleResId() {
    return R.string.chats;
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container) {
    threadList = new RecyclerView(inflater.getContext());
    threadList.setId(R.id.recycler_view);
    return threadList;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    InjectionRegistry.inject(InboxFragment.class, this);

    adapter = adapterFactory.createAdapter(accountManager.getUserId(), this, getCoordinator());
    threadList.setLayoutManager(new CustomLinearLayoutManager(getContext()));
    threadList.setAdapter(adapter);

    final View.OnClickListener newChatListener = new NewChatClickListener(adapter);
    MenuItem newChat = getToolbar().getMenu().add(0, 0, 0, R.string.inbox_new_chat);
    newChat.setIcon(R.drawable.ic_chat_button_36);
    newChat.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    newChat.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        newChatListener.onClick(null);
        return true;
      }
    });

    threadRepository.addListener(this);
    threadRepository.getStoriesWhenLoaded(this);
  }

  @Override
  public void onDestroyView() {
    threadRepository.removeListener(this);
    threadList = null;
    super.onDestroyView();
  }

  @Override
  public void onHide() {
    // The sending animation stops while the page is away.
    if (adapter != null) {
      adapter.setPaused(true);
    }
  }

  @Override
  public void onShow() {
    if (adapter != null) {
      adapter.setPaused(false);
    }
  }

  @Override
  public void onLoaded(ImmutableList<ChatThread> threads) {
    showThreads(threads);
  }

  /**
   * Rows for the threads that are not archived, the group prompt while none is a group, and the
   * add-friends section while there is no thread at all.
   */
  private void showThreads(List<ChatThread> threads) {
    List<SortKey> keys = new ArrayList<SortKey>();
    boolean hasGroup = false;
    for (ChatThread thread : threads) {
      Long archivedAt = archived.get(thread.getId());
      if (archivedAt != null && thread.getLastActivityTime() <= archivedAt) {
        continue;
      }
      archived.remove(thread.getId());
      keys.add(new ChatSortKey(thread));
      hasGroup |= thread.isGroup();
    }
    if (keys.isEmpty()) {
      keys.add(new FriendsSortKey());
    } else if (!hasGroup) {
      keys.add(new NoneSortKey());
    }
    adapter.setItems(keys);
  }

  private void refreshThreads() {
    if (adapter != null) {
      showThreads(threadRepository.getStories());
    }
  }

  @Override
  public void onRefreshRequested() {
    final ListenableFuture<ImmutableList<ChatThread>> reload = threadRepository.loadStoriesAsync();
    reload.addListener(new Runnable() {
      @Override
      public void run() {
        refreshThreads();
      }
    }, new java.util.concurrent.Executor() {
      @Override
      public void execute(Runnable command) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(command);
      }
    });
  }

  @Override
  public void onItemClicked(ChatThread chatThread, View view) {
    ChatFragment.show(this, new ChatSession(chatThread.getId(), chatThread.getDisplayName(), "inbox"));
  }

  @Override
  public void onItemArchived(ChatThread chatThread) {
    archived.put(chatThread.getId(), chatThread.getLastActivityTime());
    refreshThreads();
  }

  @Override
  public void onItemMuted(ChatThread chatThread) {
    syncClient.setNotifications(chatThread.getId(), false);
  }

  /**
   * Deletes the media kept for replaying the thread's last flash.
   */
  @Override
  public void onItemDeleted(ChatThread chatThread) {
    mediaStore.remove(chatThread.getThreadId());
    refreshThreads();
  }

  // Every change to a thread, its messages or who is typing in it redraws the list.

  @Override
  public void onStoryAdded(ChatThread story) {
    refreshThreads();
  }

  @Override
  public void onStoryRemoved(ChatThread story) {
    refreshThreads();
  }

  @Override
  public void onStoryUpdated(ChatThread story) {
    refreshThreads();
  }

  @Override
  public void onItemAdded(ChatThread story, ThreadMessage message) {
    refreshThreads();
  }

  @Override
  public void onItemRemoved(ChatThread story, ThreadMessage message) {
    refreshThreads();
  }

  @Override
  public void onItemChanged(ChatThread story, ThreadMessage message) {
    refreshThreads();
  }

  @Override
  public void onEventAdded(ChatThread story, CustomEventWrapper customEventWrapper) {
    refreshThreads();
  }

  @Override
  public void onEventRemoved(ChatThread story, CustomEventWrapper customEventWrapper) {
    refreshThreads();
  }
}
