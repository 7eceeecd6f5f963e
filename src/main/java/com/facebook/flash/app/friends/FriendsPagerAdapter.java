/*
 * Supplies the two pages of the friends pager: position 0 is an AddFriendsFragment and position 1
 * a MyFriendsFragment, with tab titles read from resources. getItem and getPageTitle must cover
 * the same positions as getCount's 2; any other position throws IllegalArgumentException.
 */
package com.facebook.flash.app.friends;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.facebook.R;

/** Pager adapter for the add-friends and my-friends tabs. */
final class FriendsPagerAdapter extends FragmentPagerAdapter {

  private final Resources resources;

  public FriendsPagerAdapter(FragmentManager fm, Resources resources) {
    super(fm);
    this.resources = resources;
  }

  @Override
  public final Fragment getItem(int position) {
    switch (position) {
      case 0:
        return new AddFriendsFragment();
      case 1:
        return new MyFriendsFragment();
      default:
        throw new IllegalArgumentException("Invalid position: " + position);
    }
  }

  @Override
  public final int getCount() {
    return 2;
  }

  @Override
  public final CharSequence getPageTitle(int position) {
    switch (position) {
      case 0:
        return resources.getString(R.string.add_friends_title);
      case 1:
        return resources.getString(R.string.my_friends_title);
      default:
        throw new IllegalArgumentException("Invalid position: " + position);
    }
  }
}
