/*
 * Shows one story from a full-screen set and loads its photo or video, from the media cache when
 * possible and otherwise through a download that reports to MediaLoadCallback. It drives a
 * segmented progress bar with a FrameTimer. Progress needs three things: the view is unpaused, the
 * media is loaded, and a nonzero duration is known. Whichever of resume, onMediaReady or the
 * player's onReady comes last starts it. When the timer finishes, the listener learns whether this
 * was the last story. Own stories get delete, view-count and save controls through small listener
 * classes that reach back into package-private fields.
 */
package com.facebook.flash.app.mediaviewer.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.R;
import com.facebook.analytics2.logger.AnalyticsEvent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.aldrin.AldrinDispatcher;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.chat.screenshot.ScreenshotObserver;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.config.DownloaderConfig;
import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.data.model.SenderProfile;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.events.MediaLoadEvent;
import com.facebook.flash.app.network.MessageDownloader;
import com.facebook.flash.app.network.download.DownloadAnalyticsLogger;
import com.facebook.flash.app.network.download.DownloadCoordinator;
import com.facebook.flash.app.profilepic.ProfilePictureDrawee;
import com.facebook.flash.app.view.SparklesLoaderView;
import com.facebook.flash.app.view.button.ViewCountButton;
import com.facebook.flash.app.view.navigation.SpringyButton;
import com.facebook.flash.app.view.progressbar.SegmentedProgressBar;
import com.facebook.flash.app.view.media.AnimationListener;
import com.facebook.flash.app.view.media.FrameTimer;
import com.facebook.flash.app.view.video.SimpleVideoView;
import com.facebook.flash.app.view.video.VideoPlayer;
import com.facebook.flash.app.view.video.VideoPlayerListener;
import com.facebook.flash.app.view.util.BarVisibility;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.ApiCallback;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.common.ImageSize;
import com.facebook.flash.common.ImageUtils;
import com.facebook.flash.common.KeyboardUtil;
import com.facebook.flash.common.MediaType;
import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.facebook.flash.omnistore.syncprotocol.Channel;
import com.facebook.flash.service.network.MediaCache;
import com.facebook.flash.service.network.MediaHandle;
import com.facebook.flash.service.network.NetworkState;
import com.facebook.inject.InjectionRegistry;
import com.facebook.liblite.io.util.IoUtils;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import com.facebook.common.time.Clock;

/**
 * Displays an image or a video, plays the video, and shows a timer. Notifies listener when story is
 * shown for sufficient amounts of time.
 */
@TargetApi(16)
public class StoryItemView extends FrameLayout implements AnimationListener, VideoPlayerListener {

    static final String TAG = StoryItemView.class.getSimpleName();

    /**
     * Milliseconds the story stays on screen. It stays 0 until known, which blocks both progress
     * and restart; a photo with 5 display seconds gets 5000.
     */
    private long visibleDuration;

    /**
     * Starts paused, so nothing plays or times until the owner calls resume().
     */
    private boolean paused = true;
    /**
     * Local path of the downloaded media, set by MediaLoadCallback and read by SaveToGalleryTask;
     * the cache path never sets it.
     */
    String mediaPath;

    /**
     * Set in onMediaReady. It stops onAttachedToWindow from loading again and gates progress.
     */
    private boolean mediaLoaded;
    /**
     * True only when tryShowCached served the media; it is reported in the first story's load
     * event together with mediaSize.
     */
    private boolean mediaCached;
    /**
     * Clock time of the last resume(); logEvent reports wait_time as the gap from it.
     */
    private long resumeTime;
    /**
     * Byte size of the shown media, taken from the cache entry or the file length.
     */
    private long mediaSize;
    private long eventTime;
    /**
     * Delete confirmation set by DeleteClickListener and dismissed by release().
     */
    DeleteConfirmDialog dialog;

    /**
     * Each click listener is created once per view and calls back into this view.
     */
    private final View.OnClickListener sendChatClickListener = new SendChatClickListener(this);

    private final View.OnClickListener deleteClickListener = new DeleteClickListener(this);

    private final View.OnClickListener saveClickListener = new SaveClickListener(this);

