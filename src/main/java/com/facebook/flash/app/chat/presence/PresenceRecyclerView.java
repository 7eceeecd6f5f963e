/*
 * Shows a thread's participants as a horizontal, white-backed strip and keeps their present and
 * typing state current. Dependencies are injected in the constructor. setThread then loads the
 * participants, marks each one present from its stored profile and hands both lists to the
 * adapter. While attached, the view listens to the feed store: TYPING events add or remove the
 * sender's id in the adapter, and contact updates recompute presence and re-sort.
 */
package com.facebook.flash.app.chat.presence;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.facebook.inject.InjectionRegistry;
import com.facebook.flash.app.chat.editgroup.ParticipantColors;
import com.facebook.flash.app.data.callback.ContactMessageListener;
import com.facebook.flash.app.data.listener.Subscriber;
import com.facebook.flash.app.data.model.ChatThread;
import com.facebook.flash.app.data.model.ChatParticipant;
import com.facebook.flash.app.data.model.SenderProfile;
import com.facebook.flash.app.data.model.event.CustomEventWrapper;
import com.facebook.flash.app.data.model.event.CustomEvents;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.facebook.flash.omnistore.syncprotocol.PresenceState;

import java.util.HashMap;
import java.util.List;

public class PresenceRecyclerView extends RecyclerView implements ContactMessageListener, Subscriber {
    private static final String TAG = PresenceRecyclerView.class.getSimpleName();

    private ParticipantColors chatManager;
    private FeedStore threadStore;
    private AccountManager contactStore;
    private ChatThread thread;

    private final HashMap<String, ChatParticipant> itemsById = new HashMap<String, ChatParticipant>();
    private PresenceAdapter adapter;

    public PresenceRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must run before the adapter is built, because the adapter captures chatManager when it
        // is constructed.
        InjectionRegistry.inject(PresenceRecyclerView.class, this);

        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        adapter = new PresenceAdapter(chatManager);
        // Pairs with the adapter's getItemId so rows keep their identity across re-sorts.
        adapter.setHasStableIds(true);
        setAdapter(adapter);
        setBackground(new ColorDrawable(Color.WHITE));
        // With no item animator, the row updates fired on every typing-animation frame redraw in
        // place without change animations.
        setItemAnimator(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener lives only while the view is attached; onDetachedFromWindow removes it.
        threadStore.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        threadStore.removeListener(this);
        super.onDetachedFromWindow();
    }

    static void injectDependencies(PresenceRecyclerView instance, ParticipantColors chatManager, FeedStore threadStore, AccountManager contactStore) {
        instance.chatManager = chatManager;
        instance.threadStore = threadStore;
        instance.contactStore = contactStore;
    }

    @Override
    public final void onUpdated(Object event) {}

    @Override
    public final void onRemoved(Object event) {
        // The cast requires the store to deliver CustomEventWrapper objects; the handler ignores
        // events that are not TYPING.
        handleTypingStop((CustomEventWrapper) event);
    }

    @Override
    public final void onAdded(Object event) {
        handleTypingStart((CustomEventWrapper) event);
    }

    public void setThread(ChatThread thread) {
        this.thread = thread;
        // The thread is stored first because setItems reads its id.
        setItems(this.thread.getParticipants(), this.thread.getTypingParticipants());
    }

    @Override
    public final void onContactAdded(Contact contact) {
    }

    @Override
    public final void onContactRemoved(Contact contact) {
        String threadId = contact.presence().threadId();
    }

    private void handleTypingStart(CustomEventWrapper event) {
        if (event.getType() == CustomEventWrapper.FlashCustomEventType.TYPING) {
            CustomEvents.TypingEvent typingEvent = (CustomEvents.TypingEvent) event.getPayload();
            adapter.addTyping(typingEvent.getFrom());
        }
    }

    private void handleTypingStop(CustomEventWrapper event) {
        if (event.getType() == CustomEventWrapper.FlashCustomEventType.TYPING) {
            CustomEvents.TypingEvent typingEvent = (CustomEvents.TypingEvent) event.getPayload();
            adapter.removeTyping(typingEvent.getFrom());
        }
    }

    @Override
    public final void onContactUpdated(Contact contact) {
        // Only contacts already loaded through setItems are updated; all others are ignored.
        if (itemsById.get(contact.id()) != null) {
            PresenceState presence = contact.presence();
            String threadId = presence.threadId();
            Boolean.valueOf(threadId.equals(thread.getId()));
            // Present means seen within 5 minutes (300000 ms) in this thread. A timestamp 240000
            // ms old in the same thread gives true; one 6 minutes old, or from another thread,
            // gives false.
            itemsById.get(contact.id()).setPresent(
                    System.currentTimeMillis() - presence.timestamp() < 5 * 60 * 1000 && threadId.equals(thread.getId()));
            adapter.sortItems();
        }
    }

    public final void setItems(List<ChatParticipant> items, List<ChatParticipant> participants) {
        for (ChatParticipant participant : items) {
            SenderProfile senderProfile = threadStore.getProfile(participant.getId());
            // A participant with no profile keeps its existing present value.
            if (senderProfile != null) {
                participant.setPresent(senderProfile.isInThread(thread.getId()));
            }
            // Keyed by id, so a repeated id keeps the later participant object.
            itemsById.put(participant.getId(), participant);
        }
        adapter.setItems(items, participants);
    }

    public int getNumPresent() {
        int numPresent = 0;
        // Counts from the map rather than the adapter list, so each id counts once.
        for (ChatParticipant participant : itemsById.values()) {
            if (participant.isPresent()) {
                numPresent++;
            }
        }
        return numPresent;
    }
}
