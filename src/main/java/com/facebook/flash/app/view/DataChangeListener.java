/*
 * Callback that PhotoPagerAdapter fires when its photo store loads or clears.
 */
package com.facebook.flash.app.view;

interface DataChangeListener {
  void onDataChanged();
}
