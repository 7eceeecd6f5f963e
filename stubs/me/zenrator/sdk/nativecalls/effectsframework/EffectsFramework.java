// Stand-in for the Zenrator effects SDK (native engine and its Java side, not served by any
// registry): the native effects renderer. This stand-in keeps the renderer's state
// (effect loaded, viewport, input texture) and draws nothing: renderFrame reports that no texture was
// changed, and no faces are found in the frames.
package me.zenrator.sdk.nativecalls.effectsframework;

public final class EffectsFramework {
  private final DataProviders dataProviders;
  private String effectKey;
  private String effectLabel;
  private boolean started;
  private int viewportWidth;
  private int viewportHeight;
  private int inputTextureId;
  private int inputTextureTarget;
  private boolean inputReset;

  EffectsFramework(DataProviders dataProviders) {
    this.dataProviders = dataProviders;
  }

  public synchronized void loadEffect(String key, String label) {
    if (key == null || key.isEmpty()) {
      throw new EffectsFrameworkException("No effect key");
    }
    this.effectKey = key;
    this.effectLabel = label;
  }

  synchronized void unloadEffect() {
    effectKey = null;
    effectLabel = null;
  }

  public synchronized void start(int width, int height, float density, int densityDpi) {
    started = true;
    viewportWidth = width;
    viewportHeight = height;
  }

  public synchronized void updateViewport(int width, int height) {
    viewportWidth = width;
    viewportHeight = height;
  }

  public synchronized void stop() {
    started = false;
  }

  public synchronized void setInputTexture(int textureId, int target) {
    inputTextureId = textureId;
    inputTextureTarget = target;
  }

  public synchronized void setInputReset(boolean inputReset) {
    this.inputReset = inputReset;
  }

  /** Returns whether the frame's textures were changed; this stand-in changes none. */
  public synchronized boolean renderFrame(
      int width,
      int height,
      float[] rotationMatrix,
      float[] projectionMatrix,
      float[] cameraMatrix,
      long timeStampMs) {
    if (!started) {
      throw new EffectsFrameworkException("renderFrame before start");
    }
    return false;
  }

  public DataProviders getDataProviders() {
    return dataProviders;
  }

  /** Faces in the last tracked frame; this stand-in tracks none. */
  public int getFaceCount() {
    return 0;
  }
}
