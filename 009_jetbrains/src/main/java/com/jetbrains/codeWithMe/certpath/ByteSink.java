package com.jetbrains.codeWithMe.certpath;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;

/**
 * Collects the signed bytes of a licence key and checks its signature against a certificate's public key
 * (SHA-1 digest with the key's own algorithm).
 */
final class ByteSink {
  private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
  private PublicKey key;

  void initVerify(PublicKey key) {
    this.key = key;
    bytes.reset();
  }

  void update(byte[] data, int offset, int length) {
    bytes.write(data, offset, length);
  }

  boolean verify(byte[] signature) throws GeneralSecurityException {
    Signature verifier = Signature.getInstance("SHA1with" + key.getAlgorithm());
    verifier.initVerify(key);
    verifier.update(bytes.toByteArray());
    return verifier.verify(signature);
  }
}
