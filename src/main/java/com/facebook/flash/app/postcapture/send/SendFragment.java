/*
 * Shows a post-capture picker where the user chooses who receives a captured photo or video, and
 * uploads to everyone chosen when the screen is torn down. onViewCreated injects dependencies,
 * reads the launch arguments, builds a preview and starts a background load that fills the
 * contact, group and story-channel lists. buildItems turns those lists into adapter rows, and it
 * runs again when the search text or a group changes. The lists and the selection set are shared
 * across threads and are only changed while holding the selectedRecipients lock. Done and back
 * both close the screen, and onDestroyView then sends to any recipients still selected.
 */
package com.facebook.flash.app.postcapture.send;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.R;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.analytics.SessionLogger;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.config.VideoStitcherConfig;
import com.facebook.flash.app.inject.ContactSelectorFragment;
import com.facebook.flash.app.data.LocalItemCache;
import com.facebook.flash.app.data.model.CachedGroup;
import com.facebook.flash.app.data.model.GroupThreadItem;
import com.facebook.flash.app.data.model.ItemRecord;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.data.cache.GroupStore;
import com.facebook.flash.app.data.listener.Subscriber;
import com.facebook.flash.app.network.StoryChannelsResponse;
import com.facebook.flash.app.postcapture.PostCaptureAdapter;
import com.facebook.flash.app.postcapture.PostCaptureFragment;
import com.facebook.flash.app.postcapture.PostCaptureListener;
import com.facebook.flash.app.sound.SoundPlayer;
import com.facebook.flash.app.stories.channels.StoryChannelStore;
import com.facebook.flash.app.view.list.CustomLinearLayoutManager;
import com.facebook.flash.app.view.navigation.NavigationFragment;
import com.facebook.flash.app.view.navigation.SearchBarView;
import com.facebook.flash.app.view.navigation.TextChangeListener;
import com.facebook.flash.app.view.progressbar.SegmentedProgressBar;
import com.facebook.flash.app.view.tooltip.TooltipHolder;
import com.facebook.flash.app.view.util.BarVisibility;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.ApiCallback;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.common.MediaChannel;
import com.facebook.flash.common.ChatSession;
import com.facebook.flash.common.ImageUtils;
import com.facebook.flash.common.MediaStorage;
import com.facebook.flash.common.MediaType;
import com.facebook.flash.common.PhotoCache;
import com.facebook.flash.common.StringFormatter;
import com.facebook.flash.common.video.StitchConfig;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.facebook.flash.omnistore.syncprotocol.Group;
import com.facebook.inject.Providers;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.Lazy;
import com.facebook.debug.log.Logger;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.keyboard.height.detector.view.observer.KeyboardHeightObserver;
import com.keyboard.height.detector.view.observer.KeyboardHeightProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * It implements several listener roles: keyboard height moves the footer, group store updates
 * re-add a group row, post-capture callbacks drive stitching progress and sharing, and search text
 * filters the rows.
 */
public class SendFragment extends NavigationFragment implements KeyboardHeightObserver, Subscriber, PostCaptureListener, TextChangeListener {

    /**
     * The adapter is created by the factory in onViewCreated and set to null in onDestroyView;
     * buildItems returns null while it is unset.
     */
    SendAdapter adapter;
    FeedStore feedStore;
    GroupStore groupStore;
    StoryChannelStore storyChannelStore;

    private SearchBarView searchView;
    private KeyboardHeightProvider actionBarHelper;

    private RecyclerView recyclerView;
    /**
     * The button is enabled only while at least one recipient is selected, or after load if a row
     * was preselected; it is set to null on teardown.
     */
    Button sendButton;

    private String filePath;
    /**
     * This starts from the launch arguments and is overwritten by onVideoStitched, so later shares
     * and sendAll use the newly stitched file.
     */
    private String stitchedVideoPath;
    private String zippedVideoPath;
    private boolean isMuted;
    /**
     * This flag decides which video file is previewed, shared and uploaded: the raw filePath or
     * zipped file when true, the stitched file otherwise.
     */
    private boolean usingServerStitch;
    private int flashImageDisplayTime;
    private MediaType mediaType;

    /**
     * The preview is built once in decodePreview and handed to the uploader together with the
     * media.
     */
    private Bitmap previewBitmap;

    private SegmentedProgressBar progressBar;

    /**
     * This is non-null only between showStitchingProgress and hideStitchingProgress, and hide uses
     * it to tell whether anything is showing.
     */
    private TooltipHolder stitchingDialog;

    /**
     * The byte is read from the arguments and passed through unchanged to the uploader.
     */
    private byte mediaSource;

    // true when a recipient was preselected from the chat session
    boolean isSendEnabled;

    private AccountManager accountManager;
    FlashEventLogger analytics;
    private LocalItemCache localItemCache;
    private AppSettings appSettings;
    private Context context;
    private SendItemFactory sendItemFactory;

    private SessionLogger sessionLogger;

    private AppLifecycle appLifecycle;

    /**
     * The load in loadItems runs its store queries and list building on this executor.
     */
    @Background
    private ListeningExecutorService backgroundExecutor;

    /**
     * These start as null providers, and inject replaces them with the real uploader and sharer.
     */
    private Lazy<MediaUploader> mediaUploader = Providers.getNullProvider();

    private Lazy<MediaSharer> mediaSharer = Providers.getNullProvider();

    private AppConfig appConfig;

    private PostCaptureAdapter postCaptureAdapter;

    private VideoStitcherConfig videoStitcherConfig;

