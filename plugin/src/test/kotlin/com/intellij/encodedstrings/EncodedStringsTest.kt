/*
 * Checks DateFactory's date building, and checks that the StringDecoderE and StringDecoderG
 * lookups fail in class initialization.
 */
package com.intellij.encodedstrings

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.time.Instant
import java.util.Calendar

class EncodedStringsTest {
  @Test
  fun `date factory builds midnight of the day in the zone of its empty table`() {
    val date = DateFactory.createDate('a', 2024, 7, Calendar.FEBRUARY, 29, 11)
    // The date is expected at 00:00 UTC on 29 February 2024, a leap day.
    assertEquals(Instant.parse("2024-02-29T00:00:00Z"), date.toInstant())
  }

  @Test
  fun `message lookups stop at their empty string tables`() {
    val e = assertThrows<ExceptionInInitializerError> { StringDecoderE.lookupMessage(0, 'a', 0, 0) }
    assertEquals(StringIndexOutOfBoundsException::class.java, e.cause?.javaClass)
    // The class is now marked as failed, so a second call gives NoClassDefFoundError instead of
    // running the initializer again.
    assertThrows<NoClassDefFoundError> { StringDecoderE.lookupMessage(0, 'a', 0, 0) }
    val g = assertThrows<ExceptionInInitializerError> { StringDecoderG.lookupMessage('a', 1, 0, 0) }
    assertEquals(StringIndexOutOfBoundsException::class.java, g.cause?.javaClass)
  }
}
