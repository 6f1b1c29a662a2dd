/*
 * Declares the lobby calls a client makes: reporting connects and disconnects per transport,
 * sending service and status queries, reconnecting, and exchanging a one-time token for an
 * authentication result.
 */
package com.intellij.cwm.plugin.common.connection

import com.jetbrains.codeWithMe.model.AuthenticationResult
import com.jetbrains.codeWithMe.model.ServiceRequest
import com.jetbrains.codeWithMe.model.ServiceResponse
import com.jetbrains.codeWithMe.model.StatusQuery
import com.jetbrains.codeWithMe.model.StatusResponse
import com.jetbrains.codeWithMe.model.Transport
import java.net.URI

/** The lobby's HTTP endpoint as its clients see it. */
interface ConnectionEndpoint {
  val uri: URI

  fun connect(transport: Transport, connectionClientId: String, connectedClientMoniker: String?, connectedUserSubject: String?)

  /**
   * The connection time and reason are sent with the same client id, and the same optional moniker
   * and user subject, that connect takes.
   */
  fun disconnect(transport: Transport, connectionTimeMs: Long, disconnectReason: String, connectionClientId: String,
                 disconnectedClientMoniker: String?, disconnectedUserSubject: String?)

  fun sendRequest(request: ServiceRequest): ServiceResponse

  fun getStatus(request: StatusQuery): StatusResponse

  fun reconnect()

  fun authenticate(oneTimeToken: String): AuthenticationResult
}
