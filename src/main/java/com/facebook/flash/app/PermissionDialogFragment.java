/*
 * Shows prebuilt permission dialogs inside a DialogFragment. Each static show method builds an
 * AlertDialog for the activity and wires its button to the activity's FriendDeniedListener or
 * PermissionDenyListener callback. showDialog wraps that dialog in a new non-cancelable fragment,
 * which returns it from onCreateDialog. The fragment dismisses itself whenever it pauses.
 */
package com.facebook.flash.app;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.facebook.R;
import com.facebook.flash.app.view.util.BarVisibility;

public final class PermissionDialogFragment extends DialogFragment {
    private Dialog dialog;

    private void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Returns the dialog handed over by showDialog instead of building one.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return this.dialog;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The dialog is removed whenever the host activity pauses. It reappears only if a show
        // method is called again.
        dismiss();
    }

    /**
     * The intersection bound ensures at compile time that the activity both hosts fragments and
     * implements the listener that the button calls.
     */
    public static <T extends AppCompatActivity & FriendDeniedListener> void showNullFlashieFriendDialog(final T activity) {
        showDialog(activity, new PermissionDenyDialogBuilder(activity).setImageResId(R.drawable.null_flashie_friend).setTitleResId(R.string.second_permission_deny_title).setMessageResId(R.string.second_permission_deny_message).setButtonTextResId(R.string.second_permission_deny_button).setButtonListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ((FriendDeniedListener) activity).onFriendDenied();
            }
        }).create());
    }

    public static <T extends AppCompatActivity & PermissionDenyListener> void showFirstPermissionDenyDialog(final T activity) {
        showDialog(activity, new PermissionDenyDialogBuilder(activity).setImageResId(R.drawable.null_flashie_send).setTitleResId(R.string.first_permission_deny_title).setMessageResId(R.string.first_permission_deny_message).setButtonTextResId(R.string.first_permission_deny_button).setButtonListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ((PermissionDenyListener) activity).onPermissionDenied();
            }
        }).create());
    }

    /**
     * Unlike the other two, this builds its own layout. It gets a transparent window background, a
     * bounce animation on the image scaled by the negative of image_bouncing_height, and a
     * dialog_button wired to onPermissionDenied.
     */
    public static <T extends AppCompatActivity & PermissionDenyListener> void showWelcomeDialog(final T activity) {
        View permissionLayout = LayoutInflater.from(activity).inflate(R.layout.welcome_permission, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(permissionLayout).create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        BarVisibility.animateBounce(permissionLayout.findViewById(R.id.dialog_image), -activity.getResources().getDimension(R.dimen.image_bouncing_height));
        ((Button) permissionLayout.findViewById(R.id.dialog_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ((PermissionDenyListener) activity).onPermissionDenied();
            }
        });
        showDialog(activity, dialog);
    }

    private static void showDialog(AppCompatActivity activity, AlertDialog dialog) {
        PermissionDialogFragment fragment = new PermissionDialogFragment();
        // Back presses and outside touches cannot dismiss it, so only the button's handler or a
        // pause removes it.
        fragment.setCancelable(false);
        fragment.setDialog(dialog);
        // Every dialog is added under the same tag, permission_dialog.
        fragment.show(activity.getSupportFragmentManager(), "permission_dialog");
    }
}
