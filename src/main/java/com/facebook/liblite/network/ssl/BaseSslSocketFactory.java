/*
 * Creates SSL sockets by asking a wrapped factory and then passing each SSLSocket result through
 * the subclass's wrapSocket, so every createSocket overload ends in the same wrapping step. A
 * result that is not an SSLSocket is returned unwrapped. Cipher-suite queries go straight to the
 * wrapped factory.
 */
package com.facebook.liblite.network.ssl;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * An SSLSocketFactory that makes its sockets with another factory and hands each to wrapSocket,
 * where a subclass puts its own socket around it (for example to count the traffic).
 */
public abstract class BaseSslSocketFactory extends SSLSocketFactory {
  /**
   * Held for subclasses, which read it through getContext.
   */
  private final Context context;
  private final SSLSocketFactory delegate;

  protected BaseSslSocketFactory(Context context, SSLSocketFactory delegate) {
    this.context = context;
    this.delegate = delegate;
  }

  protected final Context getContext() {
    return context;
  }

  /** Wraps a socket the delegate made; connTimeout is the socket's read timeout in ms. */
  protected abstract Socket wrapSocket(SSLSocket socket, int connTimeout);

  /**
   * The socket's current read timeout in ms is handed over, so a wrapper that reapplies it keeps
   * the setting; an exception from getSoTimeout propagates to the createSocket caller.
   */
  private Socket wrap(Socket socket) throws IOException {
    if (socket instanceof SSLSocket) {
      return wrapSocket((SSLSocket) socket, socket.getSoTimeout());
    }
    return socket;
  }

  @Override
  public String[] getDefaultCipherSuites() {
    return delegate.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return delegate.getSupportedCipherSuites();
  }

  @Override
  public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
      throws IOException {
    // Layers TLS over an already connected socket; autoClose decides whether closing the result
    // also closes that socket.
    return wrap(delegate.createSocket(socket, host, port, autoClose));
  }

  @Override
  public Socket createSocket() throws IOException {
    // The delegate returns an unconnected socket, which is wrapped before any connect call reaches
    // it.
    return wrap(delegate.createSocket());
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {
    return wrap(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
      throws IOException {
    return wrap(delegate.createSocket(host, port, localHost, localPort));
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    return wrap(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
      int localPort) throws IOException {
    return wrap(delegate.createSocket(address, port, localAddress, localPort));
  }
}
