// Stand-in for the protocol model of file transmission: the transmission sessions by request, the settings the
// other side sets, and the call that asks it for a file. A session put into the map is bound to the model's protocol.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.impl.RdReactiveBase
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.ViewableMap

class FileTransmissionModel : RdReactiveBase() {
  val sessions: ViewableMap<FileTransmissionRequest, FileTransmissionSession> = object : ViewableMap<FileTransmissionRequest, FileTransmissionSession>() {
    override fun put(key: FileTransmissionRequest, value: FileTransmissionSession): FileTransmissionSession? {
      protocol?.let { value.bind(it) }
      return super.put(key, value)
    }
  }
  val experimentalMode: OptProperty<Boolean> = OptProperty()
  val chunkSizeKB: OptProperty<Int> = OptProperty()
  val packetSizeKB: OptProperty<Int> = OptProperty()
  val ackSizeKB: OptProperty<Int> = OptProperty()
  val fetchFile: RdCall<String, FileTransmissionRequest?> = RdCall()

}
