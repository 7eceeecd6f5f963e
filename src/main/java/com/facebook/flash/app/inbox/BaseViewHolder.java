/*
 * Common base type for every inbox row holder, so the adapter binds through one cast.
 */
package com.facebook.flash.app.inbox;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
	public BaseViewHolder(View itemView) {
		super(itemView);
	}
}
