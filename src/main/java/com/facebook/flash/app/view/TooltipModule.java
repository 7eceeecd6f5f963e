/*
 * Module whose configure hands binding setup to ViewBindings and whose static helpers resolve
 * dependencies from an InjectionContext. TooltipManager is created lazily and cached in a static
 * field. The other getters resolve by class through the injector when DebugFlags.debug is set;
 * otherwise they resolve by key through StaticBindingDispatcher and cast the result.
 */
package com.facebook.flash.app.view;

import android.content.Context;

import com.facebook.flash.app.badge.BadgeCounts;
import com.facebook.flash.app.model.mask.MaskRepository;
import com.facebook.flash.app.view.tooltip.TooltipManager;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.inject.BaseModule;
import com.facebook.inject.InjectionContext;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.ScopeGuard;
import com.facebook.mobileconfig.core.MobileConfig;

public class TooltipModule extends BaseModule {
  /**
   * volatile makes a manager assigned inside the lock visible to threads that read the field
   * outside it.
   */
  private static volatile TooltipManager tooltipManager;

  @Override
  protected void configure() {
    ViewBindings.bindAll(getBinder());
  }

  public static final Object getTooltipManager(final InjectionContext injector) {
    if (tooltipManager == null) {
      synchronized (TooltipManager.class) {
        final ScopeGuard scope = ScopeGuard.enter(tooltipManager, injector);
        // When ScopeGuard.enter returns null, nothing is created and the field stays null, so null
        // is returned.
        if (scope != null) {
          try {
            final InjectionRegistry applicationInjector = injector.getApplicationInjector();
            // The manager gets the Context resolved from the application-level injector, not from
            // the calling one.
            tooltipManager = new TooltipManager(TooltipModule.getContext(applicationInjector));
          } finally {
            // The finally block exits the scope even when construction throws.
            scope.exit();
          }
        }
      }
    }
    return tooltipManager;
  }

  public static Context getContext(final InjectionContext injector) {
    return DebugFlags.debug ? injector.getInstance(Context.class)
        : (Context) StaticBindingDispatcher.getBinding(InjectionKeys.CONTEXT, injector);
  }

  public static TooltipManager provideTooltipManager(final InjectionContext injector) {
    return DebugFlags.debug ? injector.getInstance(TooltipManager.class)
        : (TooltipManager) StaticBindingDispatcher.getBinding(InjectionKeys.TOOLTIP_MANAGER, injector);
  }

  public static BadgeCounts getAppController(final InjectionContext injector) {
    return DebugFlags.debug ? injector.getInstance(BadgeCounts.class)
        : (BadgeCounts) StaticBindingDispatcher.getBinding(InjectionKeys.BADGE_COUNTS, injector);
  }

  public static MobileConfig getMobileConfigManager(final InjectionContext injector) {
    return DebugFlags.debug ? injector.getInstance(MobileConfig.class)
        : (MobileConfig) StaticBindingDispatcher.getBinding(InjectionKeys.MOBILE_CONFIG, injector);
  }

  public static MaskRepository getStoreRegistry(final InjectionContext injector) {
    return DebugFlags.debug ? injector.getInstance(MaskRepository.class)
        : (MaskRepository) StaticBindingDispatcher.getBinding(InjectionKeys.MASK_REPOSITORY, injector);
  }
}
