// Stand-in for the JNA structure of quiche's send information, laid over memory the caller provides.
package com.jetbrains.quiche.stubs

import com.sun.jna.Pointer
import com.sun.jna.Structure

@Suppress("ClassName")
@Structure.FieldOrder("data")
open class quiche_send_info(memory: Pointer) : Structure(memory) {
  @JvmField
  var data: ByteArray = ByteArray(256)
}
