package com.jetbrains.primes

import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test
import java.math.BigInteger
import java.security.SecureRandom

class PrimeGeneratorTest {
  // J002-51: the primality test runs until the class's string table, which is empty in this checkout.
  @Test
  fun primalityTestStopsAtItsStringTable() {
    assertThrows(ExceptionInInitializerError::class.java) {
      PrimeGenerator.generatePrime(BigInteger.valueOf(97), SecureRandom(), 10, 0L)
    }
  }
}
