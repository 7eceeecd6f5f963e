/*
 * Singleton that builds the Omnistore stack lazily on the first subscribe or stored-procedure
 * call. It creates the realtime client with its listeners, then the MQTT bridge and publisher, and
 * opens the database in the app files directory. It then hooks up the sync handler, subscribes
 * four default collections, starts the store, activates the client and registers on EventBus. The
 * package-private omnistore, mqtt and storage fields are read by the listener classes. App-state
 * and notification events later switch the client on or off.
 */
package com.facebook.flash.omnistore;

import android.app.Application;
import android.content.Context;

import com.facebook.base.app.AppContext;
import com.facebook.debug.log.Logger;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.events.AppStateEvent;
import com.facebook.flash.app.events.NotificationMessageEvent;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.ClientInfo;
import com.facebook.liblite.network.stats.NetworkStatistics;
import com.facebook.mobileconfig.core.MobileConfig;
import com.facebook.omnistore.Collection;
import com.facebook.omnistore.CollectionName;
import com.facebook.omnistore.Omnistore;
import com.facebook.omnistore.OmnistoreBLogLogger;
import com.facebook.omnistore.OmnistoreSettings;
import com.facebook.omnistore.OmnistoreUtils;
import com.facebook.omnistore.OmnistoreXAnalyticsOpener;
import com.facebook.omnistore.SubscriptionParams;
import com.facebook.omnistore.mqtt.FlashOmnistoreMqtt;
import com.facebook.omnistore.nativesqlite.NativeSqliteOmnistoreDatabaseCreator;
import com.facebook.realtime.client.ClientParams;
import com.facebook.realtime.client.ConnectionInfo;
import com.facebook.realtime.client.RealtimeClient;
import com.facebook.realtime.client.RealtimeClientFactory;
import com.facebook.rti.mqtt.credentials.MqttCredentials;
import com.facebook.xanalytics.XAnalyticsProvider;

import java.io.File;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@javax.inject.Singleton
public class OmnistoreManager {

  static final String TAG = OmnistoreManager.class.getSimpleName();
  private final AccountManager userSession;
  private final OmnistoreSyncHandler registry;
  final NetworkStatistics storage;
  private final MobileConfig mobileConfig;
  private final FlashEventLogger analyticsLogger;
  private final AppConfig userAgentProvider;
  private XAnalyticsProvider analyticsSession;

  Omnistore omnistore;
  FlashOmnistoreMqtt mqtt;

  private RealtimeClient rtiClient;
  private ConnectionStateListener connectionListener;
  private boolean callbackRegistered;

  /**
   * This constructor matches the one below and is the one the provider calls, with a zero byte.
   */
  public OmnistoreManager(OmnistoreSyncHandler registry, AccountManager vendor,
      NetworkStatistics storage, MobileConfig mobileConfig, FlashEventLogger analyticsLogger,
      AppConfig userAgentProvider, XAnalyticsProvider analyticsSession, byte ignored) {
    this.registry = registry;
    this.userSession = vendor;
    this.storage = storage;
    this.mobileConfig = mobileConfig;
    this.analyticsLogger = analyticsLogger;
    this.userAgentProvider = userAgentProvider;
    this.analyticsSession = analyticsSession;
  }

  public OmnistoreManager(OmnistoreSyncHandler registry, AccountManager vendor,
      NetworkStatistics storage, MobileConfig mobileConfig, FlashEventLogger analyticsLogger,
      AppConfig userAgentProvider, XAnalyticsProvider analyticsSession) {
    this.registry = registry;
    this.userSession = vendor;
    this.storage = storage;
    this.mobileConfig = mobileConfig;
    this.analyticsLogger = analyticsLogger;
    this.userAgentProvider = userAgentProvider;
    this.analyticsSession = analyticsSession;
  }

  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onNotificationMessageEvent(NotificationMessageEvent event) {
    // Handlers get events only after the EventBus registration at the end of setup, so rtiClient
    // is already set. Only type 0 activates.
    if (event.type == 0) {
      rtiClient.activate();
    }
  }

  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onAppActivityEvent(AppStateEvent event) {
    // State 0 activates the client and state 1 deactivates it; any other value is ignored.
    if (event.state == 0) {
      rtiClient.activate();
    } else if (event.state == 1) {
      rtiClient.deactivate();
    }
  }

  public final Collection subscribe(String collectionName,
      String segmentName, SubscriptionParams subscriptionParams) {
    Logger.debug(TAG, "Subscribing to collection: %s, segment: %s", collectionName, segmentName);

    ensureInitialized();

    // Builds a name with a single segment, for example collection "inbox" with segment "42".
    CollectionName name = omnistore.createCollectionNameBuilder(collectionName)
        .addSegment(segmentName).build();

    return omnistore.subscribeCollection(name, subscriptionParams);
  }

  public final void applyStoredProcedure(int id, byte[] payload) {
    ensureInitialized();
    omnistore.applyStoredProcedure(id, payload);
  }

  public final void addStoredProcedureCallback(Omnistore.StoredProcedureResultCallback callback) {
    // Only the first callback is registered and later ones are silently dropped. This method does
    // not run setup, so omnistore must already exist.
    if (!callbackRegistered) {
      omnistore.addStoredProcedureResultCallback(callback);
      callbackRegistered = true;
    }
  }

