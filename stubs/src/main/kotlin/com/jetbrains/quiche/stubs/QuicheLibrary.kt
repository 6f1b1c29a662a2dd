// Stand-in for the JNA binding of the native QUIC library (quiche): the functions the QUIC transport calls. The native
// library is not shipped here, so loading the binding fails with the linker's error.
package com.jetbrains.quiche.stubs

import com.ochafik.lang.jnaerator.runtime.NativeSize
import com.sun.jna.Library
import com.sun.jna.Pointer
import com.sun.jna.ptr.LongByReference
import com.sun.jna.ptr.PointerByReference
import java.nio.ByteBuffer

@Suppress("FunctionName")
interface QuicheLibrary : Library {
  fun quiche_config_new(version: Int): Pointer
  fun quiche_config_set_max_idle_timeout(config: Pointer, millis: Long)
  fun quiche_config_set_initial_max_data(config: Pointer, bytes: Long)
  fun quiche_config_set_initial_max_stream_data_bidi_local(config: Pointer, bytes: Long)
  fun quiche_config_set_initial_max_stream_data_bidi_remote(config: Pointer, bytes: Long)
  fun quiche_config_set_initial_max_streams_bidi(config: Pointer, streams: Long)
  fun quiche_config_set_application_protos(config: Pointer, protos: ByteArray, length: NativeSize): Int

  fun quiche_connect(serverName: String, scid: ByteArray, scidLength: NativeSize, local: Pointer, localLength: NativeSize,
                     peer: Pointer, peerLength: NativeSize, config: Pointer): PointerByReference
  fun quiche_conn_timeout_as_millis(connection: PointerByReference): Long
  fun quiche_conn_timeout_as_nanos(connection: PointerByReference): Long
  fun quiche_conn_on_timeout(connection: PointerByReference)
  fun quiche_conn_recv(connection: PointerByReference, buffer: ByteBuffer, length: NativeSize, info: quiche_recv_info): NativeSize
  fun quiche_conn_send(connection: PointerByReference, out: ByteBuffer, length: NativeSize, info: quiche_send_info): NativeSize
  fun quiche_conn_is_established(connection: PointerByReference): Byte
  fun quiche_conn_is_in_early_data(connection: PointerByReference): Byte
  fun quiche_conn_is_closed(connection: PointerByReference): Byte
  fun quiche_conn_readable(connection: PointerByReference): Pointer
  fun quiche_stream_iter_next(iterator: Pointer, streamId: LongByReference): Byte
  fun quiche_stream_iter_free(iterator: Pointer)
  fun quiche_conn_stream_recv(connection: PointerByReference, streamId: Long, out: ByteBuffer, length: NativeSize, fin: ByteBuffer): NativeSize
  fun quiche_conn_stream_send(connection: PointerByReference, streamId: Long, data: ByteArray, length: NativeSize, fin: Byte): NativeSize
  fun quiche_conn_close(connection: PointerByReference, app: Byte, error: Long, reason: Pointer?, reasonLength: NativeSize): Int
  fun quiche_conn_free(connection: PointerByReference)
}
