/*
 * Wraps an SSLSocket so that each byte moving through the streams it hands out is reported to
 * NetworkStatistics, while the other socket and TLS calls pass straight to the wrapped socket,
 * which holds the real connection state. The network type is read once in the constructor and
 * tagged on every later count, so a socket opened on Wi-Fi keeps reporting Wi-Fi even after the
 * device switches networks. Each getInputStream or getOutputStream call returns a fresh counting
 * wrapper around the delegate's stream. The count method is the single place that filters and
 * records the numbers.
 */
package com.facebook.liblite.network.ssl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.base.app.AppContext;
import com.facebook.liblite.network.stats.NetworkStatistics;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * An SSL socket around another, which it hands every call to, counting the bytes read and written
 * through its streams into NetworkStatistics as HTTP traffic on the network type of the moment the
 * socket was made (0 unknown, 1 none, 2 Wi-Fi, 3 cellular, 4 roaming).
 */
public class BaseSslSocket extends SSLSocket {
  /**
   * Codes passed unchanged to NetworkStatistics.addBytes: the input stream reports RECEIVED, the
   * output stream reports SENT, and HTTP is the only category this class reports.
   */
  private static final int DIRECTION_RECEIVED = 1;
  private static final int DIRECTION_SENT = 2;
  private static final int CATEGORY_HTTP = 2;

  /**
   * The socket that does all the work; this class never connects its own inherited socket, so
   * every state query has to go to this one.
   */
  private final SSLSocket delegate;
  private final NetworkStatistics statistics;
  /**
   * Fixed at construction; later counts reuse it no matter how the network changes.
   */
  private final int networkType;

  /**
   * statistics may be null, in which case nothing is counted.
   */
  public BaseSslSocket(SSLSocket delegate, int connTimeout, NetworkStatistics statistics) {
    this.delegate = delegate;
    this.statistics = statistics;
    // Sampled once here rather than on each read, so all traffic on this socket is attributed to
    // the network that was active when it was made.
    this.networkType = currentNetworkType();
    try {
      // Zero or a negative value leaves the delegate's timeout as it was; for example, 0 from a
      // factory whose socket had no read timeout keeps it at none.
      if (connTimeout > 0) {
        delegate.setSoTimeout(connTimeout);
      }
    } catch (SocketException e) {
      // The delegate keeps its own timeout.
    }
  }

  /**
   * Derives the code step by step: no ConnectivityManager, no active network or a network not yet
   * connected gives 1; a connected Wi-Fi network gives 2; any other connected type gives 3, or 4
   * when roaming; any RuntimeException along the way gives 0.
   */
  private static int currentNetworkType() {
    try {
      ConnectivityManager cm = (ConnectivityManager) AppContext.get()
          .getSystemService(Context.CONNECTIVITY_SERVICE);
      // A missing service is treated like having no network rather than as an error.
      NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
      if (info == null || !info.isConnected()) {
        return 1;
      }
      if (info.getType() == ConnectivityManager.TYPE_WIFI) {
        return 2;
      }
      // Every connected non-Wi-Fi type lands here, so mobile is not told apart from other
      // transports.
      return info.isRoaming() ? 4 : 3;
    } catch (RuntimeException e) {
      return 0;
    }
  }

  /**
   * Only positive counts are recorded, which drops the -1 end-of-stream result and zero-length
   * transfers; a null statistics object turns counting off.
   */
  private void count(int bytes, int direction) {
    if (bytes > 0 && statistics != null) {
      statistics.addBytes(bytes, networkType, direction, CATEGORY_HTTP);
    }
  }

  @Override
  public InputStream getInputStream() throws IOException {
    // Only bytes that pass through streams obtained here are counted.
    return new FilterInputStream(delegate.getInputStream()) {
      @Override
      public int read() throws IOException {
        // -1 marks end of stream and is not counted; any byte value from 0 to 255 counts as one.
        int b = super.read();
        if (b >= 0) {
          count(1, DIRECTION_RECEIVED);
        }
        return b;
      }

      @Override
      public int read(byte[] buffer, int offset, int length) throws IOException {
        // n may be -1 or 0, and count ignores both; FilterInputStream.read(byte[]) routes through
        // this method, so such reads are counted once.
        int n = super.read(buffer, offset, length);
        count(n, DIRECTION_RECEIVED);
        return n;
      }
    };
  }

  @Override
  public OutputStream getOutputStream() throws IOException {
    return new FilterOutputStream(delegate.getOutputStream()) {
      @Override
      public void write(int b) throws IOException {
        // Counted only after the write returns, so a write that throws adds nothing.
        out.write(b);
        count(1, DIRECTION_SENT);
      }

      @Override
      public void write(byte[] buffer, int offset, int length) throws IOException {
        // Passing the whole range to out, instead of FilterOutputStream's default byte-by-byte
        // loop through write(int), keeps it one call and one count; write(byte[]) also lands here.
        out.write(buffer, offset, length);
        // The requested length is counted; for example, write(buf, 10, 100) adds 100 bytes sent.
        count(length, DIRECTION_SENT);
      }
    };
  }

