/*
 * Post-capture editing screen for a just-taken photo or video: the user can draw, add text and
 * stickers and pick a frame page, then save to the gallery, post to their story, send to a chat or
 * upload a profile picture. onCreateView injects collaborators, wires views and reads the
 * arguments newInstance packed, and onViewCreated then attaches video playback or reloads a saved
 * photo. currentMode holds the active tool, and setMode drives button dimming, the sticker picker
 * and which canvases take touches. Every save or send first composites the edits onto CameraUtils'
 * output canvas. Photos then go straight on, while videos go through mediaQueue stitching, whose
 * callbacks check the queued pending action to choose between saving and sending.
 */
package com.facebook.flash.app.postcapture;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.facebook.R;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.analytics.SessionLogger;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.config.VideoStitcherConfig;
import com.facebook.flash.app.activity.ConfirmationDialog;
import com.facebook.flash.app.postcapture.common.DrawingTools;
import com.facebook.flash.app.postcapture.drawing.DrawingCanvas;
import com.facebook.flash.app.postcapture.send.SendArguments;
import com.facebook.flash.app.postcapture.send.SendFragment;
import com.facebook.flash.app.postcapture.stickers.LocationFragment;
import com.facebook.flash.app.postcapture.stickers.StickerChangeListener;
import com.facebook.flash.app.postcapture.stickers.StickerItem;
import com.facebook.flash.app.postcapture.stickers.StickerListenerHolder;
import com.facebook.flash.app.postcapture.stickers.StickerPickerLayout;
import com.facebook.flash.app.postcapture.stickers.StickerSelectionBus;
import com.facebook.flash.app.postcapture.stickers.StickerSelectionListener;
import com.facebook.flash.app.profilepic.ProfilePicUpdater;
import com.facebook.flash.app.sound.SoundPlayer;
import com.facebook.flash.app.view.navigation.MainNavigationBar;
import com.facebook.flash.app.view.navigation.Navigator;
import com.facebook.flash.app.view.navigation.SendButtonListener;
import com.facebook.flash.app.view.navigation.SpringyButton;
import com.facebook.flash.app.view.overlay.CropOverlayView;
import com.facebook.flash.app.view.overlay.LoadingOverlay;
import com.facebook.flash.app.view.progressbar.SegmentedProgressBar;
import com.facebook.flash.app.view.tooltip.TooltipBuilder;
import com.facebook.flash.app.view.tooltip.TooltipHolder;
import com.facebook.flash.app.view.util.BarVisibility;
import com.facebook.flash.app.view.util.VideoPlayerFactory;
import com.facebook.flash.app.view.video.VideoPlayer;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.common.CameraUtils;
import com.facebook.flash.common.ChatSession;
import com.facebook.flash.common.MediaType;
import com.facebook.flash.common.features.Features;
import com.facebook.inject.InjectionRegistry;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.nux.tooltip.overlay.TooltipOverlay;

import java.util.List;
import java.util.concurrent.ExecutorService;

