/*
 * Defines the analytics event descriptors the app logs, as public static final fields built once
 * when the class is first initialized. Nearly every field goes through one of two private
 * factories at the bottom. createFlashEvent makes an event under the "flash" module from a name
 * alone. createFlashClientEvent also passes the CLIENT_EVENT type and two boolean options. Callers
 * share these instances rather than creating events, so the string given to a factory is the name
 * handed to AnalyticsEvent; the Java field name is only the handle callers reference.
 */
package com.facebook.flash.analytics;

import com.facebook.analytics2.logger.AnalyticsEvent;
import com.facebook.analytics2.logger.EventType;

// Don't worry about warning for unused variables.
@SuppressWarnings("unused")
public final class FlashEvents {

    // App lifecycle
    public static final AnalyticsEvent flashForegrounded =
            createFlashEvent("flash_foregrounded");
    /**
     * Changing a string here changes the logged event name, while renaming a field changes only
     * the Java references. Keep the two in step, as flashBackgrounded matches
     * "flash_backgrounded".
     */
    public static final AnalyticsEvent flashBackgrounded = createFlashEvent("flash_backgrounded");
    public static final AnalyticsEvent flashColdStart = createFlashEvent("flash_cold_start");

    // Basic startup
    public static final AnalyticsEvent flashFirstFrameLoaded =
            createFlashEvent("flash_first_frame_loaded");
    /**
     * This block mixes the factories. Camera-loaded and activity-started use
     * createFlashClientEvent and get the CLIENT_EVENT options, while first-frame, activity-stopped
     * and no-play-services use the plain factory. Moving a field to the other factory changes the
     * options it is built with, not its name.
     */
    public static final AnalyticsEvent flashCameraLoadedSuccess =
            createFlashClientEvent("flash_camera_loaded_success");
    public static final AnalyticsEvent flashActivityStarted =
            createFlashClientEvent("flash_activity_started");
    public static final AnalyticsEvent flashActivityStopped =
            createFlashEvent("flash_activity_stopped");
    public static final AnalyticsEvent flashNoPlayServices =
            createFlashEvent("flash_no_play_services");

    // Signed Out Events
    public static final AnalyticsEvent flashRegScreenLoaded =
            createFlashClientEvent("flash_reg_screen_loaded");
    /**
     * The four flashFacebook* events and flashSimpleRegStarted use createFlashClientEvent, like
     * flashRegScreenLoaded above. The whole opening of the signed-out flow is therefore built with
     * the CLIENT_EVENT options.
     */
    public static final AnalyticsEvent flashFacebookRegStarted =
            createFlashClientEvent("flash_facebook_reg_started");
    public static final AnalyticsEvent flashFacebookLoginSuccess =
            createFlashClientEvent("flash_facebook_login_success");
    public static final AnalyticsEvent flashFacebookRegFailed =
            createFlashClientEvent("flash_facebook_reg_failed");
    public static final AnalyticsEvent flashSimpleRegStarted =
            createFlashClientEvent("flash_simple_reg_started");
    /**
     * From phone input on, the sign-up steps use the plain factory. Phone input, phone
     * verification and username input each have a base event plus a separate "_failed" event, so a
     * failure is logged under its own name, not through a parameter.
     */
    public static final AnalyticsEvent flashInputPhone = createFlashEvent("flash_input_phone");
    public static final AnalyticsEvent flashInputPhoneFailed =
            createFlashEvent("flash_input_phone_failed");
    public static final AnalyticsEvent flashVerifyPhone = createFlashEvent("flash_verify_phone");
    public static final AnalyticsEvent flashVerifyPhoneFailed =
            createFlashEvent("flash_verify_phone_failed");
    public static final AnalyticsEvent flashInputName = createFlashEvent("flash_input_name");
    public static final AnalyticsEvent flashUsernameRecommended =
            createFlashEvent("flash_username_recommended");

    /**
     * Username input follows flashUsernameRecommended, and like the phone steps it has its own
     * "_failed" counterpart just below.
     */
    public static final AnalyticsEvent flashInputUsername = createFlashEvent("flash_input_username");

