/*
 * Injector for ConfigurableEmojiButtonRow: it casts the target and sets its config from
 * TooltipModule.getMobileConfigManager. A target of any other type fails the cast. Every
 * EmojiButtonRowBinder instance equals every other one.
 */
package com.facebook.flash.app.view.list.rows;

import com.facebook.flash.app.view.TooltipModule;
import com.facebook.inject.Injector;

public final class EmojiButtonRowBinder
    extends Injector {

  @Override
  public final void injectMembers(Object target) {
    bindRow((ConfigurableEmojiButtonRow) target);
  }

  private void bindRow(ConfigurableEmojiButtonRow target) {
    ConfigurableEmojiButtonRow.setConfig(target, TooltipModule.getMobileConfigManager(this));
  }

  @Override
  public final boolean equals(Object obj) {
    return obj instanceof EmojiButtonRowBinder;
  }

}
