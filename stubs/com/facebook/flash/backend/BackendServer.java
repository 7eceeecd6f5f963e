// Stands in for the app's backend: the graph API that NetworkExecutor calls (GET /v1.2/<api>
// with query parameters, and multipart POSTs), the media upload endpoint, the media file URLs and
// the analytics logging endpoint (/logging_client_events, the batches the app's uploader posts
// and the rti batches), and the internal builds' test mask host (/masks/<name>.zip).
// It is one small HTTP server on loopback that keeps everything it is sent in memory (users,
// sign-in codes, media, profile pictures, push tokens, typing notices, story views, analytics
// batches) and answers from that. Refused requests get the API error form that
// ApiResponseChecker reads:
// {"error": {"code", "message", "error_user_title", "error_user_msg"}}.
//
// The caller is the user whose access token comes in the "Authorization: OAuth <token>" header
// (or an access_token parameter); login hands the token out.
//
// Start: BackendServer.start() on a free port of 127.0.0.1, then useAsAppBackend() points the app
// at it through the system property flash.backend.url (AppConfig.BACKEND_URL_PROPERTY). From the
// command line, main takes an optional port and serves until the process ends.
package com.facebook.flash.backend;

import com.facebook.omnistore.server.FlashSyncRules;
import com.facebook.omnistore.server.SyncServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Every request goes through handle, which logs it and picks a handler by path prefix. API calls
 * then go through serveApi, which merges query, form or multipart fields into one parameter map,
 * takes the token (the Authorization header wins over access_token) and runs route while holding
 * this object's lock. The lock guards all the in-memory maps, so the public setters and getters
 * used by launchers, tests and the sync rules (this object is set as their listener in
 * useAsAppBackend) never race with a request. Handlers report a refusal by throwing ApiError, and
 * handle turns it into the JSON error body with the error's own HTTP status.
 */
public final class BackendServer implements FlashSyncRules.Listener {

  /** The system property the app reads its backend from (AppConfig.BACKEND_URL_PROPERTY). */
  public static final String BACKEND_URL_PROPERTY = "flash.backend.url";

  /**
   * These are API codes sent in the error body's code field, not HTTP statuses; the same code can
   * go out with different statuses, such as ERROR_AUTH with 401 for a bad token and 400 for an
   * unverified phone.
   */
  static final int ERROR_UNKNOWN = 1;
  static final int ERROR_PARAM = 100;
  static final int ERROR_AUTH = 190;
  static final int ERROR_USERNAME_TAKEN = 3001;
  static final int ERROR_WRONG_CODE = 3002;
  static final int ERROR_NOT_FOUND = 803;

  /** A refused request: its code, message and the text shown to the user. */
  static final class ApiError extends Exception {
    final int code;
    final int status;
    final String userTitle;
    final String userMessage;

    /**
     * The HTTP status comes first and the API code second, which is the reverse of the field
     * order. A null userTitle or userMessage makes sendError leave that field out.
     */
    ApiError(int status, int code, String message, String userTitle, String userMessage) {
      super(message);
      this.status = status;
      this.code = code;
      this.userTitle = userTitle;
      this.userMessage = userMessage;
    }
  }

  /** One account. */
  static final class User {
    final String id;
    String username;
    String name;
    final String phoneNumber;
    String password;
    /**
     * This is set once when login creates the account, so every later login by the same phone
     * returns the same token.
     */
    final String accessToken;
    String profilePictureMediaId;
    String facebookId;
    /**
     * New accounts start at FRIENDS; only setStoryPrivacy changes it, and the story_privacy API
     * just reports it.
     */
    String storyPrivacy = "FRIENDS";
    /**
     * These are the ids this user has blocked. searchUsers hides users in both directions of a
     * block, and sendTypingNotice drops notices sent by anyone in this set.
     */
    final Set<String> blockedIds = new LinkedHashSet<>();
    final Set<String> storyBlockedIds = new LinkedHashSet<>();
    /**
     * Maps another user's id to a status string. It is one-sided and only filled through
     * setFriendship; searchUsers reports NONE for any id not in the map.
     */
    final Map<String, String> friendships = new HashMap<>();
    final Map<String, int[]> emojis = new LinkedHashMap<>();
    /**
     * Maps a device id to its token. A registration without a device id uses the token itself as
     * the key.
     */
    final Map<String, String> pushTokens = new LinkedHashMap<>();
    /**
     * Holds one entry per notice received, duplicates included, in order of arrival.
     */
    final List<String> typingFrom = new ArrayList<>();

    User(String id, String username, String name, String phoneNumber, String accessToken) {
      this.id = id;
      this.username = username;
      this.name = name;
      this.phoneNumber = phoneNumber;
      this.accessToken = accessToken;
    }
  }

  /** One stored media file. */
  static final class Media {
    final String id;
    /**
     * When uploadMedia stores one file on several channels, this same array backs every one of
     * those entries, and so does recipientIds.
     */
    final byte[] bytes;
    final String contentType;
    final String extension;
    final String channel;
    final String senderId;
    final List<String> recipientIds;
    /**
     * Holds the ids of logged-in users other than the sender who resolved this media. Because it
     * is a set, repeat fetches by one user count once.
     */
    final Set<String> viewers = new LinkedHashSet<>();

    Media(String id, byte[] bytes, String contentType, String extension, String channel,
        String senderId, List<String> recipientIds) {
      this.id = id;
      this.bytes = bytes;
      this.contentType = contentType;
      this.extension = extension;
      this.channel = channel;
      this.senderId = senderId;
      this.recipientIds = recipientIds;
    }
  }

  /** One asset of the asset manifest (a mask, sticker or frame), stored under an Everstore handle. */
  static final class Asset {
    final String type;
    final String id;
    final String name;
    final String handle;
    final byte[] bytes;

    Asset(String type, String id, String name, String handle, byte[] bytes) {
      this.type = type;
      this.id = id;
      this.name = name;
      this.handle = handle;
      this.bytes = bytes;
    }
  }

  /** A public story channel, with where it is. */
  static final class StoryChannel {
    final String id;
    final String name;
    final double latitude;
    final double longitude;
    /**
     * Holds the ids of PUBLIC_STORY uploads that named this channel, oldest first. The last id
     * becomes the channel's thumbnail.
     */
    final List<String> mediaIds = new ArrayList<>();

    StoryChannel(String id, String name, double latitude, double longitude) {
      this.id = id;
      this.name = name;
      this.latitude = latitude;
      this.longitude = longitude;
    }
  }

  /** A place that location_search can find. */
  static final class Place {
    final String name;
    final String subtitle;
    final double latitude;
    final double longitude;

    Place(String name, String subtitle, double latitude, double longitude) {
      this.name = name;
      this.subtitle = subtitle;
      this.latitude = latitude;
      this.longitude = longitude;
    }
  }