    public static final AnalyticsEvent flashInputUsernameFailed =
            createFlashEvent("flash_input_username_failed");
    /**
     * flashReg, flashRegSuccess and flashRegFailed form a start, success and failure triple. Login
     * has flashLogin and flashLoginFailed without a success event. flashLoginStarted is the only
     * login event built with createFlashClientEvent.
     */
    public static final AnalyticsEvent flashReg = createFlashEvent("flash_reg");
    public static final AnalyticsEvent flashRegSuccess = createFlashEvent("flash_reg_success");
    public static final AnalyticsEvent flashRegFailed = createFlashEvent("flash_reg_failed");
    public static final AnalyticsEvent flashLoginStarted =
            createFlashClientEvent("flash_login_started");
    public static final AnalyticsEvent flashLogin = createFlashEvent("flash_login");
    public static final AnalyticsEvent flashLoginFailed = createFlashEvent("flash_login_failed");
    public static final AnalyticsEvent flashDeviceInfo = createFlashEvent("flash_device_info");
    /**
     * Device info and phone id updates are plain events in the same "flash" module as the sign-up
     * steps, listed under the signed-out header.
     */
    public static final AnalyticsEvent flashPhoneidUpdated = createFlashEvent("flash_phoneid_updated");

    // Friending
    public static final AnalyticsEvent flashMediaSent = createFlashEvent("flash_media_sent");
    /**
     * Search has separate open, close and query events, so one search session is logged across
     * three descriptors.
     */
    public static final AnalyticsEvent flashFriendingEvent = createFlashEvent("flash_friending_event");
    public static final AnalyticsEvent flashOpenedSearchEvent = createFlashEvent("flash_opened_search_event");
    public static final AnalyticsEvent flashClosedSearchEvent = createFlashEvent("flash_closed_search_event");
    public static final AnalyticsEvent flashSearchEvent = createFlashEvent("flash_search_event");
    public static final AnalyticsEvent flashFriendsLoaded = createFlashEvent("flash_friends_loaded");
    /**
     * Group creation is logged here as one friending event; the Group section further down defines
     * separate started, success and failure events.
     */
    public static final AnalyticsEvent flashGroupCreationEvent = createFlashEvent("flash_group_creation_event");

    // Camera
    public static final AnalyticsEvent flashRotateCamera = createFlashEvent("flash_rotate_camera");
    /**
     * The mask selector open and close events bracket flashMaskSelected, which sits between them
     * as its own descriptor.
     */
    public static final AnalyticsEvent flashOpenMaskSelector =
            createFlashEvent("flash_open_mask_selector");
    public static final AnalyticsEvent flashCloseMaskSelector =
            createFlashEvent("flash_close_mask_selector");

    public static final AnalyticsEvent flashMaskSelected = createFlashEvent("flash_mask_selected");

    /**
     * Photo capture has started, taken and failed events. Gallery photos get their own
     * flashGalleryPhotoTaken name, so they can be counted apart from camera captures.
     */
    public static final AnalyticsEvent flashPhotoStarted = createFlashEvent("flash_photo_started");
    public static final AnalyticsEvent flashPhotoTaken = createFlashEvent("flash_photo_taken");
    public static final AnalyticsEvent flashGalleryPhotoTaken =
            createFlashEvent("flash_gallery_photo_taken");
    public static final AnalyticsEvent flashPhotoFailed = createFlashEvent("flash_photo_failed");

    // Video
    public static final AnalyticsEvent flashVideoStart = createFlashEvent("flash_video_start");
    /**
     * Start and completion each have their own failure event, so a video that fails to start and
     * one that fails to finish are logged under different names.
     */
    public static final AnalyticsEvent flashVideoStartFailed =
            createFlashEvent("flash_video_start_failed");
    public static final AnalyticsEvent flashVideoComplete = createFlashEvent("flash_video_complete");
    public static final AnalyticsEvent flashVideoCompleteFailed =
            createFlashEvent("flash_video_complete_failed");