    private final View.OnClickListener viewCountClickListener = new ViewCountClickListener(this);

    /**
     * Index of this story in the constructor's list; only position 0 posts the media load event.
     */
    private final int position;
    final ThreadMessage message;
    final StoryItemListener listener;
    private final SenderProfile sender;
    private FrameTimer progressTracker;
    /**
     * Cleared after the first video fade-in, so the fade runs once.
     */
    private boolean firstInSet;
    /**
     * Passed to the listener when the timer finishes and when the story is deleted.
     */
    final boolean lastInSet;
    private final SimpleDraweeView photoView;
    private final SegmentedProgressBar progressBar;
    private final SparklesLoaderView loaderView;
    private final TextView sendChatView;
    private final SpringyButton deleteButton;
    private final SpringyButton saveButton;
    private final ViewCountButton viewCountButton;
    /**
     * Null unless the message has media type 3, so every use is null-checked or reached only on
     * the video path.
     */
    private final VideoPlayer videoView;

    private AppLifecycle downloader;
    private MessageDownloader messageDownloader;
    private DownloadCoordinator downloadCoordinator;
    private MediaCache mediaCache;
    private FeedStore senderResolver;
    private AccountManager accountManager;
    FlashEventLogger analytics;
    private Clock clock;
    private AppSettings preloadSettings;
    private NetworkState networkState;
    private ScreenshotObserver chatStore;
    @Background
    private ExecutorService executor;
    private DownloaderConfig experimentsProvider;
    private DownloadAnalyticsLogger analyticsLogger;
    private AldrinDispatcher dispatcher;
    private AppConfig experiments;


    public StoryItemView(Context context, StoryItemListener listener, List<ThreadMessage> stories,
            int position) {
        super(context);
        // Fills the injected fields through StoryItemViewInjector. It must come before the
        // senderResolver lookup below, which would otherwise read a null field.
        InjectionRegistry.inject(StoryItemView.class, this);
        this.position = position;
        // Throws IndexOutOfBoundsException if position is outside the list.
        this.message = stories.get(position);
        this.listener = listener;
        // The profile may be null; the header and name logic handle that case.
        this.sender = senderResolver.getProfile(message.getSenderId());
        this.firstInSet = position == 0;
        // With three stories, position 0 is first and position 2 is last.
        this.lastInSet = position == stories.size() - 1;

        LayoutInflater.from(getContext()).inflate(R.layout.fullscreen_story_item, this, true);
        photoView = (SimpleDraweeView) findViewById(R.id.photo);
        progressBar = (SegmentedProgressBar) findViewById(R.id.timer);
        loaderView = (SparklesLoaderView) findViewById(R.id.loader);
        sendChatView = (TextView) findViewById(R.id.send_chat);
        deleteButton = (SpringyButton) findViewById(R.id.delete_button);
        saveButton = (SpringyButton) findViewById(R.id.save_to_gallery_button);
        viewCountButton = (ViewCountButton) findViewById(R.id.view_count_button);

        // Video stories add a player at child index 0, beneath the inflated views, and hide the
        // photo view; their duration waits for onReady.
        if (message.getMediaType() == 3) {
            videoView = new SimpleVideoView(context);
            videoView.setListener(this);
            photoView.setVisibility(GONE);
            addView(videoView.getView(), 0);
        } else {
            videoView = null;
            // Display seconds times 1000 in long arithmetic, so 5 becomes 5000 ms.
            setVisibilityTime(message.getDisplaySeconds() * 1000L);
        }

        showSegments(position, stories);
        setupHeaderView(context);

        // Own channel 1 stories get delete and view-count controls; the save button is added
        // later, in onMediaReady.
        if (isChatStory()) {
            deleteButton.setVisibility(VISIBLE);
            deleteButton.setOnClickListener(deleteClickListener);
            int viewCount = message.getViewCount();
            // The quantity string picks the plural form from viewCount and also formats the count
            // into the text.
            viewCountButton.setText(getResources().getQuantityString(R.plurals.story_view_count,
                    viewCount, viewCount));
            viewCountButton.setVisibility(VISIBLE);
            viewCountButton.setOnClickListener(viewCountClickListener);
        } else if (message.getChannel() == 1) { // not chat or public story
            // Only channel 1 stories from other senders reach this, because own channel 1 stories
            // took the branch above.
            sendChatView.setOnClickListener(sendChatClickListener);
            sendChatView.setVisibility(VISIBLE);
        }
    }