    /**
     * Insertion order is kept and duplicates, judged by equals, are dropped. The set's monitor
     * also guards friendRecipients, groupRecipients and storyItems.
     */
    final Set<SendRecipient> selectedRecipients = new LinkedHashSet<>();

    /* package */ final List<PublicStoryChannel> storyItems = new ArrayList<>();

    /**
     * Holds contacts, every preselected contact and all groups, sorted with SentFirstComparator
     * after each change.
     */
    final List<SendRecipient> friendRecipients = new ArrayList<>();
    /**
     * Holds only contacts with friendship status 0 that were not preselected, sorted with
     * SendIdComparator.
     */
    final List<SendRecipient> groupRecipients = new ArrayList<>();

    /**
     * Row taps arrive here. A recipient whose status reads SEND leaves the selection and any other
     * status joins it, so the send button follows whether the set is now empty.
     */
    private final SendListener recipientListener = new SendListener() {
        @Override
        public final void onItemClick(SendRecipient recipient) {
            // The lock is needed because the background load may be adding preselected recipients
            // at the same time.
            synchronized (selectedRecipients) {
                if (recipient.getStatus() == SendStatus.SEND) {
                    selectedRecipients.remove(recipient);
                    SoundPlayer.playSound(1);
                } else {
                    selectedRecipients.add(recipient);
                    SoundPlayer.playSound(4);
                }
                sendButton.setEnabled(!selectedRecipients.isEmpty());
            }
        }
    };

    /**
     * The Bundle keys written here must match those read back in readArguments.
     */
    public static SendFragment newInstance(SendArguments sendArgs, int flashImageDisplayTime, MediaType mediaType, byte source) {
        SendFragment fragment = new SendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("filename", sendArgs.filePath);
        bundle.putString("stitched_video", sendArgs.stitchedVideoPath);
        bundle.putString("zipped_video", sendArgs.zippedVideoPath);
        bundle.putBoolean("muted", sendArgs.muted);
        bundle.putBoolean("using_server_stitch", sendArgs.usingServerStitch);
        bundle.putInt("flash_image_display_time", flashImageDisplayTime);
        // The "is_video" key carries the MediaType value string, not a boolean, and readArguments
        // decodes it with MediaType.fromValue.
        bundle.putString("is_video", mediaType.value);
        bundle.putByte("media_source", source);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final int getContentMode() {
        return 0;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.send_fragment, container, false);
    }

    /**
     * The order of steps matters. Injection must come first because every dependency field is null
     * until then. Arguments must be read before the photo restore and the preview, since both
     * branch on mediaType.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        InjectionRegistry.inject(SendFragment.class, this);

        setupToolbar();
        postCaptureAdapter.addListener(this);

        // The adapter has to exist before loadItems, because each recipient is built holding it
        // and buildItems returns null without it.
        adapter = sendItemFactory.createSendItem(recipientListener);
        adapter.refresh();

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        sendButton = (Button) view.findViewById(R.id.send_footer);
        sendButton.setOnClickListener(footerClickListener);
        progressBar = (SegmentedProgressBar) view.findViewById(R.id.progress_bar);

        // The arguments fill in filePath, the stitched and zipped paths, the mute and stitch
        // flags, the display time, mediaType and mediaSource.
        this.readArguments();
        this.restoreSavedInstancePhoto(savedInstanceState);
        decodePreview();

        // The background load starts here, and its rows appear when its callback calls
        // adapter.setItems.
        loadItems();

        // From now on group updates call onUpdated; the listener is removed in onDestroyView.
        groupStore.addListener(this);
        this.actionBarHelper.setObserver(this);
    }

    /**
     * Runs only for photos recreated from saved state. The photo file written in
     * onSaveInstanceState is taken back into the cache when the photo is gone from memory, then
     * deleted; if the cache then has no photo, the missing-photo path is taken.
     */
    private void restoreSavedInstancePhoto(Bundle savedInstanceState) {
        // Videos skip this step, because their files are named in the arguments and survive
        // recreation.
        if (mediaType == MediaType.PHOTO && savedInstanceState != null) {
            try {
                // This key is written to the saved-state Bundle by onSaveInstanceState, not to the
                // launch arguments.
                String filePath = savedInstanceState.getString("filename");
                if (filePath != null) {
                    PhotoCache.clearPhoto(filePath);
                    // The JPEG written for saved state is deleted once PhotoCache.clearPhoto has
                    // been given its path.
                    new File(filePath).delete();
                }
            } catch (Throwable t) {
                // a failure here is logged and not fatal
                Logger.error("SendFragment", "maybeRestoreSavedInstancePhoto", t);
            }

            // This check runs even when the restore above threw an exception.
            if (!PhotoCache.hasPhoto()) {
                handleMissingPhoto();
            }
        }
    }

    /**
     * The photo to send did not survive the screen's recreation: the user is told, and the screen
     * closes.
     */
    private void handleMissingPhoto() {
        Toast.makeText(getContext(), R.string.media_fail, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only photos need this, because a photo lives in PhotoCache in memory while a video is
        // already a file on disk.
        if (outState != null && mediaType == MediaType.PHOTO) {
            try {
                Bitmap bitmap = PhotoCache.getPhoto();
                if (bitmap != null) {
                    // The cached bitmap is written as a JPEG so restoreSavedInstancePhoto can find
                    // it by path after recreation.
                    File file = MediaStorage.getStitchedImageFile();
                    MediaStorage.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG);
                    // If the cache held no bitmap, no path is stored, and after recreation only
                    // the PhotoCache.hasPhoto check decides whether the screen stays open.
                    outState.putString("filename", file.getAbsolutePath());
                }
            } catch (Exception e) {
                // a failure here is logged and not fatal
                Logger.error("SendFragment", "onSaveInstanceState", e);
            }
        }
    }

