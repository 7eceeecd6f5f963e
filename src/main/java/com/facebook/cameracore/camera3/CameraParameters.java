/*
 * Mutable holder of camera and effect state for one session, filled in by setters and returned to
 * defaults by reset. The three filter setters, setOrientation and setEnabledEffectIds return the
 * value they replace, so a caller can tell what changed; the other setters overwrite silently.
 * Events pile up in an append-only list until the next reset.
 */
package com.facebook.cameracore.camera3;

import com.google.common.base.Preconditions;

import java.util.LinkedList;
import java.util.List;

/**
 *
 * A data object containing parameters related to various camera effects. This data-object is
 * mutable.
 *
 */
public final class CameraParameters {
  private String orientation;
  private String stickerPath;
  private String beautyFilter;
  private String colorFilter;
  private String lightingFilter;
  private String pictureFormat;
  private Integer exposureCompensation;
  private String sceneMode;
  private String whiteBalance;
  private String colorEffect;
  private String focusMode;
  private Boolean faceDetection;
  private Integer previewFps;
  private String sessionId;
  /**
   * Both effect lists stay null until reset or their setters run; applyEffects fills them in
   * parallel, one entry per frame-stats item.
   */
  private List<String> enabledEffectIds;
  private List<String> enabledEffectTypes;
  private String facing;
  /**
   * Like facing, reset leaves this field as it is.
   */
  private Integer cameraApi;
  private String previewSize;
  private String captureSize;
  private Integer zoom;
  private Boolean lowLight;
  private String hardwareLevel;
  private String state;
  private String action;
  private String flashMode;
  /**
   * Final list: reset empties it in place rather than replacing it, and only the two log methods
   * add to it.
   */
  private final List<String> loggedEvents = new LinkedList<>();

  /**
   * Restores session defaults: the three filters go to "none", orientation to "portrait", both
   * effect lists to new empty lists, and every other session field to null. facing and cameraApi
   * are left alone.
   */
  public final void reset() {
    beautyFilter = "none";
    lightingFilter = "none";
    colorFilter = "none";
    orientation = "portrait";
    pictureFormat = null;
    stickerPath = null;
    exposureCompensation = null;
    sceneMode = null;
    whiteBalance = null;
    colorEffect = null;
    focusMode = null;
    faceDetection = null;
    previewFps = null;
    // The effect lists are replaced, not cleared, so a list returned earlier by
    // setEnabledEffectIds keeps its contents.
    enabledEffectIds = new LinkedList<>();
    enabledEffectTypes = new LinkedList<>();
    sessionId = null;
    previewSize = null;
    captureSize = null;
    zoom = null;
    lowLight = null;
    hardwareLevel = null;
    state = null;
    action = null;
    flashMode = null;
    loggedEvents.clear();
  }

  /**
   * Returns the previous value, which is null before the first reset and "none" right after it;
   * the lighting and color setters behave the same way.
   */
  public final String setBeautyFilter(final String newVal) {
    final String oldVal = beautyFilter;
    beautyFilter = newVal;
    return oldVal;
  }

  public final String setLightingFilter(final String newVal) {
    final String oldVal = lightingFilter;
    lightingFilter = newVal;
    return oldVal;
  }

  public final String setColorFilter(final String newVal) {
    final String oldVal = colorFilter;
    colorFilter = newVal;
    return oldVal;
  }

  /**
   * Returns the replaced orientation, "portrait" right after reset.
   */
  public final String setOrientation(final String newVal) {
    final String oldVal = orientation;
    orientation = newVal;
    return oldVal;
  }

  public final void setStickerPath(final String newVal) {
    this.stickerPath = newVal;
  }

  public final void setExposureCompensation(final Integer exposureCompensation) {
    this.exposureCompensation = exposureCompensation;
  }

  public final void setSceneMode(final String sceneMode) {
    this.sceneMode = sceneMode;
  }

  public final void setWhiteBalance(final String whiteBalance) {
    this.whiteBalance = whiteBalance;
  }

  public final void setColorEffect(final String colorEffect) {
    this.colorEffect = colorEffect;
  }

  public final void setFocusMode(final String focusMode) {
    this.focusMode = focusMode;
  }

  public final void setFaceDetection(final Boolean faceDetection) {
    this.faceDetection = faceDetection;
  }

  public final void setPreviewFps(final Integer previewFps) {
    this.previewFps = previewFps;
  }

  /**
   * Throws a NullPointerException with the given message on null. It stores the caller's list
   * itself, so later changes to that list show here. It returns the list it replaces, which is
   * null until reset or an earlier call has set one.
   */
  public final List<String> setEnabledEffectIds(final List<String> newVal) {
    Preconditions.checkNotNull(newVal, "enabledEffectIds cannot be null");
    List<String> oldVal = this.enabledEffectIds;
    this.enabledEffectIds = newVal;
    return oldVal;
  }

  /**
   * Same null check as the ids, but the replaced list is not returned.
   */
  public final void setEnabledEffectTypes(final List<String> newVal) {
    Preconditions.checkNotNull(newVal, "enabledEffectTypes cannot be null");
    this.enabledEffectTypes = newVal;
  }

  public final String getSessionId() {
    return sessionId;
  }

  public final void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  /** Camera facing, "front" or "back"; kept across reset, since a controller has one facing. */
  public final void setFacing(String facing) {
    this.facing = facing;
  }

  /** The camera API in use, CameraApi.LEGACY or CameraApi.CAMERA2. */
  public final void setCameraApi(Integer cameraApi) {
    this.cameraApi = cameraApi;
  }

  public final void setPreviewSize(String previewSize) {
    this.previewSize = previewSize;
  }

  public final void setCaptureSize(String captureSize) {
    this.captureSize = captureSize;
  }

  public final String getCaptureSize() {
    return captureSize;
  }

  public final void setZoom(Integer zoom) {
    this.zoom = zoom;
  }

  /** True while the scene is dark, judged by preview brightness or sensor sensitivity. */
  public final void setLowLight(Boolean lowLight) {
    this.lowLight = lowLight;
  }

  public final void setHardwareLevel(String hardwareLevel) {
    this.hardwareLevel = hardwareLevel;
  }

  /** Camera device state: "start", "stop" or "error". */
  public final void setState(String state) {
    this.state = state;
  }

  /** Recording action: "start", "stop" or "error". */
  public final void setAction(String action) {
    this.action = action;
  }

  public final void setFlashMode(String flashMode) {
    this.flashMode = flashMode;
  }

  /** Records a camera event ("start", "done", "stop", "error") for this session. */
  public final void logEvent(String event) {
    loggedEvents.add(event);
  }

  /** Records a video recording event, kept apart from camera events by its prefix. */
  public final void logRecordingEvent(String event) {
    // For example, "start" is stored as "recording_start".
    loggedEvents.add("recording_" + event);
  }
}
