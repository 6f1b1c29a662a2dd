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

class ServerConfigTest {
  // J002-56: the server description parse runs until its class's string table, which is empty in this checkout.
  @Test
  fun serverDescriptionStopsAtItsStringTable() {
    val doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
      .parse(org.xml.sax.InputSource(java.io.StringReader("<server><url>http://localhost</url></server>")))
    assertThrows(ExceptionInInitializerError::class.java) { ServerConfig.parse(0L, doc.documentElement.childNodes) }
  }
}
