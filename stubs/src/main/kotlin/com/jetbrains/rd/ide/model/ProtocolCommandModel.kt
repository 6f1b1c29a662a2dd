// Stand-in for the generated protocol model of navigation links: the client passes a link's command to the backend.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.reactive.Signal

class ProtocolCommandModel {
  val executeJetBrainsProtocolCommand: ISignal<ParsedCommand> = Signal()
}

data class MapEntry(val key: String, val value: String)

data class ParsedCommand(val target: String?, val parameters: List<MapEntry>, val fragment: String?)

fun IProtocol.getJetBrainsProtocolCommandModel(): ProtocolCommandModel =
  getOrCreateExtension(ProtocolCommandModel::class.java) { ProtocolCommandModel() }
