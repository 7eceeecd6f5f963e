package me.zenrator.sdk.android.renderer;

/**
 * RendererConfigBuilder is a helper class to avoid lengthy constructor code.
 */
public final class RendererConfigBuilder {
  /**
   * RendererConfig key.
   */
  final String key;
  /**
   * RendererConfig label.
   */
  String label;
  /**
   * RendererConfig extra parameter.
   */
  String extra;
  /**
   * RendererConfig tag parameter.
   */
  String tag;

  /**
   *
   * @param key A String representing the RendererConfig key.
   */
  public RendererConfigBuilder(String key) {
    // The key is fixed here; the label stays null unless setLabel is called.
    this.key = key;
  }

  /**
   *
   * @param label A String representing the RendererConfig label.
   */
  public RendererConfigBuilder setLabel(String label) {
    // Returns this so calls can be chained before build.
    this.label = label;
    return this;
  }

  /**
   *
   * @return A RendererConfig.
   */
  public RendererConfig build() {
    // Each call yields a new config holding the builder's current values.
    return new RendererConfig(this);
  }
}
