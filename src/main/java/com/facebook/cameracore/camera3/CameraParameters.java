package com.facebook.cameracore.camera3;

import com.common.base.internal.util.Preconditions;

import java.util.LinkedList;
import java.util.List;

/**
 *
 * A data object containing parameters related to various camera effects. This data-object is
 * mutable.
 *
 */
public final class CameraParameters {
  /**
   * Every field is null until reset is called.
   */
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
  private List<String> enabledEffectIds;
  private List<String> enabledEffectTypes;

  /**
   * Sets the filters to "none" and the orientation to "portrait". It nulls the optional settings
   * and the session id, and installs fresh empty effect lists.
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
    enabledEffectIds = new LinkedList<>();
    enabledEffectTypes = new LinkedList<>();
    sessionId = null;
  }

  /**
   * Returns the previous value, which may be null before reset. The filter and orientation setters
   * below follow the same pattern.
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
   * Rejects null. Returns the replaced list, which can be null if reset was never called.
   */
  public final List<String> setEnabledEffectIds(final List<String> newVal) {
    Preconditions.checkNotNull(newVal, "enabledEffectIds cannot be null");
    List<String> oldVal = this.enabledEffectIds;
    this.enabledEffectIds = newVal;
    return oldVal;
  }

  /**
   * Rejects null. Unlike setEnabledEffectIds, it does not return the previous list.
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
}
