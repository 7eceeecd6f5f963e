/*
 * Sends photos and videos. It writes the media to a file if needed, enqueues one upload request
 * with MediaUploadManager, creates the matching messages in MessageStore and then watches the
 * upload future. On success, each message is replaced by a copy that carries the media handle
 * returned for its channel. On failure or a malformed response, every message of that send is
 * deleted. start() re-attaches that watching to this user's messages still in UPLOADING status,
 * grouped by upload queue number, and does so only on its first call; send work and upload
 * callbacks run on the background executor.
 */
package com.facebook.flash.app.postcapture.send;

import android.graphics.Bitmap;

import com.facebook.debug.log.Logger;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.data.model.MessageUtils;
import com.facebook.flash.app.data.MessageStatus;
import com.facebook.flash.analytics.AnalyticsParams;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.MediaChannel;
import com.facebook.flash.common.ImageUtils;
import com.facebook.flash.common.MediaStorage;
import com.facebook.flash.common.MediaType;
import com.facebook.flash.omnistore.module.MessageStore;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.flash.service.network.InvalidResponseException;
import com.facebook.flash.service.network.upload.DebugMediaUploadListener;
import com.facebook.flash.service.network.upload.MediaUploadManager;
import com.facebook.flash.service.network.upload.MediaUploadPriority;
import com.facebook.flash.service.network.upload.MediaUploadRequest;
import com.facebook.flash.service.network.upload.MediaUploadResponse;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Singleton;

@Singleton
public class MediaUploader {
    static final String TAG = MediaUploader.class.getSimpleName();
    /**
     * Guards start() so that pending uploads are re-attached at most once per instance, even when
     * start is called from several threads.
     */
    private AtomicBoolean started;
    private final ListeningExecutorService executor;
    private final AccountManager account;
    final FlashEventLogger analytics;
    private final MediaUploadManager mediaUploadManager;
    final MessageStore store;

    public MediaUploader(@Background ListeningExecutorService executor, MessageStore store, AccountManager account, MediaUploadManager mediaUploadManager, FlashEventLogger analytics) {
        this.started = new AtomicBoolean();
        this.executor = executor;
        this.store = store;
        this.account = account;
        this.mediaUploadManager = mediaUploadManager;
        this.analytics = analytics;
    }

    /**
     * MediaUploaderProvider builds instances through this constructor, passing 0 as the last
     * argument.
     */
    public MediaUploader(@Background ListeningExecutorService executor, MessageStore store, AccountManager account, MediaUploadManager mediaUploadManager, FlashEventLogger analytics, byte marker) {
        this.started = new AtomicBoolean();
        this.executor = executor;
        this.store = store;
        this.account = account;
        this.mediaUploadManager = mediaUploadManager;
        this.analytics = analytics;
    }

    public final void start() {
        // getAndSet returns the previous value, so only the call that flips false to true runs
        // sendPending; every later call does nothing.
        if (!this.started.getAndSet(true)) {
            sendPending();
        }
    }

    private void sendPending() {
        // For each upload queue number with pending messages, success and failure handling is
        // registered again through uploadAndRecord.
        Map<Integer, ImmutableList.Builder<Message>> pendingMessages = findPendingMessages();
        if (!pendingMessages.isEmpty()) {
            for (Map.Entry<Integer, ImmutableList.Builder<Message>> pending : pendingMessages.entrySet()) {
                int uploadQueueNumber = pending.getKey().intValue();
                String sendId = this.mediaUploadManager.getSendId(uploadQueueNumber);
                ImmutableList<Message> messages = pending.getValue().build();
                // When the manager returns no send id for this queue number, the messages are only
                // logged and left untouched rather than attached to a future.
                if (sendId == null) {
                    Logger.error(TAG, "media send id is null, skipping upload");
                } else if (messages.isEmpty()) {
                    Logger.error(TAG, "zero messages found for this queue number");
                } else {
                    uploadAndRecord(uploadQueueNumber, messages);
                }
            }
        }
    }

    /**
     * Groups the store's messages by mediaUploadQueueNumber, keeping only those in UPLOADING
     * status sent by the current account. For example, three such messages with queue numbers 5, 5
     * and 7 give {5: [m1, m2], 7: [m3]}. A builder is created only as a message is added to it.
     */
    private Map<Integer, ImmutableList.Builder<Message>> findPendingMessages() {
        Map<Integer, ImmutableList.Builder<Message>> unsentMediaQueueNumbers = new HashMap();
        for (Message message : this.store.getMessages()) {
            if (MessageStatus.fromMessage(message) == MessageStatus.UPLOADING && message.from().equals(this.account.getUserId())) {
                int uploadQueueNumber = message.mediaUploadQueueNumber();
                ImmutableList.Builder<Message> messages = unsentMediaQueueNumbers.get(Integer.valueOf(uploadQueueNumber));
                if (messages == null) {
                    messages = ImmutableList.builder();
                    unsentMediaQueueNumbers.put(Integer.valueOf(uploadQueueNumber), messages);
                }
                messages.add(message);
            }
        }
        return unsentMediaQueueNumbers;
    }