    /**
     * Fills the header with the avatar, the sender name, the camera-roll marker and the timestamp.
     */
    private void setupHeaderView(Context context) {
        ProfilePictureDrawee profilePictureView = (ProfilePictureDrawee) findViewById(
                R.id.profile_picture);
        TextView senderNameView = (TextView) findViewById(R.id.sender);
        TextView timestampView = (TextView) findViewById(R.id.time);
        TextView headerDotView = (TextView) findViewById(R.id.dot);
        TextView headerCameraRollView = (TextView) findViewById(R.id.camera_roll);

        // The avatar shows when the sender profile is known or the story is the user's own;
        // otherwise it is hidden.
        if (sender != null || isOwnStory()) {
            // A non-empty picture URL that lacks "http" is passed with type 2. Anything else,
            // including a null sender on an own story, falls back to the sender id with type 0.
            if (sender != null && !Strings.isNullOrEmpty(sender.getUser().profilePictureUrl()) &&
                    !sender.getUser().profilePictureUrl().contains("http")) {
                profilePictureView.setImageByType(sender.getUser().profilePictureUrl(), 2);
            } else {
                profilePictureView.setImageByType(message.getSenderId(), 0);
            }
            profilePictureView.setVisibility(VISIBLE);
        } else {
            profilePictureView.setVisibility(GONE);
        }

        String name = getName();
        if (name != null) {
            senderNameView.setText(name);

            // Save status 1 reveals the dot and the camera-roll label; for other statuses they
            // keep their layout state.
            if (message.getSaveStatus() == 1) {

                headerDotView.setVisibility(VISIBLE);
                headerCameraRollView.setVisibility(VISIBLE);
            }
        } else {
            // When there is no name, the name and both markers are hidden.
            senderNameView.setVisibility(GONE);
            headerDotView.setVisibility(GONE);
            headerCameraRollView.setVisibility(GONE);
        }

        // Fully qualified because the imported Clock is the time source used elsewhere in this
        // class.
        timestampView.setText(
                com.facebook.flash.common.Clock.formatTime(context, message.getTimestamp()));
    }

