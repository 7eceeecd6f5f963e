package com.facebook.flash.app.stories.di;

import com.facebook.inject.BaseModule;

/**
 * Module for Story Universe dependencies.
 */
public class StoryModule extends BaseModule {

  @Override
  protected void configure() {
    // Only installs the module requirements; this module binds nothing itself.
    StoryBindings.bind(this.getBinder());
  }
}
