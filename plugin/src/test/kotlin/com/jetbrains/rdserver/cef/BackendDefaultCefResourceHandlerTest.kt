/*
 * Tests BackendDefaultCefResourceHandler against a loopback HttpServer on a free port. The handler
 * is driven the way CEF drives a resource handler: start the request, ask for headers, read the
 * body in small pieces, then cancel. The /echo endpoint writes back the method, the X-Page header
 * and the body with status 201, so each part of the outgoing request can be checked in the
 * response.
 */
package com.jetbrains.rdserver.cef

import com.sun.net.httpserver.HttpServer
import org.cef.callback.CefCallback
import org.cef.misc.IntRef
import org.cef.misc.StringRef
import org.cef.network.CefPostData
import org.cef.network.CefPostDataElement
import org.cef.network.CefRequest
import org.cef.network.CefResponse
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.Vector

/** A page's resource request proxied by the backend: a real HTTP request to a server on this machine. */
class BackendDefaultCefResourceHandlerTest {
  /**
   * Port 0 picks a free port. The server starts when the test instance is built and stops after
   * each test.
   */
  private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
    createContext("/echo") { exchange ->
      val body = exchange.requestBody.readAllBytes()
      // For a POST with header value "settings" and body "name=value", the echo is "POST settings
      // name=value".
      val answer = "${exchange.requestMethod} ${exchange.requestHeaders.getFirst("X-Page")} ${String(body)}".toByteArray()
      exchange.responseHeaders.add("Content-Type", "text/plain; charset=utf-8")
      exchange.sendResponseHeaders(201, answer.size.toLong())
      exchange.responseBody.use { it.write(answer) }
    }
    start()
  }

  @AfterEach
  fun stop() = server.stop(0)

  /**
   * A fake CefRequest. Every request carries the header X-Page: settings.
   */
  private class Request(private val url: String, private val method: String, private val body: ByteArray?) : CefRequest {
    override fun getURL() = url
    override fun getMethod() = method
    override fun getHeaderMap(headerMap: MutableMap<String, String>) {
      headerMap["X-Page"] = "settings"
    }
    override fun getPostData(): CefPostData? = body?.let {
      object : CefPostData {
        override fun getElements(elements: Vector<CefPostDataElement>) {
          // Splits the body into elements of at most 3 bytes. "name=value" (10 bytes) arrives as 4
          // elements of 3, 3, 3 and 1 bytes, which the handler has to join.
          elements += it.toList().chunked(3).map { chunk ->
            object : CefPostDataElement {
              override fun getBytesCount() = chunk.size
              // Copies the chunk to the front of bytes and reports its length. The size argument
              // is ignored.
              override fun getBytes(size: Int, bytes: ByteArray): Int = chunk.size.also { chunk.toByteArray().copyInto(bytes) }
            }
          }
        }
      }
    }
  }

  private class Callback : CefCallback {
    /**
     * Counts Continue calls. fetch expects exactly one call per started request.
     */
    var continued = 0
    override fun Continue() { continued++ }
    override fun cancel() {}
  }

  /**
   * Runs processRequest, getResponseHeaders, a readResponse loop and cancel. It returns whether
   * the request started, the response and the body text.
   */
  private fun fetch(request: CefRequest): Triple<Boolean, CefResponse, String> {
    val handler = BackendDefaultCefResourceHandler()
    val callback = Callback()
    val started = handler.processRequest(request, callback)
    // A refused start gives false with an empty response and body.
    if (!started) return Triple(false, CefResponse(), "")
    assertEquals(1, callback.continued)
    val response = CefResponse()
    val length = IntRef()
    handler.getResponseHeaders(response, length, StringRef())
    val body = ByteArrayOutputStream()
    // A 4-byte buffer forces several reads: the 24-byte echo takes 6.
    val buffer = ByteArray(4)
    val read = IntRef()
    // A negative status means there is nothing to read. Otherwise reading goes on until
    // readResponse returns false.
    if (response.status >= 0) while (handler.readResponse(buffer, buffer.size, read, callback)) body.write(buffer, 0, read.get())
    handler.cancel()
    return Triple(true, response, body.toString(Charsets.UTF_8))
  }

  @Test
  fun `the request goes out with its method, headers and body, the response comes back with status, type and body`() {
    val url = "http://127.0.0.1:${server.address.port}/echo"
    val (started, response, body) = fetch(Request(url, "POST", "name=value".toByteArray()))

    assertTrue(started)
    assertEquals(201, response.status)
    // mimeType loses the charset parameter, while the full Content-Type header is kept and is
    // found even when asked for with different case.
    assertEquals("text/plain", response.mimeType)
    assertEquals("text/plain; charset=utf-8", response.getHeaderByName("Content-type"))
    assertEquals("POST settings name=value", body)
  }

  @Test
  fun `a server that is not there gives status -1 for a plain request, and no start for a request with a body`() {
    // Binds and closes a loopback socket to get a port that nothing listens on.
    val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
    val url = "http://127.0.0.1:$port/echo"

    // A GET with no body still starts, and it reports status -1.
    val (started, response, _) = fetch(Request(url, "GET", null))
    assertTrue(started)
    assertEquals(-1, response.status)
    // A request with a body does not start at all: processRequest returns false.
    assertFalse(fetch(Request(url, "POST", byteArrayOf(1))).first)
  }
}