  private final ObjectMapper mapper = new ObjectMapper();
  private final SecureRandom random = new SecureRandom();
  /**
   * One counter serves users, media, assets and story channels, so an id never repeats across
   * kinds. incrementAndGet makes the first id 100000000000001.
   */
  private final AtomicLong ids = new AtomicLong(100000000000000L);
  private final HttpServer server;
  private final ExecutorService executor;

  /**
   * Every map and list from here down is read and written only while holding this object's
   * monitor.
   */
  private final Map<String, User> usersById = new LinkedHashMap<>();
  /**
   * The key is the phone string exactly as requestCode received it, with no normalising, so
   * verify_code must send the identical string.
   */
  private final Map<String, String> codesByPhone = new HashMap<>();
  /**
   * Maps each enc_phone_number that verifyCode handed out to its phone. Entries are never removed,
   * so one value can be used for login more than once.
   */
  private final Map<String, String> phonesByEncrypted = new HashMap<>();
  private final Map<String, Media> media = new HashMap<>();
  private final Map<String, String> mediaIdsByStoryId = new HashMap<>();
  private final Map<String, Asset> assetsByHandle = new LinkedHashMap<>();
  private final Map<String, StoryChannel> storyChannels = new LinkedHashMap<>();
  private final List<Place> places = new ArrayList<>();
  private final List<String> requestLog = new ArrayList<>();
  private final AppUpdates appUpdates = new AppUpdates();
  private final List<Map<String, String>> analyticsBatches = new ArrayList<>();
  /**
   * A TreeMap, so mobile_config lists parameters in string order of their ids; "10" comes before
   * "9".
   */
  private final Map<String, Boolean> mobileConfig = new TreeMap<>();
  private final Map<String, byte[]> facebookPictures = new HashMap<>();

  private BackendServer(HttpServer server) {
    this.server = server;
    // Daemon threads don't keep the JVM alive, which is why main blocks on its own thread. The
    // cached pool gives each concurrent exchange a thread.
    this.executor = Executors.newCachedThreadPool(runnable -> {
      Thread thread = new Thread(runnable, "backend-stand-in");
      thread.setDaemon(true);
      return thread;
    });
    server.setExecutor(executor);
    // One context at the root receives every path; handle does all the dispatching.
    server.createContext("/", this::handle);
  }

  /** Starts a server on a free port of 127.0.0.1. */
  public static BackendServer start() throws IOException {
    return start(0);
  }

