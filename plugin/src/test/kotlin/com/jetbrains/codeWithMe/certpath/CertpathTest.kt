package com.jetbrains.codeWithMe.certpath

import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CertpathTest {
  // J009-80: the path check runs until the class's own string table, which is not in the checkout; it accepts nothing.
  @Test
  fun pathCheckStopsAtItsStringTable() {
    val error = assertThrows(Throwable::class.java) {
      CertificatePathValidator.primary().validate(ByteArray(16), emptySet(), false)
    }
    assertTrue(error is NullPointerException || error is LicenseException, error.toString())
  }

  // J009-81: the licence key class loads its string table first; with the table empty no key is read.
  @Test
  fun licenceKeyStopsAtItsStringTable() {
    assertThrows(ExceptionInInitializerError::class.java) { LicenseToken("a-b-c-d") }
  }
}
