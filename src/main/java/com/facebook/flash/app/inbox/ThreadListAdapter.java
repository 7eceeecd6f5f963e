/*
 * Feeds the inbox RecyclerView from a SortedList of SortKey items, where the subclass of each key
 * picks one of three row kinds: chat thread, friend section or group prompt. getItemViewType maps
 * a key to a type code, createViewHolderForType builds the holder for that code, and
 * bindViewHolder switches on the same code to fill it, so these three switches must stay in step.
 * For thread rows, resolveRowState picks a ChatIndicator, which drives the icon, the bold title,
 * the text colour, the subtitle and the reply button. Callers change the list through setItems,
 * addItem, addItems, removeItem and updateItem, and the order comes from the ThreadSortCallback
 * given to the SortedList.
 */
package com.facebook.flash.app.inbox;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.R;
import com.facebook.flash.app.data.EmojiMetadataCache;
import com.facebook.flash.app.data.model.ChatThread;
import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.data.model.ChatParticipant;
import com.facebook.flash.app.friends.emptystate.EmptyStateSection;
import com.facebook.flash.app.emoji.EmojiCodes;
import com.facebook.flash.app.mediaviewer.ViewedMediaStore;
import com.facebook.flash.app.network.EmojisFetchResponse;
import com.facebook.flash.app.view.list.rows.InboxNuxRow;
import com.facebook.flash.app.view.list.rows.InboxRow;
import com.facebook.flash.app.view.navigation.FragmentCoordinator;
import com.facebook.flash.common.Clock;
import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.facebook.flash.omnistore.syncprotocol.ActionType;
import com.facebook.flash.service.network.NetworkState;

import java.util.Collection;
import java.util.List;

public final class ThreadListAdapter extends RecyclerView.Adapter {
	private final View.OnClickListener friendClickListener;
	private final View.OnLongClickListener itemLongClickListener;
	/**
	 * Adapter positions index straight into this list, so its order is what appears on screen.
	 */
	private final SortedList<SortKey> items;
	private final NetworkState networkState;
	private final View.OnClickListener replyClickListener;
	private final EmojiMetadataCache emojisCache;
	private final ViewedMediaStore mediaStore;
	private final String currentUserId;
	private final View.OnClickListener itemClickListener;
	/**
	 * Read only while binding: when true, even a MESSAGE_SENDING row passes false as the second
	 * argument of setThumbnailImage.
	 */
	private boolean paused;

	final ThreadListListener listener;
	final FragmentCoordinator navigator;

	private static BaseViewHolder createViewHolderForType(ViewGroup parent,
			int viewType) {
		BaseViewHolder baseViewHolder;
		// Codes 0, 1 and 2 match those returned by getItemViewType, and any other code throws.
		switch (viewType) {
		case 0:
			// item is a chat thread
			baseViewHolder = new ThreadViewHolder(new InboxRow(parent
					.getContext()));
			break;
		case 1:
			// item is a flash friend list
			baseViewHolder = new FriendViewHolder(new EmptyStateSection(parent
					.getContext()));
			break;
		case 2:
			baseViewHolder = new GroupNuxViewHolder(new InboxNuxRow(parent
					.getContext()));
			break;
		default:
			throw new IllegalArgumentException("Illegal viewType: "
					+ viewType);
		}
		return baseViewHolder;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return createViewHolderForType(parent, viewType);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder,
			int position) {
		bindViewHolder((BaseViewHolder) holder, position);
	}

	public ThreadListAdapter(NetworkState networkState,
			ViewedMediaStore mediaStore, EmojiMetadataCache emojisCache,
			String currentUserId, ThreadListListener listener,
			FragmentCoordinator navigater) {
		super();
		this.items = new SortedList<SortKey>(SortKey.class,
				new ThreadSortCallback(this));
		// A single instance of each listener serves every row. bindThreadItem tells the rows apart
		// by putting each row's ChatThread in its view tag and its action button tag.
		this.itemClickListener = new ThreadClickListener(this);
		this.itemLongClickListener = new ThreadLongClickListener(this);
		this.replyClickListener = new ReplyClickListener(this);
		this.friendClickListener = new FriendClickListener(this);
		this.networkState = networkState;
		this.mediaStore = mediaStore;
		this.emojisCache = emojisCache;
		this.currentUserId = currentUserId;
		this.listener = listener;
		this.navigator = navigater;
	}