    // Postcaptures
    public static final AnalyticsEvent flashPostcaptureSend =
            createFlashEvent("flash_postcapture_send");
    /**
     * Every post-capture event, including send screen loading, uses the plain factory.
     */
    public static final AnalyticsEvent flashSendScreenLoaded =
            createFlashEvent("flash_send_screen_loaded");
    public static final AnalyticsEvent flashStickerPickerOpened =
            createFlashEvent("flash_sticker_picker_opened");
    public static final AnalyticsEvent flashStickerPickerClosed =
            createFlashEvent("flash_sticker_picker_closed");
    /**
     * Picking and trashing a sticker are separate events; opening and closing the picker are
     * logged above.
     */
    public static final AnalyticsEvent flashStickerPicked = createFlashEvent("flash_sticker_picked");
    public static final AnalyticsEvent flashStickerTrash = createFlashEvent("flash_sticker_trash");
    public static final AnalyticsEvent flashGalleryFailed = createFlashEvent("flash_gallery_failed");
    public static final AnalyticsEvent flashGallerySuccess = createFlashEvent("flash_gallery_success");
    /**
     * A text edit is logged as started and then either ended or cancelled, while adding a new
     * editor and trashing text are logged as separate events.
     */
    public static final AnalyticsEvent flashTextNewEditorAdded =
            createFlashEvent("flash_text_new_editor_added");
    public static final AnalyticsEvent flashTextEditStarted =
            createFlashEvent("flash_text_edit_started");
    public static final AnalyticsEvent flashTextEditEnded = createFlashEvent("flash_text_edit_ended");
    public static final AnalyticsEvent flashTextEditCancelled =
            createFlashEvent("flash_text_edit_cancelled");
    public static final AnalyticsEvent flashTextTrash = createFlashEvent("flash_text_trash");
    public static final AnalyticsEvent flashFrameSelected = createFlashEvent("flash_frame_selected");
    /**
     * Drawing has opened, started and removed events but no completion event in this list.
     */
    public static final AnalyticsEvent flashDrawingOpened = createFlashEvent("flash_drawing_opened");
    public static final AnalyticsEvent flashDrawingStarted =
            createFlashEvent("flash_drawing_started");
    public static final AnalyticsEvent flashDrawingRemoved =
            createFlashEvent("flash_drawing_removed");
    /**
     * Sharing media and finishing a send are separate events from flashPostcaptureSend at the top
     * of this section.
     */
    public static final AnalyticsEvent flashMediaShared = createFlashEvent("flash_media_shared");
    public static final AnalyticsEvent flashFinishSend = createFlashEvent("flash_finish_send");

    /**
     * Viewer outcomes: viewed, skipped, file not found, or failed to load, each under its own
     * name.
     */
    public static final AnalyticsEvent flashMediaViewed = createFlashEvent("flash_media_viewed");
    public static final AnalyticsEvent flashMediaSkipped = createFlashEvent("flash_media_skipped");
    public static final AnalyticsEvent flashMediaFileNotFound =
            createFlashEvent("flash_media_file_not_found");
    public static final AnalyticsEvent flashMediaViewerFailedToLoad =
            createFlashEvent("flash_media_viewer_failed_to_load");

    // Chat activity and sender activities
    public static final AnalyticsEvent flashChatStarted = createFlashEvent("flash_chat_started");
    /**
     * Chat events use the plain factory. The send events for chat text appear under the Actions
     * header further down, not here.
     */
    public static final AnalyticsEvent flashChatMessagesLoaded =
            createFlashEvent("flash_chat_messages_loaded");
    public static final AnalyticsEvent flashChatSearchFriendsStarted =
            createFlashEvent("flash_chat_search_friends_started");
    public static final AnalyticsEvent flashChatEnterText =
            createFlashEvent("flash_chat_enter_text");



    // Inbox and Stories
    public static final AnalyticsEvent flashInboxStarted = createFlashEvent("flash_inbox_started");
    /**
     * Replaying inbox media is logged separately from the inbox starting and loading.
     */
    public static final AnalyticsEvent flashInboxMediaReplayed =
            createFlashEvent("flash_inbox_media_replayed");
    public static final AnalyticsEvent flashInboxLoadedSuccess =
            createFlashEvent("flash_inbox_loaded_success");
    /**
     * flashMediaOpenTti is listed with the inbox events and uses the plain factory like them.
     */
    public static final AnalyticsEvent flashMediaOpenTti = createFlashEvent("flash_media_open_tti");



