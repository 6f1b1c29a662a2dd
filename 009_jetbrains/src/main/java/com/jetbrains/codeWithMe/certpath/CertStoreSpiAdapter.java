package com.jetbrains.codeWithMe.certpath;

import java.security.Provider;
import java.security.cert.CertStore;
import java.security.cert.CertStoreParameters;
import java.security.cert.CertStoreSpi;

/** A certificate store made directly from a provider's store SPI, for the validator that owns it. */
final class CertStoreSpiAdapter extends CertStore {
  CertStoreSpiAdapter(CertificatePathValidator owner, CertStoreSpi spi, Provider provider, String type,
                      CertStoreParameters parameters) {
    super(spi, provider, type, parameters);
  }
}