	private void bindViewHolder(BaseViewHolder viewHolder, int position) {
		// There is no default case because getItemViewType has already thrown for any unknown key,
		// so only codes 0 to 2 arrive here.
		switch (getItemViewType(position)) {
		case 0:
			bindThreadItem((ThreadViewHolder) viewHolder,
					(ChatSortKey) this.items
							.get(position));
			break;
		case 1:
			bindFriendHolder((FriendViewHolder) viewHolder);
			break;
		case 2:
			bindGroupNuxHolder((GroupNuxViewHolder) viewHolder);
			break;
		}
	}

	private void bindThreadItem(ThreadViewHolder viewHolder,
			ChatSortKey item) {
		InboxRow senderView = viewHolder.threadView;
		Context context = senderView.getContext();
		Resources resources = context.getResources();
		ChatThread chatThread = item.getModel();
		// The shared click listeners need this tag to find the row's thread.
		senderView.setTag(chatThread);
		senderView.setOnClickListener(itemClickListener);
		senderView.setOnLongClickListener(itemLongClickListener);
		ChatIndicator rowState = resolveRowState(chatThread);
		senderView.setThumbnailImage(rowState.iconRes,
				(rowState == ChatIndicator.MESSAGE_SENDING) && !paused);
		senderView.setTitle(chatThread.getDisplayName());
		// States that show a badge get a bold title and plum secondary text, and all other states
		// get the normal secondary colour.
		senderView.setTextBold(rowState.showsBadge);
		senderView
				.setSecondaryTextColor(rowState.showsBadge ? R.color.flash_plum
						: R.color.text_secondary);
		String gid = chatThread.getContact().getId();
		List<ChatParticipant> peersInThread = chatThread.getParticipants();
		// A group with two or more participants gets a combined picture. Otherwise the first
		// participant's id is paired with the contact id, and with no participants no picture call
		// is made.
		if (chatThread.isGroup() && peersInThread.size() > 1) {
			senderView.setGroupProfilePictureId(peersInThread);
		} else if (!peersInThread.isEmpty()) {
			senderView.setProfilePicture(
					((ChatParticipant) peersInThread.get(0)).getId(), gid);
		}
		byte[] latestEmoji;
		EmojisFetchResponse.EmojisMetadata metadata = this.emojisCache
				.getMetadata(chatThread.getThreadId());
		// If the cache holds metadata for this thread id, its codes are combined with the thread's
		// own codes. Without a cache entry, only the thread's codes are shown.
		if (metadata != null) {
			latestEmoji = EmojiCodes.appendCodes(metadata.codes,
					chatThread.getEmojiCodes());
		} else {
			latestEmoji = chatThread.getEmojiCodes();
		}
		senderView.setEmoji(chatThread.getEmojiType(), latestEmoji);
		// When someone is typing, the typing text replaces the state subtitle, so both branches
		// below skip their own subtitle when isTyping is true.
		boolean isTyping = setTypingSubtitle(context, senderView, chatThread);
		if (rowState == ChatIndicator.LONG_PRESS_TO_REPLAY) {
			senderView.setActionButtonTag(chatThread);
			senderView.setImageBackground(R.drawable.reply_drawable);
			senderView.setActionButtonClickListener(this.replyClickListener);
			if (!isTyping) {
				// Two resource ids are given: the state's text and the tap-to-chat hint.
				senderView.setSubtitle(new int[] {
						rowState.textRes,
						R.string.chat_tap_to_chat });
				return;
			}
			return;
		}
		// Holders are recycled, so a row that showed the replay button earlier would otherwise
		// keep its reply background and click listener.
		senderView.setImageBackground(0);
		senderView.setActionButtonClickListener(null);
		if (!isTyping) {
			// textRes is used as a format string that takes the elapsed time since the thread's
			// last activity.
			senderView
					.setSubtitle(
							new String[] {
									resources.getString(
											rowState.textRes,
											Clock.formatElapsedTime(context,
													chatThread.getLastActivityTime())) });
		}
	}

