package com.jetbrains.rd.platform.codeWithMe.network.quic

import com.jetbrains.rd.platform.codeWithMe.network.quic.QuicheCommon.toNativeSize
import com.sun.jna.Pointer
import java.io.ByteArrayOutputStream
import java.time.Duration

/** A configuration of the native QUIC library for one connection. */
class QuicheConfig {
  val pointer: Pointer = Quiche.library.quiche_config_new(QUICHE_PROTOCOL_VERSION)

  /** The idle timeout, and room for data and bidirectional streams. */
  fun setCommonSensibleOptions(idleTimeout: Duration) {
    val library = Quiche.library
    library.quiche_config_set_max_idle_timeout(pointer, idleTimeout.toMillis())
    library.quiche_config_set_initial_max_data(pointer, MAX_DATA)
    library.quiche_config_set_initial_max_stream_data_bidi_local(pointer, MAX_STREAM_DATA)
    library.quiche_config_set_initial_max_stream_data_bidi_remote(pointer, MAX_STREAM_DATA)
    library.quiche_config_set_initial_max_streams_bidi(pointer, MAX_STREAMS)
  }

  /** The application protocols offered, in the wire form (each name behind its length). */
  fun setSupportedProtocols(protocols: Array<String>) {
    val wire = ByteArrayOutputStream()
    for (protocol in protocols) {
      val bytes = protocol.toByteArray()
      wire.write(bytes.size)
      wire.write(bytes)
    }
    val bytes = wire.toByteArray()
    QuicheCommon.assertQuicheError("Application protocols: ", Quiche.library.quiche_config_set_application_protos(pointer, bytes, bytes.size.toNativeSize()).toLong())
  }

  private companion object {
    const val QUICHE_PROTOCOL_VERSION = 1
    const val MAX_DATA = 10L * 1024 * 1024
    const val MAX_STREAM_DATA = 1024L * 1024
    const val MAX_STREAMS = 100L
  }
}
