package me.zenrator.sdk.android.renderer;

/**
 * RendererConfig groups all parameters specific to a renderer.
 */
public final class RendererConfig {
  /**
   * RendererConfig key.
   */
  private final String key;
  /**
   * RendererConfig label.
   */
  private final String label;

  /**
   * RendererConfig extra parameter.
   */
  private final String extra;
  /**
   * RendererConfig tag key.
   */
  private final String tag;

  /**
   * Constructs a RendererConfig.
   *
   * @param builder A RendererConfigBuilder.
   */
  RendererConfig(RendererConfigBuilder builder) {
    // The builder's values are copied, so later setLabel calls on the builder don't change this
    // config.
    key = builder.key;
    label = builder.label;
    extra = builder.extra;
    tag = builder.tag;
  }

  /**
   *
   * @return A string representing the config key.
   */
  public String getKey() {
    // NativeRenderer treats a null or empty key as no config at all.
    return key;
  }

  /**
   *
   * @return A string representing the config label;
   */
  public String getLabel() {
    return label;
  }
}
