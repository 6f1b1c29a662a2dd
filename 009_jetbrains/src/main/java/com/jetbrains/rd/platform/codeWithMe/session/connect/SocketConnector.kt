/*
 * Opens a TCP channel to a fixed address on the IO dispatcher and wraps it as a transport. The
 * transport's resources are the lifetime that closes the channel. Its name joins the connector's
 * name with the attempt number assigned later.
 */
package com.jetbrains.rd.platform.codeWithMe.session.connect

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.channels.SocketChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reaches the other side over TCP at [address]. */
internal class SocketConnector(private val address: InetSocketAddress) : Connector {
  override val name: String = "tcp:$address"

  override suspend fun createTransport(lifetime: LifetimeDefinition): Transport? = withContext(Dispatchers.IO) {
    val channel = try {
      SocketChannel.open(address)
    }
    catch (e: IOException) {
      Logs.logger().info("$name: ${e.message}")
      // A failed connect means this way does not reach the other side; other exceptions propagate.
      return@withContext null
    }
    // Terminating the lifetime closes the channel.
    lifetime.onTermination(channel)
    SocketTransport(name, channel, TransportResources(lifetime))
  }
}

/** A transport over a connected socket channel. */
internal class SocketTransport(
  private val connectorName: String,
  val channel: SocketChannel,
  private val resources: TransportResources,
) : Transport {
  @Volatile
  private var attempt = 0

  /**
   * The name ends in #0 until assignAttempt runs.
   */
  override val name: String get() = "$connectorName#$attempt"

  override fun assignAttempt(attempt: Int) {
    this.attempt = attempt
  }

  override fun resources(): TransportResources = resources
}
