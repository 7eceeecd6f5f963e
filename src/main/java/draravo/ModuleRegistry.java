/*
 * Lists the module classes installed into the injection binder for the default application
 * process. The static registerModules method receives a Binder from the process root module's
 * configure step. It then calls install once per class, 83 times in a fixed sequence. Several
 * simple names, such as AnalyticsModule, CameraModule and OmnistoreModule, exist in more than one
 * package. For each clashing name, at most one class comes from the imports and the others are
 * spelled out in full, so every call names exactly one class.
 */
package draravo;

import com.facebook.analytics.core.AnalyticsModule;
import com.facebook.auth.viewercontext.ViewerContextModule;
import com.facebook.common.android.AndroidModule;
import com.facebook.common.json.JsonModule;
import com.facebook.common.time.TimeModule;
import com.facebook.content.ContentModule;
import com.facebook.flash.app.FlashProviders;
import com.facebook.flash.app.camera.CameraModule;
import com.facebook.flash.app.chat.ChatModule;
import com.facebook.flash.app.friends.FriendsModule;
import com.facebook.flash.app.inbox.AppProviders;
import com.facebook.flash.app.lifecycle.LifecycleModule;
import com.facebook.flash.app.mediaviewer.MediaViewerModule;
import com.facebook.flash.app.network.FlashNetworkModule;
import com.facebook.flash.app.network.FlashNetworkSocketModule;
import com.facebook.flash.app.network.download.FlashExperimentalDownloadModule;
import com.facebook.flash.app.settings.SettingsModule;
import com.facebook.flash.app.stories.QueueModule;
import com.facebook.flash.app.view.TooltipModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.omnistore.OmnistoreModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;
import com.facebook.gk.sessionless.GkSessionlessModule;
import com.facebook.inject.Binder;
import com.facebook.tigon.oktigon.OkTigonModule;

/**
 * Package-private, holding only a static method, so callers must sit in this package, as
 * ___DEFAULT___ProcessRootModule does.
 */
final class ModuleRegistry {

