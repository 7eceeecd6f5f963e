package com.facebook.flash.service.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.facebook.base.app.AppContext;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts media kept on shared storage, so other apps cannot read it. Streams are AES in CTR
 * mode under one app key, made on first use and kept in the app's private preferences; each
 * stream starts with its own random 16-byte IV.
 */
public final class StreamCrypto {
  private static final String PREFS = "stream_crypto";
  private static final String KEY = "key";
  private static final String TRANSFORMATION = "AES/CTR/NoPadding";
  private static final int IV_LENGTH = 16;

  private static StreamCrypto instance;

  private final SecureRandom random = new SecureRandom();
  private final SecretKeySpec key;

  private StreamCrypto(SecretKeySpec key) {
    this.key = key;
  }

  public static synchronized StreamCrypto getInstance() throws KeyChainException {
    if (instance == null) {
      instance = new StreamCrypto(loadKey(AppContext.get()));
    }
    return instance;
  }

  private static SecretKeySpec loadKey(Context context) throws KeyChainException {
    SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    String stored = prefs.getString(KEY, null);
    byte[] bytes;
    if (stored == null) {
      bytes = new byte[16];
      new SecureRandom().nextBytes(bytes);
      if (!prefs.edit().putString(KEY, Base64.encodeToString(bytes, Base64.NO_WRAP)).commit()) {
        throw new KeyChainException("Could not store the media key");
      }
    } else {
      bytes = Base64.decode(stored, Base64.NO_WRAP);
    }
    return new SecretKeySpec(bytes, "AES");
  }

  /** A stream that encrypts what is written to it into out. */
  public OutputStream encrypt(OutputStream out) throws IOException, CryptoInitializationException {
    byte[] iv = new byte[IV_LENGTH];
    random.nextBytes(iv);
    Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv);
    out.write(iv);
    return new CipherOutputStream(out, cipher);
  }

  /** A stream that reads in, as written through encrypt, in plain text. */
  public InputStream decrypt(InputStream in) throws IOException, CryptoInitializationException {
    byte[] iv = new byte[IV_LENGTH];
    int read = 0;
    while (read < IV_LENGTH) {
      int n = in.read(iv, read, IV_LENGTH - read);
      if (n < 0) {
        throw new IOException("Encrypted stream too short");
      }
      read += n;
    }
    return new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE, iv));
  }

  private Cipher cipher(int mode, byte[] iv) throws CryptoInitializationException {
    try {
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(mode, key, new IvParameterSpec(iv));
      return cipher;
    } catch (GeneralSecurityException e) {
      throw new CryptoInitializationException(e);
    }
  }
}
