/*
 * Builds the permission-denied AlertDialog from five settings: image, title, message and
 * button-text resource ids, plus a button click listener. Each is set through a chained setter.
 * create inflates the first_permission_deny layout and wraps it in an AlertDialog. It then fills
 * the image, title, message and button views from the stored values and attaches the listener. The
 * dialog is returned without being shown.
 */
package com.facebook.flash.app;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;
import com.google.common.base.Preconditions;

public final class PermissionDenyDialogBuilder {
    private View.OnClickListener buttonListener;
    private int buttonTextResId;
    private final Context context;
    /**
     * Each resource id stays 0 until its setter is called.
     */
    private int imageResId;
    private int messageResId;
    private int titleResId;

    public PermissionDenyDialogBuilder(Context context) {
        this.context = context;
    }

    public final PermissionDenyDialogBuilder setImageResId(int resId) {
        this.imageResId = resId;
        return this;
    }

    public final PermissionDenyDialogBuilder setTitleResId(int resId) {
        this.titleResId = resId;
        return this;
    }

    public final PermissionDenyDialogBuilder setMessageResId(int resId) {
        this.messageResId = resId;
        return this;
    }

    public final PermissionDenyDialogBuilder setButtonTextResId(int resId) {
        this.buttonTextResId = resId;
        return this;
    }

    public final PermissionDenyDialogBuilder setButtonListener(View.OnClickListener listener) {
        this.buttonListener = listener;
        return this;
    }

    public final AlertDialog create() {
        Preconditions.checkNotNull(Integer.valueOf(this.imageResId));
        Preconditions.checkNotNull(Integer.valueOf(this.titleResId));
        Preconditions.checkNotNull(Integer.valueOf(this.messageResId));
        Preconditions.checkNotNull(Integer.valueOf(this.buttonTextResId));
        // A missing listener fails here with NullPointerException before any view is inflated.
        Preconditions.checkNotNull(this.buttonListener);
        View permissionLayout = LayoutInflater.from(this.context).inflate(R.layout.first_permission_deny, null);
        // The dialog is created before its views are filled. Because it holds this same inflated
        // view, the later changes still appear in it.
        AlertDialog dialog = new AlertDialog.Builder(this.context).setView(permissionLayout).create();
        ImageView imageView = (ImageView) permissionLayout.findViewById(R.id.dialog_image);
        TextView titleView = (TextView) permissionLayout.findViewById(R.id.dialog_title);
        TextView messageView = (TextView) permissionLayout.findViewById(R.id.dialog_message);
        Button button = (Button) permissionLayout.findViewById(R.id.first_permission_deny_button);
        imageView.setImageResource(this.imageResId);
        // A title, message or button id left unset stays 0, and setText with 0 throws
        // Resources.NotFoundException.
        titleView.setText(this.titleResId);
        messageView.setText(this.messageResId);
        button.setText(this.buttonTextResId);
        button.setOnClickListener(this.buttonListener);
        return dialog;
    }
}