    private void showSegments(int position, List<ThreadMessage> stories) {
        // One segment per story, with this story's segment current and its progress at zero.
        progressBar.setSegments(stories.size());
        progressBar.setCurrentSegment(position);
        progressBar.setProgress(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads only while the media is not yet loaded: the cache is tried first, and a download
        // starts only on a miss. Reattaching after load does nothing.
        if (!mediaLoaded && !tryShowCached()) {
            startLoading();
        }
    }

    private void setVisibilityTime(long duration) {
        this.visibleDuration = duration;
    }

    @Override
    public final void onReady() {
        // The player now knows the duration, so it is recorded before playback is attempted.
        setVisibilityTime(videoView.getDuration());
        startPlayback();
    }

    @Override
    public final void onError() {
        Toast.makeText(getContext(), R.string.media_fail, Toast.LENGTH_LONG).show();
    }

    private void startPlayback() {
        // Does nothing while paused; resume() calls this again later.
        if (!paused) {
            if (firstInSet) {
                firstInSet = false;
                View v = videoView.getView();
                v.setAlpha(0);
                // Only the first story's video fades in, over 500 ms.
                v.animate().alpha(1.0f).setDuration(500).start();
            }
            videoView.play();
            // Progress still waits for mediaLoaded, which onMediaReady sets.
            maybeStartProgress();
        }
    }

    private String getName() {
        // Own chat and public stories use fixed titles. Other stories use the sender's display
        // name, or null when the profile is unknown.
        return isChatStory() ? getResources().getString(R.string.story_title) :
                isPublicStory() ?
                        getResources().getString(R.string.public_story_title) :
                        sender == null ? null : sender.getDisplayName();
    }

    private void startLoading() {
        ApiCallback callback;

        // The experimental downloader takes its own route. Otherwise the callback is wrapped by
        // the dispatcher in debug mode, and the download is submitted under the message id, the
        // same key cancelDownload uses.
        if (isExperimentalDownloader()) {
            downloadWithCoordinator();
            return;
        } else if (experiments.isDebugMode()) {
            callback = dispatcher.wrap(new MediaLoadCallback(this));
        } else {
            callback = new MediaLoadCallback(this);
        }

        downloader.submit(message.getId(), messageDownloader
                .downloadMessage(message), callback);

    }

    final void saveToGallery() {
        // The view itself is passed as the task's view.
        executor.execute(new SaveToGalleryTask(this, this));
    }

    public String getMessageId() {
        return message.getId();
    }

    public ThreadMessage getMessage() {
        return message;
    }

    private void cancelDownload() {
        downloader.cancel(message.getId());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels any pending download; the resulting CancellationException is ignored by
        // handleError.
        cancelDownload();
        if (videoView != null) {
            videoView.stop();
        }
        sendChatView.setOnClickListener(null);

        // Acknowledges the message to chatStore each time the view leaves the window.
        chatStore.onMessageAcknowledged(message.getId());

        KeyboardUtil.hideKeyboard(sendChatView);
        super.onDetachedFromWindow();
    }

    final void setPhotoPath(String path) {
        // Records the file size first. The image is shown only if the file exists and decodes with
        // positive width and height; otherwise the missing or invalid file is logged and the photo
        // view stays empty. MediaLoadCallback still calls onMediaReady afterwards.
        File file = new File(path);
        if (file.exists()) {
            mediaSize = file.length();
            if (!isValidImage(file)) {
                analytics
                        .logEvent(FlashEvents.flashMediaInvalidData,
                                ImmutableMap.of("message_id", String
                                                .valueOf(message.getId()),
                                        "media_type", MediaType.PHOTO.label,
                                        "media_id", message.getMediaId()));
            } else {
                photoView.setImageURI(Uri.fromFile(file));
            }
        } else {
            analytics.logEvent(
                    FlashEvents.flashMediaFileNotFound,
                    ImmutableMap.of("message_id", String.valueOf(message.getId())));
        }
    }

    final void setVideoPath(String path) {
        // An exception from the player becomes a toast instead of reaching MediaLoadCallback, so
        // onMediaReady still runs.
        try {
            mediaSize = new File(path).length();
            Context context = getContext();
            videoView.setVideoPath(path, false);
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.media_fail, Toast.LENGTH_LONG).show();
        }
    }

    public final void pause() {
        // Only the first call after a resume acts, so a skip is logged at most once per resume,
        // and only when the media had not loaded.
        if (!paused) {
            paused = true;
            if (progressTracker != null) {
                progressTracker.stop();
            }

            if (videoView != null) {
                videoView.pause();
            }

            if (!mediaLoaded) {
                logEvent(FlashEvents.flashMediaSkipped);
            }
        }
    }

    public final void resume() {
        if (paused) {
            // Recorded for the wait_time field of later events.
            resumeTime = clock.now();
            paused = false;
            // Video goes through startPlayback, which also starts progress; photos start progress
            // directly.
            if (videoView != null) {
                startPlayback();
            } else {
                maybeStartProgress();
            }
        }
    }

