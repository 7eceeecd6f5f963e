/*
 * A list adapter for a single empty-state section view. It builds each row as an
 * EmptyStateSection. On bind, it attaches the button listener and shows the divider only when the
 * supplied ListConfig holds more than one item.
 */
package com.facebook.flash.app.friends.emptystate;

import android.content.Context;
import android.support.v7.util.SortedList;
import android.view.View;

import com.facebook.flash.app.view.list.BaseListAdapter;
import com.facebook.flash.app.view.list.ItemDiffCallback;
import com.facebook.flash.app.view.list.ListConfig;
import com.facebook.flash.app.view.list.ViewHolder;
import com.facebook.flash.app.view.navigation.FragmentCoordinator;

public final class EmptyStateAdapter extends BaseListAdapter<Void> {

	private FragmentCoordinator navigation;
	private ListConfig items;
	private View.OnClickListener clickListener;

	public EmptyStateAdapter(FragmentCoordinator navigation, ListConfig items) {
		// The two-argument form supplies a button listener that calls showPage(3) on the given
		// coordinator.
		this(navigation, items, new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				navigation.showPage(3);
			}
		});
	}

	public EmptyStateAdapter(FragmentCoordinator navigation, ListConfig items, View.OnClickListener onClickListener) {
		// Passes an empty SortedList of Void and null for the two other base-class arguments. Row
		// data is not read in bindView; only the ListConfig count is used.
		super(new SortedList<Void>(Void.class, new ItemDiffCallback<Void>()), null, null);
		this.navigation = navigation;
		this.items = items;
		this.clickListener = onClickListener;
	}

	@Override
	public final View createView(Context context) {
		return new EmptyStateSection(context);
	}

	@Override
	public final void bindView(ViewHolder holder, int position) {
		EmptyStateSection emptyStateSection = (EmptyStateSection) holder.view;
		emptyStateSection.setButtonListener(this.clickListener);
		// For example, a count of 1 hides the divider and a count of 2 shows it.
		emptyStateSection.setDividerVisible(items.getCount() > 1);
	}

	@Override
	public final int getViewType() {
		// Both type methods return fixed constants, the same for every row this adapter produces.
		return 1;
	}

	@Override
	public final int getItemType() {
		return 9;
	}
}
