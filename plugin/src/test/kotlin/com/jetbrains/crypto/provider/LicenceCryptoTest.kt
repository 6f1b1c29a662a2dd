package com.jetbrains.crypto.provider

import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test

// The digest and the bean lister run until their classes' string tables, which are empty in this checkout.
class LicenceCryptoTest {
  // J002-50
  @Test
  fun blake2bStopsAtItsStringTable() {
    assertThrows(ExceptionInInitializerError::class.java) { Blake2bHasher() }
  }

  // J002-55
  @Test
  fun beanListerStopsAtItsStringTable() {
    assertThrows(ExceptionInInitializerError::class.java) { BeanReflector.getProperties(String::class.java, 0L) }
  }
}
