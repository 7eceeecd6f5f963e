/*
 * Shared completion handling for saving captured media to the gallery. Subclasses do the save in
 * doInBackground and name the media type, and this class turns success or failure into an
 * analytics event plus feedback. Each outcome stops the save button's progress and logs its event
 * with media_type and source. It then shows either the story tooltip, when that is due and the
 * story button is visible, or a short toast.
 */
package com.facebook.flash.app.postcapture;

import android.view.View;
import android.widget.Toast;

import com.facebook.R;
import com.facebook.analytics2.logger.AnalyticsEvent;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.async.ViewAsyncTask;
import com.facebook.flash.common.ChatSession;
import com.google.common.collect.ImmutableMap;
import com.nux.tooltip.overlay.TooltipOverlayBuilder;

abstract class SaveMediaTask extends ViewAsyncTask<Void, Void> {
  /**
   * Fragment whose save button, analytics, chat session, canvas and story state this task reads
   * and changes.
   */
  final PostCaptureFragment fragment;

  protected abstract String notifyCancelled();

  public SaveMediaTask(PostCaptureFragment fragment) {
    // The fragment's saveButton is read here, so it must be set before a task is created.
    super(fragment.saveButton);
    this.fragment = fragment;
  }

  @Override
  protected final void onSuccess() {
    saveMedia();
  }

  private void logAndShowToast(int toastStringId, AnalyticsEvent event) {
      this.fragment.saveButton.hideProgress();
      ImmutableMap.Builder params = ImmutableMap.builder().
      put("media_type", notifyCancelled());
      ChatSession session = this.fragment.getChatSession();
      // A missing chat session is logged with an empty source instead of skipping the param.
      params.put("source", session == null? "" : session.source);
      this.fragment.analytics.logWithSession(event, params);
      // The toast is shown only when the tooltip was not, so one save gives one piece of feedback.
      if(!startNuxIfNeeded()) {
        Toast.makeText(
          this.fragment.getContext(),
          toastStringId,
          Toast.LENGTH_SHORT)
          .show();
      }
  }

  private void saveMedia() {
    logAndShowToast(R.string.flash_save, FlashEvents.flashGallerySuccess);
  }

  @Override
  protected final void onFailure(Throwable e) {
    logAndShowToast(R.string.flash_save_failed, FlashEvents.flashGalleryFailed);
  }

  // Shows the story tooltip instead of the toast while it is still due and the story button is visible.
  private boolean startNuxIfNeeded() {
    if(!this.fragment.stitchState.shouldShowStoryNux() || !(this.fragment.storyButton.getVisibility() == View.VISIBLE)) {
      return false;
    } else {
      // A later tap on the canvas runs fragment.clearTapCallback, which is tied to the tooltip
      // stored in tapCallback below.
      this.fragment.mediaCanvas.setTapCallback(
        new Runnable() {
          @Override public void run() {
            fragment.clearTapCallback();
          }
        }
      );
      // Records the hint in the story state that shouldShowStoryNux reads in the check above.
      this.fragment.stitchState.setStoryNuxShown();
      // The tooltip is anchored to the story button, holds the two-line text from
      // NuxViews.createStoryNux, and is kept on the fragment as tapCallback.
      this.fragment.tapCallback = TooltipOverlayBuilder.newBuilder()
        .setAnchor(this.fragment.storyButton)
        .setContent(
        NuxViews.createStoryNux(
          this.fragment.getContext()))
          .build();
      this.fragment.getContext();
      (this.fragment.tapCallback).show();
      return true;
    }
  }

}
