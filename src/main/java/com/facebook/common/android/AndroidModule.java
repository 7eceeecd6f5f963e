/*
 * Registers four providers with the binder; each looks up the bound Context on every get and uses
 * its application context, so the values come from the application rather than from whichever
 * Context was bound. The static provide methods do the same lookups for callers that hold only an
 * InjectorLike, and the providers call through them.
 */
package com.facebook.common.android;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.inject.AbstractModule;
import com.facebook.inject.Binder;
import com.facebook.inject.InjectorLike;
import com.facebook.inject.Provider;

/**
 * Binds the Android system services and package facts that come from the application context.
 */
public class AndroidModule extends AbstractModule {

  @Override
  protected void configure() {
    Binder binder = getBinder();
    binder.bind(ActivityManager.class).toProvider(new Provider<ActivityManager>() {
      @Override
      public ActivityManager get() {
        return provideActivityManager(getInjector());
      }
    });
    binder.bind(PackageManager.class).toProvider(new Provider<PackageManager>() {
      @Override
      public PackageManager get() {
        return providePackageManager(getInjector());
      }
    });
    binder.bind(ApplicationInfo.class).toProvider(new Provider<ApplicationInfo>() {
      @Override
      public ApplicationInfo get() {
        return provideApplicationInfo(getInjector());
      }
    });
    // SecureContextHelperImpl takes this as the app's package name.
    binder.bind(String.class).annotatedWith(ContentAuthority.class).toProvider(new Provider<String>() {
      @Override
      public String get() {
        // Resolved anew on each get, and the value is the application context's package name.
        return context(getInjector()).getPackageName();
      }
    });
  }

  public static ActivityManager provideActivityManager(InjectorLike injector) {
    // The cast holds whatever getSystemService returns for ACTIVITY_SERVICE; a null result passes
    // through as null.
    return (ActivityManager) context(injector).getSystemService(Context.ACTIVITY_SERVICE);
  }

  public static PackageManager providePackageManager(InjectorLike injector) {
    return context(injector).getPackageManager();
  }

  public static ApplicationInfo provideApplicationInfo(InjectorLike injector) {
    return context(injector).getApplicationInfo();
  }

  private static Context context(InjectorLike injector) {
    // Calls getApplicationContext on each lookup, so the module never holds a Context itself.
    return injector.getInstance(Context.class).getApplicationContext();
  }
}
