// Stand-in for the protocol model of one file transmission: chunks one way, acknowledgements the other.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.impl.RdReactiveBase
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Signal

class FileTransmissionSession : RdReactiveBase() {
  val chunk: Signal<FileTransmissionChunk> = Signal()
  val ack: Signal<Unit> = Signal()
  val ackLength: OptProperty<Long> = OptProperty()
}