    /**
     * The preview is taken from the file that will be uploaded or shared for videos, or from the
     * cached photo otherwise.
     */
    private void decodePreview() {
        if (mediaType == MediaType.VIDEO) {
            // With server stitching the raw capture is previewed, because no local stitched file
            // is expected.
            File videoFile = new File(usingServerStitch ? filePath : stitchedVideoPath);
            previewBitmap = ImageUtils.createPreview(videoFile);
        } else {
            previewBitmap = ImageUtils.createPreview(PhotoCache.getPhoto());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_send, menu);
        // The share item is inflated every time but shown only when appConfig.isSecureOnly()
        // returns true.
        menu.findItem(R.id.share).setVisible(appConfig.isSecureOnly());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // The Home button is routed to the activity's back handling, the same path as the system
        // back key.
        if (id == android.R.id.home) {
            getActivity().onBackPressed();
        } else if (id == R.id.share) {
            shareMedia();
        } else if (id == R.id.group) {
            openContactSelector();
        }

        // The superclass result is returned even when one of the items above was handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onAdded(Object item) {
        // do nothing
    }

    /**
     * The group store is expected to pass Group objects here, and any other type fails the cast.
     */
    @Override
    public final void onUpdated(Object item) {
        Group group = (Group) item;
        addGroup(group);
    }

    /**
     * Replaces the group's row with a fresh MessageGroupPost that keeps the old status. For
     * example, a listed group showing SENT is removed and re-added as SENT, while a group not yet
     * listed enters as SEND. The list is then re-sorted and the rows are rebuilt with the current
     * search text.
     */
    private void addGroup(Group group) {
        long timestamp = getGroupTimestamp(group);
        GroupThreadItem groupThreadItem = new GroupThreadItem(new CachedGroup(group), accountManager.getUserId());
        List<SortableItem> items;
        synchronized (selectedRecipients) {
            // The listed row is replaced, keeping whether the user picked it.
            SendStatus status = SendStatus.SEND;
            // Every row with the group's id is removed, and the status of the last one found is
            // kept.
            for (Iterator<SendRecipient> it = friendRecipients.iterator(); it.hasNext(); ) {
                SendRecipient listed = it.next();
                if (listed.getId().equals(group.id())) {
                    status = listed.getStatus();
                    it.remove();
                }
            }
            // The post is built with SEND and then given the carried-over status.
            MessageGroupPost groupPost = new MessageGroupPost(groupThreadItem, adapter, SendStatus.SEND, timestamp);
            groupPost.setStatus(status);
            friendRecipients.add(groupPost);
            Collections.sort(friendRecipients, new SentFirstComparator());
            // Rebuilding with the search bar's text keeps an active filter in place after the
            // update.
            items = buildItems(searchView.getText().toString());
        }
        // The adapter is updated outside the lock, using the list that was built inside it.
        adapter.setItems(items);
    }

    @Override
    public final void onRemoved(Object item) {
        // do nothing
    }

    /**
     * The button is lifted by the keyboard height at once, since the duration is zero. The null
     * check covers calls that arrive after onDestroyView has cleared the button.
     */
    @Override
    public final void setFooterTranslation(int translation) {
        if (sendButton != null) {
            sendButton.animate()
                      .translationY(-translation)
                      .setDuration(0);
        }
    }

