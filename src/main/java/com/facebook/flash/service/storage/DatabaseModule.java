/*
 * Supplies the database objects to dependency injection. configure delegates all bindings to
 * ServiceBindings. The static get methods lazily create one shared instance of each database,
 * guarded by a class-level lock and a ScopeLock. The provide methods resolve each dependency
 * either from a static dispatcher table or, when debug flags are on, from the injector by class.
 */
package com.facebook.flash.service.storage;

import android.content.Context;

import com.facebook.inject.AbstractModule;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.Injector;
import com.facebook.inject.ScopeLock;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;

/**
 * Injection module providing the database singletons.
 */
public class DatabaseModule extends AbstractModule {
  @Override
  protected void configure() {
    ServiceBindings.bind(this.getBinder());
  }

  /**
   * Volatile, so a thread that reads a non-null value outside the synchronized block sees the
   * fully constructed database.
   */
  private static volatile MediaManagerDatabase sMediaManagerDatabase;
  private static volatile FlashDatabase sFlashDatabase;
  private static volatile ContactsDatabase sContactsDatabase;

  /**
   * Double-checked creation. The unsynchronized null test skips locking once the instance exists,
   * and the test is repeated under the class lock through ScopeLock.acquire. If acquire returns
   * null, nothing is built and the current field value, possibly null, is returned.
   */
  public static final Object getMediaManagerDatabase(Injector injector) {
    if (sMediaManagerDatabase == null) {
      synchronized (MediaManagerDatabase.class) {
        ScopeLock l = ScopeLock.acquire(sMediaManagerDatabase, injector);
        if (l != null) {
          try {
            injector.getApplicationInjector();
            sMediaManagerDatabase = new MediaManagerDatabase();
          } finally {
            l.release();
          }
        }
      }
    }
    return sMediaManagerDatabase;
  }

  /**
   * Builds the FlashDatabase from a Context, the media manager database and the contacts database.
   * All three are resolved from the application injector, so those bindings must be available
   * before the first call.
   */
  public static final Object getFlashDatabase(Injector injector) {
    if (sFlashDatabase == null) {
      synchronized (FlashDatabase.class) {
        ScopeLock l = ScopeLock.acquire(sFlashDatabase, injector);
        if (l != null) {
          try {
            InjectionRegistry injector2 = injector.getApplicationInjector();
            sFlashDatabase = new FlashDatabase(
                provideContext(injector2),
                provideMediaManagerDatabase(injector2),
                provideContactsDatabase(injector2));
          } finally {
            l.release();
          }
        }
      }
    }
    return sFlashDatabase;
  }

  public static final Object getContactsDatabase(Injector injector) {
    if (sContactsDatabase == null) {
      synchronized (ContactsDatabase.class) {
        ScopeLock l = ScopeLock.acquire(sContactsDatabase, injector);
        if (l != null) {
          try {
            injector.getApplicationInjector();
            sContactsDatabase = new ContactsDatabase();
          } finally {
            l.release();
          }
        }
      }
    }
    return sContactsDatabase;
  }

  /**
   * When DebugFlags.debug is false, the lookup goes through StaticBindingDispatcher with the
   * integer key from InjectionKeys. When it is true, the lookup falls back to injector.getInstance
   * by class. The two remaining provide methods follow the same pattern.
   */
  public static ContactsDatabase provideContactsDatabase(Injector injector) {
    if (!DebugFlags.debug) {
    	final int catId = InjectionKeys.CONTACTS_DATABASE;
    	return (ContactsDatabase) StaticBindingDispatcher.getBinding(catId, injector);
    }
    return (ContactsDatabase) injector.getInstance(ContactsDatabase.class);
  }

  public static MediaManagerDatabase provideMediaManagerDatabase(Injector injector) {
    if (!DebugFlags.debug) {
    	final int catId = InjectionKeys.MEDIA_MANAGER_DATABASE;
    	return (MediaManagerDatabase) StaticBindingDispatcher.getBinding(catId, injector);
    }
    return (MediaManagerDatabase) injector.getInstance(MediaManagerDatabase.class);
  }

  public static Context provideContext(Injector injector) {
    if (!DebugFlags.debug) {
    	final int catId = InjectionKeys.CONTEXT;
    	return (Context) StaticBindingDispatcher.getBinding(catId, injector);
    }
    return (Context) injector.getInstance(Context.class);
  }
}