    // Actions
    public static final AnalyticsEvent flashStoriesStarted =
            createFlashEvent("flash_stories_started");
    /**
     * The Actions header covers stories loading, chat sends, message opens, screenshots and story
     * changes, all built with createFlashEvent.
     */
    public static final AnalyticsEvent flashStoriesLoadedSuccess =
            createFlashEvent("flash_stories_loaded_success");
    public static final AnalyticsEvent flashChatSendTextMessage =
            createFlashEvent("flash_chat_send_text_message");
    /**
     * Sending text with an attachment has its own name, separate from a plain text send, and the
     * chat camera icon click is its own event.
     */
    public static final AnalyticsEvent flashChatSendTextWithAttachment =
            createFlashEvent("flash_chat_send_text_with_attachment");
    public static final AnalyticsEvent flashChatCameraIconClick =
            createFlashEvent("flash_chat_camera_icon_click");
    public static final AnalyticsEvent flashMessageOpened = createFlashEvent("flash_message_opened");
    /**
     * Screenshot detection sits between message opening and the story events, with no parameters
     * defined for it here.
     */
    public static final AnalyticsEvent flashScreenshotDetected =
            createFlashEvent("flash_screenshot_detected");
    public static final AnalyticsEvent flashStoryDeleted = createFlashEvent("flash_story_deleted");
    public static final AnalyticsEvent flashStorySavedToGallery = createFlashEvent("flash_story_saved_to_gallery");
    /**
     * Expanding the My Story detail section is a distinct event from deleting or saving a story.
     */
    public static final AnalyticsEvent flashStoryExpandMyStoryDetailedSection =
            createFlashEvent("flash_story_expand_my_story_detailed_section");

    /**
     * A navigation click, a navigation and arriving at the camera are three separate descriptors.
     */
    public static final AnalyticsEvent flashNavigationClick = createFlashEvent("flash_navigation_click");
    public static final AnalyticsEvent flashNavigation = createFlashEvent("flash_navigation");
    public static final AnalyticsEvent flashNavigatedToCamera = createFlashEvent("flash_navigated_to_camera");

    /**
     * Message latencies are logged apart from media latencies and reliabilities below.
     */
    public static final AnalyticsEvent flashMsgLatencies = createFlashEvent("flash_msg_latencies");

    public static final AnalyticsEvent flashMediaLatencies = createFlashEvent("flash_media_latencies");
    public static final AnalyticsEvent flashMediaReliabilities =
            createFlashEvent("flash_media_reliabilities");

    /**
     * Cache statistics are logged as one aggregate event, separate from the per-request cache hit
     * and miss events in the downloader block.
     */
    public static final AnalyticsEvent flashMediaCacheStatistics =
            createFlashEvent("flash_media_cache_statistics");

    // Uploader Events
    public static final AnalyticsEvent flashMediaUploadOmnistoreUploading =
            createFlashEvent("flash_media_upload_omnistore_uploading");

    /**
     * Uploading, sending and delete each have their own event name.
     */
    public static final AnalyticsEvent flashMediaUploadOmnistoreDelete =
            createFlashEvent("flash_media_upload_omnistore_delete");

    public static final AnalyticsEvent flashMediaUploadOmnistoreSending =
            createFlashEvent("flash_media_upload_omnistore_sending");

    /**
     * Upload lifecycle: requested, started, then canceled, paused, completed or failed.
     * flashMediaSenderFailed is kept separate from flashMediaUploadFailed.
     */
    public static final AnalyticsEvent flashMediaUploadRequested =
            createFlashEvent("flash_media_upload_requested");
    public static final AnalyticsEvent flashMediaUploadStarted =
            createFlashEvent("flash_media_upload_started");
    public static final AnalyticsEvent flashMediaUploadCanceled =
            createFlashEvent("flash_media_upload_canceled");
    public static final AnalyticsEvent flashMediaUploadPaused =
            createFlashEvent("flash_media_upload_paused");
    public static final AnalyticsEvent flashMediaUploadCompleted =
            createFlashEvent("flash_media_upload_completed");
    public static final AnalyticsEvent flashMediaUploadFailed =
            createFlashEvent("flash_media_upload_failed");
    public static final AnalyticsEvent flashMediaSenderFailed =
            createFlashEvent("flash_media_sender_failed");

