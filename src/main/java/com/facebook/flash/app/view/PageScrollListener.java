/*
 * Callbacks for a pager switching between pages and reporting scroll progress.
 */
package com.facebook.flash.app.view;

public interface PageScrollListener {
  void onPageSwitched(int from, int to);
  void onPageScrolled(int position, int positionOffsetPixels, float positionOffset);
}