    public final void release() {
        // Stops playback, rewinds the timer and closes any open delete dialog.
        pause();
        if (progressTracker != null) {
            progressTracker.reset();
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final void restart() {
        pause();
        if (progressTracker != null) {
            progressTracker.reset();
        }
        // While the duration is still 0, as with a video before onReady, the story stays paused
        // after the rewind.
        if (visibleDuration != 0) {
            if (videoView != null) {
                videoView.rewind();
            }
            resume();
        }
    }

    private void maybeStartProgress() {
        // Every start logs flashMediaViewed, so each resume after loading logs another view.
        if (!paused && mediaLoaded && visibleDuration != 0) {
            logEvent(FlashEvents.flashMediaViewed);
            startProgressTracker();
        }
    }

    private void startProgressTracker() {
        // The timer is built once with the duration known at that moment, and later starts reuse
        // it.
        if (progressTracker == null) {
            progressTracker = new FrameTimer(this, visibleDuration);
        }
        progressTracker.start(true);
    }

    private static boolean isValidImage(File file) {
        // Decodes only the image bounds, not the pixels.
        final ImageSize size =
                ImageUtils.decodeSize(file.getAbsolutePath());
        return size.width > 0 && size.height > 0;
    }

    private boolean tryShowCached() {
        // Chat stories and the experimental downloader always skip the cache and download instead.
        if (isChatStory() || isExperimentalDownloader()) {
            return false;
        }
        if (message.getMediaType() == 3) {
            MediaHandle handle = MediaHandle.parse(message.getMediaId());
            InputStream fs = mediaCache.openStream(handle, true);
            // showVideoStream casts to FileInputStream, so any other stream is closed and counts
            // as a cache miss.
            if (fs == null || !(fs instanceof FileInputStream)) {
                IoUtils.closeQuietly(fs);
                return false;
            }
            mediaSize = mediaCache.getEntrySize(handle);
            mediaCached = true;
            // In debug mode display goes through the dispatcher; otherwise it happens immediately,
            // and in both cases it ends in onMediaReady.
            if (experiments.isDebugMode()) {
                dispatcher.post(new VideoStreamRunnable(this, fs));
            } else {
                showVideoStream(fs);
            }
        } else {
            MediaHandle handle = MediaHandle.parse(message.getMediaId());
            Bitmap bitmap = mediaCache.loadBitmap(handle);
            if (bitmap == null) {
                return false;
            }
            mediaSize = mediaCache.getEntrySize(handle);
            mediaCached = true;
            if (experiments.isDebugMode()) {
                dispatcher.post(new BitmapRunnable(this, bitmap));
            } else {
                showBitmap(bitmap);
            }
        }
        return true;
    }

    /**
     * Called by StoryItemViewInjector. Arguments bind by position, so this order must match the
     * injector's call.
     */
    static void injectDependencies(StoryItemView view, AppLifecycle downloader,
            MessageDownloader messageDownloader, DownloadCoordinator downloadCoordinator,
            MediaCache mediaCache, FeedStore senderResolver, AccountManager accountManager,
            FlashEventLogger analytics, Clock clock,
            AppSettings preloadSettings, NetworkState networkState, ScreenshotObserver chatStore,
            ExecutorService executor, DownloaderConfig experimentsProvider,
            DownloadAnalyticsLogger analyticsLogger, AldrinDispatcher dispatcher,
            AppConfig experiments) {
        view.downloader = downloader;
        view.messageDownloader = messageDownloader;
        view.downloadCoordinator = downloadCoordinator;
        view.mediaCache = mediaCache;
        view.senderResolver = senderResolver;
        view.accountManager = accountManager;
        view.analytics = analytics;
        view.clock = clock;
        view.preloadSettings = preloadSettings;
        view.networkState = networkState;
        view.chatStore = chatStore;
        view.executor = executor;
        view.experimentsProvider = experimentsProvider;
        view.analyticsLogger = analyticsLogger;
        view.dispatcher = dispatcher;
        view.experiments = experiments;
    }

    void showVideoStream(InputStream fs) {
        //noinspection ConstantConditions
        videoView.setVideo((FileInputStream) fs);
        // Cached media, like downloaded media, finishes through onMediaReady.
        onMediaReady();
    }

    void showBitmap(Bitmap bitmap) {
        photoView.setImageBitmap(bitmap);
        onMediaReady();
    }

    final void onMediaReady() {
        // The load event is logged while mediaLoaded is still false. mediaLoaded must be set
        // before maybeStartProgress checks it.
        logMediaView();
        listener.onStoryStarted(message);
        mediaLoaded = true;
        BarVisibility.hide(loaderView);

        maybeStartProgress();

        // Chat stories never use the cache, so by now mediaPath holds the downloaded file that the
        // save button needs.
        if (isChatStory()) {
            saveButton.setVisibility(VISIBLE);
            saveButton.setOnClickListener(saveClickListener);
        }

        // Reports the message as received to chatStore.
        chatStore.onMessageReceived(message);
    }

    private boolean isExperimentalDownloader() {
        return experimentsProvider.isExperimentalDownloaderEnabled();
    }

    private void logMediaView() {
        // Only the first story in the set posts a MediaLoadEvent on the default EventBus, keyed by
        // media id, with media type, network type, channel name, cache flag and size.
        if (position == 0) {
            EventBus.getDefault().post(new MediaLoadEvent(
                    message.getMediaId(),
                    new ImmutableMap.Builder<String, String>()
                            .put("media_id", message.getMediaId())
                            .put("media_type", message
                                    .getMediaType() == 2 ?
                                    MediaType.PHOTO.label :
                                    MediaType.VIDEO.label)
                            .put("network_type", Integer
                                    .toString(NetworkState
                                            .getNetworkType()))
                            .put("channel", ContactSerializer
                                    .nameOf(Channel.class,
                                            message.getChannel()))
                            .put("media_file_cached",
                                    Boolean.toString(mediaCached))
                            .put("media_size", Long.toString(mediaSize))));
        }
    }

    @Override
    public final void onProgress(float progress) {
        // FrameTimer progress fills the current segment.
        progressBar.setProgress(progress);
    }

    @Override
    public final void onFinished() {
        // Tells the listener the timer ran out and whether this was the last story.
        listener.onEdgeReached(lastInSet);
    }

    private boolean isChatStory() {
        // Own stories on channel 1 count as chat stories; own stories on channel 3 count as
        // public.
        return isOwnStory() && message.getChannel() == 1;
    }

    private boolean isPublicStory() {
        return isOwnStory() && message.getChannel() == 3;
    }

    private boolean isOwnStory() {
        // Compares the sender id with the signed-in user's id; a null sender id would throw here.
        return message.getSenderId().equals(accountManager.getUserId());
    }

    public final void hideProgressBar() {
        progressBar.setVisibility(GONE);
    }

    public final void setStories(List<ThreadMessage> messages) {
        // Resegments to the new list and marks the first segment current, whatever this view's
        // position.
        showSegments(0, messages);
    }

    private void downloadWithCoordinator() {
        ApiCallback callback;
        // Same callback choice as startLoading, but the media comes through DownloadCoordinator as
        // a path. It is keyed by the same message id, so cancelDownload still applies.
        if (experiments.isDebugMode()) {
            callback = dispatcher.wrap(new MediaLoadCallback(this));
        } else {
            callback = new MediaLoadCallback(this);
        }
        downloader.submit(message.getId(), downloadCoordinator
                .downloadAndGetPath(message.getMedia()), callback);
    }

    void handleError(Throwable e) {
        // Cancellation, such as from detaching, is silent. Other failures are logged with the
        // media and the downloader flag, and a toast is shown.
        if (e instanceof CancellationException) {
            message.getId();
        } else {
            e.getMessage();
            analyticsLogger.logMessageFailure(
                    FlashEvents.flashMediaViewerFailedToLoad, message.getMedia(), e,
                    isExperimentalDownloader());
            Toast.makeText(getContext(), R.string.media_fail, Toast.LENGTH_LONG).show();
        }
    }

    private void logEvent(AnalyticsEvent event) {
        // Both callers run only while unpaused, so resumeTime is set. A resume at 1000 and an
        // event at 1800 give a wait_time of 800 in the clock's units.
        eventTime = clock.now();
        analytics.logEvent(event, new ImmutableMap.Builder<String, String>()
                .put("media_id", message.getMediaId())
                .put("network_type", Integer.toString(NetworkState
                        .getNetworkType()))
                .put("channel", ContactSerializer.nameOf(Channel.class,
                        message.getChannel()))
                .put("wait_time",
                        Long.toString((eventTime - resumeTime)))
                .put("should_preload",
                        Boolean.toString(preloadSettings.shouldPreload()))
                .put("using_experimental_downloader",
                        Boolean.toString(isExperimentalDownloader())).build());
    }
}