    // Downloader Events
    public static final AnalyticsEvent flashMediaDownloadRequested =
            createFlashEvent("flash_media_download_requested");
    /**
     * Download lifecycle uses the same steps as upload: requested, started, canceled, paused,
     * completed, failed.
     */
    public static final AnalyticsEvent flashMediaDownloadStarted =
            createFlashEvent("flash_media_download_started");
    public static final AnalyticsEvent flashMediaDownloadCanceled =
            createFlashEvent("flash_media_download_canceled");
    public static final AnalyticsEvent flashMediaDownloadPaused =
            createFlashEvent("flash_media_download_paused");
    public static final AnalyticsEvent flashMediaDownloadCompleted =
            createFlashEvent("flash_media_download_completed");
    public static final AnalyticsEvent flashMediaDownloadFailed =
            createFlashEvent("flash_media_download_failed");
    /**
     * Id resolution, invalid data and cache hit or miss are download events named outside the
     * requested-to-failed lifecycle.
     */
    public static final AnalyticsEvent flashMediaResolveIds =
            createFlashEvent("flash_media_resolve_ids");
    public static final AnalyticsEvent flashMediaInvalidData =
            createFlashEvent("flash_media_invalid_data");
    public static final AnalyticsEvent flashMediaCacheHit =
            createFlashEvent("flash_media_cache_hit");
    public static final AnalyticsEvent flashMediaCacheMiss =
            createFlashEvent("flash_media_cache_miss");

    // Asset downloader events
    public static final AnalyticsEvent flashAssetDownloaderStart =
            createFlashEvent("flash_asset_downloader_start");
    /**
     * The asset downloader has start, disabled and success events and no failure event in this
     * list.
     */
    public static final AnalyticsEvent flashAssetDownloaderDisabled =
            createFlashEvent("flash_asset_downloader_disabled");
    public static final AnalyticsEvent flashAssetDownloaderSuccess =
            createFlashEvent("flash_asset_downloader_success");

    /**
     * End-to-end send: photo and video sends have their own names, followed by attempt, started,
     * paused, canceled, completed and failed for the media, then messages uploading, sending and
     * sent.
     */
    public static final AnalyticsEvent flashE2eSendPhoto = createFlashEvent("flash_e2e_send_photo");
    public static final AnalyticsEvent flashE2eSendVideo = createFlashEvent("flash_e2e_send_video");
    public static final AnalyticsEvent flashE2eMediaSendAttempt =
            createFlashEvent("flash_e2e_media_send_attempt");
    public static final AnalyticsEvent flashE2eMessagesUploading =
            createFlashEvent("flash_e2e_messages_uploading");
    public static final AnalyticsEvent flashE2eMediaSendStarted =
            createFlashEvent("flash_e2e_media_send_started");
    public static final AnalyticsEvent flashE2eMediaSendPaused =
            createFlashEvent("flash_e2e_media_send_paused");
    public static final AnalyticsEvent flashE2eMediaSendCanceled =
            createFlashEvent("flash_e2e_media_send_canceled");
    public static final AnalyticsEvent flashE2eMediaSendCompleted =
            createFlashEvent("flash_e2e_media_send_completed");
    public static final AnalyticsEvent flashE2eMediaSendFailed =
            createFlashEvent("flash_e2e_media_send_failed");
    public static final AnalyticsEvent flashE2eMessagesSending =
            createFlashEvent("flash_e2e_messages_sending");
    public static final AnalyticsEvent flashE2eMessagesSent =
            createFlashEvent("flash_e2e_messages_sent");
    /**
     * End-to-end receive starts with an attempt and may complete from cache. Otherwise it goes
     * through resolve start, complete or fail, then started, paused, canceled, completed or
     * failed, ending with message received.
     */
    public static final AnalyticsEvent flashE2eMediaReceiveAttempt =
            createFlashEvent("flash_e2e_media_receive_attempt");
    public static final AnalyticsEvent flashE2eMediaReceiveCompleteFromCache =
            createFlashEvent("flash_e2e_media_receive_complete_from_cache");
    public static final AnalyticsEvent flashE2eMediaReceiveResolveStart =
            createFlashEvent("flash_e2e_media_receive_resolve_start");
    public static final AnalyticsEvent flashE2eMediaReceiveResolveComplete =
            createFlashEvent("flash_e2e_media_receive_resolve_complete");
    public static final AnalyticsEvent flashE2eMediaReceiveResolveFail =
            createFlashEvent("flash_e2e_media_receive_resolve_fail");
    public static final AnalyticsEvent flashE2eMediaReceiveStarted =
            createFlashEvent("flash_e2e_media_receive_started");
    public static final AnalyticsEvent flashE2eMediaReceivePaused =
            createFlashEvent("flash_e2e_media_receive_paused");
    public static final AnalyticsEvent flashE2eMediaReceiveCanceled =
            createFlashEvent("flash_e2e_media_receive_canceled");
    public static final AnalyticsEvent flashE2eMediaReceiveCompleted =
            createFlashEvent("flash_e2e_media_receive_completed");
    public static final AnalyticsEvent flashE2eMediaReceiveFailed =
            createFlashEvent("flash_e2e_media_receive_failed");
    public static final AnalyticsEvent flashE2eMessageReceived =
            createFlashEvent("flash_e2e_message_received");

