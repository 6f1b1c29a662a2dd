package com.jetbrains.codeWithMe.certpath;

import java.security.Provider;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorSpi;

/** A certificate path validator made directly from a provider's validator SPI, for the validator that owns it. */
final class CertPathValidatorAdapter extends CertPathValidator {
  CertPathValidatorAdapter(CertificatePathValidator owner, CertPathValidatorSpi spi, Provider provider,
                           String algorithm) {
    super(spi, provider, algorithm);
  }
}