@TargetApi(16)
public class PostCaptureFragment extends Navigator implements View.OnClickListener,
    StickerChangeListener, StickerSelectionListener, PostCaptureListener, SendButtonListener {

  /**
   * Executor that the gallery-save tasks for photos and videos run on.
   */
  @Background
  private ExecutorService executor;
  private FlashEventLogger errorLogger;
  ProfilePicUpdater profilePicUploader;
  private AccountManager sessionProvider;
  /**
   * Runs the named profile-picture upload, and onDestroyView cancels all its tasks so an upload
   * callback can't reach a torn-down view.
   */
  private AppLifecycle taskRunner;
  AppSettings stitchState;
  SessionLogger analytics;
  com.thirdparty.analytics.image.loader.core.AnalyticsImageLoader sensorHelper;

  /**
   * Stitches the video and records pending actions: saveMedia adds 2 and a video send adds 1,
   * which the stitch callbacks read. This fragment registers as its listener in onCreateView.
   */
  private PostCaptureAdapter mediaQueue;

  private VideoStitcherConfig capabilityChecker;

  /**
   * The three fields below come from the argument bundle through readArguments.
   */
  private byte mediaSource;
  private MediaType mediaType;
  private String filename;

  private VideoPlayer videoPlayer;
  private View cameraView;
  private TimerButton timerButton;
  SpringyButton saveButton;
  private SpringyButton muteButton;
  SpringyButton storyButton;
  SpringyButton writeButton;
  private SpringyButton stickersButton;
  private SpringyButton drawButton;
  private DrawingCanvas drawingCanvas;
  private PhotoPreview photoPreview;
  StickerPickerLayout stickerOverlay;
  DrawingTools drawingTools;
  MediaCanvas mediaCanvas;
  private TooltipHolder tooltip;
  private TooltipHolder progressOverlay;
  /**
   * Active edit mode, one of the CaptureMode constants. NONE means no tool is open, and it is the
   * only mode in which the frames pager is enabled.
   */
  int currentMode = CaptureMode.NONE;
  private CropOverlayView cropOverlay;
  LoadingOverlay loadingOverlay;
  private SegmentedProgressBar progressBar;
  View feedbackOverlay;

  /**
   * The three mode tools that show a selected state; toolButtons is the larger set that is shown,
   * hidden and dimmed together, built by setupButtonGroup.
   */
  private List<SpringyButton> selectableButtons;
  private List<SpringyButton> toolButtons;

  FramesPager framesPager;

  /**
   * Path handed back through onVideoSaved and passed into SendArguments; resetMedia clears it.
   */
  private String sourceTag;
  /**
   * Stitched output path, cached so a later save or send reuses it instead of stitching again;
   * resetMedia clears it.
   */
  private String videoPath;

  /**
   * Copied from capabilityChecker.isVideoStitcherEnabled() at view creation. When true,
   * isReadyToSend holds for video as well, a send stitches with flag 2, and every stitch result
   * goes to SaveMediaVideoTask.
   */
  private boolean offlineMode;

  TooltipOverlay tapCallback;

  /**
   * Assigns every injected collaborator; onCreateView's InjectionRegistry.inject call must run
   * before any of these fields is read.
   */
  static void injectDependencies(
      PostCaptureFragment instance,
      ExecutorService executor,
      FlashEventLogger errorLogger,
      AccountManager sessionProvider,
      ProfilePicUpdater profilePicUploader,
      AppLifecycle taskRunner,
      AppSettings stitchState,
      SessionLogger analytics,
      com.thirdparty.analytics.image.loader.core.AnalyticsImageLoader sensorHelper,
      PostCaptureAdapter mediaQueue,
      VideoStitcherConfig capabilityChecker) {
    instance.executor = executor;
    instance.errorLogger = errorLogger;
    instance.sessionProvider = sessionProvider;
    instance.profilePicUploader = profilePicUploader;
    instance.taskRunner = taskRunner;
    instance.stitchState = stitchState;
    instance.analytics = analytics;
    instance.sensorHelper = sensorHelper;
    instance.mediaQueue = mediaQueue;
    instance.capabilityChecker = capabilityChecker;
  }

  /**
   * Shows a fresh instance in the given container under the tag "PostCaptureFragment", passing 0
   * where an enter animation goes and a fade-out on exit, and returns whatever showFragment
   * returns.
   */
  public static String openPostCapture(
      Navigator navigator, int containerId, String filename, MediaType mediaType, byte source) {
    return navigator.showFragment(
        containerId,
        newInstance(filename, mediaType, source),
        "PostCaptureFragment",
        0,
        R.anim.fade_out);
  }

  /**
   * The media type is stored by its string value under "is_video" and read back in readArguments
   * through MediaType.fromValue, so the keys in both places must match.
   */
  private static PostCaptureFragment newInstance(String filename, MediaType mediaType, byte source) {
    PostCaptureFragment fragment = new PostCaptureFragment();
    Bundle args = new Bundle();
    args.putString("filename", filename);
    args.putString("is_video", mediaType.value);
    args.putByte("media_source", source);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public final void attachSendListener() {
    getNavigationBar().setOnSendButtonClickListener(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    InjectionRegistry.inject(PostCaptureFragment.class, this);

    // Read only after injection, because capabilityChecker is an injected field.
    offlineMode = capabilityChecker.isVideoStitcherEnabled();

    ViewGroup root = (ViewGroup) inflater.inflate(R.layout.post_capture_fragment, null);

    mediaQueue.setListener(this);

    photoPreview = (PhotoPreview) root.findViewById(R.id.photo_preview);

    drawButton = findButton(root, R.id.draw_button);
    writeButton = findButton(root, R.id.write_button);
    stickersButton = findButton(root, R.id.stickers_button);
    muteButton = findButton(root, R.id.mute_button);
    timerButton = findButton(root, R.id.timer_button);
    saveButton = findButton(root, R.id.save_to_gallery_button);
    storyButton = findButton(root, R.id.story_button);

    drawingCanvas = (DrawingCanvas) root.findViewById(R.id.drawing_canvas);
    framesPager = (FramesPager) root.findViewById(R.id.frames_pager);
    framesPager.addPageListener(new PagerPageListener(this));
    mediaCanvas = (MediaCanvas) root.findViewById(R.id.media_canvas);

    drawingTools = (DrawingTools) root.findViewById(R.id.drawing_tools);
    // Text gets its own color tools, separate from the drawing tools that the drawing canvas uses.
    DrawingTools toolsText = (DrawingTools) root.findViewById(R.id.text_color_tools);
    mediaCanvas.setDrawingTools(toolsText);
    drawingCanvas.setDrawingTools(drawingTools);

    cropOverlay = (CropOverlayView) root.findViewById(R.id.crop_overlay);

    feedbackOverlay = root.findViewById(R.id.photo_feedback_overlay);

    // Stopped again in both tearDown and onDestroyView.
    sensorHelper.start(getActivity());

    // One coordinator is shared by the media canvas and the drawing canvas.
    CaptureCallbackImpl coordinator = new CaptureCallbackImpl(this);

    mediaCanvas.setUiCoordinator(coordinator);
    // Tap-to-text starts off; refreshButtons and updateModeButtons turn it back on only when
    // isReadyToSend holds.
    mediaCanvas.setTapToTextEnabled(false);
    drawingCanvas.setUiCoordinator(coordinator);

    // The camera preview lives in the parent container, outside this layout: video playback hides
    // it and onDestroyView makes it visible again.
    cameraView = container.findViewById(R.id.camera_view);

    progressBar = (SegmentedProgressBar) root.findViewById(R.id.progress_bar);
    progressBar.setSegments(1);
    progressBar.setCurrentSegment(0);

    selectableButtons = ImmutableList.of(drawButton, writeButton, stickersButton);

    // Must run before setupButtonGroup and every later step that reads mediaType or isReadyToSend,
    // since they branch on the arguments.
    readArguments();

    setupButtonGroup();

    updateSubtext();

    setupTooltip(root);

    // Removed in onDestroyView with the same key.
    addPagingLock("post_capture_paging_disabled");

    restoreStickers();

    // Both registrations are undone in onDestroyView.
    StickerListenerHolder.setListener(this);
    StickerSelectionBus.addListener(this);

    return root;
  }

  @Override
  public void onViewCreated(View root, Bundle savedInstanceState) {
    super.onViewCreated(root, savedInstanceState);

    // Video always needs its player attached, but a photo is reloaded here only when the fragment
    // is recreated from saved state.
    if (mediaType == MediaType.VIDEO) {
      setupVideoLayout((ViewGroup) root);
    } else if (savedInstanceState != null) {
      restoreSavedMedia();
    }
  }

  private void restoreSavedMedia() {
    // Loads the output bitmap from the file only when CameraUtils holds none yet, and shows the
    // preview only if that load succeeded.
    if (!CameraUtils.hasOutputBitmap() && CameraUtils.loadOutputBitmap(filename)) {
      showPreview(CameraUtils.getPreviewBitmap());
    }
  }

  private void setupVideoLayout(ViewGroup root) {
    // The player replaces the camera preview. The mute tag starts as ON (sound playing), and
    // toggleMute, sendMedia and setupMediaQueue read that tag.
    cameraView.setVisibility(View.INVISIBLE);
    attachCameraPreview(root);
    muteButton.setTag(ToggleState.ON);

    // An editable video gets an output bitmap for its overlays; otherwise the three edit tools are
    // hidden and the frames are torn down, leaving only the plain save and send paths.
    if (isReadyToSend()) {
      CameraUtils.createOutputBitmap();
    } else {
      writeButton.setVisibility(View.GONE);
      stickersButton.setVisibility(View.GONE);
      drawButton.setVisibility(View.GONE);
      framesPager.teardownFrames();
    }
  }

  final void logPageChange() {
    analytics.log(FlashEvents.flashFrameSelected, framesPager.getLoggingParams());
  }

  private void setupTooltip(ViewGroup root) {
    // A tooltip appears only when a chat session exists, with its text from getSessionTitle.
    ChatSession session = getChatSession();
    if (session == null) {
      return;
    }

    TooltipBuilder builder =
        TooltipHolder.with(getContext())
            .setText(getSessionTitle(session))
            .setContainer(root)
            .setPersistent()
            .setDismissible();
    // For profile-picture edits, save, timer and mute are not in toolButtons, so the tooltip
    // doesn't need to keep clear of them.
    if (!session.source.equals("edit_profile_picture")) {
      builder.avoidViews(saveButton, timerButton, muteButton);
    }
    tooltip = builder.show();
  }

  /**
   * Chooses the tooltip text from the session source: the story and profile-picture sources each
   * get a fixed string, and any other source gets the send_to string with session.name filled in.
   */
  private String getSessionTitle(ChatSession session) {
    String sendTo;
    switch (session.source) {
      case "add_new_my_story":
        sendTo = getResources().getString(R.string.add_to_your_story);
        break;
      case "edit_profile_picture":
        sendTo = getResources().getString(R.string.upload_profile_picture);
        break;
      default:
        sendTo = getResources().getString(R.string.send_to, session.name);
    }
    return sendTo;
  }

  private void attachCameraPreview(ViewGroup root) {
    try {
      // Playback errors reach VideoCaptureCallback, which closes the screen; a failure while
      // creating the player here only shows a toast and leaves the screen open.
      videoPlayer = VideoPlayerFactory.create(getContext(), filename, new VideoCaptureCallback(this));
      // Index 0 puts the player beneath every other child of the root.
      root.addView(videoPlayer.getView(), 0);
      refreshButtons();
      if (isReadyToSend()) {
        schedulePageRefresh();
      }
    } catch (Exception e) {
      Toast.makeText(getContext(), R.string.flash_capture_fail, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected final boolean hasNavigationBar() {
    return true;
  }

  /**
   * Rebuilds the frame pages 100 ms later rather than now, through one shared runnable;
   * PagerRefreshTask does nothing if the pager has been cleared by then.
   */
  final void schedulePageRefresh() {
    framesPager.postDelayed(pageRefreshRunnable, 100);
  }

  private final Runnable pageRefreshRunnable = new PagerRefreshTask(this);

  /**
   * The null check makes a call that arrives after onDestroyView a no-op.
   */
  public final void showPreview(Bitmap bitmap) {
    if (photoPreview != null) {
      // The edits are composited onto an output the size of the capture shown.
      CameraUtils.createOutputBitmap();
      photoPreview.setPreviewBitmap(bitmap);
      refreshButtons();
      schedulePageRefresh();
    }
  }

  /**
   * Unlike showPreview, this creates no output bitmap. The feedback overlay fades from opaque to
   * transparent over 300 ms, and PreviewFadeListener then restores the buttons and refreshes the
   * pages.
   */
  public final void showPreviewWithFade(Bitmap bitmap) {
    if (photoPreview != null) {
      photoPreview.setPreviewBitmap(bitmap);
      AlphaAnimation anim = new AlphaAnimation(1, 0);
      anim.setDuration(300);
      anim.setInterpolator(new LinearInterpolator());
      anim.setAnimationListener(fadeListener);
      feedbackOverlay.startAnimation(anim);
    }
  }

  private final Animation.AnimationListener fadeListener = new PreviewFadeListener(this);

  /**
   * Animates in every member of toolButtons and turns tap-to-text on only for editable media.
   */
  final void refreshButtons() {
    for (SpringyButton button : toolButtons) {
      BarVisibility.animateIn(button);
    }
    mediaCanvas.setTapToTextEnabled(isReadyToSend());
    ViewCompat.requestApplyInsets(getView());
  }

  /**
   * Hides the whole button group and the tooltip; showStitchingProgress calls this so nothing can
   * be pressed while stitching runs.
   */
  final void disableButtons() {
    for (SpringyButton button : toolButtons) {
      BarVisibility.hide((View) button);
    }
    BarVisibility.hide(tooltip);
    mediaCanvas.setTapToTextEnabled(false);
  }

  /**
   * Example: in DRAW, write and stickers drop to 0.5 while draw, save, timer or mute and story
   * stay at 1. In NONE every button stays at 1.
   */
  final void updateModeButtons() {
    for (SpringyButton button : toolButtons) {
      float alpha = 1;
      // Dim the tool buttons that don't belong to the active mode
      if (currentMode == CaptureMode.WRITE) {
        if (button == drawButton || button == stickersButton) {
          alpha = 0.5f;
        }
      } else if (currentMode == CaptureMode.DRAW) {
        if (button == writeButton || button == stickersButton) {
          alpha = 0.5f;
        }
      } else if (currentMode == CaptureMode.STICKERS) {
        if (button == writeButton || button == drawButton) {
          alpha = 0.5f;
        }
      }
      BarVisibility.showWithAlpha(button, alpha);
    }
    BarVisibility.show(tooltip);
    mediaCanvas.setTapToTextEnabled(isReadyToSend());
  }

  /**
   * Composites the edits onto CameraUtils' shared output canvas in a fixed order, so each later
   * layer covers the earlier ones: drawings, then media canvas content, then the frame page, then
   * the optional watermark.
   */
  private void drawCaptureToCanvas(boolean withOverlay) {
    Canvas canvas = CameraUtils.getOutputCanvas();
    // A photo resets the canvas through CameraUtils. A video that can't be edited returns with
    // nothing drawn, and an editable video has every pixel cleared to transparent, so only the
    // overlays end up in it.
    if (mediaType == MediaType.PHOTO) {
      CameraUtils.resetOutputCanvas();
    } else if (!isReadyToSend()) {
      return;
    } else {
      canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }
    // save and restore keep the matrix and translation from leaking into later uses of the shared
    // canvas.
    canvas.save();

    RectF viewRect = new RectF(0, 0, getView().getWidth(), getView().getHeight());
    RectF canvasRect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
    Matrix matrix = new Matrix();
    // Scales view coordinates uniformly and centers them. For example, a 1080x1800 view on a
    // 540x960 canvas scales by min(0.5, 0.533) = 0.5 and shifts down by (960 - 900) / 2 = 30.
    matrix.setRectToRect(viewRect, canvasRect, Matrix.ScaleToFit.CENTER);
    canvas.setMatrix(matrix);

    drawingCanvas.drawPaths(canvas);
    mediaCanvas.drawContent(canvas);
    // The pager's scroll, which its parent applies on screen, brings the picked page into view.
    canvas.translate(-framesPager.getScrollX(), 0);
    framesPager.draw(canvas);
    // Only saveMedia passes true; sends and the profile-picture upload go without the watermark.
    if (withOverlay) {
      GalleryWatermark.draw(canvas);
    }

    canvas.restore();
  }

  @Override
  public void onResume() {
    super.onResume();
    resumeMedia();
  }

  @Override
  public void onPause() {
    pauseMedia();
    super.onPause();
  }

  /**
   * Ends any tap hint and text editing and stops sensorHelper; onDestroyView stops sensorHelper as
   * well.
   */
  @Override
  public final void tearDown() {
    clearTapCallback();
    mediaCanvas.stopTextEditing();
    sensorHelper.stop();
  }

  /** What makes way for the user's strokes and drags over the capture. */
  final CaptureOverlayController getCaptureController() {
    return new CaptureOverlayController(this);
  }

  final void clearTapCallback() {
    if (tapCallback != null) {
      tapCallback.dismiss();
      mediaCanvas.setTapCallback(null);
    }
  }

  /**
   * Back unwinds one step at a time: an open mode closes first, then a busy stitch is reset, and
   * then unsaved drawings or text ask for confirmation. Only a bare capture plays the sound and
   * returns false, leaving the back press to the caller.
   */
  @Override
  public final boolean onBackPressed() {
    boolean handled;
    if (currentMode != CaptureMode.NONE) {
      setMode(CaptureMode.NONE);
      handled = true;
    } else if (mediaQueue.isBusy()) {
      resetMedia();
      handled = true;
    } else if (mediaCanvas.hasVisibleContent() || drawingCanvas.hasDrawings()) {
      ConfirmationDialog dialog = new ConfirmationDialog(
          getContext(),
          R.string.go_back,
          R.string.go_back_description,
          R.string.go_back_button,
          R.string.go_back_cancel,
          new GoBackListener(this));
      dialog.show();
      handled = true;
    } else {
      SoundPlayer.playSound(1);
      handled = false;
    }
    return handled;
  }

  /**
   * Casts to whatever button type the caller's variable expects and sets this as the click
   * listener, so every found button routes into onClick.
   */
  private <T extends SpringyButton> T findButton(View root, int id) {
    T button = (T) root.findViewById(id);
    button.setOnClickListener(this);
    return button;
  }

  /**
   * The crop overlay and the update subtext appear only for a profile-picture session; every other
   * case gets the send subtext.
   */
  private void updateSubtext() {
    ChatSession session = getChatSession();
    MainNavigationBar bar = getNavigationBar();

    if (session != null && session.isSource("edit_profile_picture")) {
      cropOverlay.setVisibility(View.VISIBLE);
      bar.setCameraButtonSubText(getResources().getString(R.string.update_subtext));
    } else {
      cropOverlay.setVisibility(View.GONE);
      bar.setCameraButtonSubText(getResources().getString(R.string.send_subtext));
    }
  }

  /**
   * Example: an editable video with no chat session gets draw, write, stickers, save, mute and
   * story, while a profile-picture photo gets only draw, write and stickers. A chat session drops
   * the story button.
   */
  private void setupButtonGroup() {
    ImmutableList.Builder builder = ImmutableList.builder();
    if (isReadyToSend()) {
      builder.add(drawButton, writeButton, stickersButton);
    }

    ChatSession session = getChatSession();
    if (session != null && session.isSource("edit_profile_picture")) {
      toolButtons = builder.build();
    } else {
      builder.add(saveButton);
      if (mediaType == MediaType.PHOTO) {
        builder.add(timerButton);
      } else {
        builder.add(muteButton);
      }
      if (session == null) {
        builder.add(storyButton);
      }
      toolButtons = builder.build();
    }
  }

  /**
   * True for every photo, and for a video only when the device feature reports stitching support.
   */
  private boolean isPhotoOrReady() {
    return mediaType == MediaType.PHOTO || Features.isVideoStitchingSupported();
  }

  /**
   * offlineMode makes a video editable even without that support. This value gates the edit tools,
   * tap-to-text and overlay compositing.
   */
  private boolean isReadyToSend() {
    return isPhotoOrReady() || offlineMode;
  }

  /**
   * Expects the bundle that newInstance builds.
   */
  private void readArguments() {
    Bundle bundle = getArguments();
    filename = bundle.getString("filename");
    mediaType = MediaType.fromValue(bundle.getString("is_video"));
    mediaSource = bundle.getByte("media_source");
  }

  /**
   * Undoes onCreateView's registrations, cancels running tasks, releases the pager and queue,
   * shows the camera preview again and drops view references, so late callbacks hit the null
   * checks in showPreview, onProgress and the listener classes.
   */
  @Override
  public void onDestroyView() {
    StickerSelectionBus.removeListener(this);
    removePagingLock("post_capture_paging_disabled");
    taskRunner.cancelAll();
    if (loadingOverlay != null) {
      loadingOverlay.hide();
      loadingOverlay = null;
    }
    // Release and teardown must happen before the field is nulled, because they need the pager.
    framesPager.release();
    framesPager.teardownFrames();
    mediaQueue.release();
    framesPager = null;
    if (cameraView != null) {
      cameraView.setVisibility(View.VISIBLE);
      cameraView = null;
    }
    drawButton = null;
    writeButton = null;
    stickersButton = null;
    timerButton = null;
    saveButton = null;
    drawingCanvas = null;
    mediaCanvas = null;
    drawingTools = null;
    photoPreview = null;
    videoPlayer = null;
    drawingCanvas = null;
    stickerOverlay = null;
    tooltip = null;
    feedbackOverlay = null;
    progressBar = null;
    sensorHelper.stop();
    StickerListenerHolder.clearListener();
    super.onDestroyView();
  }

  /**
   * Any click first ends text editing and dismisses the tap hint. Timer, mute, save and story act
   * at once and leave the mode as it is, and every other id falls through to a mode change.
   */
  @Override
  public void onClick(View v) {
    mediaCanvas.stopTextEditing();
    clearTapCallback();
    int newMode = CaptureMode.NONE;
    int id = v.getId();
    if (id == R.id.timer_button) {
      timerButton.showCountdownPicker();
    } else if (id == R.id.mute_button) {
      toggleMute();
    } else if (id == R.id.save_to_gallery_button) {
      saveMedia();
    } else if (id == R.id.story_button) {
      addToStory();
    } else {
      if (id == R.id.draw_button) {
        newMode = CaptureMode.DRAW;
      } else if (id == R.id.write_button) {
        newMode = CaptureMode.WRITE;
      } else if (id == R.id.stickers_button){
        newMode = CaptureMode.STICKERS;
      } else if (id == R.id.media_canvas) {
        int textMode = CaptureMode.WRITE;
      }
      if (id == R.id.draw_button || id == R.id.write_button || id == R.id.stickers_button) {
        // Resetting here drops any stitched video cached before these new edits.
        selectButton((SpringyButton) v);
        resetMedia();
      }
      // Clicking the active tool again toggles it off; for example, draw pressed while in DRAW
      // sets NONE. An id that matches no tool asks for NONE.
      setMode(currentMode == newMode ? CaptureMode.NONE : newMode);
    }
  }

  /**
   * The tag holds the state, with OFF meaning muted. Each call flips the tag, the player if
   * present, the icon and the subtext together.
   */
  private void toggleMute() {
    if (muteButton.getTag() == ToggleState.OFF) {
      if (videoPlayer != null) {
        videoPlayer.unmute();
      }
      muteButton.setTag(ToggleState.ON);
      muteButton.setImageResource(R.drawable.camera_sound_on);
      muteButton.setSubText(getResources().getString(R.string.mute_subtext));
    } else {
      if (videoPlayer != null) {
        videoPlayer.mute();
      }
      muteButton.setTag(ToggleState.OFF);
      muteButton.setImageResource(R.drawable.camera_sound_off);
      muteButton.setSubText(getResources().getString(R.string.unmute_subtext));
    }
  }

  /**
   * Photos are saved by SaveMediaPhotoTask. Videos first record pending action 2, then reuse a
   * cached stitched path, start stitching, or for uneditable video save the raw capture file
   * directly.
   */
  private void saveMedia() {
    if (!isCaptureAllowed()) {
      showMediaError();
    } else {
      saveButton.deactivate();
      drawCaptureToCanvas(true);
      if (mediaType == MediaType.VIDEO) {
        mediaQueue.addPendingAction(2);
        if (isReadyToSend()) {
          if (videoPath != null) {
            onVideoStitched(videoPath);
          } else {
            setupMediaQueue(1);
          }
        } else {
          executor.execute(new SaveMediaVideoTask(this, filename));
        }
      } else {
        executor.execute(new SaveMediaPhotoTask(this));
      }
    }
  }

  /**
   * Builds the picker only once. It is inserted at the draw button's index in the root container,
   * so it draws beneath that button, and the other bar buttons are deactivated and hidden while it
   * is open.
   */
  private void showStickers() {
    if (stickerOverlay == null) {
      stickerOverlay = new StickerPickerLayout(getContext());
      stickerOverlay.setVisibility(View.GONE);
      ViewGroup parent = getRootContainer();
      int index = parent.indexOfChild(drawButton);
      parent.addView(stickerOverlay, index);

      saveButton.deactivate();
      timerButton.deactivate();
      muteButton.deactivate();
      storyButton.deactivate();

      BarVisibility.showOverlay(stickerOverlay);
      BarVisibility.hide((View) saveButton);
      BarVisibility.hide((View) timerButton);
      BarVisibility.hide(tooltip);
      BarVisibility.hide((View) muteButton);
      BarVisibility.hide((View) storyButton);

      analytics.log(FlashEvents.flashStickerPickerOpened, (ImmutableMap.Builder) null);
    }
  }

  /**
   * Reverses showStickers. The picker view is removed, and the field cleared, only once the hide
   * animation ends, by StickerOverlayRemover.
   */
  private void hideStickers() {
    if (stickerOverlay != null) {
      saveButton.activate();
      timerButton.activate();
      muteButton.activate();
      storyButton.activate();

      BarVisibility.show(saveButton);
      BarVisibility.show(timerButton);
      BarVisibility.show(tooltip);
      BarVisibility.show(muteButton);
      BarVisibility.show(storyButton);
      BarVisibility.hideOverlay(stickerOverlay, new StickerOverlayRemover(this));

      analytics.log(FlashEvents.flashStickerPickerClosed, (ImmutableMap.Builder) null);
    }
  }

  /**
   * Does nothing when the mode is unchanged. The drawing-opened event logs on entering DRAW while
   * the drawing canvas is still disabled, which works only because updateEnabledStates runs last.
   */
  void setMode(int mode) {
    if (mode != currentMode) {
      currentMode = mode;

      if (!drawingCanvas.isEnabled() && mode == CaptureMode.DRAW) {
        analytics.log(FlashEvents.flashDrawingOpened, (ImmutableMap.Builder) null);
      }

      // Every mode except WRITE ends text editing and moves focus back to the root view.
      if (mode != CaptureMode.WRITE) {
        mediaCanvas.stopTextEditing();
        getView().requestFocus();
      }
      if (mode == CaptureMode.STICKERS) {
        showStickers();
      } else {
        hideStickers();
      }

      if (mode == CaptureMode.DRAW) {
        if (drawingCanvas.getVisibility() == View.GONE) {
          drawingCanvas.setVisibility(View.VISIBLE);
        }
      } else if (mode == CaptureMode.WRITE) {
        // Each entry into WRITE adds a new text view.
        mediaCanvas.addTextView();
        analytics.log(FlashEvents.flashTextNewEditorAdded, (ImmutableMap.Builder) null);
      } else if (mode == CaptureMode.NONE) {
        // NONE clears the selection, so all three tools return to full opacity.
        selectButton(null);
        updateModeButtons();
        refreshNavigationBar();
      }
      updateEnabledStates();
    }
  }

  /**
   * Routes touches per mode: only DRAW enables the drawing canvas, the pager and multi-touch on
   * the media canvas work only in NONE, and the media canvas stays enabled in every mode except
   * DRAW.
   */
  final void updateEnabledStates() {
    drawingCanvas.setEnabled(currentMode == CaptureMode.DRAW);
    framesPager.setEnabled(currentMode == CaptureMode.NONE);
    mediaCanvas.setEnabled(currentMode != CaptureMode.DRAW);
    mediaCanvas.setMultiTouchEnabled(currentMode == CaptureMode.NONE);
    refreshPagingState();
    refreshNavigationBar();
  }

  /**
   * 3 in NONE and DRAW, 0 in WRITE and STICKERS.
   */
  @Override
  public final int getNavigationVisibility() {
    return (currentMode == CaptureMode.NONE || currentMode == CaptureMode.DRAW) ?
        3 :
        0;
  }

  @Override
  public final boolean shouldShowBar() {
    return false;
  }

  /**
   * With null, no button is selected and all three show at full opacity. Otherwise the chosen
   * button is selected and the other two fade to 0.5 over 220 ms with icons at 0.8 scale. Pressing
   * the already-selected button returns early.
   */
  void selectButton(final SpringyButton selected) {
    if (selected != null && selected.isSelected()) {
      return;
    }
    for (SpringyButton button : selectableButtons) {
      boolean isSelected = button == selected;
      boolean fullOpacity = isSelected || selected == null;
      button.setSelected(isSelected);
      button.animate().alpha(fullOpacity ? 1 : 0.5f).setDuration(220);
      button.setIconScale(fullOpacity ? 1 : 0.8f);
    }
  }

  /**
   * Closes the picker, returns to NONE, then logs the sticker's subcategory, URI and category.
   */
  @Override
  public final void onStickerSelected(StickerItem sticker) {
    hideStickers();
    setMode(CaptureMode.NONE);
    analytics.log(FlashEvents.flashStickerPicked,
        ImmutableMap.<String, String>builder()
        .put("sticker_name", sticker.getSubcategory())
        .put("sticker_uri", sticker.getUri())
        .put("sticker_category", sticker.getCategory()));
  }

  /**
   * Opens the location picker over the fragment container with slide animations.
   */
  @Override
  public final void onStickersChanged() {
    showFragment(
    getFragmentContainer().getId(),
    new LocationFragment(),
    "NearbyLocationFragment",
    R.anim.slide_in_from_bottom,
    R.anim.slide_out_from_top);
  }

  public final void pauseMedia() {
    if (videoPlayer != null) {
      videoPlayer.pause();
    }
  }

  public final void resumeMedia() {
    if (videoPlayer != null) {
      videoPlayer.play();
    }
  }

  /**
   * Builds a session for the user's own account with the post_cap_add_to_story source and sends
   * right away; the next send-button press drops that session in onSend.
   */
  private void addToStory() {
    setChatSession(new ChatSession(sessionProvider.getUserId(), sessionProvider.getUserName(), "post_cap_add_to_story"));
    sendWithSource("story_button");
  }

  /**
   * A profile-picture session uploads instead of sending, and a leftover story session is cleared
   * so the send button sends without it.
   */
  @Override
  public final void onSend() {
    ChatSession session = getChatSession();
    if (session != null) {
      if (session.isSource("post_cap_add_to_story")) {
        setChatSession(null);
      } else if (session.isSource("edit_profile_picture")) {
        uploadProfilePic();
        return;
      }
    }
    sendWithSource("send_button");
  }

  /**
   * Composites without the watermark and uploads the output bitmap. The loading overlay stays up
   * until ProfilePicUploadCallback hides it on success or failure.
   */
  private void uploadProfilePic() {
    loadingOverlay = new LoadingOverlay(getContext());
    loadingOverlay.show();
    drawCaptureToCanvas(false);
    taskRunner.runTask(
        "upload_profile_pic_task",
        profilePicUploader.uploadPicture(CameraUtils.getOutputBitmap()),
        new ProfilePicUploadCallback(this));
  }

  /**
   * Logs, plays the sound and composites, then photos send at once. Videos record pending action
   * 1, and offlineMode is checked first, so it stitches with flag 2 even when stitching is
   * supported. Otherwise, supported stitching reuses a cached path or stitches with flag 1, and
   * with neither the raw video is sent after a failure toast.
   */
  private void sendWithSource(String buttonSource) {
    if (!isCaptureAllowed()) {
      showMediaError();
    } else {
      ImmutableMap.Builder extraData = ImmutableMap.builder().put("button_source", buttonSource);
      ChatSession session = getChatSession();
      // An empty string stands in for a missing session.
      extraData.put("source", (session == null) ? "" : session.source);
      analytics.log(FlashEvents.flashPostcaptureSend, extraData);

      SoundPlayer.playSound(3);

      drawCaptureToCanvas(false);
      if (mediaType == MediaType.PHOTO) {
        sendMedia();
      } else {
        mediaQueue.addPendingAction(1);
        if (offlineMode) {
          setupMediaQueue(2);
        } else if (isPhotoOrReady()) {
          if (videoPath != null) {
            onVideoStitched(videoPath);
          } else {
            setupMediaQueue(1);
          }
        } else {
          sendAfterStitchFailure();
        }
      }
    }
  }

  /**
   * An uneditable video needs no output bitmap and always passes; everything else requires
   * CameraUtils to hold one.
   */
  private boolean isCaptureAllowed() {
    return !isReadyToSend() || CameraUtils.hasOutputBitmap();
  }

  private void showMediaError() {
    finish();
    Toast.makeText(getContext(), R.string.media_fail, Toast.LENGTH_SHORT).show();
    errorLogger.logEvent(FlashEvents.flashBitmapWriteFail, null);
  }

  /**
   * Muted comes from the mute tag being OFF, and the last flag is just whether onVideoSaved has
   * supplied a path.
   */
  private void sendMedia() {
    SendArguments args = new SendArguments(
        filename,
        sourceTag,
        videoPath,
        muteButton.getTag() == ToggleState.OFF,
        sourceTag != null);
    showFragment(
        getFragmentContainer().getId(),
        SendFragment.newInstance(args, timerButton.getCountdown(), mediaType, mediaSource),
        "SendFragment",
        R.anim.slide_in_from_bottom,
        R.anim.slide_out_from_top);
  }

  /**
   * Shows at most one NUX per view creation, caption first, and marks it shown as it is displayed.
   */
  private void restoreStickers() {
    if (stitchState.shouldShowCaptionNux()) {
      stitchState.markCaptionNuxShown();
      mediaCanvas.showObscuringView(NuxViews.createCaptionNux(getContext()));
    } else if (stitchState.shouldShowFramesNux()) {
      stitchState.markFramesNuxShown();
      mediaCanvas.showObscuringView(NuxViews.createFramesNux(getContext()));
    }
  }

  /**
   * Returns to NONE so no tool stays open, hides every button and the tooltip, and starts the bar
   * at 0.
   */
  @Override
  public final void showStitchingProgress() {
    progressOverlay =
      TooltipHolder.with(getContext())
          .setText(R.string.video_stitching_in_progress)
          .setContainer(getRootContainer())
          .setPersistent()
          .show();
    setMode(CaptureMode.NONE);
    disableButtons();
    BarVisibility.hide(tooltip);
    progressBar.setVisibility(View.VISIBLE);
    progressBar.setProgress(0);
  }

  /**
   * Does nothing unless a progress tooltip is showing.
   */
  @Override
  public final void hideStitchingProgress() {
    if (progressOverlay != null) {
      progressOverlay.dismiss();
      progressOverlay = null;
      updateModeButtons();
      BarVisibility.show(tooltip);
      progressBar.setVisibility(View.GONE);
    }
  }

  /**
   * Caches the path so a later save or send reuses it. A pending save, or offlineMode, takes
   * priority and runs SaveMediaVideoTask; otherwise a pending send goes straight to sendMedia.
   */
  @Override
  public final void onVideoStitched(String path) {
    videoPath = path;
    if (offlineMode || mediaQueue.hasPendingAction(2)) {
      executor.execute(new SaveMediaVideoTask(this, path));
    } else if (mediaQueue.hasPendingAction(1)) {
      sendMedia();
    }
  }

  /**
   * The saved path becomes sourceTag, which sendMedia passes on.
   */
  @Override
  public final void onVideoSaved(String path) {
    sourceTag = path;
    sendMedia();
  }

  /**
   * Falls back to the unstitched capture file: saves it when a save is pending or offlineMode is
   * on, and otherwise toasts the failure and sends raw.
   */
  @Override
  public final void sendDefaultVideo() {
    if (offlineMode || mediaQueue.hasPendingAction(2)) {
      executor.execute(new SaveMediaVideoTask(this, filename));
    } else {
      sendAfterStitchFailure();
    }
  }

  @Override
  public final void onNoVideo() {
    sendAfterStitchFailure();
  }

  /**
   * Progress can still arrive after onDestroyView has nulled the bar.
   */
  @Override
  public final void onProgress(float progress) {
    if (progressBar != null) {
      progressBar.setProgress(progress);
    }
  }

  /**
   * Called on page change, on tool selection and on back while busy, so the next save or send
   * starts a new stitch.
   */
  public final void resetMedia() {
    mediaQueue.reset();
    videoPath = null;
    sourceTag = null;
  }

  private void sendAfterStitchFailure() {
    Toast.makeText(getContext(), R.string.video_stitching_failed, Toast.LENGTH_LONG).show();
    sendMedia();
  }

  /**
   * Gives the queue the raw capture, the save button and the mute state, then starts stitching
   * with flag 1 from save or a supported send, or flag 2 from an offlineMode send.
   */
  private void setupMediaQueue(int flags) {
    mediaQueue.setInputPath(filename);
    mediaQueue.setSaveButton(saveButton);
    mediaQueue.setMuted(muteButton.getTag() == ToggleState.OFF);
    mediaQueue.startStitching(flags);
  }
}
