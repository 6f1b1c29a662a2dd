package com.jetbrains.rd.platform.codeWithMe.util

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket

object NetUtil {
  /** The first port from [start] up that a server socket can bind on [address]. */
  fun findFirstAvailablePort(address: InetAddress, start: Int): Int {
    for (port in start..65535) {
      try {
        ServerSocket().use { it.bind(InetSocketAddress(address, port)) }
        return port
      }
      catch (_: IOException) {
      }
    }
    throw IOException("No free port from $start up on $address")
  }
}