  /**
   * Installs into the binder it is handed rather than creating one, so the caller decides which
   * injector receives these modules; it keeps no state of its own between calls.
   */
  static void registerModules(Binder binder) {
    binder.install(com.facebook.auth.module.AuthModule.class);
    binder.install(ViewerContextModule.class);
    // This is the imported com.facebook.analytics.core class; three more classes with the same
    // simple name are installed further down, each written fully qualified so they cannot be
    // confused with it.
    binder.install(AnalyticsModule.class);
    binder.install(AndroidModule.class);
    binder.install(com.facebook.common.executors.ExecutorsModule.class);
    binder.install(com.facebook.common.executors.BackgroundExecutorsModule.class);
    binder.install(com.facebook.common.errorreporting.ErrorReportingModule.class);
    binder.install(JsonModule.class);
    binder.install(com.facebook.common.hardware.HardwareModule.class);
    binder.install(com.facebook.common.process.ProcessModule.class);
    binder.install(TimeModule.class);
    binder.install(com.facebook.init.app.AppInitModule.class);
    binder.install(ContentModule.class);
    binder.install(com.facebook.locale.module.LocaleModule.class);
    // Second of four AnalyticsModule installs, distinct from the imported one because its package
    // differs.
    binder.install(com.facebook.flash.analytics.AnalyticsModule.class);
    binder.install(FlashProviders.class);
    binder.install(com.facebook.flash.app.aldrin.AldrinModule.class);
    binder.install(LifecycleModule.class);
    binder.install(com.facebook.flash.app.chatsettings.ChatSettingsModule.class);
    binder.install(com.facebook.flash.app.bugreporter.BugReporterModule.class);
    // The imported com.facebook.flash.app.camera class; the capture.core CameraModule two lines
    // below is a separate class and a separate install.
    binder.install(CameraModule.class);
    binder.install(com.facebook.flash.app.camera.gallery.GalleryModule.class);
    binder.install(com.facebook.flash.app.camera.capture.core.CameraModule.class);
    binder.install(ChatModule.class);
    binder.install(com.facebook.flash.app.chat.editgroup.EditGroupModule.class);
    binder.install(com.facebook.flash.app.chat.grouptitle.EditTitleModule.class);
    binder.install(com.facebook.flash.app.chat.service.ChatServiceModule.class);
    binder.install(com.facebook.flash.app.chat.presence.PresenceModule.class);
    binder.install(com.facebook.flash.app.chat.screenshot.ScreenshotModule.class);
    binder.install(com.facebook.flash.app.chat.text.ChatTextModule.class);
    // Third AnalyticsModule, from the activity package, installed alongside the others rather than
    // replacing them.
    binder.install(com.facebook.flash.app.activity.AnalyticsModule.class);
    binder.install(com.facebook.flash.app.config.ConfigModule.class);
    binder.install(com.facebook.flash.app.aldrin.config.AldrinConfigModule.class);
    binder.install(com.facebook.flash.app.contacts.ContactsModule.class);
    binder.install(com.facebook.flash.app.data.DataModule.class);
    binder.install(com.facebook.flash.app.data.cache.DataCacheModule.class);
    binder.install(com.facebook.flash.app.data.model.ModelModule.class);
    binder.install(com.facebook.flash.app.async.ExecutorModule.class);
    binder.install(FriendsModule.class);
    binder.install(com.facebook.flash.app.session.SessionModule.class);
    binder.install(AppProviders.class);
    binder.install(com.facebook.flash.app.inject.AppModule.class);
    binder.install(com.facebook.flash.app.callback.CallbackModule.class);
    binder.install(com.facebook.flash.app.location.LocationModule.class);
    binder.install(com.facebook.flash.app.login.LoginModule.class);
    // Imported from the mediaviewer package; the view subpackage's MediaViewerModule on the next
    // line shares the name but is another class.
    binder.install(MediaViewerModule.class);
    binder.install(com.facebook.flash.app.mediaviewer.view.MediaViewerModule.class);
    binder.install(com.facebook.flash.app.mediaviewer.viewcount.ViewCountModule.class);
    // One of two MobileConfigModule classes; the com.facebook.mobileconfig.module one is installed
    // near the end of the list.
    binder.install(com.facebook.flash.app.mobileconfig.MobileConfigModule.class);
    binder.install(com.facebook.flash.app.model.AppModelModule.class);
    binder.install(FlashNetworkModule.class);
    binder.install(FlashNetworkSocketModule.class);
    binder.install(FlashExperimentalDownloadModule.class);
    // The app notification module; a service-side NotificationModule with the same simple name is
    // installed later, fully qualified.
    binder.install(com.facebook.flash.app.notification.NotificationModule.class);
    binder.install(com.facebook.flash.app.nux.NuxModule.class);
    binder.install(com.facebook.flash.app.http.HttpModule.class);
    binder.install(com.facebook.flash.app.postcapture.PostCaptureModule.class);
    binder.install(com.facebook.flash.app.profilepic.ProfilePicModule.class);
    binder.install(SettingsModule.class);
    binder.install(com.facebook.flash.app.settings.internal.InternalSettingsModule.class);
    binder.install(QueueModule.class);
    binder.install(com.facebook.flash.app.stories.channels.StoryChannelModule.class);
    binder.install(com.facebook.flash.app.stories.di.StoryModule.class);
    binder.install(com.facebook.flash.app.update.UpdateModule.class);
    binder.install(TooltipModule.class);
    binder.install(com.facebook.flash.app.webview.WebViewModule.class);
    // Fourth and last AnalyticsModule, from the xanalytics package.
    binder.install(com.facebook.flash.app.xanalytics.AnalyticsModule.class);
    binder.install(FlashCommonModule.class);
    binder.install(com.facebook.flash.dns.DnsResolverModule.class);
    // The imported com.facebook.flash.omnistore class; the module subpackage's OmnistoreModule on
    // the next line is a different class.
    binder.install(OmnistoreModule.class);
    binder.install(com.facebook.flash.omnistore.module.OmnistoreModule.class);
    binder.install(com.facebook.flash.omnistore.client.OmnistoreClientModule.class);
    binder.install(com.facebook.flash.service.storage.DatabaseModule.class);
    binder.install(FlashServiceNetworkModule.class);
    binder.install(com.facebook.flash.service.notification.NotificationModule.class);
    binder.install(com.facebook.flash.service.scheduler.SchedulerModule.class);
    binder.install(GkSessionlessModule.class);
    binder.install(com.facebook.http.common.HttpCommonModule.class);
    binder.install(com.facebook.http.protocol.HttpProtocolModule.class);
    binder.install(com.facebook.inject.InjectorModule.class);
    binder.install(com.facebook.device.core.DeviceModule.class);
    binder.install(com.facebook.mobileconfig.module.MobileConfigModule.class);
    binder.install(OkTigonModule.class);
  }
}