    /**
     * Copies the recipient ids before switching threads, so later changes by the caller do not
     * reach the send. The upload then runs on the executor with type byte 3, orientation -1 and
     * the caller's save and receive flags.
     */
    public final void sendVideo(File videoFile, Bitmap thumbnail, Set<String> snapchatIds, Set<MediaChannel> channels, byte status, boolean shouldSave, boolean mobileReceiveOnly) {
        ImmutableSet<String> immutableSnapchatIds = ImmutableSet.copyOf(snapchatIds);
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                MediaUploader.this.uploadMedia(videoFile, MediaType.VIDEO, (byte) 3, status, thumbnail, -1, immutableSnapchatIds, shouldSave, mobileReceiveOnly, channels);
            }
        });
    }

    /**
     * The bitmap is compressed and written to a file on the executor, not on the calling thread.
     * If that fails, the send stops there: no message is created and no upload is enqueued. Photos
     * are always sent with shouldSave and mobileReceiveOnly set to false.
     */
    public final void sendPhoto(Bitmap photo, Bitmap thumbnail, int orientation, Set<String> snapchatIds, Set<MediaChannel> channels, byte status) {
        ImmutableSet<String> immutableSnapchatIds = ImmutableSet.copyOf(snapchatIds);
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                File photoFile = saveBitmapToFile(photo);
                if (photoFile == null) {
                    Logger.error(TAG, "aborting sending image, photo file not created");
                    return;
                }
                String tag = TAG;
                photoFile.getAbsolutePath();
                MediaUploader.this.uploadMedia(photoFile, MediaType.PHOTO, (byte) 2, status, thumbnail, orientation, immutableSnapchatIds, false, false, channels);
            }
        });
    }

    /**
     * Encodes the bitmap as JPEG at quality 80 into memory, then writes the bytes to a new file
     * from MediaStorage; the stream is closed in finally even if the write fails. Any IOException
     * is logged, reported to analytics and turned into a null return.
     */
    private File saveBitmapToFile(Bitmap photoBitmap) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 80, output);
            byte[] bytes = output.toByteArray();
            File imageFile = MediaStorage.createNamedImageFile("UPLOADER");
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            try {
                outputStream.write(bytes);
            } finally {
                outputStream.close();
            }
            return imageFile;
        } catch (IOException e) {
            Logger.error(TAG, "Saving bitmap to file failed", e);
            this.analytics.logEvent(FlashEvents.flashMediaSenderFailed, ImmutableMap.of("exception", "failed to prepare photo: " + e.toString()));
            return null;
        }
    }

    /**
     * The upload is enqueued before the messages are created, so the first send id returned by
     * enqueue can be stored on every message as its upload queue number; start() later uses that
     * number to find them again. One analytics event carrying the file size is logged per created
     * message, and then the upload future is watched.
     */
    final void uploadMedia(File media, MediaType mediaType, byte type, byte status, Bitmap thumbnail, int orientation, Set<String> snapchatIds, boolean shouldSave, boolean mobileReceiveOnly, Set<MediaChannel> channels) {
        (new Object[1])[0] = snapchatIds.size();
        String from = this.account.getUserId();
        // Sorted so the request's channel order matches the sorted array that channelsOf rebuilds
        // from the messages; mapChannelsToHandles pairs response results with channels by index.
        MediaChannel[] channelsToUpload = sortChannels(channels.toArray(new MediaChannel[channels.size()]));
        MediaUploadRequest request = new MediaUploadRequest(mediaType, channelsToUpload, from, snapchatIds, MediaUploadPriority.VERY_HIGH, shouldSave, mobileReceiveOnly, media);
        int assignedSendId = this.mediaUploadManager.enqueue(request, new DebugMediaUploadListener())[0];
        byte[] thumbnailBytes = ImageUtils.toByteArray(thumbnail);
        List<Message> messages = this.store.sendMessages(type, status, thumbnailBytes, orientation, assignedSendId, snapchatIds);
        long fileSize = media.length();
        for (Message msg : messages) {
            this.analytics.logEvent(FlashEvents.flashMediaUploadOmnistoreUploading, ImmutableMap.<String, String>builder().putAll((Map) AnalyticsParams.mediaMessageParams(msg)).put("file_size", Long.toString(fileSize)).build());
        }
        uploadAndRecord(assignedSendId, messages);
    }

    /**
     * Sorts the array in place by the enum's natural order and returns that same array.
     */
    private static MediaChannel[] sortChannels(MediaChannel[] channels) {
        Arrays.sort(channels);
        return channels;
    }

    /**
     * Attaches callbacks to the manager's future for this queue number, run on the background
     * executor. A null response, null results, or a result count different from the number of
     * distinct channels among the messages is routed to onFailure. For example, messages on
     * MESSAGE and STORY give two channels, so a response with one result deletes them all.
     */
    private void uploadAndRecord(int uploadQueueNumber, List<Message> messages) {
        MediaChannel[] channels = channelsOf(messages);
        Futures.addCallback(this.mediaUploadManager.getUploadFuture(uploadQueueNumber), new FutureCallback<MediaUploadResponse>() {
            @Override
            public void onSuccess(MediaUploadResponse mediaUploadResponse) {
                if (mediaUploadResponse == null || mediaUploadResponse.results == null || channels.length != mediaUploadResponse.results.length) {
                    onFailure(new InvalidResponseException());
                } else {
                    recordUploadedMedia(mediaUploadResponse, channels, messages);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Every message in this send is removed from the store, with a delete event logged
                // for each one before its removal.
                Logger.error(MediaUploader.TAG, "upload failed to complete, deleting messages", t);
                MediaUploader.this.analytics.logEvent(FlashEvents.flashMediaSenderFailed, ImmutableMap.of("exception", t.toString()));
                for (Message message : messages) {
                    MediaUploader.this.analytics.logEvent(FlashEvents.flashMediaUploadOmnistoreDelete, AnalyticsParams.mediaMessageParams(message));
                    MediaUploader.this.store.deleteMessage(message.id());
                }
            }
        }, this.executor);
    }

    /**
     * For each message, looks up the handle for its channel and stores a copy that carries that
     * handle. Messages whose channel resolves to null are skipped with a log. A missing or empty
     * handle throws IllegalStateException, which stops the loop and leaves the remaining messages
     * unchanged.
     */
    final void recordUploadedMedia(MediaUploadResponse response, MediaChannel[] channels, List<Message> messages) {
        Map<MediaChannel, String> handlesByChannel = mapChannelsToHandles(channels, response);
        for (Message message : messages) {
            MediaChannel channel = MessageUtils.getChannel(message);
            if (channel == null) {
                Logger.error(TAG, "flash media channel was null, aborting...");
            } else {
                String mediaHandle = handlesByChannel.get(channel);
                if (Strings.isNullOrEmpty(mediaHandle)) {
                    throw new IllegalStateException("media handle was not returned in response for channel " + channel);
                }
                Message sending = this.store.copyMessage(message, mediaHandle);
                this.analytics.logEvent(FlashEvents.flashMediaUploadOmnistoreSending, AnalyticsParams.mediaMessageParams(sending));
            }
        }
    }

    /**
     * Pairs channels[i] with results[i], so results needs at least channels.length entries;
     * uploadAndRecord checks for equal lengths before calling in.
     */
    private static Map<MediaChannel, String> mapChannelsToHandles(MediaChannel[] channels, MediaUploadResponse response) {
        Map<MediaChannel, String> handlesByChannel = new HashMap<>();
        for (int i = 0; i < channels.length; i++) {
            handlesByChannel.put(channels[i], response.results[i].getHandle());
        }
        return handlesByChannel;
    }

    /**
     * Maps each message's channel byte to a MediaChannel (1 to STORY, 0 to MESSAGE, 3 to
     * PUBLIC_STORY), ignores other values and drops duplicates. For example, ten direct messages
     * give just [MESSAGE]. The result is sorted to match the order used in the upload request.
     */
    private static MediaChannel[] channelsOf(List<Message> messages) {
        Set<MediaChannel> channels = new HashSet<>();
        for (Message message : messages) {
            byte messageChannelType = message.channel();
            if (messageChannelType == (byte) 1) {
                channels.add(MediaChannel.STORY);
            } else if (messageChannelType == (byte) 0) {
                channels.add(MediaChannel.MESSAGE);
            } else if (messageChannelType == (byte) 3) {
                channels.add(MediaChannel.PUBLIC_STORY);
            }
        }
        return sortChannels(channels.toArray(new MediaChannel[channels.size()]));
    }
}
