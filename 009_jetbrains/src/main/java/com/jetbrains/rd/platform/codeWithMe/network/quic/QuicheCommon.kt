/*
 * Names the native library's negative error codes and throws on them. It also converts between
 * Kotlin types and the bytes and sizes of the C interface.
 */
package com.jetbrains.rd.platform.codeWithMe.network.quic

import com.ochafik.lang.jnaerator.runtime.NativeSize
import java.io.IOException

/** Conversions and error codes of the native QUIC library's C interface. */
object QuicheCommon {
  private const val QUICHE_ERR_DONE = -1L

  private val errorNames = mapOf(
    -1L to "DONE", -2L to "BUFFER_TOO_SHORT", -3L to "UNKNOWN_VERSION", -4L to "INVALID_FRAME", -5L to "INVALID_PACKET",
    -6L to "INVALID_STATE", -7L to "INVALID_STREAM_STATE", -8L to "INVALID_TRANSPORT_PARAM", -9L to "CRYPTO_FAIL",
    -10L to "TLS_FAIL", -11L to "FLOW_CONTROL", -12L to "STREAM_LIMIT", -13L to "FINAL_SIZE", -14L to "CONGESTION_CONTROL",
    -15L to "STREAM_STOPPED", -16L to "STREAM_RESET", -17L to "ID_LIMIT", -18L to "OUT_OF_IDENTIFIERS", -19L to "KEY_UPDATE",
  )

  /**
   * Codes outside the table print as UNKNOWN, so -42 gives "UNKNOWN(-42)".
   */
  fun getQuicheErrorName(code: Long): String = errorNames[code] ?: "UNKNOWN($code)"

  fun getQuicheErrorName(code: Int): String = getQuicheErrorName(code.toLong())

  /** Throws if [result] is a library error code (negative). */
  fun assertQuicheError(message: String, result: Long) {
    // The name is appended directly, so the message must carry its own separator. Any negative
    // result throws, DONE included, so callers that expect DONE check isQuicheErrDone first.
    if (result < 0) throw IOException(message + getQuicheErrorName(result))
  }

  val Long.isQuicheErrDone: Boolean get() = this == QUICHE_ERR_DONE

  /**
   * Any nonzero byte is true.
   */
  fun Byte.toBoolean(): Boolean = this != 0.toByte()

  fun Boolean.toByte(): Byte = if (this) 1 else 0

  fun Int.toNativeSize(): NativeSize = NativeSize(toLong())
}
