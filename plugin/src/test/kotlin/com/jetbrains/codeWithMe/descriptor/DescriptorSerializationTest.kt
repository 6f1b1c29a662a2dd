/*
 * Round-trips the connection and project descriptors through kotlinx.serialization JSON and checks
 * the compact forms some fields take. A proxy is written as one "host:port" string and an
 * ArtifactInfo as its bare URL. It also checks that the serializer accessors give working
 * serializers, that bad checksum and proxy strings are refused, and that ClientInfo2.serializer()
 * throws a LinkageError.
 */
package com.jetbrains.codeWithMe.descriptor

import java.net.URI
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class DescriptorSerializationTest {
  @Test
  fun `connection parameters and project configs survive a round trip, artifacts as their URL`() {
    val params = ConnectionParams(
      name = "session", serverUri = URI("tcp://127.0.0.1:5990"), clientUri = URI("https://example.invalid/client.zip"),
      proxy = ProxyConfig("proxy.local", 3128), capabilities = setOf(Tag("quic")),
      endpoints = listOf(Endpoint("lobby", "wss://lobby.invalid")), options = ArtifactInfo("https://example.invalid/options"),
    )
    val text = Json.encodeToString(ConnectionParams.serializer(), params)
    // ProxyConfig("proxy.local", 3128) is written as the single string "proxy.local:3128", not as
    // an object.
    assertTrue(text.contains("\"proxy\":\"proxy.local:3128\""), text)
    // An ArtifactInfo is written as its URL string alone.
    assertTrue(text.contains("\"options\":\"https://example.invalid/options\""), text)
    // Equality after decoding shows that both compact forms read back into the same objects.
    assertEquals(params, Json.decodeFromString(ConnectionParams.serializer(), text))

    val config = ProjectConfig(
      name = "p", id = "1", kind = ConfigKind.PROJECT, source = ArtifactInfo("file:///a"), target = ArtifactInfo("file:///b"),
      optionsValue = Checksum("sha256", "00ff"), items = listOf(ArtifactInfo("file:///c")),
    )
    assertEquals(config, Json.decodeFromString(ProjectConfig.serializer(), Json.encodeToString(ProjectConfig.serializer(), config)))
  }

  @Test
  fun `the serializer accessors hand out working serializers`() {
    val polymorphic = PolymorphicValueSerializerAccessor.serializer()
    val value: PolymorphicValue = SerializableValue("x")
    assertEquals(value, Json.decodeFromString(polymorphic, Json.encodeToString(polymorphic, value)))
    val plain = SerializableValueSerializerAccessor.serializer()
    assertEquals(SerializableValue("y"), Json.decodeFromString(plain, Json.encodeToString(plain, SerializableValue("y"))))
    val proxy = ProxySerializerProvider.instance()
    // Decoding "h:1" gives ProxyConfig("h", 1): the host is the text before the colon and the port
    // is the text after it.
    assertEquals(ProxyConfig("h", 1), Json.decodeFromString(proxy, "\"h:1\""))
  }

  @Test
  fun `malformed checksums and proxies are refused`() {
    // A checksum string with no colon at all is refused.
    assertThrows<SerializationException> { Json.decodeFromString(ChecksumSerializer, "\"nocolon\"") }
    // The text after the colon is not a number, so the proxy is refused.
    assertThrows<SerializationException> { Json.decodeFromString(ProxySerializer(), "\"host:port\"") }
  }

  @Test
  fun `the user descriptor stops at its empty string table`() {
    // ExceptionInInitializerError and NoClassDefFoundError are both LinkageErrors, so either one
    // passes.
    assertThrows<LinkageError> { ClientInfo2.serializer() }
  }
}
