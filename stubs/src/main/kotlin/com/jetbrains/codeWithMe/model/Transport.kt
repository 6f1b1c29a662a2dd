// Stand-in for the lobby protocol model: the transports a session connection can go through.
package com.jetbrains.codeWithMe.model

import kotlinx.serialization.Serializable

@Serializable
enum class Transport { WsRelay, DirectTcp, JitsiTelephony, Peer2PeerQuic, TurnRelayQuic }