    // Update available
    public static final AnalyticsEvent flashAppUpdateShown = createFlashEvent("flash_app_update_shown");
    /**
     * The update prompt has shown, clicked and dismissed events; each is a plain event.
     */
    public static final AnalyticsEvent flashAppUpdateClicked = createFlashEvent("flash_app_update_clicked");
    public static final AnalyticsEvent flashAppUpdateDismissed = createFlashEvent("flash_app_update_dismissed");

    /**
     * UTM parameters are logged as their own event under the update section's group.
     */
    public static final AnalyticsEvent flashUtmParams = createFlashEvent("flash_utm_params");

    // Networking
    public static final AnalyticsEvent flashNetworkStatistics =
            createFlashEvent("flash_network_statistics");

    // Crashing
    public static final AnalyticsEvent flashCrash = createFlashEvent("flash_crash");

    // Notifications
    public static final AnalyticsEvent flashNotificationReceived =
            createFlashEvent("flash_notification_received");
    /**
     * A notification can be received, skipped, clicked or dismissed, each logged under its own
     * name.
     */
    public static final AnalyticsEvent flashNotificationSkipped =
            createFlashEvent("flash_notification_skipped");
    public static final AnalyticsEvent flashNotificationClicked =
            createFlashEvent("flash_notification_clicked");
    public static final AnalyticsEvent flashNotificationDismissed =
            createFlashEvent("flash_notification_dismissed");

    // Push token registration
    public static final AnalyticsEvent flashPushTokenRegistrationSuccess =
            createFlashEvent("flash_push_token_registration_success");
    /**
     * Push token registration has success and failure events but no started event.
     */
    public static final AnalyticsEvent flashPushTokenRegistrationFailure =
            createFlashEvent("flash_push_token_registration_failure");

    // Permissions
    public static final AnalyticsEvent flashPermission = createFlashClientEvent("flash_permission");

    // funnel analytics
    public static final AnalyticsEvent flashFunnelAnalytics = AnalyticsEvent.createWithOptions("flash",
            "funnel_analytics", false, EventType.CLIENT_EVENT, true);

    /**
     * A bitmap write failure is a plain event, placed after the funnel event, which is built
     * inline with the client-event options.
     */
    public static final AnalyticsEvent flashBitmapWriteFail =
            createFlashEvent("flash_bitmap_write_fail");

    // Pushability
    public static final AnalyticsEvent flashPushability =
            createFlashEvent("flash_pushability");

