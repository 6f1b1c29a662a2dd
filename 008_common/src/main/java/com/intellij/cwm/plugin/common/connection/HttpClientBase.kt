/*
 * Turns a Request into a java.net.http call on its URI and path, and sends it on the client this
 * instance holds. A 2xx body is decoded into the asked class with the shared lenient Json; any
 * other status becomes an exception.
 */
package com.intellij.cwm.plugin.common.connection

import com.intellij.cwm.plugin.common.connection.requests.Request
import com.intellij.openapi.diagnostic.Logger
import com.intellij.remoteDev.downloader.exceptions.ErrorHttpResponseException
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import kotlin.reflect.KClass

/** Sends the lobby's requests over HTTP as JSON and reads their JSON answers. */
abstract class HttpClientBase(private val config: ConnectionConfig) {
  protected val log: Logger = Logger.getInstance(javaClass)

  private val client: HttpClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(30)).build()

  @OptIn(InternalSerializationApi::class)
  fun <T : Any> send(request: Request, responseClass: KClass<T>): T {
    val body = request.body()
    // The path resolves against the URI by the usual URI rules, so a base that lacks a trailing
    // slash loses its last segment.
    val httpRequest = HttpRequest.newBuilder(request.uri.resolve(request.path))
      .header("Content-Type", "application/json")
      .method(request.method, if (body == null) HttpRequest.BodyPublishers.noBody() else HttpRequest.BodyPublishers.ofString(body))
      .build()
    val response = client.send(httpRequest, HttpResponse.BodyHandlers.ofString())
    // A 404 or 500 throws here with the status and raw body; no decoding is tried.
    if (response.statusCode() !in 200..299) {
      throw ErrorHttpResponseException(response.statusCode(), response.body())
    }
    // Callers asking for VoidResponse get the singleton, and the body is ignored, even if it is
    // empty.
    @Suppress("UNCHECKED_CAST")
    if (responseClass == VoidResponse::class) return VoidResponse as T
    return json.decodeFromString(responseClass.serializer(), response.body())
  }

  companion object {
    /**
     * Unknown keys in answers are skipped rather than failing, and Request bodies are encoded with
     * this same instance.
     */
    val json: Json = Json { ignoreUnknownKeys = true }
  }
}
