package com.facebook.flash.app.postcapture;

import android.widget.Toast;

import com.facebook.R;
import com.facebook.flash.app.view.navigation.FragmentCoordinator;
import com.facebook.flash.common.ApiCallback;

/**
 * Both outcomes hide the loading overlay; only success leaves the screen, and failure keeps the
 * edits in place.
 */
final class ProfilePicUploadCallback extends ApiCallback {
  final PostCaptureFragment fragment;

    ProfilePicUploadCallback(PostCaptureFragment source) {
      this.fragment = source;
    }

    @Override
    public final void onSuccess(Object response) {
      finishUpload();
    }

    private void finishUpload() {
      // Runs before popping, while the fragment is still on the back stack.
      fragment.profilePicUploader.clearCache();
      fragment.loadingOverlay.hide();
      final FragmentCoordinator coordinator = fragment.getCoordinator();
      // Pop fragments until the camera screen is on top again
      while (fragment.popBackStackTo("CameraFragment")) {}
      // Then back to the friends page that asked for the picture: it releases its paging lock and
      // the session.
      if (coordinator != null) {
        coordinator.showPage(3);
      }
    }

    @Override
    protected final void onFailure(Throwable error) {
      // The user stays on this screen with the edited picture, so the send button can upload
      // again.
      Toast.makeText(fragment.getContext(), R.string.update_profile_pic_error, Toast.LENGTH_SHORT).show();
      fragment.loadingOverlay.hide();
    }
  }