    // Group
    public static final AnalyticsEvent flashCreateGroupStarted =
            createFlashEvent("flash_create_group_started");
    /**
     * Group creation has started, success and failed events, separate from flashGroupCreationEvent
     * in the friending block.
     */
    public static final AnalyticsEvent flashCreateGroupSuccess =
            createFlashEvent("flash_create_group_success");
    public static final AnalyticsEvent flashCreateGroupFailed =
            createFlashEvent("flash_create_group_failed");
    public static final AnalyticsEvent flashGroupAddMember =
            createFlashEvent("flash_group_add_member");
    /**
     * Adding a member and leaving a group are separate events; no event for removing another
     * member is defined here.
     */
    public static final AnalyticsEvent flashLeaveGroup = createFlashEvent("flash_leave_group");


    // Downloadable Content events
    public static final AnalyticsEvent flashAndroidDownloadOnDemandCacheHit =
            createFlashEvent("flash_android_download_on_demand_cache_hit");
    /**
     * On-demand downloads log a cache hit or miss, and a cache fetch failure under its own name.
     */
    public static final AnalyticsEvent flashAndroidDownloadOnDemandCacheMiss =
            createFlashEvent("flash_android_download_on_demand_cache_miss");
    public static final AnalyticsEvent flashAndroidDownloadCacheFetchFailed =
            createFlashEvent("flash_android_download_cache_fetch_failed");
    public static final AnalyticsEvent flashAndroidDownloadTaskStarted =
            createFlashEvent("flash_android_download_task_started");
    /**
     * Download tasks can be queued, started, completed, failed or paused, with saving the content
     * logged apart from task completion.
     */
    public static final AnalyticsEvent flashAndroidDownloadTaskQueued =
            createFlashEvent("flash_android_download_task_queued");
    public static final AnalyticsEvent flashAndroidDownloadTaskCompleted =
            createFlashEvent("flash_android_download_task_completed");
    public static final AnalyticsEvent flashAndroidDownloadContentSaved =
            createFlashEvent("flash_android_download_content_saved");
    public static final AnalyticsEvent flashAndroidDownloadTaskFailed =
            createFlashEvent("flash_android_download_task_failed");
    public static final AnalyticsEvent flashAndroidDownloadTaskPaused =
            createFlashEvent("flash_android_download_task_paused");
    /**
     * A duplicate download task and a failed prefetch each get their own event name.
     */
    public static final AnalyticsEvent flashAndroidDownloadTaskDuplicateFound =
            createFlashEvent("flash_android_download_task_duplicate_found");
    public static final AnalyticsEvent flashAndroidDownloadPrefetchFailed =
            createFlashEvent("flash_android_download_prefetch_failed");
    /**
     * Cache condition and cache error are separate events from the hit, miss and fetch-failed ones
     * above.
     */
    public static final AnalyticsEvent flashAndroidDownloadCacheCondition =
            createFlashEvent("flash_android_download_cache_condition");
    public static final AnalyticsEvent flashAndroidDownloadCacheError =
            createFlashEvent("flash_android_download_cache_error");

    // Video Preparation events
    public static final AnalyticsEvent flashVideoPreparationStarted =
            createFlashEvent("flash_video_preparation_started");
    /**
     * Video preparation is bracketed by a started and an ended event, with no failure event.
     */
    public static final AnalyticsEvent flashVideoPreparationEnded =
            createFlashEvent("flash_video_preparation_ended");

    /**
     * Passes only the module and the name to AnalyticsEvent.create. Neither factory reads a static
     * field, so the field initializers above can call them during class initialization before the
     * methods' declarations appear.
     */
    private static AnalyticsEvent createFlashEvent(String name) {
        return AnalyticsEvent.create("flash", name);
    }

    private static AnalyticsEvent createFlashClientEvent(String name) {
        // Same module as createFlashEvent, plus explicit options: CLIENT_EVENT and two booleans.
        // flashFunnelAnalytics is built inline with the same arguments, differing only in a name
        // without the "flash_" prefix.
        return AnalyticsEvent.createWithOptions("flash", name, false, EventType.CLIENT_EVENT, true);
    }
}
