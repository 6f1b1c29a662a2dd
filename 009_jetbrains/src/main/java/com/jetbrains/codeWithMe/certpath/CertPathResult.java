package com.jetbrains.codeWithMe.certpath;

import com.jetbrains.rd.platform.codeWithMe.session.ConnectionState;

import java.security.cert.CertPath;
import java.security.cert.X509Certificate;

/**
 * What a validated licence certificate path gives back: the parsed target certificate and the path built to a
 * trusted root.
 */
public final class CertPathResult {
  private final X509Certificate certificate;
  private final CertPath certPath;

  public CertPathResult(X509Certificate certificate, CertPath certPath) {
    this.certificate = certificate;
    this.certPath = certPath;
  }

  public X509Certificate getCertificate() {
    return certificate;
  }

  /** The guard flags the validator branches on: null until {@link ConnectionState#storeFlags} sets them. */
  public static String[] flags() {
    return ConnectionState.getStoredFlags();
  }
}
