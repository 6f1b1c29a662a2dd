/*
 * Describes each lobby call as a Request carrying the base URI, a relative path, an HTTP method
 * and a body. PayloadRequest encodes a typed payload to JSON with its serializer, and each
 * concrete class fixes one path and one payload type; all of them use POST.
 */
package com.intellij.cwm.plugin.common.connection.requests

import com.intellij.cwm.plugin.common.connection.HttpClientBase
import com.jetbrains.codeWithMe.model.ConnectFallbackPayload
import com.jetbrains.codeWithMe.model.ConnectPayload
import com.jetbrains.codeWithMe.model.DisconnectFallbackPayload
import com.jetbrains.codeWithMe.model.DisconnectPayload
import com.jetbrains.codeWithMe.model.ReconnectPayload
import com.jetbrains.codeWithMe.model.ServiceRequest
import com.jetbrains.codeWithMe.model.StatusQuery
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import java.net.URI

/** A request to the lobby: its method, its path under the lobby's address and its JSON body. */
abstract class Request(val uri: URI, val path: String, val method: String = "POST") {
  /**
   * Null means the call is sent with no body.
   */
  abstract fun body(): String?
}

/** A request whose body is a serializable payload. */
abstract class PayloadRequest<T>(uri: URI, path: String, private val payload: T, private val serializer: KSerializer<T>) :
  Request(uri, path) {
  /**
   * The payload is encoded afresh on each call, with the same Json the client decodes answers
   * with.
   */
  override fun body(): String = HttpClientBase.json.encodeToString(serializer, payload)
}

/**
 * Paths carry no leading slash, so they resolve under the base URI's last directory.
 */
class ConnectRequest(uri: URI, payload: ConnectPayload) :
  PayloadRequest<ConnectPayload>(uri, "connections/connect", payload, ConnectPayload.serializer())

class ConnectFallbackRequest(uri: URI, payload: ConnectFallbackPayload) :
  PayloadRequest<ConnectFallbackPayload>(uri, "connections/connect-fallback", payload, ConnectFallbackPayload.serializer())

class DisconnectRequest(uri: URI, payload: DisconnectPayload) :
  PayloadRequest<DisconnectPayload>(uri, "connections/disconnect", payload, DisconnectPayload.serializer())

class DisconnectFallbackRequest(uri: URI, payload: DisconnectFallbackPayload) :
  PayloadRequest<DisconnectFallbackPayload>(uri, "connections/disconnect-fallback", payload, DisconnectFallbackPayload.serializer())

class ReconnectRequest(uri: URI, payload: ReconnectPayload) :
  PayloadRequest<ReconnectPayload>(uri, "connections/reconnect", payload, ReconnectPayload.serializer())

/**
 * The generic service call posts a ServiceRequest to "service".
 */
class RawRequest(uri: URI, payload: ServiceRequest) :
  PayloadRequest<ServiceRequest>(uri, "service", payload, ServiceRequest.serializer())

class StatusRequest(uri: URI, payload: StatusQuery) :
  PayloadRequest<StatusQuery>(uri, "status", payload, StatusQuery.serializer())

/**
 * The token is encoded as a JSON string, so the body is the token wrapped in double quotes.
 */
class AuthenticateRequest(uri: URI, oneTimeToken: String) :
  PayloadRequest<String>(uri, "authenticate", oneTimeToken, String.serializer())