  /** Starts a server on the given port of 127.0.0.1; 0 picks a free one. */
  public static BackendServer start(int port) throws IOException {
    // The server binds to loopback only, so other hosts cannot reach it. A backlog of 0 lets the
    // system choose its default.
    HttpServer http = HttpServer.create(
        new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    BackendServer backend = new BackendServer(http);
    // The server starts only after the constructor has set the executor and context, so the first
    // request already has a handler.
    http.start();
    return backend;
  }

  /** Serves on the port given as the first argument (default: a free one) until killed. */
  public static void main(String[] args) throws IOException, InterruptedException {
    BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println(backend.getBaseUrl());
    // Joining the current thread never returns; the daemon executor threads keep serving until the
    // process is killed.
    Thread.currentThread().join();
  }

  public int getPort() {
    // This is the port actually bound, which is how callers learn the port chosen when the server
    // was started with 0.
    return server.getAddress().getPort();
  }

  /** "http://127.0.0.1:port". */
  public String getBaseUrl() {
    return "http://127.0.0.1:" + getPort();
  }

  /** Points the app at this server (the flash.backend.url system property). */
  public BackendServer useAsAppBackend() {
    System.setProperty(BACKEND_URL_PROPERTY, getBaseUrl());
    SyncServer.get().getRules().setListener(this); // the sync service's blocks and story privacy
    return this;
  }

  public void stop() {
    // The property is cleared only if it still points here, so stopping an older server doesn't
    // undo a newer server's useAsAppBackend.
    if (getBaseUrl().equals(System.getProperty(BACKEND_URL_PROPERTY))) {
      System.clearProperty(BACKEND_URL_PROPERTY);
    }
    // stop(0) doesn't wait for exchanges in progress, and shutdownNow then interrupts the handler
    // threads.
    server.stop(0);
    executor.shutdownNow();
  }

  // ---- What the server holds, for the launcher and tests ----

  /** The app builds this backend offers (API app_update); publish one to offer an update. */
  public AppUpdates getAppUpdates() {
    return appUpdates;
  }

  /** The sign-in code last sent (by SMS, in the real service) to the phone number, or null. */
  public synchronized String getSentCode(String phoneNumber) {
    return codesByPhone.get(phoneNumber);
  }

  /** The id of the user with the username, or null. */
  public synchronized String getUserId(String username) {
    User user = findByUsername(username);
    return user == null ? null : user.id;
  }

  /** The bytes of stored media, or null. */
  public synchronized byte[] getMedia(String mediaId) {
    Media stored = media.get(mediaId);
    // A copy is returned so callers can't change the stored file.
    return stored == null ? null : stored.bytes.clone();
  }

  /** The ids of the users who fetched the media, other than its sender. */
  public synchronized List<String> getViewers(String mediaId) {
    Media stored = media.get(mediaId);
    // An unknown id gives an empty list rather than null, and the list returned is a copy.
    return stored == null ? Collections.<String>emptyList() : new ArrayList<>(stored.viewers);
  }

  /** The users whose typing notices reached the user, oldest first. */
  public synchronized List<String> getTypingNotices(String userId) {
    User user = usersById.get(userId);
    return user == null ? Collections.<String>emptyList() : new ArrayList<>(user.typingFrom);
  }

  /** The push tokens the user's devices registered, by device id. */
  public synchronized Map<String, String> getPushTokens(String userId) {
    User user = usersById.get(userId);
    // A copy in registration order; an unknown user gives an empty map.
    return user == null ? Collections.<String, String>emptyMap() : new LinkedHashMap<>(user.pushTokens);
  }

  /**
   * The analytics batches posted to /logging_client_events, oldest first: the form fields
   * (access_token, format, message with the batch JSON, device_info, user_id).
   */
  public synchronized List<Map<String, String>> getAnalyticsBatches() {
    // Only the list is copied; each map in it is the form map stored by serveAnalytics.
    return new ArrayList<>(analyticsBatches);
  }

  /** Sets a mobile config parameter (its id) that mobile_config hands the app. */
  public synchronized void setMobileConfig(long param, boolean value) {
    // The key is the parameter id in decimal. Setting it again replaces the earlier value.
    mobileConfig.put(String.valueOf(param), value);
  }

  /** Every request received so far, as "METHOD /path", oldest first. */
  public synchronized List<String> getRequestLog() {
    return new ArrayList<>(requestLog);
  }

  /**
   * Records what the sync service was told: the story message storyId carries the media. Story
   * viewers are then answered for the message id as for the media id.
   */
  public synchronized void linkStory(String storyId, String mediaId) {
    // A later link for the same story id replaces the earlier media id.
    mediaIdsByStoryId.put(storyId, mediaId);
  }

  /** Records what the sync service was told: a friendship in one direction. */
  public synchronized void setFriendship(String userId, String otherId, String status) {
    User user = usersById.get(userId);
    if (user != null) {
      // Only userId's side is recorded, and an unknown userId is ignored.
      user.friendships.put(otherId, status);
    }
  }

  /** The user's username and name, or null (for the sync service's copy of a contact). */
  public synchronized String[] getNames(String userId) {
    User user = usersById.get(userId);
    return user == null ? null : new String[] {user.username, user.name};
  }

  /** Records what the sync service was told: a block, or its end. */
  public synchronized void setBlocked(String userId, String otherId, boolean blocked) {
    User user = usersById.get(userId);
    if (user != null) {
      if (blocked) {
        user.blockedIds.add(otherId);
      } else {
        user.blockedIds.remove(otherId);
      }
    }
  }

  /** Records what the sync service was told: the story privacy and, for CUSTOM, who is left out. */
  public synchronized void setStoryPrivacy(String userId, String privacy, Set<String> blockedIds) {
    User user = usersById.get(userId);
    if (user != null) {
      user.storyPrivacy = privacy;
      // The set is cleared before filling so it is replaced, not merged; a null blockedIds leaves
      // it empty.
      user.storyBlockedIds.clear();
      if (blockedIds != null) {
        user.storyBlockedIds.addAll(blockedIds);
      }
    }
  }

  /** The emojis shown beside a friend of the user. */
  public synchronized void setEmojis(String userId, String friendId, int[] codes) {
    User user = usersById.get(userId);
    if (user != null) {
      // The array is copied so later changes to the caller's array don't reach the stored list. A
      // new call for the same friend replaces the old codes.
      user.emojis.put(friendId, codes.clone());
    }
  }

  /** Adds an asset; returns its Everstore handle. type is "masks", "stickers" or "frames". */
  public synchronized String putAsset(String type, String name, byte[] bytes) {
    // The id serves as the asset's id, the tail of its handle, and its /assets/ path. type picks
    // the manifest array the asset is listed under.
    String id = nextId();
    String handle = "everstore://" + id;
    assetsByHandle.put(handle, new Asset(type, id, name, handle, bytes.clone()));
    return handle;
  }

  /**
   * Links a Facebook account to the user: login answers its id, and import_from_fb takes the
   * account's picture (JPEG bytes) as the profile picture.
   */
  public synchronized void linkFacebookAccount(String userId, String facebookId, byte[] picture) {
    User user = usersById.get(userId);
    if (user != null) {
      user.facebookId = facebookId;
      // The picture is copied and stored by Facebook id, which is where updateProfilePicture's
      // import_from_fb looks for it.
      facebookPictures.put(facebookId, picture.clone());
    }
  }

  /** Adds a public story channel at a place. */
  public synchronized String addStoryChannel(String name, double latitude, double longitude) {
    String id = nextId();
    // LinkedHashMap keeps adding order, which public_story_channels uses when the request gives no
    // location.
    storyChannels.put(id, new StoryChannel(id, name, latitude, longitude));
    return id;
  }

  /** Adds a place that location_search can find. */
  public synchronized void addPlace(String name, String subtitle, double latitude, double longitude) {
    places.add(new Place(name, subtitle, latitude, longitude));
  }

  // ---- HTTP ----

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    synchronized (this) {
      // The request is logged before dispatch, so failed requests and unknown paths appear in
      // getRequestLog too.
      requestLog.add(exchange.getRequestMethod() + " " + path);
    }
    try {
      // The prefixes are checked in this order. A /masks/ path without .zip falls through every
      // branch and gets a 404.
      if (path.startsWith("/media/")) {
        serveMedia(exchange, path.substring("/media/".length()));
      } else if (path.startsWith("/masks/") && path.endsWith(".zip")) {
        serveTestMask(exchange, path.substring("/masks/".length(), path.length() - ".zip".length()));
      } else if (path.startsWith("/assets/")) {
        serveAsset(exchange, path.substring("/assets/".length()));
      } else if (path.startsWith("/v1.2/")) {
        serveApi(exchange, path.substring("/v1.2/".length()));
      } else if (path.equals("/logging_client_events")) {
        serveAnalytics(exchange);
      } else {
        sendError(exchange, new ApiError(404, ERROR_NOT_FOUND, "Unknown path " + path, null, null));
      }
    } catch (ApiError e) {
      // ApiError keeps its own status. Any RuntimeException from a handler, such as a malformed
      // number or percent escape, becomes a 500 whose message is the exception's toString.
      // IOException is not caught here and goes to the HTTP server.
      sendError(exchange, e);
    } catch (RuntimeException e) {
      sendError(exchange, new ApiError(500, ERROR_UNKNOWN, String.valueOf(e), null, null));
    } finally {
      // The exchange is closed on every path, errors included.
      exchange.close();
    }
  }

  private void serveApi(HttpExchange exchange, String api) throws IOException, ApiError {
    // parseQuery returns a fresh, mutable TreeMap, so body fields can be added to it below.
    Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
    Map<String, Multipart.FilePart> files = Collections.emptyMap();
    if ("POST".equals(exchange.getRequestMethod())) {
      byte[] body = Multipart.readAll(exchange.getRequestBody());
      String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
      if (contentType != null && contentType.startsWith("multipart/form-data")) {
        Multipart form = Multipart.parse(contentType, body);
        // putAll lets a body field replace a query parameter of the same name. Bodies of any other
        // content type are read and ignored.
        params.putAll(form.fields);
        files = form.files;
      } else if (contentType != null
          && contentType.startsWith("application/x-www-form-urlencoded")) {
        params.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
      }
    }
    String token = params.get("access_token");
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    if (authorization != null && authorization.startsWith("OAuth ")) {
      // When both are sent, the header token replaces the access_token parameter.
      token = authorization.substring("OAuth ".length()).trim();
    }
    Request request = new Request(api, params, files, token);
    Object answer;
    // Routing runs under the lock, so handlers touch the maps one at a time. Only the JSON writing
    // below happens outside it.
    synchronized (this) {
      answer = route(request);
    }
    if (answer instanceof Redirect) {
      exchange.getResponseHeaders().add("Location", ((Redirect) answer).location);
      // A redirect goes out as 302 with a Location header and no body, since -1 means no response
      // body.
      exchange.sendResponseHeaders(302, -1);
      return;
    }
    send(exchange, 200, "application/json", mapper.writeValueAsBytes(answer));
  }

