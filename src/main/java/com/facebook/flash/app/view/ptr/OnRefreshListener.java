package com.facebook.flash.app.view.ptr;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Told when the user pulls a {@link PullToRefreshLayout} down to refresh.
 */
public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
}