  /**
   * TLS settings, session and handshake calls all act on the delegate, so parameters set here and
   * the session read back belong to the same connection.
   */
  @Override public String[] getSupportedCipherSuites() { return delegate.getSupportedCipherSuites(); }
  @Override public String[] getEnabledCipherSuites() { return delegate.getEnabledCipherSuites(); }
  @Override public void setEnabledCipherSuites(String[] suites) { delegate.setEnabledCipherSuites(suites); }
  @Override public String[] getSupportedProtocols() { return delegate.getSupportedProtocols(); }
  @Override public String[] getEnabledProtocols() { return delegate.getEnabledProtocols(); }
  @Override public void setEnabledProtocols(String[] protocols) { delegate.setEnabledProtocols(protocols); }
  @Override public SSLSession getSession() { return delegate.getSession(); }
  @Override public SSLSession getHandshakeSession() { return delegate.getHandshakeSession(); }
  @Override public void addHandshakeCompletedListener(HandshakeCompletedListener l) { delegate.addHandshakeCompletedListener(l); }
  @Override public void removeHandshakeCompletedListener(HandshakeCompletedListener l) { delegate.removeHandshakeCompletedListener(l); }
  @Override public void startHandshake() throws IOException { delegate.startHandshake(); }
  @Override public void setUseClientMode(boolean mode) { delegate.setUseClientMode(mode); }
  @Override public boolean getUseClientMode() { return delegate.getUseClientMode(); }
  @Override public void setNeedClientAuth(boolean need) { delegate.setNeedClientAuth(need); }
  @Override public boolean getNeedClientAuth() { return delegate.getNeedClientAuth(); }
  @Override public void setWantClientAuth(boolean want) { delegate.setWantClientAuth(want); }
  @Override public boolean getWantClientAuth() { return delegate.getWantClientAuth(); }
  @Override public void setEnableSessionCreation(boolean flag) { delegate.setEnableSessionCreation(flag); }
  @Override public boolean getEnableSessionCreation() { return delegate.getEnableSessionCreation(); }
  @Override public SSLParameters getSSLParameters() { return delegate.getSSLParameters(); }
  @Override public void setSSLParameters(SSLParameters params) { delegate.setSSLParameters(params); }
  @Override public String getApplicationProtocol() { return delegate.getApplicationProtocol(); }
  @Override public String getHandshakeApplicationProtocol() { return delegate.getHandshakeApplicationProtocol(); }

  /**
   * Connection, address, option and lifecycle calls also pass through: closing this socket closes
   * the delegate, and checks such as isConnected report the delegate's state.
   */
  @Override public void connect(SocketAddress endpoint) throws IOException { delegate.connect(endpoint); }
  @Override public void connect(SocketAddress endpoint, int timeout) throws IOException { delegate.connect(endpoint, timeout); }
  @Override public void bind(SocketAddress bindpoint) throws IOException { delegate.bind(bindpoint); }
  @Override public InetAddress getInetAddress() { return delegate.getInetAddress(); }
  @Override public InetAddress getLocalAddress() { return delegate.getLocalAddress(); }
  @Override public int getPort() { return delegate.getPort(); }
  @Override public int getLocalPort() { return delegate.getLocalPort(); }
  @Override public SocketAddress getRemoteSocketAddress() { return delegate.getRemoteSocketAddress(); }
  @Override public SocketAddress getLocalSocketAddress() { return delegate.getLocalSocketAddress(); }
  @Override public void setTcpNoDelay(boolean on) throws SocketException { delegate.setTcpNoDelay(on); }
  @Override public boolean getTcpNoDelay() throws SocketException { return delegate.getTcpNoDelay(); }
  @Override public void setSoLinger(boolean on, int linger) throws SocketException { delegate.setSoLinger(on, linger); }
  @Override public int getSoLinger() throws SocketException { return delegate.getSoLinger(); }
  @Override public void setSoTimeout(int timeout) throws SocketException { delegate.setSoTimeout(timeout); }
  @Override public int getSoTimeout() throws SocketException { return delegate.getSoTimeout(); }
  @Override public void setSendBufferSize(int size) throws SocketException { delegate.setSendBufferSize(size); }
  @Override public int getSendBufferSize() throws SocketException { return delegate.getSendBufferSize(); }
  @Override public void setReceiveBufferSize(int size) throws SocketException { delegate.setReceiveBufferSize(size); }
  @Override public int getReceiveBufferSize() throws SocketException { return delegate.getReceiveBufferSize(); }
  @Override public void setKeepAlive(boolean on) throws SocketException { delegate.setKeepAlive(on); }
  @Override public boolean getKeepAlive() throws SocketException { return delegate.getKeepAlive(); }
  @Override public void close() throws IOException { delegate.close(); }
  @Override public void shutdownInput() throws IOException { delegate.shutdownInput(); }
  @Override public void shutdownOutput() throws IOException { delegate.shutdownOutput(); }
  @Override public boolean isConnected() { return delegate.isConnected(); }
  @Override public boolean isBound() { return delegate.isBound(); }
  @Override public boolean isClosed() { return delegate.isClosed(); }
  @Override public boolean isInputShutdown() { return delegate.isInputShutdown(); }
  @Override public boolean isOutputShutdown() { return delegate.isOutputShutdown(); }

  @Override
  public String toString() {
    // Embeds the delegate's own description inside the wrapper's name.
    return "BaseSslSocket{" + delegate + "}";
  }
}
