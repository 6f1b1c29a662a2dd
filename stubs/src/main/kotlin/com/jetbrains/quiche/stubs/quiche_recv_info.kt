// Stand-in for the JNA structure of quiche's receive information: where a datagram came from and went to.
package com.jetbrains.quiche.stubs

import com.ochafik.lang.jnaerator.runtime.NativeSize
import com.sun.jna.Pointer
import com.sun.jna.Structure

@Suppress("ClassName", "PropertyName")
@Structure.FieldOrder("from", "from_len", "to", "to_len")
open class quiche_recv_info(@JvmField var from: Pointer?, @JvmField var from_len: NativeSize?,
                            @JvmField var to: Pointer?, @JvmField var to_len: NativeSize?) : Structure()
