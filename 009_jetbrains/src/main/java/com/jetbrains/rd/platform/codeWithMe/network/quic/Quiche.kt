package com.jetbrains.rd.platform.codeWithMe.network.quic

import com.jetbrains.quiche.stubs.QuicheLibrary
import com.sun.jna.Native

/** The native QUIC library, loaded on first use (it fails to load where the library is not installed). */
object Quiche {
  val library: QuicheLibrary by lazy { Native.load("quiche", QuicheLibrary::class.java) }

  /** Whether the native library loads on this machine. */
  fun isAvailable(): Boolean = runCatching { library }.isSuccess
}
