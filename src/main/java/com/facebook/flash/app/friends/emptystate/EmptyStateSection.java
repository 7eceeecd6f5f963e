/*
 * A vertical LinearLayout that inflates the empty-state layout into itself and exposes two hooks:
 * the action button's click listener and the divider's visibility.
 */
package com.facebook.flash.app.friends.emptystate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.R;

public final class EmptyStateSection extends LinearLayout {

	private final Button actionButton;
	private final View divider;

	public EmptyStateSection(Context context) {
		super(context);
		// attachToRoot is true, so the inflated children become direct children of this layout.
		// The findViewById lookups below rely on that.
		LayoutInflater.from(context).inflate(R.layout.empty_state_section, this, true);
		setOrientation(LinearLayout.VERTICAL);
		actionButton = (Button) findViewById(R.id.action_button);
		divider = findViewById(R.id.divider);
	}

	@Override
	protected final LayoutParams generateDefaultLayoutParams() {
		// Children added without their own layout params fill the width and wrap their height.
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public final void setButtonListener(OnClickListener clickListener) {
		actionButton.setOnClickListener(clickListener);
	}

	public final void setDividerVisible(boolean visible) {
		if (visible) {
			divider.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so a hidden divider also takes up no space in the
			// layout.
			divider.setVisibility(View.GONE);
		}
	}
}
