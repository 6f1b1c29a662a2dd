package com.jetbrains.codeWithMe.certpath;

import java.security.Provider;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderSpi;

/** A certificate path builder made directly from a provider's builder SPI, for the validator that owns it. */
final class CertPathBuilderAdapter extends CertPathBuilder {
  CertPathBuilderAdapter(CertificatePathValidator owner, CertPathBuilderSpi spi, Provider provider, String algorithm) {
    super(spi, provider, algorithm);
  }
}
