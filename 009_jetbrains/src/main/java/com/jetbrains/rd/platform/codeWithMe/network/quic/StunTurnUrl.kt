/*
 * Parses STUN and TURN server URLs into a scheme, a host and an optional port, and prints them
 * back. A missing port falls back to the scheme's default.
 */
package com.jetbrains.rd.platform.codeWithMe.network.quic

/** A STUN or TURN server address: `stun:host[:port]`, `turn:host[:port][?transport=udp]` (and the secure forms). */
data class StunTurnUrl(val protocol: Protocol, val host: String, val port: Int?) {
  enum class Protocol(val scheme: String, val defaultPort: Int) {
    STUN("stun", 3478), STUNS("stuns", 5349), TURN("turn", 3478), TURNS("turns", 5349)
  }

  val portNotNull: Int get() = port ?: protocol.defaultPort

  override fun toString(): String = "${protocol.scheme}:$host" + (port?.let { ":$it" } ?: "")

  companion object {
    fun tryParse(url: String): StunTurnUrl? {
      val colon = url.indexOf(':')
      if (colon <= 0) return null
      // Schemes match regardless of case, and anything after '?' is dropped unchecked.
      val protocol = Protocol.entries.firstOrNull { it.scheme.equals(url.substring(0, colon), ignoreCase = true) } ?: return null
      val address = url.substring(colon + 1).substringBefore('?')
      if (address.isEmpty()) return null
      // For example, turn:[::1]:3479?transport=udp gives address [::1]:3479 and hostEnd 5, just
      // past ']', so the host is ::1 and the port 3479. An unclosed '[' gives hostEnd 0 and null.
      val hostEnd = if (address.startsWith("[")) address.indexOf(']') + 1 else address.lastIndexOf(':').let { if (it < 0) address.length else it }
      if (hostEnd <= 0) return null
      val host = address.substring(0, hostEnd).removePrefix("[").removeSuffix("]")
      val portText = address.substring(hostEnd).removePrefix(":")
      // An empty port, as in stun:host:, means no port. A port that is not a number, or is outside
      // 1..65535, rejects the whole URL.
      val port = if (portText.isEmpty()) null else portText.toIntOrNull()?.takeIf { it in 1..65535 } ?: return null
      if (host.isEmpty()) return null
      return StunTurnUrl(protocol, host, port)
    }
  }
}