  // Lazy initialization of the Omnistore stack: creates the RTI client, MQTT and the main
  // Omnistore objects.
  private synchronized void ensureInitialized() {
    // omnistore is the completion flag. The lock makes concurrent first callers wait instead of
    // building twice.
    if (omnistore != null) {
      return;
    }

    if (!userSession.isLoggedIn()) {
      throw new OmnistoreException("Omnistore init failed. User not logged in.");
    }

    // The client must exist before the publisher wraps it. Creating it also assigns
    // connectionListener, which is used below.
    rtiClient = createRtiClient();

    mqtt = new FlashOmnistoreMqtt(new OmnistoreBLogLogger());
    mqtt.setPublisher(new MqttPublisher(rtiClient));

    File file = AppContext.getApplication().getFilesDir();
    String filename = new File(file.getAbsolutePath(), "omnistore.db").toString();

    OmnistoreSettings omnistoreSettings =
        new OmnistoreSettings().setEnableConnectMessageSubscriptions(true)
            .setEnableOnConnectDebouncing(false);

    // Shared-queue subscriptions are turned on only when the config flag is true.
    if (mobileConfig.getBoolean(OmnistoreConfig.subscribeBfSnapshot)) {
      omnistoreSettings.setEnableSharedQueueSubscriptions(true);
    }

    OmnistoreUtils.checkDatabaseFile(filename);
    omnistore = OmnistoreXAnalyticsOpener.open(
        NativeSqliteOmnistoreDatabaseCreator.makeDatabaseCreator(filename, new OmnistoreBLogLogger(), false),
        ClientInfo.getClientId(),
        mqtt.getProtocolProvider(), null, analyticsSession.getHolder(), omnistoreSettings);

    // This throws instead of carrying on, because every later step dereferences omnistore.
    if (omnistore == null) {
      throw new OmnistoreException("Omnistore is null.");
    }

    registry.setSyncCallback(this);
    // The handler is attached before the defaults are subscribed and before start, so it is in
    // place when syncing begins.
    omnistore.addDeltaReceivedCallback(registry);
    // The nested ensureInitialized call in here returns at once, since omnistore is already set
    // and the lock is reentrant.
    subscribeDefaultCollections();
    omnistore.start();
    rtiClient.activate();
    // This covers a connection that came up before omnistore was assigned, when the listener
    // skipped the resubscribe.
    connectionListener.resubscribeIfConnected();

    // Registration is the last step, so the event handlers can rely on rtiClient being set.
    EventBus.getDefault().register(this);
  }

  public final ConnectionInfo getConnectionInfo() {
    // rtiClient is null until setup has run, so this needs a prior subscribe or
    // applyStoredProcedure.
    return rtiClient.getConnectionManager().getConnectionInfo();
  }

  public final boolean isConnected() {
    return getConnectionInfo().isConnected();
  }


  private RealtimeClient createRtiClient() {
    Application application = AppContext.getApplication();

    RealtimeClientFactory factory = new RealtimeClientFactory();
    String userId = userSession.getUserId();
    // Connection events are logged for roughly one in a hundred users.
    OmnistoreMqttConfig config = new OmnistoreMqttConfig(userSession, mobileConfig,
        userAgentProvider, analyticsLogger, (userId.hashCode() % 100 == 0));

    RealtimeClient client = factory.create(config);
    client.configure(
        ClientParams.newBuilder()
            .setApplication(application)
            .setAppId("YOUR_APP_ID")
            .setCredentials(MqttCredentials.create(userId, userSession.getAuthToken()))
            .setClientId(ClientInfo.getClientId())
            .setUserAgent(getUserAgent(application))
            .setClientType("FLASH_AUTH:Android")
            .setTopics(Arrays.asList(new String[] { "/t_omnistore_sync", "/t_ms", "/t_vs", "/t_ps" }))
            .setMessageListener(new SyncMessageHandler(this, (byte) 0))
            .setTrafficListener(new SyncStateListener(this, (byte) 0))
            .setConnectionStateObserver(connectionListener = new ConnectionStateListener(this, (byte) 0))
            .build());
    return client;
  }

  private String getUserAgent(Context context) {
    return userAgentProvider.getEnvironment(context).toString();
  }

  private void subscribeDefaultCollections() {
    ensureInitialized();

    CollectionName collectionName;

    // Each account key is split into a name and a segment, subscribed, and registered with the
    // sync handler under a fixed label.
    collectionName = createCollectionName(omnistore, userSession.getInboxCollectionKey());
    Collection inboxCollection = subscribeToCollection(omnistore, collectionName);
    registry.registerCollection("INBOX_COLLECTION", collectionName, inboxCollection);

    collectionName = createCollectionName(omnistore, userSession.getContactsCollectionKey());
    Collection contactsCollection = subscribeToCollection(omnistore, collectionName);
    registry.registerCollection("CONTACTS_COLLECTION", collectionName, contactsCollection);

    collectionName = createCollectionName(omnistore, userSession.getGroupsCollectionKey());
    Collection groupsCollection = subscribeToCollection(omnistore, collectionName);
    registry.registerCollection("GROUPS_COLLECTION", collectionName, groupsCollection);

    collectionName = createCollectionName(omnistore, userSession.getEventsCollectionKey());
    Collection eventsCollection = subscribeToCollection(omnistore, collectionName);
    registry.registerCollection("EVENTS_COLLECTION", collectionName, eventsCollection);
  }

  private static CollectionName createCollectionName(Omnistore omnistore, String collectionKey) {
    // The limit of 2 splits only at the first colon, so "inbox:42:x" gives "inbox" and "42:x". A
    // key with no colon gives one element, and reading splitted[1] then throws.
    String[] splitted = collectionKey.split(":", 2);
    return omnistore
        .createCollectionNameBuilder(splitted[0])
        .addSegment(splitted[1])
        .build();
  }

  private static Collection subscribeToCollection(Omnistore omnistore, CollectionName collectionName) {
    return omnistore.subscribeCollection(collectionName, new SubscriptionParams.Builder().build());
  }
}
