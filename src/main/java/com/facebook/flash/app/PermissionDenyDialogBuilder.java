package com.facebook.flash.app;

import android.content.Context;
import android.support.v7.app.h;
import android.support.v7.app.i;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;
import com.google.a.a.an;

/**
 * Builds a deny dialog from resource IDs and a button listener; all setters should be called
 * before create().
 */
public final class PermissionDenyDialogBuilder {
    private View.OnClickListener buttonListener;
    private int buttonTextResId;
    private final Context context;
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

    public final h create() {
        // Each field is passed to an.a before anything is inflated.
        an.a(Integer.valueOf(this.imageResId));
        an.a(Integer.valueOf(this.titleResId));
        an.a(Integer.valueOf(this.messageResId));
        an.a(Integer.valueOf(this.buttonTextResId));
        an.a(this.buttonListener);
        // Every create() inflates a fresh layout, so one builder can produce several dialogs.
        View permissionLayout = LayoutInflater.from(this.context).inflate(R.layout.first_permission_deny, null);
        h dialog = new i(this.context).b(permissionLayout).b();
        ImageView imageView = (ImageView) permissionLayout.findViewById(R.id.dialog_image);
        TextView titleView = (TextView) permissionLayout.findViewById(R.id.dialog_title);
        TextView messageView = (TextView) permissionLayout.findViewById(R.id.dialog_message);
        // The layout must contain these four IDs; otherwise findViewById returns null and the
        // setters below throw.
        Button button = (Button) permissionLayout.findViewById(R.id.first_permission_deny_button);
        imageView.setImageResource(this.imageResId);
        titleView.setText(this.titleResId);
        messageView.setText(this.messageResId);
        button.setText(this.buttonTextResId);
        // The builder does not dismiss the dialog; the listener decides what happens on click.
        button.setOnClickListener(this.buttonListener);
        return dialog;
    }
}
