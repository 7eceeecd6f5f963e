/*
 * Shows a simple error AlertDialog with a single OK button, whose null listener just dismisses the
 * dialog.
 */
package com.facebook.flash.app.error;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.facebook.R;
import com.facebook.http.protocol.ApiException;
import com.google.common.base.Strings;

public final class ErrorDialogs {

	public static void showError(final Context context, final Throwable error) {
		// Requires a non-null error, since its message is read here.
		showError(context, error, error.getMessage());
	}

	public static void showError(final Context context, final Throwable error, String errorMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// For an ApiException, the user-facing title is always applied. Its user message replaces
		// errorMessage only when that message is neither null nor empty.
		if (error instanceof ApiException) {
			ApiException se = (ApiException) error;
			String msg = se.getUserMessage();
			builder.setTitle(se.getUserTitle());
			if (!Strings.isNullOrEmpty(msg)) {
				errorMessage = msg;
			}
		}
		builder.setMessage(errorMessage);
		builder.setNegativeButton(R.string.dialog_ok, null).show();
	}
}