	/**
	 * Returns true whenever at least one participant is typing, even for a thread that is neither
	 * one-to-one nor a group, where no subtitle gets set. Returning false leaves the subtitle to
	 * the caller.
	 */
	private static boolean setTypingSubtitle(Context context, InboxRow senderView,
			ChatThread chatThread) {
		Resources resources = context.getResources();

		List<ChatParticipant> participants = chatThread.getTypingParticipants();
		if (participants.isEmpty()) {
			return false;
		}
		String[] subtitles = null;
		if (chatThread.isOneToOne()) {
			subtitles = new String[] { resources
					.getString(
							R.string.typing_chat,
							((ChatParticipant) participants
									.get(0))
									.getName()) };
		} else if (chatThread.isGroup()) {
			int typeGroupSize = participants.size();
			if (typeGroupSize == 1) {
				subtitles = new String[] { resources
						.getString(
								R.string.typing_group_one_person,
								((ChatParticipant) participants
										.get(0))
										.getName()) };
			} else {
				// For example, three people typing in a group gives typing_group_more_people
				// formatted with 3.
				subtitles = new String[] { resources
						.getString(
								R.string.typing_group_more_people,
								Integer.valueOf(typeGroupSize)) };
			}
		}
		if (subtitles != null) {
			senderView.setSubtitle(subtitles);
		}
		return true;
	}

	private void bindFriendHolder(FriendViewHolder viewHolder) {
		boolean dividerVisible;
		EmptyStateSection emptyStateSection = (EmptyStateSection) viewHolder.itemView;
		emptyStateSection.setButtonListener(this.friendClickListener);
		// The divider shows only when other rows exist: if this section is the only item, the
		// count is 1 and the divider is hidden.
		if (getItemCount() > 1) {
			dividerVisible = true;
		} else {
			dividerVisible = false;
		}
		emptyStateSection.setDividerVisible(dividerVisible);
	}

	private void bindGroupNuxHolder(GroupNuxViewHolder viewHolder) {
		InboxNuxRow nuxRow = viewHolder.groupNuxView;
		nuxRow.setTitle(R.string.inbox_group_nux_title);
		nuxRow.setSubtitle(R.string.inbox_group_nux_message);
		nuxRow.setIcon(R.drawable.ic_newgroup_grape_48);
		// A new listener is created on every bind.
		nuxRow.setOnClickListener(new GroupNuxClickListener(this));
	}

	@Override
	public final int getItemCount() {
		return this.items.size();
	}

	@Override
	public final int getItemViewType(int position) {
		SortKey item = this.items
				.get(position);
		if (item instanceof ChatSortKey) {
			return 0;
		}
		if (item instanceof FriendsSortKey) {
			return 1;
		}
		if (item instanceof NoneSortKey) {
			return 2;
		}
		throw new IllegalArgumentException("Not a correct item type");
	}

	@Override
	public final long getItemId(int position) {
		return this.items.get(position).getId();
	}

