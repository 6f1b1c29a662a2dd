/*
 * Builds a native buffer in the sockaddr layout from a Java socket address. The pointer is wrapped
 * with its byte size for the native QUIC calls.
 */
package com.jetbrains.rd.platform.codeWithMe.network.quic

import com.ochafik.lang.jnaerator.runtime.NativeSize
import com.sun.jna.Memory
import com.sun.jna.Pointer
import java.net.Inet4Address
import java.net.InetSocketAddress

/** A socket address in the C layout (sockaddr_in or sockaddr_in6) the native QUIC library takes. */
class QuicheSockAddr(val quicheSockAddr: Pointer, val nativeSize: NativeSize) {
  fun size(): NativeSize = nativeSize
}

private const val AF_INET = 2
private const val AF_INET6 = 10

fun InetSocketAddress.getQuicheSockAddr(): QuicheSockAddr {
  val address = address.address
  val ipv4 = this.address is Inet4Address
  val length = if (ipv4) 16 else 28
  // Cleared so the fields left unset stay zero.
  val memory = Memory(length.toLong()).apply { clear() }
  memory.setShort(0, (if (ipv4) AF_INET else AF_INET6).toShort())
  // The port is written high byte first, so 3478 (0x0D96) writes 0x0D then 0x96.
  memory.setByte(2, (port shr 8).toByte())
  memory.setByte(3, port.toByte())
  // The IPv6 address starts 4 bytes later than the IPv4 one, after the flow info field.
  memory.write(if (ipv4) 4 else 8, address, 0, address.size)
  return QuicheSockAddr(memory, NativeSize(length.toLong()))
}
