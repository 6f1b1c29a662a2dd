package com.intellij.cwm.plugin.licensing

/**
 * What a confirmation stamp is checked against: the prefix of each kind of stamp, the root certificates a signed
 * stamp's chain must end in, and how far a signed stamp's time may be from now.
 */
object LicenseVerifier {
  const val stampPrefix: String = "purchase:"
  const val trialPrefix: String = "trial:"
  const val eapPrefix: String = "eap:"

  /** No root certificate is held, so no signed stamp's chain validates. */
  const val primaryRootCertificate: String = ""
  const val secondaryRootCertificate: String = ""

  /** A day, in milliseconds. */
  const val timestampTolerance: Long = 24 * 60 * 60 * 1000L
}