	/**
	 * The checks run in priority order. First, the received messages are scanned for an urgent
	 * unread one. Then the latest own message is checked, first for stored media and then for its
	 * send status. Last comes the thread's last action, which also covers threads with no
	 * messages.
	 */
	ChatIndicator resolveRowState(ChatThread row) {
		Object threadName = row.getDisplayName();
		byte chatType = row.getContact().getStatus();
		if (row.hasMessages()) {
			ThreadMessage lastMessage = null;
			ThreadMessage lastReceivedMessage = null;
			Long.valueOf(row.getLastMessageTime());
			Iterable<ThreadMessage> messages = row.getMessages();
			// Because lastMessage is overwritten on each pass, it ends up as the last message sent
			// by the current user in iteration order.
			for (ThreadMessage message : messages) {
				if (message.isSentBy(this.currentUserId)) {
					lastMessage = message;
				} else {
					// An unread message from a contact with status 2 returns at once, ahead of any
					// unread media.
					if (chatType == (byte) 2
							&& message.isUnread()) {
						return ChatIndicator.NEW_MESSAGE_NEW_REQUEST;
					}
					if (message.isMedia()) {
						if (message.isUnread()) {
							return ChatIndicator.NEW_MESSAGE_TAP_TO_VIEW;
						}
					}
					// After the loop, only the unread flag of the last recorded received message
					// counts. For example, an unread text followed by the user's own reply still
					// gives NEW_MESSAGE_TAP_TO_CHAT.
					lastReceivedMessage = message;
				}
			}
			if (lastReceivedMessage != null) {
				if (lastReceivedMessage.isUnread()) {
					return ChatIndicator.NEW_MESSAGE_TAP_TO_CHAT;
				}
			}
			if (lastMessage != null) {
				// Stored media for this thread takes priority over the message's send status.
				if (this.mediaStore.hasMedia(row.getThreadId())) {
					return ChatIndicator.LONG_PRESS_TO_REPLAY;
				}
				// Any status not listed here falls through to the last-action checks below.
				switch (lastMessage.getStatus()) {
				case SENT:
					// Contact status 4 gives a pending invite, status 1 gives pending added, and
					// any other status gives plain sent.
					return chatType == (byte) 4 ? ChatIndicator.MESSAGE_PENDING_INVITE
							: chatType == (byte) 1 ? ChatIndicator.MESSAGE_PENDING_ADDED
									: ChatIndicator.MESSAGE_SENT;
				case RECEIVED:
					return ChatIndicator.MESSAGE_DELIVERED;
				case SENDING:
				case UPLOADING:
					return NetworkState
							.isCellularAllowed() ? ChatIndicator.MESSAGE_SENDING
							: ChatIndicator.MESSAGE_WAITING_TO_SEND;
				case FAILED:
					return ChatIndicator.TAP_TO_RETRY;
				}
			}
		}
		ContactSerializer.lookupName(ActionType.class,
				row.getLastAction().getType());
		// This point is reached when the thread has no messages or the scan decided nothing.
		if (this.mediaStore.hasMedia(row.getThreadId())) {
			return ChatIndicator.LONG_PRESS_TO_REPLAY;
		}
		boolean messageMedia = ThreadMessage.isMediaType((byte) row
				.getLastAction().getContentType());
		// Type 1 gives sent. Type 2 gives received media or received chat, depending on the
		// content type. Any other type gives LAST_ACTION_NONE.
		switch (row.getLastAction().getType()) {
		case 1:
			return ChatIndicator.LAST_ACTION_SENT_MESSAGE;
		case 2:
			return messageMedia ? ChatIndicator.LAST_ACTION_RECEIVED_MEDIA
					: ChatIndicator.LAST_ACTION_RECEIVED_CHAT;
		default:
			ContactSerializer.lookupName(ActionType.class,
					row.getLastAction().getType());
			return ChatIndicator.LAST_ACTION_NONE;
		}
	}

	/**
	 * Nothing is rebound here, so the change shows only when rows are next bound.
	 */
	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	public final void setItems(Collection<SortKey> items) {
		// The clear and the add are batched so that SortedList sends the combined changes once, at
		// endBatchedUpdates.
		this.items.beginBatchedUpdates();
		this.items.clear();
		this.items.addAll(items);
		this.items.endBatchedUpdates();
	}

	public final void addItems(Collection<SortKey> items) {
		this.items.addAll(items);
	}

	public final void addItem(SortKey item) {
		this.items.add(item);
	}

	public final void removeItem(SortKey item) {
		// Scans the list and compares with equals. The first match is removed, and an item that is
		// not found changes nothing.
		int itemCount = this.items.size();
		for (int i = 0; i < itemCount; i++) {
			if (((SortKey) this.items.get(i)).equals(item)) {
				this.items.removeItemAt(i);
				return;
			}
		}
	}

	public final void updateItem(SortKey item) {
		int itemCount = this.items.size();
		for (int i = 0; i < itemCount; i++) {
			if (((SortKey) this.items.get(i)).equals(item)) {
				// The item is replaced and then repositioned, so a changed sort key moves it. An
				// item that is not found is added instead.
				this.items.updateItemAt(i, item);
				this.items.recalculatePositionOfItemAt(i);
				return;
			}
		}
		addItem(item);
	}
}
