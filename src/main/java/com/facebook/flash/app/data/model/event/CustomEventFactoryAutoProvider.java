/*
 * Supplies the injector with a CustomEventFactory built around the ObjectMapper that ModelModule
 * provides.
 */
package com.facebook.flash.app.data.model.event;

import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.inject.Provider;

public class CustomEventFactoryAutoProvider extends Provider<CustomEventFactory> {

  @Override
  public CustomEventFactory get() {
    return new CustomEventFactory(ModelModule.getObjectMapper(this));
  }

}
