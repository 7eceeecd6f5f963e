package com.facebook.flash.app.data.model;

import com.facebook.flash.app.data.model.event.CustomEventFactory;
import com.facebook.inject.AbstractModule;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.InjectorLike;
import com.facebook.inject.SingletonScope;
import com.facebook.inject.StaticBindingDispatcher;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The data model's bindings: the single CustomEventFactory that parses custom events out of raw
 * messages with the app's ObjectMapper.
 */
public class ModelModule extends AbstractModule {

  private static volatile CustomEventFactory customEventFactory;

  @Override
  protected void configure() {
  }

  /**
   * Double-checked creation of the single CustomEventFactory. Its ObjectMapper comes from the
   * application injector.
   */
  public static final Object provideModelManager(InjectorLike injector) {
    if (customEventFactory == null) {
      synchronized (CustomEventFactory.class) {
        SingletonScope scope = SingletonScope.enter(customEventFactory, injector);
        if (scope != null) {
          try {
            customEventFactory =
                new CustomEventFactory(getObjectMapper(injector.getApplicationInjector()));
          } finally {
            scope.exit();
          }
        }
      }
    }
    return customEventFactory;
  }

  public static ObjectMapper getObjectMapper(InjectorLike injector) {
    return DebugFlags.debug
        ? injector.getInstance(ObjectMapper.class)
        : (ObjectMapper) StaticBindingDispatcher.getBinding(InjectionKeys.OBJECT_MAPPER, injector);
  }
}
