package com.facebook.flash.app.bugreporter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.facebook.flash.app.callback.ActionListener;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.debug.DebugOverlayController;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.common.AssetVersion;
import com.facebook.flash.common.DebugLogEntry;
import com.facebook.flash.common.DebugLogger;
import com.facebook.flash.omnistore.module.ContactStore;
import com.facebook.flash.omnistore.module.MessageStore;
import com.facebook.flash.service.network.MediaCache;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * The in-app bug report. At app start (it is one of the app-start listeners) it registers the
 * rage-shake callbacks, so shaking the phone opens ReportBugActivity over the resumed screen, and
 * the debug overlay's callbacks. A
 * report is the user's description, the state of the account, the stores, the media cache and the
 * settings, and the recent debug log, written to a file and handed to an app that sends it (with
 * the screenshot), shared through the app's file provider.
 */
public class BugReporter implements ActionListener {

  static final String REPORT_DIR = "bugreports";
  private static final String REPORT_FILE = "report.txt";

  private final Context context;
  private final AccountManager accountManager;
  private final ExecutorService mainExecutor;
  private final MessageStore messageStore;
  private final ContactStore contactStore;
  private final MediaCache mediaCache;
  private final AppSettings appSettings;
  private final ListeningExecutorService backgroundExecutor;
  private final AppConfig appConfig;
  private final BugReportLauncher launcher = new BugReportLauncher();
  private boolean registered;

  /** Arguments in the order BugReporterModule.provideBugReporter passes them. */
  public BugReporter(
      Context context,
      AccountManager accountManager,
      ExecutorService mainExecutor,
      MessageStore messageStore,
      ContactStore contactStore,
      MediaCache mediaCache,
      AppSettings appSettings,
      ExecutorService backgroundExecutor,
      AppConfig appConfig) {
    this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    this.accountManager = accountManager;
    this.mainExecutor = mainExecutor;
    this.messageStore = messageStore;
    this.contactStore = contactStore;
    this.mediaCache = mediaCache;
    this.appSettings = appSettings;
    this.backgroundExecutor = MoreExecutors.listeningDecorator(backgroundExecutor);
    this.appConfig = appConfig;
  }

  /**
   * App start: shaking the phone from now on opens a bug report, and the debug overlay shows over
   * the screens while the internal settings have it on.
   */
  @Override
  public void onAction() {
    mainExecutor.execute(new Runnable() {
      @Override
      public void run() {
        if (!registered && context instanceof Application) {
          registered = true;
          ((Application) context).registerActivityLifecycleCallbacks(
              new RageShakeLifecycleCallbacks(launcher));
          ((Application) context).registerActivityLifecycleCallbacks(
              new DebugOverlayController(appSettings));
        }
      }
    });
  }

  /** Opens the report screen over the activity, with a screenshot of it. */
  public void launch(Activity activity) {
    launcher.launch(activity);
  }

  /**
   * Writes the report on the background executor; the future gives the intent that sends it
   * (the report file and, when there is one, the screenshot).
   */
  public ListenableFuture<Intent> createReport(final String description, final String screenshotPath) {
    return backgroundExecutor.submit(new Callable<Intent>() {
      @Override
      public Intent call() throws IOException {
        File dir = new File(context.getCacheDir(), REPORT_DIR + "/" + System.currentTimeMillis());
        if (!dir.isDirectory() && !dir.mkdirs()) {
          throw new IOException("Cannot create " + dir);
        }
        File report = new File(dir, REPORT_FILE);
        Writer writer = new OutputStreamWriter(new FileOutputStream(report), StandardCharsets.UTF_8);
        try {
          writer.write(describe(description));
        } finally {
          writer.close();
        }
        ArrayList<Uri> attachments = new ArrayList<Uri>();
        attachments.add(toUri(report));
        if (screenshotPath != null && new File(screenshotPath).isFile()) {
          attachments.add(toUri(new File(screenshotPath)));
        }
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, "Bug report: " + firstLine(description));
        send.putExtra(Intent.EXTRA_TEXT, description);
        send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return send;
      }
    });
  }

  /** The text of the report file. */
  String describe(String description) {
    StringBuilder text = new StringBuilder();
    text.append(description).append("\n\n");
    AssetVersion version = new AssetVersion(context);
    text.append("App version: ").append(version.getVersion()).append('\n');
    text.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
        .append(", Android ").append(Build.VERSION.RELEASE).append('\n');
    text.append("Environment: ").append(appConfig.getEnvironment(context)).append('\n');
    text.append("User id: ").append(accountManager.getUserId()).append('\n');
    text.append("Username: ").append(accountManager.getUsername()).append('\n');
    text.append("Messages: ").append(messageStore.getMessages().size()).append('\n');
    text.append("Contacts: ").append(contactStore.getContacts().size()).append('\n');
    text.append("Media cache: ").append(mediaCache.isEnabled() ? "on " : "off ")
        .append(mediaCache).append('\n');
    text.append("Auto friending: ").append(appSettings.isAutoFriendEnabled()).append('\n');
    text.append("Debug overlay: ").append(appSettings.isDebugOverlayEnabled()).append('\n');
    text.append("\nDebug log:\n");
    for (DebugLogEntry entry : DebugLogger.getInstance().getEntries()) {
      text.append(entry).append('\n');
    }
    return text.toString();
  }

  private Uri toUri(File file) {
    return FileProvider.getUriForFile(context, appConfig.getFileProviderAuthority(), file);
  }

  private static String firstLine(String description) {
    String line = description.trim();
    int end = line.indexOf('\n');
    line = end < 0 ? line : line.substring(0, end);
    return line.length() > 60 ? line.substring(0, 60) : line;
  }
}
