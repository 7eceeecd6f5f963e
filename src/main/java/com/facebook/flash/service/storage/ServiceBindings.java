/*
 * Registers the database bindings on a Binder. It first installs the auth, SQLite, executor,
 * common and context modules the databases rely on. It then adds FlashDatabase as a LogoutListener
 * and binds each database type to its provider in singleton scope.
 */
package com.facebook.flash.service.storage;

import com.facebook.auth.module.AuthModule;
import com.facebook.auth.logout.LogoutListener;
import com.facebook.database.sqlite.SqliteModule;
import com.facebook.inject.Binder;
import com.facebook.inject.ContextModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.common.FlashCommonModule;

import javax.inject.Singleton;

/**
 * Handles the binding for the database.
 */
final class ServiceBindings {
  static void bind(Binder binder) {
    binder.install(AuthModule.class);
    binder.install(SqliteModule.class);
    binder.install(ExecutorModule.class);
    binder.install(FlashCommonModule.class);
    binder.install(ContextModule.class);

    // FlashDatabase's onLogout calls clear, which calls deleteDatabase, so registering it here
    // ties database deletion to logout.
    binder.addBinding(LogoutListener.class).to(FlashDatabase.class);
    // Singleton scope makes every request for ContactsDatabase share the single object returned by
    // the provider's first get call. The other two bindings behave the same way.
    binder.bind(ContactsDatabase.class)
        .toProvider(new ContactsDatabaseProvider())
        .inScope(Singleton.class);
    binder.bind(FlashDatabase.class)
        .toProvider(new FlashDatabaseProvider())
        .inScope(Singleton.class);
    binder.bind(MediaManagerDatabase.class)
        .toProvider(new MediaManagerDatabaseProvider())
        .inScope(Singleton.class);
  }
}
