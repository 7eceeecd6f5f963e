// Stand-in for the Zenrator effects SDK (native engine and its Java side, not served by any
// registry): a session the renderer runs while it has an effect (a face tracker).
package me.zenrator.sdk.android.session;

public interface RendererSession {
  void start();

  void stop();
}