    private final View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping with an empty selection only shows a toast and leaves the screen open.
            if (selectedRecipients.isEmpty()) {
                Toast.makeText(getContext(), R.string.send_flow_no_friends_selected, Toast.LENGTH_SHORT).show();
            } else {
                onDoneClicked();
            }
        }
    };

    /**
     * A video is shared from a file that already exists when possible. With server stitching and
     * no stitched file yet, the post-capture adapter is set up to stitch instead, and
     * onVideoStitched shares the result later. A photo is shared from the cached bitmap.
     */
    private void shareMedia() {
        if (mediaType == MediaType.VIDEO) {
            if (usingServerStitch) {
                if (stitchedVideoPath != null) {
                    // We have already stitched the video, just share it
                    mediaSharer.get().shareVideo(getContext(), new File(stitchedVideoPath));
                } else {
                    // The adapter is given the button, the raw path, the mute flag and mode
                    // values; the later stitching callbacks arrive through this fragment as its
                    // listener.
                    postCaptureAdapter.setSendButton(sendButton);
                    postCaptureAdapter.setFilePath(filePath);
                    postCaptureAdapter.setMuted(isMuted);
                    postCaptureAdapter.setMode(0);
                    postCaptureAdapter.setFooterMode(1);
                }
            } else {
                // Without server stitching, the stitched file is preferred and the raw capture is
                // used only when no stitched path exists.
                mediaSharer.get().shareVideo(getContext(), new File(stitchedVideoPath != null ? stitchedVideoPath : filePath));
            }
        } else {
            mediaSharer.get().shareBitmap(getContext(), PhotoCache.getPhoto());
        }

        // The share event is logged on every branch, including when sharing is still waiting on
        // stitching.
        ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
        ChatSession session = getChatSession();
        builder.put("source", session == null ? "" : session.source);
        analytics.logEvent(FlashEvents.flashMediaShared, builder.build());
    }

    private void openContactSelector() {
        showFragment(R.id.send_fragment_container,
                ContactSelectorFragment.newInstance(null, "SendFragment"),
                "SelectContactFragment",
                R.anim.slide_in_from_bottom,
                R.anim.slide_out_from_top);
    }

    /**
     * The user's own story row is built fresh on every unfiltered rebuild. It starts selected, and
     * also marks the send button as enabled, when the chat session carries either story flag.
     */
    private StoryPost createStoryItem() {
        boolean nuxSend = false;
        ChatSession session = getChatSession();
        if (session != null && (session.hasFlag("add_new_my_story") || session.hasFlag("post_cap_add_to_story"))) {
            nuxSend = true;
        }
        StoryPost storyPost =  new StoryPost(accountManager.getUserId(),
                getResources().getString(R.string.story_title),
                adapter,
                nuxSend ? SendStatus.SENT : SendStatus.SEND);
        // A preselected row is added to the selection directly, without the row listener, so the
        // set and the button flag are updated here.
        if (nuxSend) {
            isSendEnabled = true;
            selectedRecipients.add(storyPost);
        }
        return storyPost;
    }

    /**
     * A public channel starts selected only when the session has the add_new_public_story flag and
     * its id equals this channel's id.
     */
    private PublicStoryChannel createChannelItem(StoryChannelsResponse.StoryChannel channel) {
        boolean nuxSend = false;
        ChatSession session = getChatSession();
        if (session != null && session.hasFlag("add_new_public_story") && channel.channelId.equals(session.id)) {
            nuxSend = true;
        }
        PublicStoryChannel publicStoryChannel = new PublicStoryChannel(channel, adapter, nuxSend ? SendStatus.SENT : SendStatus.SEND);
        if (nuxSend) {
            isSendEnabled = true;
            selectedRecipients.add(publicStoryChannel);
        }
        return publicStoryChannel;
    }

    /**
     * Runs on the background executor and fills the three lists under the lock. The lists are
     * appended to, never cleared, so they must be empty when this starts. The task is registered
     * under "SendFragment" so onDestroyView can cancel it by the same tag.
     */
    private void loadItems() {
        appLifecycle.runTask("SendFragment", backgroundExecutor.submit(new Callable<List<SortableItem>>() {
            @Override
            public List<SortableItem> call() {
                List<Contact> contacts = feedStore.getContacts();
                List<Group> groups = groupStore.getGroups();
                // Store reads happen before taking the lock; only the list changes and the row
                // building hold it.
                synchronized (selectedRecipients) {
                    addContacts(contacts, friendRecipients, groupRecipients);
                    addGroups(groups, friendRecipients);
                    Collections.sort(friendRecipients, new SentFirstComparator());
                    Collections.sort(groupRecipients, new SendIdComparator());

                    // Only channels the store reports as visible become rows, and each may come
                    // out preselected through createChannelItem.
                    for (StoryChannelsResponse.StoryChannel storyChannel : storyChannelStore.getVisibleChannels()) {
                        storyItems.add(createChannelItem(storyChannel));
                    }

                    // Rows are built unfiltered because no search text exists yet at load time.
                    return buildItems("");
                }
            }
        }), new ApiCallback<List<SortableItem>>() {
            @Override
            public final void onSuccess(List<SortableItem> items) {
                // The adapter's filter is reset to match the unfiltered rows it is about to
                // receive.
                adapter.setFilter("");
                adapter.setItems(items);
                // After the load the button reflects only preselection; later taps change it
                // through recipientListener.
                sendButton.setEnabled(isSendEnabled);
                analytics.logEvent(FlashEvents.flashSendScreenLoaded,
                        ImmutableMap.of("is_send_enabled", String.valueOf(isSendEnabled)));
            }

            @Override
            protected final void onFailure(Throwable cause) {
                Logger.error("SendFragment", "failed to load list", cause);
            }
        });
    }

    @Override
    protected final int getThemeResId() {
        return R.style.Theme_Light_Send;
    }

    /**
     * Every shown caller holds the selectedRecipients lock. Rows are added in this order: recent
     * and friend rows, group rows, the NUX or own-story rows, channel rows, then headers. For
     * example, with no filter, 7 friends (5 Flash users), 4 other contacts and a non-zero story
     * count, this gives 5 recent rows, 5 SendItem and 2 SendIdItem, then 3 SortableSendItem and 1
     * SendIdItem, a story row, and headers for recent, suggested, friends and people you know.
     */
    List<SortableItem> buildItems(final String filter) {
        // A null result is passed straight to adapter.setItems by the callers.
        if (adapter == null) {
            return null;
        }

        // Null and empty filters both count as no filter.
        final boolean filtering = !Strings.isNullOrEmpty(filter);
        Collection<SendRecipient> filteredContacts;
        Collection<SendRecipient> filteredGroups;
        Collection<PublicStoryChannel> filteredChannels;

        if (filtering) {
            // A row matches when its name or username contains the filter text, ignoring case;
            // null rows never match.
            final Predicate<SendRecipient> nameFilter = new Predicate<SendRecipient>() {
                @Override
                public boolean apply(SendRecipient item) {
                    return item != null &&
                            (StringFormatter.containsIgnoreCase(item.getName(), filter)
                                    || StringFormatter.containsIgnoreCase(item.getUsername(),
                                    filter));
                }
            };
            // Collections2.filter returns live views over the lists, and they are read here while
            // the caller holds the lock.
            filteredContacts = Collections2.filter(friendRecipients, nameFilter);
            filteredGroups = Collections2.filter(groupRecipients, nameFilter);
            filteredChannels = Collections2.filter(storyItems, nameFilter);
        } else {
            filteredContacts = friendRecipients;
            filteredGroups = groupRecipients;
            filteredChannels = storyItems;
        }

        // The size is only a starting capacity; the list grows for status rows, NUX, story,
        // channel and header items.
        List<SortableItem> items = new ArrayList<>(filteredContacts.size() + filteredGroups.size());

        int recentCount = 0;
        boolean hasId = false;
        boolean hasF = false;
        // Each contact gets one main row: a SendItem for a Flash user, a SendIdItem otherwise.
        for (SendRecipient recipient : filteredContacts) {
            // the first five also appear in the recent section
            if (recentCount < 5) {
                items.add(new SendStatusItem(recipient));
                recentCount++;
            }

            // hasF and hasId decide below whether the friends and people-you-know headers are
            // added.
            if (recipient.isFlashUser()) {
                items.add(new SendItem(recipient));
                hasF = true;
            } else {
                hasId = true;
                items.add(new SendIdItem(recipient));
            }
        }

        // Only the first three entries of groupRecipients get SortableSendItem rows, and the rest
        // fall back to SendIdItem rows.
        int groupCount = 0;
        for (SendRecipient recipient : filteredGroups) {
            if (groupCount < 3) {
                items.add(new SortableSendItem(recipient));
                groupCount++;
            } else {
                hasId = true;
                items.add(new SendIdItem(recipient));
            }
        }

        boolean hasSelf = false;
        // The NUX and own-story rows appear only when no filter is active, so searching hides
        // them.
        if (!filtering) {
            // With no contacts at all, the first-send NUX replaces the story row and hasSelf stays
            // false.
            if (filteredContacts.isEmpty()) {
                items.add(new NuxItem(R.drawable.sending_flashi_64dp,
                        R.string.first_send_nux_title,
                        R.string.first_send_nux_message));
            } else if (appSettings.getStoryPostCount() == 0) {
                hasSelf = true;
                items.add(new StoryPostItem(createStoryItem()));
                items.add(new NuxItem(0,
                        R.string.second_send_nux_title,
                        R.string.second_send_nux_message));
            } else {
                hasSelf = true;
                items.add(new StoryPostItem(createStoryItem()));
            }
        }

        for (PublicStoryChannel storyItem : filteredChannels) {
            items.add(new PublicStoryItem(storyItem));
        }

        // Each header flag comes from what was actually added, so filtered-out sections lose their
        // headers.
        addSectionHeaders(
                items,
                hasSelf,
                !filteredChannels.isEmpty(),
                recentCount > 0,
                groupCount > 0,
                hasF,
                hasId
        );

        return items;
    }

    /**
     * Assigns every dependency field from its argument; the raw Lazy parameters go into the typed
     * Lazy fields unchecked.
     */
    static void inject(SendFragment fragment, Lazy mediaUploader, Lazy mediaSharer, FeedStore feedStore,
            AccountManager accountManager, FlashEventLogger analytics, GroupStore groupStore,
            LocalItemCache localItemCache, AppSettings appSettings, Context context,
            StoryChannelStore storyChannelStore, SendItemFactory sendItemFactory, SessionLogger sessionLogger,
            AppLifecycle appLifecycle, ListeningExecutorService backgroundExecutor, AppConfig appConfig,
            PostCaptureAdapter postCaptureAdapter, VideoStitcherConfig videoStitcherConfig,
            KeyboardHeightProvider actionBarHelper) {
        fragment.mediaUploader = mediaUploader;
        fragment.mediaSharer = mediaSharer;
        fragment.feedStore = feedStore;
        fragment.accountManager = accountManager;
        fragment.analytics = analytics;
        fragment.groupStore = groupStore;
        fragment.localItemCache = localItemCache;
        fragment.appSettings = appSettings;
        fragment.context = context;
        fragment.storyChannelStore = storyChannelStore;
        fragment.sendItemFactory = sendItemFactory;
        fragment.sessionLogger = sessionLogger;
        fragment.appLifecycle = appLifecycle;
        fragment.backgroundExecutor = backgroundExecutor;
        fragment.appConfig = appConfig;
        fragment.postCaptureAdapter = postCaptureAdapter;
        fragment.videoStitcherConfig = videoStitcherConfig;
        fragment.actionBarHelper = actionBarHelper;
    }

    /**
     * Sorts contacts into the two lists by friendship status, skipping the current user. Statuses
     * 1, 3 and 4 go to friends; status 0 goes to others unless the contact is preselected, in
     * which case it goes to friends. Any other status is dropped. A preselected contact starts as
     * SENT, joins the selection and enables sending.
     */
    void addContacts(List<Contact> contacts,
                     List<SendRecipient> friends,
                     List<SendRecipient> others) {
        ChatSession session = getChatSession();
        for (Contact contact : contacts) {

            // skip the current user
            if (!contact.id().equals(accountManager.getUserId())) {
                // The local item cache's timestamp wins, and the contact's last action is used
                // only when no record exists.
                long timestamp = getContactTimestamp(contact);

                boolean nuxSend = false;
                // Preselection needs an open chat session whose id equals this contact and which
                // is not complete.
                if (session != null && session.id.equals(contact.id()) && !session.isComplete()) {
                    nuxSend = true;
                }

                // Callers hold the selectedRecipients lock, because this adds to the selection
                // directly.
                switch (contact.friendshipStatus()) {
                    case 1:
                    case 3:
                    case 4:
                        if (nuxSend) {
                            SendRecipient recipient = new SendRecipient(contact, adapter, SendStatus.SENT, timestamp);
                            friends.add(recipient);
                            selectedRecipients.add(recipient);
                            isSendEnabled = true;
                        } else {
                            friends.add(new SendRecipient(contact, adapter, SendStatus.SEND, timestamp));
                        }
                        break;
                    case 0:
                        if (nuxSend) {
                            SendRecipient recipient = new SendRecipient(contact, adapter, SendStatus.SENT, timestamp);
                            friends.add(recipient);
                            selectedRecipients.add(recipient);
                            isSendEnabled = true;
                        } else {
                            others.add(new SendRecipient(contact, adapter, SendStatus.SEND, timestamp));
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * A preselected group becomes a plain SendRecipient; unselected groups become MessageGroupPost.
     * Both go to the friends list.
     */
    private void addGroups(List<Group> groups, List<SendRecipient> friends) {
        // The caller holds the selectedRecipients lock while this adds preselected groups to the
        // selection.
        ChatSession session = getChatSession();
        for (Group group : groups) {

            // skip an entry with the current user's id
            if (!group.id().equals(accountManager.getUserId())) {
                // Groups with no local record get timestamp 0.
                long timestamp = getGroupTimestamp(group);

                boolean nuxSend = false;
                // A group is preselected by the same rule as a contact: the session id matches and
                // the session is not complete.
                if (session != null && session.id.equals(group.id()) && !session.isComplete()) {
                    nuxSend = true;
                }
                GroupThreadItem groupThreadItem = new GroupThreadItem(new CachedGroup(group), accountManager.getUserId());
                if (nuxSend) {
                    SendRecipient recipient = new SendRecipient(groupThreadItem, adapter, SendStatus.SENT, timestamp);
                    friends.add(recipient);
                    selectedRecipients.add(recipient);
                    isSendEnabled = true;
                } else {
                    friends.add(new MessageGroupPost(groupThreadItem, adapter, SendStatus.SEND, timestamp));
                }
            }
        }
    }

    /**
     * Appends a header for each section present. The flag given to each header is true when any
     * earlier section exists: the own-story row for the first, and any earlier header for the
     * rest. For example, with no story row and no channels but recent and suggested rows, the
     * recent header gets false and the suggested header gets true.
     */
    private void addSectionHeaders(List<SortableItem> items,
            boolean hasSelf,
            boolean hasStories,
            boolean hasRecent,
            boolean hasTwoWay,
            boolean hasF,
            boolean hasId) {
        boolean last = hasSelf;
        Resources resources = context.getResources();

        if (hasStories) {
            items.add(new SectionHeaderItem(2,
                    last,
                    resources.getString(R.string.flash_public_stories_header),
                    resources.getString(R.string.flash_public_stories_header_description)));
            last = true;
        }
        if (hasRecent) {
            items.add(new SectionHeaderItem(4,
                    last,
                    resources.getString(R.string.recent_section_header)));
            last = true;
        }
        if (hasTwoWay) {
            items.add(new SectionHeaderItem(6,
                    last,
                    resources.getString(R.string.suggested_section_header)));
            last = true;
        }
        if (hasF) {
            items.add(new SectionHeaderItem(8,
                    last,
                    resources.getString(R.string.flash_friends_section_header)));
            last = true;
        }
        if (hasId) {
            items.add(new SectionHeaderItem(10,
                    last,
                    resources.getString(R.string.people_you_know_section_header)));
        }
    }

    /**
     * A cached record's timestamp takes precedence over the contact's last action.
     */
    private long getContactTimestamp(Contact contact) {
        ItemRecord record = localItemCache.getItem(contact.id());
        return record != null ? record.getTimestamp() : contact.lastAction().timestamp();
    }

    /**
     * Groups have no fallback, so a group without a cached record reads as 0.
     */
    private long getGroupTimestamp(Group group) {
        ItemRecord record = localItemCache.getItem(group.id());
        return record != null ? record.getTimestamp() : 0;
    }

    /**
     * The post-capture media is paused while this screen is in front, and the keyboard observer is
     * attached and started again on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // This lookup assumes the post-capture fragment is present under this tag.
        PostCaptureFragment fragment = (PostCaptureFragment) findFragmentByTag("PostCaptureFragment");
        fragment.pauseMedia();
        // The observer is set again here because onDestroyView clears it, and start is paired with
        // close in onPause.
        this.actionBarHelper.setObserver(this);
        this.actionBarHelper.start(this.getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        this.actionBarHelper.close();
    }

    @Override
    public final void showFooter() {
        super.showFooter();
        sendButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideFooter() {
        super.hideFooter();
        sendButton.setVisibility(View.GONE);
    }

    /**
     * Teardown is where media is actually sent. Any exit with a non-empty selection uploads,
     * whether it came from Done or from back.
     */
    @Override
    public void onDestroyView() {
        // The send runs first, while the paths, the preview and the stores are all still set.
        if (!selectedRecipients.isEmpty()) {
            sendAll();
        }

        // A session carrying the post_cap_add_to_story flag is cleared once this screen is gone,
        // so it does not preselect the story again.
        ChatSession session = getChatSession();
        if (session != null && session.hasFlag("post_cap_add_to_story")) {
            setChatSession((ChatSession) null);
        }

        // This cancels the load started in loadItems under the same tag, before the adapter and
        // button it touches are set to null.
        appLifecycle.cancelTask("SendFragment");
        postCaptureAdapter.release();
        adapter = null;
        recyclerView = null;
        // The click listener is dropped before the button reference is cleared.
        sendButton.setOnClickListener(null);
        sendButton = null;
        groupStore.removeListener(this);
        actionBarHelper.setObserver((KeyboardHeightObserver) null);
        super.onDestroyView();
    }

    /**
     * An open search is closed first and the press is consumed. Otherwise any running stitch is
     * cancelled, the exit is logged and the post-capture media resumes, and false lets normal back
     * handling close the screen.
     */
    @Override
    public final boolean onBackPressed() {
        boolean consumed = false;
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
            consumed = true;
        } else {
            if (postCaptureAdapter.isStitching()) {
                postCaptureAdapter.cancelStitch();
            }
            analytics.logEvent(FlashEvents.flashFinishSend, ImmutableMap.of("button_source",
                    "back_button"));
            PostCaptureFragment fragment = (PostCaptureFragment) findFragmentByTag("PostCaptureFragment");
            fragment.resumeMedia();
        }

        // False is returned whenever search was not open, so the host goes ahead with back, which
        // leads to onDestroyView and the send.
        return consumed;
    }

    @Override
    protected final boolean handlesBackPress() {
        return true;
    }

    /**
     * Installs the fragment's toolbar as the support action bar, with the search bar as its custom
     * view, and asks for the options menu so onCreateOptionsMenu runs.
     */
    private void setupToolbar() {
        android.support.v7.app.AppCompatActivity activity = (android.support.v7.app.AppCompatActivity) getActivity();
        searchView = new SearchBarView(getContext());
        searchView.setOnTextChangedListener(this);
        activity.setSupportActionBar(getToolbar());
        setHasOptionsMenu(true);

        android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
        actionBar.show();
        actionBar.setDisplayShowCustomEnabled(true);
        // The width argument -1 is MATCH_PARENT, so the search bar fills the toolbar's width.
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(-1);
        actionBar.setCustomView(searchView, params);
    }

    /**
     * The adapter gets the filter text first, then rows are rebuilt from that text under the lock.
     */
    @Override
    public final void onTextChanged(String newText) {
        adapter.setFilter(newText);
        List<SortableItem> items;
        synchronized (selectedRecipients) {
            items = buildItems(newText);
        }
        // The adapter is updated outside the lock, as it is in addGroup.
        adapter.setItems(items);
    }

    /**
     * Updates the navigator's button state and closes this screen, as back does; the upload happens
     * in onDestroyView.
     * For example, 4 selected with own story and 1 public channel gives 4 - 1 - 1 = 2, so both
     * flags are true.
     */
    final void onDoneClicked() {
        SoundPlayer.playSound(2);
        analytics.logEvent(FlashEvents.flashFinishSend, ImmutableMap.of("button_source",
                "im_done_button"));
        boolean sentToStory = isSentToStory();
        int pubCount = countPublicStoryRecipients();
        boolean hasSentStoryOrPubStory = sentToStory || pubCount > 0;
        boolean hasSentGroupOrFriends = selectedRecipients.size() - (sentToStory ?
                1 :
                0) - pubCount > 0;
        // The coordinator learns whether a story or public channel was chosen and whether any
        // other recipient was.
        getCoordinator().setSendButtonState(hasSentStoryOrPubStory, hasSentGroupOrFriends);
        ((PostCaptureFragment) findFragmentByTag("PostCaptureFragment")).resumeMedia();
        // Closing the screen leads to onDestroyView, where sendAll uploads to the selection.
        finish();
    }

    /**
     * A dismissible tooltip is anchored to the footer, the send button is shown and the progress
     * bar restarts at zero; onProgress then moves it.
     */
    @Override
    public final void showStitchingProgress() {
        stitchingDialog = TooltipHolder.with(getContext())
                                       .setText(R.string.video_stitching_in_progress)
                                       .setAnchor(getFooterView())
                                       .setDismissible()
                                       .show();
        BarVisibility.show(sendButton);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0.0F);
    }

    /**
     * Because hiding depends on stitchingDialog, calls made when no tooltip is showing do nothing.
     */
    @Override
    public final void hideStitchingProgress() {
        // The dialog is cleared so a second hide cannot dismiss it again.
        if (stitchingDialog != null) {
            stitchingDialog.dismiss();
            stitchingDialog = null;
            BarVisibility.hide(sendButton);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Storing the path makes later shares skip stitching, and gives sendAll a stitched file to
     * choose or delete.
     */
    @Override
    public final void onVideoStitched(String videoPath) {
        stitchedVideoPath = videoPath;
        mediaSharer.get().shareVideo(getContext(), new File(videoPath));
    }

    /**
     * The raw capture file at filePath is shared as it is.
     */
    @Override
    public final void sendDefaultVideo() {
        mediaSharer.get().shareVideo(getContext(), new File(filePath));
    }

    @Override
    public final void onVideoSaved(String videoPath) {
        // do nothing
    }

    @Override
    public final void onNoVideo() {
        // do nothing
    }

    /**
     * Progress that arrives after teardown or before setup is ignored.
     */
    @Override
    public final void onProgress(float progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Logs the send counts with the session source. For example, a selection of own story, two
     * friends, one group and one public channel gives sent_to_story true, sent_to_public_story 1
     * and number_of_recipients 5 - 1 - 1 = 3, with num_groups counting the recipients whose
     * isGroup returns true.
     */
    private void logSendAnalytics() {
        boolean sentToStory = isSentToStory();
        int numPublicStories = countPublicStoryRecipients();
        int numGroups = 0;
        for (SendRecipient recipient : selectedRecipients) {
            if (recipient.isGroup()) {
                numGroups++;
            }
        }

        // Groups are counted as recipients here, and are also reported separately in num_groups.
        int numRecipients = selectedRecipients.size() - (sentToStory ? 1 : 0) - numPublicStories;
        ImmutableMap.Builder<String, String> builder = ImmutableMap.<String, String>builder()
                      .put("sent_to_story", String.valueOf(sentToStory))
                      .put("sent_to_public_story", String.valueOf(numPublicStories))
                      .put("number_of_recipients", String.valueOf(numRecipients))
                      .put("num_groups", String.valueOf(numGroups))
                      .put("privacy", Integer.toString(appSettings.getPrivacySetting()))
                      .put("media", mediaType.value);
        ChatSession session = getChatSession();
        builder.put("source", session == null ? "" : session.source);
        sessionLogger.logWithSession(FlashEvents.flashMediaSent, builder);
    }

    /**
     * The own-story row is recognised by having the current user's id.
     */
    private boolean isSentToStory() {
        // whether we are sending this message to my story
        boolean sentToStory = false;
        for (SendRecipient recipient : selectedRecipients) {
            if (recipient.getId().equals(accountManager.getUserId())) {
                sentToStory = true;
                break;
            }
        }
        return sentToStory;
    }

    /**
     * Public channels are recognised by the ids the channel store currently holds, not by row
     * type.
     */
    private int countPublicStoryRecipients() {
        // the number of public story channels in the list of recipients
        int numPublicStories = 0;
        // A channel dropped from the store after it was selected is not counted.
        Set<String> publicStoryIds = storyChannelStore.getChannelIds();
        for (SendRecipient recipient : selectedRecipients) {
            if (publicStoryIds.contains(recipient.getId())) {
                numPublicStories++;
            }
        }
        return numPublicStories;
    }

    /**
     * For each selected recipient, its id and channel type are collected and local state is
     * updated. Then the photo, or one chosen video file, is uploaded once with the full sets of
     * ids and types. The other temporary video files are deleted before the upload call.
     */
    private void sendAll() {
        logSendAnalytics();
        Set<String> ids = new HashSet<>();
        Set<MediaChannel> types = new HashSet<>();
        for (SendRecipient recipient : selectedRecipients) {
            types.add(recipient.getType());
            ids.add(recipient.getId());
            String id = recipient.getId();
            // Message recipients have their feed status updated. Every other type, such as a story
            // or channel, raises the story post count, so the second NUX stops after the first
            // story send.
            if (recipient.getType() == MediaChannel.MESSAGE) {
                markMessageSent(id);
            } else {
                appSettings.incrementStoryPostCount();
            }
            // A feed item with nothing pending is deleted from the feed store.
            if (recipient.getPendingCount() == 0) {
                feedStore.deleteItem(id);
            }
        }

        if (mediaType == MediaType.VIDEO) {
            // Server stitching uploads the zipped file. Otherwise StitchConfig picks the stitched
            // file or the raw capture. For example, with local stitching and useStitchedVideo
            // true, the stitched path is uploaded, and the zipped file (when its path is set) and
            // the raw file are deleted.
            String videoPath = usingServerStitch ?
                    zippedVideoPath :
                    StitchConfig.useStitchedVideo() ? stitchedVideoPath : filePath;
            // Only files other than the one being uploaded are removed, so the upload still reads
            // an existing file.
            deleteTempFiles(videoPath);
            File videoFile = new File(videoPath);
            mediaUploader.get().sendVideo(videoFile,
                    previewBitmap,
                    ids,
                    types,
                    mediaSource,
                    isMuted,
                    usingServerStitch);
        } else {
            Bitmap bitmap = PhotoCache.getPhoto();
            mediaUploader.get().sendPhoto(bitmap,
                    previewBitmap,
                    flashImageDisplayTime,
                    ids,
                    types,
                    mediaSource);
        }
    }

    /**
     * Each known path that is set and differs from the chosen one is deleted; the chosen file is
     * kept.
     */
    private void deleteTempFiles(String videoPath) {
        if (isOtherPath(zippedVideoPath, videoPath)) {
            new File(zippedVideoPath).delete();
        }

        if (isOtherPath(stitchedVideoPath, videoPath)) {
            new File(stitchedVideoPath).delete();
        }

        if (isOtherPath(filePath, videoPath)) {
            new File(filePath).delete();
        }
    }

    /**
     * Null paths are never deleted, and a path equal to the one being uploaded is kept.
     */
    private static boolean isOtherPath(String stitchedVideoPath, String videoPath) {
        return stitchedVideoPath != null && !stitchedVideoPath.equals(videoPath);
    }

    /**
     * The feed item is moved to status byte 2 once a message is sent to it.
     */
    private void markMessageSent(String id) {
        feedStore.updateStatus(id, (byte) 2);
    }

    /**
     * This must run before any use of mediaType or the paths, since all of them are unset until
     * now.
     */
    private void readArguments() {
        filePath = getArguments().getString("filename");
        stitchedVideoPath = getArguments().getString("stitched_video");
        zippedVideoPath = getArguments().getString("zipped_video");
        isMuted = getArguments().getBoolean("muted");
        usingServerStitch = getArguments().getBoolean("using_server_stitch");
        flashImageDisplayTime = getArguments().getInt("flash_image_display_time");
        // The stored value string is turned back into the MediaType written by newInstance.
        mediaType = MediaType.fromValue(getArguments().getString("is_video"));
        mediaSource = getArguments().getByte("media_source");
    }
}
