package com.facebook.flash;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.flash.app.FlashProviders;
import com.facebook.flash.app.network.LoginResponse;
import com.facebook.flash.app.network.VerificationResponse;
import com.facebook.flash.backend.BackendServer;
import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.facebook.flash.omnistore.syncprotocol.FriendshipStatus;
import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.omnistore.server.FlashSyncRules;
import com.facebook.omnistore.server.SyncServer;
import com.google.common.collect.ImmutableMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Starts the app under Robolectric as a user would: it starts the backend stand-in
 * (BackendServer) and points the app at it, Robolectric creates the Application from the
 * manifest (FlashApplicationShell, which loads FlashApplication), then this launches the LAUNCHER
 * activity, or the deep link or activity given in the system property {@code start}, follows the
 * activities it hands over to (the login screen when logged out, a deep link's page) up to the
 * first that stays open, runs the services the app starts as the system would, idles the main
 * looper, prints the texts and ids on screen and writes a PNG of the window.
 *
 * <p>Run: {@code mvn test -Dtest=Start [-Dstart=flash://stories] [-Dstart.out=target/start]}. It
 * is not one of the tests (its name does not match the test patterns), so {@code mvn test} leaves
 * it out. {@link #main} runs the same from a plain JVM (arguments: the link or activity).
 *
 * <p>System properties: {@code start} a deep link (flash://chat, inbox, stories, camera, friends,
 * nux, internal_settings) or an activity class name; {@code start.user} a username to sign in as
 * first (through the sign-in calls of the login screens; a new account the first time), else the
 * app starts signed out; {@code start.out} where the PNG and the screen text go (target/start by
 * default); {@code start.follow=true} also follows the activities opened over the one shown (the
 * first-run screen over the camera, which the nux link opens); {@code start.internal} runs it as
 * an internal (debuggable) build, true by default for the internal_settings link only;
 * {@code start.grant=true} grants the camera, microphone and contacts permissions first;
 * {@code start.friends} usernames (comma-separated) of accounts, made the first time, that have
 * added the signed-in user and sent them a message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

  /** At most this many activities are followed, one starting the next. */
  private static final int MAX_HOPS = 6;

  private static final int SETTLE_ROUNDS = 10;
  private static final long SETTLE_WAIT_MS = 100;

  private static BackendServer backend;
  /** The last start id handed to a service. */
  private static int startIds;

  @BeforeClass
  public static void startBackend() throws IOException {
    backend = BackendServer.start().useAsAppBackend();
  }

  @AfterClass
  public static void stopBackend() {
    backend.stop();
  }

  /**
   * Signs in as the login screens do, against the backend stand-in: a code is requested for the
   * user's phone number, the code the backend sent is verified, and the login answer (a new
   * account with the username the first time) is stored by the app's AccountManager.
   */
  public static LoginResponse signIn(final BackendServer server, final String username)
      throws IOException {
    final LoginResponse login =
        logIn(server, phone(username), ImmutableMap.of("username", username));
    FlashProviders.provideCommonSettings(InjectionRegistry.get()).logIn(login);
    return login;
  }

  /** One phone number per username, so the same name signs in to the same account again. */
  private static String phone(final String username) {
    final int number = (username.toLowerCase(Locale.ROOT).hashCode() & 0x7fffffff) % 10000000;
    return String.format(Locale.ROOT, "+1555%07d", number);
  }

  /**
   * What the servers hold once the account of that username (made the first time) has added the
   * user and written to them: the contact in the user's contacts, the message in their inbox.
   */
  private static void addedBy(final String userId, final String username) throws IOException {
    final LoginResponse friend =
        logIn(backend, phone(username), ImmutableMap.of("username", username));
    final String id = friend.getUserID();
    final long now = System.currentTimeMillis();
    SyncServer.get().put(SyncServer.key(FlashSyncRules.CONTACTS, userId), id, username,
        ContactSerializer.serialize(id, username, "", FriendshipStatus.ADDED_ME, now,
            friend.getName(), true, 0));
    final String messageId = Long.toString(now) + id.substring(id.length() - 3);
    SyncServer.get().put(SyncServer.key(FlashSyncRules.INBOX, userId), messageId,
        Long.toString(now),
        ContactSerializer.serializeMessage((byte) 1, (byte) 0, messageId, id, userId,
            "Hi from " + username, "", "", "", "", (byte) 0, (byte) 0, null, 0, -1, new int[0],
            0L, now, now, now, 0L, 0L, 0L, 0, false));
  }

  /**
   * The login screens' backend calls for a phone number, without signing the app in: a code is
   * requested, the code the backend sent is verified, and the login answer comes back for the
   * given fields (username, and name for a new account).
   */
  public static LoginResponse logIn(
      final BackendServer server, final String phone, final Map<String, String> fields)
      throws IOException {
    final NetworkExecutor network = (NetworkExecutor) StaticBindingDispatcher.getBinding(
        InjectionKeys.NETWORK_EXECUTOR, InjectionRegistry.get());
    network.fetch("request_code", ImmutableMap.of("phone_number", phone), null);
    final VerificationResponse verified = network.fetch(
        "verify_code",
        ImmutableMap.of("phone_number", phone, "code", server.getSentCode(phone)),
        VerificationResponse.class);
    return network.fetch(
        "login",
        ImmutableMap.<String, String>builder()
            .put("enc_phone_number", verified.getEnc_phone_number()).putAll(fields).build(),
        LoginResponse.class);
  }

  public static void main(final String[] args) {
    if (args.length > 0) {
      System.setProperty("start", args[0]);
    }
    if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
      System.setProperty("robolectric.usePreinstrumentedJars", "false");
    }
    final Result result = JUnitCore.runClasses(Start.class);
    if (!result.wasSuccessful()) {
      result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void start() throws Exception {
    final Application app = RuntimeEnvironment.getApplication();
    final String target = System.getProperty("start", "");
    final boolean follow = "true".equals(System.getProperty("start.follow"));
    final File out = new File(System.getProperty("start.out", "target/start"));
    out.mkdirs();

    final StringBuilder screen = new StringBuilder();
    screen.append("Application: ").append(app.getClass().getName()).append('\n');
    screen.append("Backend: ").append(backend.getBaseUrl()).append('\n');
    // Internal builds are the debuggable ones (BuildInfo): the internal_settings link opens only
    // there, so that link starts one unless -Dstart.internal=false.
    if (Boolean.parseBoolean(System.getProperty(
        "start.internal", String.valueOf(target.startsWith("flash://internal_settings"))))) {
      app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
      screen.append("Build: internal (debuggable)\n");
    }
    // A user who has let the app use the camera, the microphone and the contacts: no permission
    // dialog over the page.
    if ("true".equals(System.getProperty("start.grant"))) {
      shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
          Manifest.permission.READ_CONTACTS);
      screen.append("Permissions granted: camera, microphone, contacts\n");
    }
    final String user = System.getProperty("start.user", "");
    if (!user.isEmpty()) {
      final LoginResponse login = signIn(backend, user);
      screen.append("Signed in: ").append(login.getUserName())
          .append(" (").append(login.getUserID()).append(")\n");
      for (final String friend : System.getProperty("start.friends", "").split(",")) {
        if (!friend.trim().isEmpty()) {
          addedBy(login.getUserID(), friend.trim());
          screen.append("Added by, with a message: ").append(friend.trim()).append('\n');
        }
      }
    }

    Activity shown = null;
    final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    Intent intent = launchIntent(app, target);
    for (int hop = 0; intent != null && hop < MAX_HOPS; hop++) {
      final Class<? extends Activity> activityClass = activityClass(app, intent);
      if (activityClass == null) {
        screen.append("Not an activity of the app: ").append(intent).append('\n');
        break;
      }
      screen.append("Launch: ").append(describe(intent)).append('\n');
      final ActivityController<? extends Activity> controller =
          Robolectric.buildActivity(activityClass, intent);
      controller.setup();
      shadowOf(Looper.getMainLooper()).idle();
      runStartedServices(app, services, screen);
      final Activity activity = controller.get();
      intent = shadowOf(app).getNextStartedActivity();
      if (!activity.isFinishing()) {
        shown = activity;
        if (!follow) {
          if (intent != null && intent.getComponent() != null) {
            screen.append("Opened over it (-Dstart.follow=true shows it): ")
                .append(intent.getComponent().getClassName()).append('\n');
          }
          break;
        }
      }
    }

    if (shown == null) {
      screen.append("No activity is showing.\n");
    } else {
      settle();
      screen.append("Showing: ").append(shown.getClass().getName()).append('\n');
      final View decor = shown.getWindow().getDecorView();
      printViews(decor, shown.getResources(), 1, screen);
      for (final Dialog dialog : ShadowDialog.getShownDialogs()) {
        if (isShownOver(dialog, shown)) {
          screen.append("Dialog: ").append(dialog.getClass().getName()).append('\n');
          printViews(dialog.getWindow().getDecorView(), shown.getResources(), 1, screen);
        }
      }
      final File png = new File(out, shown.getClass().getSimpleName() + ".png");
      writePng(shown, png);
      screen.append("PNG: ").append(png.getPath()).append('\n');
    }

    final String text = screen.toString();
    System.out.print(text);
    try (PrintStream file =
        new PrintStream(new File(out, "screen.txt"), StandardCharsets.UTF_8.name())) {
      file.print(text);
    }
  }

  /**
   * Does the system's part for the services the app asked to start (the application's schedulers,
   * the activity's FlashService and others): each is created once and gets each start command, in
   * order, as on a device.
   */
  @SuppressWarnings("unchecked")
  private static void runStartedServices(final Application app,
      final Map<Class<?>, ServiceController<? extends Service>> services,
      final StringBuilder screen) throws ClassNotFoundException {
    Intent intent;
    while ((intent = shadowOf(app).getNextStartedService()) != null) {
      if (intent.getComponent() == null) {
        continue;
      }
      final Class<? extends Service> serviceClass =
          (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
      ServiceController<? extends Service> service = services.get(serviceClass);
      if (service == null) {
        service = Robolectric.buildService(serviceClass, intent).create();
        services.put(serviceClass, service);
      }
      service.withIntent(intent).startCommand(0, ++startIds);
      shadowOf(Looper.getMainLooper()).idle();
      screen.append("Service: ").append(serviceClass.getName()).append('\n');
    }
  }

  /**
   * Lets the screen take in what the backend answers: the requests run on the app's background
   * executors and hand their results to the main looper, which is idled after each short wait.
   */
  private static void settle() throws InterruptedException {
    for (int i = 0; i < SETTLE_ROUNDS; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(SETTLE_WAIT_MS);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * The LAUNCHER intent when target is empty; a VIEW intent for a link (scheme://authority); else
   * an intent for the activity class of that name.
   */
  private static Intent launchIntent(final Application app, final String target) {
    if (target.isEmpty()) {
      return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }
    if (target.contains("://")) {
      return new Intent(Intent.ACTION_VIEW, Uri.parse(target)).setPackage(app.getPackageName());
    }
    return new Intent().setClassName(app, target);
  }

  /** The activity class an intent starts, resolved through the manifest as the system would. */
  @SuppressWarnings("unchecked")
  private static Class<? extends Activity> activityClass(final Application app, final Intent intent)
      throws ClassNotFoundException {
    ComponentName component = intent.getComponent();
    if (component == null) {
      final ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
      if (info == null || info.activityInfo == null) {
        return null;
      }
      component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
      intent.setComponent(component);
    }
    if (!component.getPackageName().equals(app.getPackageName())) {
      return null;
    }
    return (Class<? extends Activity>) Class.forName(component.getClassName());
  }

  private static String describe(final Intent intent) {
    final StringBuilder text = new StringBuilder(intent.getComponent().getClassName());
    if (intent.getData() != null) {
      text.append(' ').append(intent.getData());
    }
    if (intent.getExtras() != null) {
      for (final String key : intent.getExtras().keySet()) {
        text.append(' ').append(key).append('=').append(intent.getExtras().get(key));
      }
    }
    return text.toString();
  }

  /**
   * One line for each shown view that has an id, a text or a description, indented by depth:
   * class, id name, text.
   */
  private static void printViews(
      final View view, final Resources res, final int depth, final StringBuilder out) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    String id = null;
    if (view.getId() != View.NO_ID) {
      try {
        id = res.getResourceEntryName(view.getId());
      } catch (Resources.NotFoundException e) {
        id = null;
      }
    }
    CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
    if (text == null || text.length() == 0) {
      text = view.getContentDescription();
    }
    final boolean hasText = text != null && text.length() > 0;
    int childDepth = depth;
    if ((id != null && !id.startsWith("action_bar") && !"content".equals(id)) || hasText) {
      for (int i = 0; i < depth; i++) {
        out.append("  ");
      }
      out.append(view.getClass().getSimpleName());
      if (id != null) {
        out.append(" #").append(id);
      }
      if (hasText) {
        out.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
      }
      out.append('\n');
      childDepth++;
    }
    if (view instanceof ViewGroup) {
      final ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        printViews(group.getChildAt(i), res, childDepth, out);
      }
    }
  }

  /** Whether the dialog is showing and was opened by the activity. */
  private static boolean isShownOver(final Dialog dialog, final Activity activity) {
    if (!dialog.isShowing()) {
      return false;
    }
    Context context = dialog.getContext();
    while (context instanceof ContextWrapper) {
      if (context == activity) {
        return true;
      }
      context = ((ContextWrapper) context).getBaseContext();
    }
    return false;
  }

  /**
   * Draws the activity's window and, over a dimmed copy, each dialog shown, centred as the system
   * places them.
   */
  private static void writePng(final Activity activity, final File file) throws Exception {
    final View decor = activity.getWindow().getDecorView();
    final int width = Math.max(1, decor.getWidth());
    final int height = Math.max(1, decor.getHeight());
    final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(bitmap);
    decor.draw(canvas);
    for (final Dialog dialog : ShadowDialog.getShownDialogs()) {
      if (!isShownOver(dialog, activity)) {
        continue;
      }
      final View dialogView = dialog.getWindow().getDecorView();
      canvas.drawColor(Color.argb(0x99, 0, 0, 0));
      canvas.save();
      canvas.translate(
          (width - dialogView.getWidth()) / 2f, (height - dialogView.getHeight()) / 2f);
      dialogView.draw(canvas);
      canvas.restore();
    }
    try (OutputStream stream = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
  }
}