  /** The analytics logging endpoint: keeps each posted batch (a form with its JSON in message). */
  private void serveAnalytics(HttpExchange exchange) throws IOException, ApiError {
    if (!"POST".equals(exchange.getRequestMethod())) {
      throw new ApiError(405, ERROR_PARAM, "Batches are posted", null, null);
    }
    // The body is decoded as URL-encoded form whatever Content-Type says.
    Map<String, String> form = parseQuery(
        new String(Multipart.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
    if (form.get("message") == null || form.get("access_token") == null) {
      throw new ApiError(400, ERROR_PARAM, "Missing parameter message or access_token", null, null);
    }
    synchronized (this) {
      analyticsBatches.add(form);
    }
    send(exchange, 200, "application/json", mapper.writeValueAsBytes(
        Collections.singletonMap("success", true)));
  }

  private void serveMedia(HttpExchange exchange, String name) throws IOException, ApiError {
    // Everything after the first dot is dropped, so "123.jpg" and "123.png" both find media 123.
    String id = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
    Media stored;
    synchronized (this) {
      stored = media.get(id);
    }
    if (stored == null) {
      throw new ApiError(404, ERROR_NOT_FOUND, "No media " + id, null, null);
    }
    // The Content-Type is the one stored at upload, not one derived from the extension requested.
    send(exchange, 200, stored.contentType, stored.bytes);
  }

  private void serveAsset(HttpExchange exchange, String id) throws IOException, ApiError {
    Asset asset;
    synchronized (this) {
      asset = assetsByHandle.get("everstore://" + id);
    }
    if (asset == null) {
      throw new ApiError(404, ERROR_NOT_FOUND, "No asset " + id, null, null);
    }
    send(exchange, 200, "application/octet-stream", asset.bytes);
  }

  private void sendError(HttpExchange exchange, ApiError error) throws IOException {
    ObjectNode body = mapper.createObjectNode();
    ObjectNode fields = body.putObject("error");
    fields.put("code", error.code);
    fields.put("message", error.getMessage());
    // The user-facing fields are written only when set, so ApiResponseChecker sees them just for
    // errors that carry text for the user.
    if (error.userTitle != null) {
      fields.put("error_user_title", error.userTitle);
    }
    if (error.userMessage != null) {
      fields.put("error_user_msg", error.userMessage);
    }
    send(exchange, error.status, "application/json", mapper.writeValueAsBytes(body));
  }

  private static void send(HttpExchange exchange, int status, String contentType, byte[] body)
      throws IOException {
    exchange.getResponseHeaders().add("Content-Type", contentType);
    // For HttpExchange, a length of -1 means no body and 0 would mean chunked, so an empty body
    // must send -1.
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    if (body.length > 0) {
      OutputStream out = exchange.getResponseBody();
      out.write(body);
      out.close();
    }
  }

  private static Map<String, String> parseQuery(String raw) {
    // The keys come out sorted, and a repeated key keeps its last value: "a=1&a=2" gives a=2.
    Map<String, String> params = new TreeMap<>();
    if (raw == null || raw.isEmpty()) {
      return params;
    }
    for (String pair : raw.split("&")) {
      if (pair.isEmpty()) {
        continue;
      }
      int eq = pair.indexOf('=');
      String key = eq < 0 ? pair : pair.substring(0, eq);
      // A pair without '=' such as "flag" gets the empty string as its value.
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      params.put(decode(key), decode(value));
    }
    return params;
  }

  private static String decode(String text) {
    try {
      // The decoder turns '+' into a space and percent escapes into UTF-8 text. A malformed escape
      // throws IllegalArgumentException, which handle answers with 500.
      return URLDecoder.decode(text, "UTF-8");
    } catch (java.io.UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  /** A request to an API name, with its parameters, files and access token. */
  static final class Request {
    final String api;
    final Map<String, String> params;
    final Map<String, Multipart.FilePart> files;
    final String token;

    Request(String api, Map<String, String> params, Map<String, Multipart.FilePart> files,
        String token) {
      this.api = api;
      this.params = params;
      this.files = files;
      this.token = token;
    }

    String get(String key) {
      return params.get(key);
    }

    String require(String key) throws ApiError {
      String value = params.get(key);
      // An empty value counts as missing.
      if (value == null || value.isEmpty()) {
        throw new ApiError(400, ERROR_PARAM, "Missing parameter " + key, null, null);
      }
      return value;
    }

    /** A list parameter, sent as key[0], key[1]... or as one comma-separated key. */
    List<String> list(String key) {
      List<String> values = new ArrayList<>();
      // The indexed form stops at the first gap, so ids[0] and ids[2] yield only ids[0].
      for (int i = 0; params.containsKey(key + "[" + i + "]"); i++) {
        values.add(params.get(key + "[" + i + "]"));
      }
      // The comma form is used only when no indexed key exists: "a, b" gives [a, b], and "a,,b"
      // keeps an empty middle entry.
      if (values.isEmpty() && params.get(key) != null && !params.get(key).isEmpty()) {
        for (String value : params.get(key).split(",")) {
          values.add(value.trim());
        }
      }
      return values;
    }
  }

  /** An answer that sends the client on to another URL. */
  static final class Redirect {
    final String location;

    Redirect(String location) {
      this.location = location;
    }
  }

  // ---- The API ----

  private Object route(Request request) throws ApiError {
    // Each handler returns either a JSON node or a Redirect. app_update, check_username,
    // request_code, verify_code, login, public_story_channels, location_search,
    // resolve_everstore_handle, asset_manifest, resolve_user_profile_pic and mobile_config need no
    // token.
    switch (request.api) {
      case "app_update":
        return appUpdates.answer(mapper, request.require("version_code"));
      case "check_username":
        return checkUsername(request);
      case "request_code":
        return requestCode(request);
      case "verify_code":
        return verifyCode(request);
      case "login":
        return login(request);
      case "users":
        return searchUsers(request);
      case "blocked_users":
        return blockedUsers(request);
      case "change_name":
        return changeName(request);
      case "change_username":
        return changeUsername(request);
      case "change_password":
        return changePassword(request);
      case "story_privacy":
        return storyPrivacy(request);
      case "story_blocked_users":
        return storyBlockedUsers(request);
      case "story_viewers":
        return storyViewers(request);
      case "flash_emojis":
        return emojis(request);
      case "public_story_channels":
        return publicStoryChannels(request);
      case "location_search":
        return locationSearch(request);
      case "resolve_media_id":
        return resolveMediaIds(request);
      case "resolve_everstore_handle":
        return resolveEverstoreHandles(request);
      case "asset_manifest":
        return assetManifest(request);
      case "resolve_user_profile_pic":
        return resolveProfilePictures(request);
      case "update_user_profile_pic":
        return updateProfilePicture(request);
      case "upload_user_profile_pic":
        return uploadProfilePicture(request);
      case "upload_media":
        return uploadMedia(request);
      case "send_typing_push_notif":
        return sendTypingNotice(request);
      case "register_push_token":
        return registerPushToken(request);
      case "deregister_push_token":
        return deregisterPushToken(request);
      case "mobile_config":
        return mobileConfig();
      default:
        throw new ApiError(404, ERROR_NOT_FOUND, "Unknown API " + request.api, null, null);
    }
  }

  private User caller(Request request) throws ApiError {
    if (request.token != null) {
      // This is a linear scan comparing tokens; a null token fails without scanning.
      for (User user : usersById.values()) {
        if (user.accessToken.equals(request.token)) {
          return user;
        }
      }
    }
    throw new ApiError(401, ERROR_AUTH, "Invalid or missing access token",
        "Not logged in", "Please log in again.");
  }

  /**
   * Used by APIs that also work anonymously but change their answer for a logged-in caller.
   */
  private User callerOrNull(Request request) {
    try {
      return caller(request);
    } catch (ApiError e) {
      return null;
    }
  }

  private User findByUsername(String username) {
    for (User user : usersById.values()) {
      // The match ignores case, so "Alice" and "alice" are the same username; the first match in
      // account creation order wins.
      if (user.username.equalsIgnoreCase(username)) {
        return user;
      }
    }
    return null;
  }

  private String nextId() {
    return Long.toString(ids.incrementAndGet());
  }

  private String newToken() {
    // 24 random bytes become 48 lowercase hex digits. %02x prints a negative byte as its unsigned
    // value, so -1 becomes "ff" and every byte gives exactly two digits.
    byte[] bytes = new byte[24];
    random.nextBytes(bytes);
    StringBuilder hex = new StringBuilder();
    for (byte b : bytes) {
      hex.append(String.format("%02x", b));
    }
    return hex.toString();
  }

  private static ObjectNode success(ObjectMapper mapper) {
    ObjectNode body = mapper.createObjectNode();
    body.put("success", true);
    return body;
  }

  /** Usernames are 3 to 15 letters, digits, dots and underscores, starting with a letter. */
  private static void validateUsername(String username) throws ApiError {
    // A letter is followed by 2 to 14 more characters, for 3 to 15 in all: "a_b" passes, while
    // "ab" and "1ab" fail.
    if (!username.matches("[A-Za-z][A-Za-z0-9._]{2,14}")) {
      throw new ApiError(400, ERROR_PARAM, "Invalid username " + username, "Invalid username",
          "Usernames have 3 to 15 letters, digits, dots or underscores and start with a letter.");
    }
  }

  private Object checkUsername(Request request) throws ApiError {
    String username = request.require("username");
    validateUsername(username);
    ObjectNode body = mapper.createObjectNode();
    body.put("available", findByUsername(username) == null);
    return body;
  }

  private Object requestCode(Request request) throws ApiError {
    String phone = request.require("phone_number");
    // Non-digits are stripped only for this check; "+1 (555) 010-0000" has 11 digits and passes,
    // but the code is stored under the raw string.
    if (!phone.replaceAll("[^0-9]", "").matches("[0-9]{6,15}")) {
      throw new ApiError(400, ERROR_PARAM, "Invalid phone number " + phone, "Invalid number",
          "Please enter a valid phone number.");
    }
    // The code is six digits padded with zeros, so 42 gives "000042". A new request replaces any
    // earlier code for that phone.
    codesByPhone.put(phone, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
    return success(mapper);
  }

  private Object verifyCode(Request request) throws ApiError {
    String phone = request.require("phone_number");
    String code = request.require("code");
    String sent = codesByPhone.get(phone);
    // The code is trimmed before comparing but the phone is not.
    if (sent == null || !sent.equals(code.trim())) {
      throw new ApiError(400, ERROR_WRONG_CODE, "Wrong code for " + phone, "Wrong code",
          "The code you entered is not the one we sent. Please try again.");
    }
    // Removing the code makes it single-use; a second verify with the same code fails.
    codesByPhone.remove(phone);
    // The enc_phone_number is a random token mapped to the phone, not a transformation of it.
    String encrypted = newToken();
    phonesByEncrypted.put(encrypted, phone);
    ObjectNode body = mapper.createObjectNode();
    body.put("enc_phone_number", encrypted);
    return body;
  }

  /**
   * Signs in the owner of a verified phone. A phone seen before logs its user in again; a new one
   * makes an account with the username, which must be free.
   */
  private Object login(Request request) throws ApiError {
    String phone = phonesByEncrypted.get(request.require("enc_phone_number"));
    if (phone == null) {
      throw new ApiError(400, ERROR_AUTH, "Phone number not verified", "Not verified",
          "Please verify your phone number again.");
    }
    User user = null;
    // login is the only place that adds users, and only when no user has the phone, so at most one
    // user matches.
    for (User existing : usersById.values()) {
      if (existing.phoneNumber.equals(phone)) {
        user = existing;
      }
    }
    if (user == null) {
      // The username is needed only for a new account; for a known phone it is ignored and the
      // stored username is returned.
      String username = request.require("username");
      validateUsername(username);
      if (findByUsername(username) != null) {
        throw new ApiError(400, ERROR_USERNAME_TAKEN, "Username taken: " + username,
            "Username taken", "The username " + username + " is taken.");
      }
      String name = request.get("name");
      // A missing or empty name falls back to the username.
      user = new User(nextId(), username, name == null || name.isEmpty() ? username : name, phone,
          newToken());
      usersById.put(user.id, user);
    }
    ObjectNode body = mapper.createObjectNode();
    body.put("success", true);
    body.put("accessToken", user.accessToken);
    body.put("userID", user.id);
    body.put("userName", user.username);
    body.put("name", user.name);
    // A user without a linked account gets facebookID as JSON null.
    body.put("facebookID", user.facebookId);
    // Collection names; the app adds the user id as the segment (AccountManager.collectionKey).
    body.put("inboxCollectionName", "flash_inbox");
    body.put("contactsCollectionName", "flash_contacts");
    body.put("groupsCollectionName", "flash_groups");
    body.put("eventsCollectionName", "flash_events");
    return body;
  }

  private Object searchUsers(Request request) throws ApiError {
    // The search matches a case-insensitive prefix, and require makes an empty query fail.
    String query = request.require("username").toLowerCase(Locale.ROOT);
    User viewer = callerOrNull(request);
    ObjectNode body = mapper.createObjectNode();
    ArrayNode data = body.putArray("data");
    for (User user : usersById.values()) {
      if (user.username.toLowerCase(Locale.ROOT).startsWith(query)
          && (viewer == null || !user.blockedIds.contains(viewer.id)
              && !viewer.blockedIds.contains(user.id))) {
        ObjectNode entry = data.addObject();
        entry.put("id", user.id);
        entry.put("username", user.username);
        entry.put("name", user.name);
        String friendship = viewer == null ? null : viewer.friendships.get(user.id);
        entry.put("friendship", friendship == null ? "NONE" : friendship);
      }
    }
    return body;
  }

  private Object blockedUsers(Request request) throws ApiError {
    User viewer = caller(request);
    ObjectNode body = mapper.createObjectNode();
    ArrayNode ids = body.putArray("user_ids");
    ArrayNode names = body.putArray("user_names");
    ArrayNode usernames = body.putArray("user_usernames");
    // The three arrays are parallel by index. A blocked id with no account adds empty strings so
    // the arrays stay aligned.
    for (String id : viewer.blockedIds) {
      User blocked = usersById.get(id);
      ids.add(id);
      names.add(blocked == null ? "" : blocked.name);
      usernames.add(blocked == null ? "" : blocked.username);
    }
    return body;
  }

  private Object changeName(Request request) throws ApiError {
    User viewer = caller(request);
    // The name is trimmed before the length check, so "  Al  " is stored as "Al" and a name of
    // only spaces is refused.
    String name = request.require("name").trim();
    if (name.isEmpty() || name.length() > 50) {
      throw new ApiError(400, ERROR_PARAM, "Invalid name", "Invalid name",
          "Names have 1 to 50 characters.");
    }
    viewer.name = name;
    return success(mapper);
  }

  private Object changeUsername(Request request) throws ApiError {
    User viewer = caller(request);
    String username = request.require("username");
    validateUsername(username);
    User owner = findByUsername(username);
    // Allowing owner == viewer lets users change the case of their own username, such as from
    // "alice" to "Alice".
    if (owner != null && owner != viewer) {
      throw new ApiError(400, ERROR_USERNAME_TAKEN, "Username taken: " + username,
          "Username taken", "The username " + username + " is taken.");
    }
    viewer.username = username;
    return success(mapper);
  }

  private Object changePassword(Request request) throws ApiError {
    User viewer = caller(request);
    String password = request.require("new_password");
    // Only the length is checked, and the password is kept as given.
    if (password.length() < 6) {
      throw new ApiError(400, ERROR_PARAM, "Password too short", "Password too short",
          "Passwords have at least 6 characters.");
    }
    viewer.password = password;
    return success(mapper);
  }

  private Object storyPrivacy(Request request) throws ApiError {
    User viewer = caller(request);
    ObjectNode body = mapper.createObjectNode();
    body.put("story_privacy", viewer.storyPrivacy);
    return body;
  }

  private Object storyBlockedUsers(Request request) throws ApiError {
    User viewer = caller(request);
    ObjectNode body = mapper.createObjectNode();
    ArrayNode ids = body.putArray("blocked_ids");
    for (String id : viewer.storyBlockedIds) {
      ids.add(id);
    }
    return body;
  }

  /** The users who fetched each of the viewer's stories (by media id). */
  private Object storyViewers(Request request) throws ApiError {
    User viewer = caller(request);
    // A num_results that isn't an integer throws, and handle answers 500.
    int limit = request.get("num_results") == null
        ? Integer.MAX_VALUE : Integer.parseInt(request.get("num_results"));
    ObjectNode body = mapper.createObjectNode();
    ArrayNode stories = body.putArray("story_viewers");
    for (String storyId : request.list("story_ids")) {
      String mediaId = mediaIdsByStoryId.get(storyId);
      // The id is looked up through linkStory first; if it isn't linked, the story id is used
      // directly as a media id.
      Media story = media.get(mediaId != null ? mediaId : storyId);
      ObjectNode entry = stories.addObject();
      entry.put("story_id", storyId);
      ArrayNode viewers = entry.putArray("viewers");
      // Only the sender gets viewer names; anyone else, or an unknown story, still gets an entry
      // with an empty viewers array.
      if (story != null && viewer.id.equals(story.senderId)) {
        int count = 0;
        for (String id : story.viewers) {
          User user = usersById.get(id);
          // Only known users count toward the limit, so with a limit of 2 and viewers u1, u2, u3,
          // the names of u1 and u2 are sent. Names are sent, not ids.
          if (user != null && count++ < limit) {
            viewers.add(user.name);
          }
        }
      }
    }
    return body;
  }

  private Object emojis(Request request) throws ApiError {
    User viewer = caller(request);
    ObjectNode body = mapper.createObjectNode();
    ArrayNode list = body.putArray("emojis");
    for (Map.Entry<String, int[]> entry : viewer.emojis.entrySet()) {
      ObjectNode item = list.addObject();
      item.put("id", entry.getKey());
      ArrayNode codes = item.putArray("codes");
      for (int code : entry.getValue()) {
        codes.add(code);
      }
    }
    return body;
  }

  /** The channels, nearest first when the request says where the viewer is. */
  private Object publicStoryChannels(Request request) {
    List<StoryChannel> channels = new ArrayList<>(storyChannels.values());
    // Both coordinates must parse; if either is missing or bad, no sort happens and channels keep
    // their adding order.
    final Double latitude = parseDouble(request.get("latitude"));
    final Double longitude = parseDouble(request.get("longitude"));
    if (latitude != null && longitude != null) {
      // List.sort is stable, so channels at equal distance keep their adding order.
      channels.sort((a, b) -> Double.compare(
          distance(latitude, longitude, a.latitude, a.longitude),
          distance(latitude, longitude, b.latitude, b.longitude)));
    }
    ObjectNode body = mapper.createObjectNode();
    ArrayNode list = body.putArray("channels");
    for (StoryChannel channel : channels) {
      ObjectNode item = list.addObject();
      item.put("channel_id", channel.id);
      item.put("channel_name", channel.name);
      item.put("num_post", channel.mediaIds.size());
      item.put("can_post", true);
      if (!channel.mediaIds.isEmpty()) {
        item.put("thumbnail_image", "fbid://" + channel.mediaIds.get(channel.mediaIds.size() - 1));
      }
    }
    return body;
  }

  /** Places whose name contains the input, nearest first when the request says where it is. */
  private Object locationSearch(Request request) {
    String input = request.get("place_input");
    final Double latitude = parseDouble(request.get("latitude"));
    final Double longitude = parseDouble(request.get("longitude"));
    List<Place> found = new ArrayList<>();
    for (Place place : places) {
      // A null input matches every place, and so does an empty one, since every name contains "".
      if (input == null || place.name.toLowerCase(Locale.ROOT)
          .contains(input.toLowerCase(Locale.ROOT))) {
        found.add(place);
      }
    }
    if (latitude != null && longitude != null) {
      found.sort((a, b) -> Double.compare(
          distance(latitude, longitude, a.latitude, a.longitude),
          distance(latitude, longitude, b.latitude, b.longitude)));
    }
    ObjectNode body = mapper.createObjectNode();
    ArrayNode list = body.putArray("locations");
    for (Place place : found) {
      ObjectNode item = list.addObject();
      item.put("name", place.name);
      item.put("subtitle", place.subtitle);
      if (latitude != null && longitude != null) {
        // The distance has one decimal, so 12.34 km gives "12.3 km"; Locale.ROOT keeps a dot as
        // the decimal separator.
        item.put("fallback_subtitle", String.format(Locale.ROOT, "%.1f km",
            distance(latitude, longitude, place.latitude, place.longitude)));
      }
    }
    return body;
  }

  private static Double parseDouble(String text) {
    try {
      // A null or unparseable value gives null, which callers treat as no location.
      return text == null ? null : Double.valueOf(text);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /** Great-circle distance in km. */
  private static double distance(double lat1, double lon1, double lat2, double lon2) {
    double dLat = Math.toRadians(lat2 - lat1);
    double dLon = Math.toRadians(lon2 - lon1);
    double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
        + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
        * Math.sin(dLon / 2) * Math.sin(dLon / 2);
    // This is the haversine formula with a mean Earth radius of 6371 km; one degree of latitude
    // comes to about 111.2 km.
    return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
  }

  /**
   * The URLs of stored media. A fetch by a logged-in user other than the sender counts as a view.
   * With use_redirect and one id, the answer is a redirect to the file itself.
   */
  private Object resolveMediaIds(Request request) throws ApiError {
    List<String> mediaIds = request.list("media_ids");
    if (mediaIds.isEmpty()) {
      throw new ApiError(400, ERROR_PARAM, "Missing parameter media_ids", null, null);
    }
    User viewer = callerOrNull(request);
    List<String> urls = new ArrayList<>();
    for (String mediaId : mediaIds) {
      // One unknown id fails the whole request, but views already recorded for earlier ids in the
      // list stay.
      Media stored = media.get(mediaId);
      if (stored == null) {
        throw new ApiError(404, ERROR_NOT_FOUND, "Unknown media id " + mediaId,
            "Media not available", "This photo or video is no longer available.");
      }
      // Anonymous fetches and the sender's own fetches are not counted as views.
      if (viewer != null && !viewer.id.equals(stored.senderId)) {
        stored.viewers.add(viewer.id);
      }
      urls.add(getBaseUrl() + "/media/" + stored.id + "." + stored.extension);
    }
    // The redirect is used only for exactly one id; several ids with use_redirect still get the
    // JSON list.
    if ("true".equals(request.get("use_redirect")) && urls.size() == 1) {
      return new Redirect(urls.get(0));
    }
    ObjectNode body = mapper.createObjectNode();
    ArrayNode list = body.putArray("urls");
    for (String url : urls) {
      list.add(url);
    }
    return body;
  }

  private Object resolveEverstoreHandles(Request request) throws ApiError {
    List<String> handles = request.list("handles");
    if (handles.isEmpty()) {
      throw new ApiError(400, ERROR_PARAM, "Missing parameter handles", null, null);
    }
    ObjectNode body = mapper.createObjectNode();
    ArrayNode list = body.putArray("urls");
    for (String handle : handles) {
      String key = handle.startsWith("everstore://") ? handle : "everstore://" + handle;
      Asset asset = assetsByHandle.get(key);
      if (asset == null) {
        throw new ApiError(404, ERROR_NOT_FOUND, "Unknown handle " + handle, null, null);
      }
      list.add(getBaseUrl() + "/assets/" + asset.id);
    }
    return body;
  }

  /**
   * The assets the app's build bundles (its assets_metadata.json, in the assets directory the
   * build hands the app: android_merged_assets of com/android/tools/test_config.properties), then
   * the assets put here. Each entry has rules; an empty one always passes.
   */
  private Object assetManifest(Request request) throws ApiError {
    // Bundled entries come first, and assets put on the server are appended after them in adding
    // order.
    ObjectNode body = bundledManifest();
    for (Asset asset : assetsByHandle.values()) {
      ObjectNode item = ((ArrayNode) body.get(asset.type)).addObject();
      item.put("id", asset.id);
      item.put("name", asset.name);
      // Mask assets get the category "default"; stickers and frames use their type name as the
      // category.
      item.put("category", "masks".equals(asset.type) ? "default" : asset.type);
      item.put("source_type", "server");
      item.putArray("files").add(asset.handle);
      // The rules object is empty, which the manifest treats as always passing.
      item.putObject("rules");
    }
    return body;
  }

  private ObjectNode bundledManifest() throws ApiError {
    ObjectNode body = mapper.createObjectNode();
    // Without that classpath resource the body stays an empty object, and the loop below fills in
    // three empty arrays.
    try (InputStream config = BackendServer.class.getClassLoader()
        .getResourceAsStream("com/android/tools/test_config.properties")) {
      if (config != null) {
        Properties build = new Properties();
        build.load(config);
        File bundled = new File(build.getProperty("android_merged_assets"), "assets_metadata.json");
        // The file's top level must be a JSON object for this cast. A read or parse failure is
        // reported as a 500 ApiError.
        body = (ObjectNode) mapper.readTree(bundled);
      }
    } catch (IOException e) {
      throw new ApiError(500, ERROR_UNKNOWN, "Cannot read the bundled assets: " + e, null, null);
    }
    // Any missing type gets an empty array, so assetManifest always finds an array to append to.
    for (String type : new String[] {"masks", "stickers", "frames"}) {
      if (!body.has(type)) {
        body.putArray(type);
      }
    }
    return body;
  }

  /**
   * A test mask for the name, as a mask zip holds it: the folder's two files, <name>.arfx (the
   * effect description) and <name>.png (its tray picture). Once made it is kept as a mask asset,
   * so the manifest lists it.
   */
  private void serveTestMask(HttpExchange exchange, String name) throws IOException, ApiError {
    // Any other name is answered like an unknown mask.
    if (!name.matches("[A-Za-z0-9_]{1,40}")) {
      throw new ApiError(404, ERROR_NOT_FOUND, "No mask " + name, null, null);
    }
    Asset mask = null;
    synchronized (this) {
      // The match is on the exact name among mask assets, so masks added with putAsset under the
      // same name are served here too; the last match wins.
      for (Asset asset : assetsByHandle.values()) {
        if ("masks".equals(asset.type) && asset.name.equals(name)) {
          mask = asset;
        }
      }
      if (mask == null) {
        // The lookup and creation share one lock, and putAsset's own lock is reentrant, so
        // concurrent requests for a new name create just one asset.
        mask = assetsByHandle.get(putAsset("masks", name, testMaskZip(name)));
      }
    }
    send(exchange, 200, "application/zip", mask.bytes);
  }

  private byte[] testMaskZip(String name) throws IOException {
    BufferedImage picture = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
    // The low 24 bits of the name's hash give the RGB and the alpha is forced to opaque, so one
    // name always gets the same colour.
    int color = 0xFF000000 | (name.hashCode() & 0xFFFFFF);
    for (int y = 0; y < 32; y++) {
      for (int x = 0; x < 32; x++) {
        picture.setRGB(x, y, color);
      }
    }
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(picture, "png", png);
    ObjectNode effect = mapper.createObjectNode();
    effect.put("effect", name);
    effect.put("description", "test mask " + name);
    effect.put("placeholder", true);
    ByteArrayOutputStream zip = new ByteArrayOutputStream();
    // Closing the stream in try-with-resources writes the zip's central directory before
    // toByteArray runs. Each putNextEntry closes the entry before it.
    try (ZipOutputStream out = new ZipOutputStream(zip)) {
      out.putNextEntry(new ZipEntry(name + ".arfx"));
      out.write(mapper.writeValueAsBytes(effect));
      out.putNextEntry(new ZipEntry(name + ".png"));
      out.write(png.toByteArray());
    }
    return zip.toByteArray();
  }

  private Object resolveProfilePictures(Request request) {
    ObjectNode body = mapper.createObjectNode();
    ArrayNode pictures = body.putArray("profile_pictures");
    for (String userId : request.list("user_ids")) {
      User user = usersById.get(userId);
      // Users without a picture are left out, so the answer can have fewer entries than were asked
      // for.
      if (user != null && user.profilePictureMediaId != null) {
        // Media entries are never removed, so a stored picture id always finds its media.
        Media picture = media.get(user.profilePictureMediaId);
        ObjectNode item = pictures.addObject();
        item.put("user_id", userId);
        item.put("url", getBaseUrl() + "/media/" + picture.id + "." + picture.extension);
      }
    }
    return body;
  }

  private Object updateProfilePicture(Request request) throws ApiError {
    User viewer = caller(request);
    String action = request.require("action");
    ObjectNode body = success(mapper);
    if ("remove".equals(action)) {
      // Only the link is dropped; the old media stays stored and its URL still works.
      viewer.profilePictureMediaId = null;
      body.putNull("url");
    } else if ("import_from_fb".equals(action)) {
      // import_from_fb needs linkFacebookAccount to have been called for this user first.
      byte[] imported = viewer.facebookId == null ? null : facebookPictures.get(viewer.facebookId);
      if (imported == null) {
        throw new ApiError(400, ERROR_PARAM, "No linked account to import from", "Not available",
            "There is no linked account to import a picture from.");
      }
      // Each import stores a new media entry with a fresh id.
      Media picture = new Media(nextId(), imported, "image/jpeg", "jpg", "USER_PROFILE_PICTURE",
          viewer.id, Collections.<String>emptyList());
      media.put(picture.id, picture);
      viewer.profilePictureMediaId = picture.id;
      body.put("url", getBaseUrl() + "/media/" + picture.id + ".jpg");
    } else {
      throw new ApiError(400, ERROR_PARAM, "Unknown action " + action, null, null);
    }
    return body;
  }

  private Object uploadProfilePicture(Request request) throws ApiError {
    User viewer = caller(request);
    // The picture comes from the multipart part named source, and it is always stored as
    // image/jpeg whatever the bytes are.
    Multipart.FilePart source = request.files.get("source");
    if (source == null || source.bytes.length == 0) {
      throw new ApiError(400, ERROR_PARAM, "Missing picture", null, null);
    }
    Media picture = new Media(nextId(), source.bytes, "image/jpeg", "jpg",
        "USER_PROFILE_PICTURE", viewer.id, Collections.<String>emptyList());
    media.put(picture.id, picture);
    viewer.profilePictureMediaId = picture.id;
    ObjectNode body = success(mapper);
    body.put("url", getBaseUrl() + "/media/" + picture.id + ".jpg");
    return body;
  }

  /** Stores the file once per channel of the request, in its order. */
  private Object uploadMedia(Request request) throws ApiError {
    User viewer = caller(request);
    Multipart.FilePart file = request.files.get("file");
    if (file == null || file.bytes.length == 0) {
      throw new ApiError(400, ERROR_PARAM, "Missing file", null, null);
    }
    List<String> channels = request.list("channels");
    if (channels.isEmpty()) {
      throw new ApiError(400, ERROR_PARAM, "Missing parameter channels", null, null);
    }
    // Only media_type=video stores mp4; any other value or none stores JPEG.
    boolean video = "video".equals(request.get("media_type"));
    List<String> recipients = request.list("recipient_ids");
    ObjectNode body = mapper.createObjectNode();
    ArrayNode results = body.putArray("results");
    // Each channel gets its own media entry with a fresh id, in request order, so channels
    // "A,PUBLIC_STORY" give two fbids in that order.
    for (String channel : channels) {
      Media stored = new Media(nextId(), file.bytes, video ? "video/mp4" : "image/jpeg",
          video ? "mp4" : "jpg", channel, viewer.id, recipients);
      media.put(stored.id, stored);
      if ("PUBLIC_STORY".equals(channel)) {
        // Story channel ids are used only for the PUBLIC_STORY channel, and ids that match no
        // channel are skipped without error.
        for (String channelId : request.list("public_story_channel_ids")) {
          StoryChannel storyChannel = storyChannels.get(channelId);
          if (storyChannel != null) {
            storyChannel.mediaIds.add(stored.id);
          }
        }
      }
      ObjectNode result = results.addObject();
      // The fbid is the media id that resolve_media_id and story_viewers accept.
      result.put("fbid", stored.id);
      result.put("channel", channel);
    }
    return body;
  }

  private Object sendTypingNotice(Request request) throws ApiError {
    User viewer = caller(request);
    User recipient = usersById.get(request.require("user_id"));
    if (recipient == null) {
      throw new ApiError(404, ERROR_NOT_FOUND, "Unknown user", null, null);
    }
    // If the recipient has blocked the caller, the notice is dropped but the call still reports
    // success.
    if (!recipient.blockedIds.contains(viewer.id)) {
      recipient.typingFrom.add(viewer.id);
    }
    return success(mapper);
  }

  private Object registerPushToken(Request request) throws ApiError {
    User viewer = caller(request);
    String token = request.require("push_token");
    String device = request.get("device_id");
    // Keying by device id makes a device's new registration replace its old token.
    viewer.pushTokens.put(device == null ? token : device, token);
    return success(mapper);
  }

  /** The mobile config parameters set on the server: {"params": {"<id>": true, ...}}. */
  private Object mobileConfig() {
    ObjectNode body = mapper.createObjectNode();
    ObjectNode params = body.putObject("params");
    // Each entry comes out as "<id>": true or false, in the TreeMap's string order.
    for (Map.Entry<String, Boolean> param : mobileConfig.entrySet()) {
      params.put(param.getKey(), param.getValue());
    }
    return body;
  }

  private Object deregisterPushToken(Request request) throws ApiError {
    User viewer = caller(request);
    String token = request.require("push_token");
    // Every device entry holding this token is removed; an unknown token still reports success.
    viewer.pushTokens.values().removeIf(token::equals);
    return success(mapper);
  }
}
