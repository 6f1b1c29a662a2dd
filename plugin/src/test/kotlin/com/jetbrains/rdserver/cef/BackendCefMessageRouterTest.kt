/*
 * Tests BackendCefMessageRouter, which passes a page's queries from the protocol to CEF router
 * handlers. A handler is only kept while a client app session exists. Queries go to the handlers
 * in the order they were added until one takes the query, and that handler's callback result
 * becomes the success or failure model. Each handler call is logged in seen as frame id, query id
 * and request.
 */
package com.jetbrains.rdserver.cef

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSessionImpl
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.ide.model.RdCefFrame
import com.jetbrains.rd.ide.model.RdCefQuery
import com.jetbrains.rd.ide.model.RdCefQueryFailure
import com.jetbrains.rd.ide.model.RdCefQuerySuccess
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.callback.CefQueryCallback
import org.cef.handler.CefMessageRouterHandler
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/** Queries of a page shown by a client, answered by the handlers added to the backend's router. */
class BackendCefMessageRouterTest {
  /**
   * A guest app session that the tests needing clients register. It is disposed after every test.
   */
  private val guest = ClientAppSessionImpl(ClientType.GUEST, ClientId("cef-guest"), "guest")
  private val browser = object : CefBrowser {
    override fun getIdentifier() = 7
  }
  /**
   * A frame whose identifier is "main", the value the handlers log.
   */
  private val frame = RdCefFrame("main", null, "http://page", true)
  private val seen = mutableListOf<String>()

  /**
   * answer returns whether the handler takes the query. The result itself goes through the
   * callback.
   */
  private fun handler(answer: (String, CefQueryCallback) -> Boolean) = object : CefMessageRouterHandler {
    override fun onQuery(browser: CefBrowser, frame: CefFrame, queryId: Long, request: String, persistent: Boolean, callback: CefQueryCallback): Boolean {
      seen += "${frame.identifier} $queryId $request"
      return answer(request, callback)
    }
    override fun onQueryCanceled(browser: CefBrowser, frame: CefFrame, queryId: Long) {
      seen += "cancelled $queryId"
    }
  }

  @AfterEach
  fun leave() = Disposer.dispose(guest)

  @Test
  fun `while clients are connected the first handler that takes a query answers it`() = runBlocking {
    ClientSessionsManager.getInstance().addAppSession(guest)
    val router = BackendCefMessageRouter(null)
    // The first handler only takes "ping" and answers "pong". Returning false for anything else
    // lets the next handler see it.
    router.addHandler(handler { request, callback -> (request == "ping").also { if (it) callback.success("pong") } }, false)
    // The second handler takes every query and fails it with 404.
    router.addHandler(handler { _, callback -> callback.failure(404, "unknown"); true }, false)

    assertEquals(RdCefQuerySuccess("pong"), router.handleQuery(browser, RdCefQuery(1, "ping", false, frame)))
    assertEquals(RdCefQueryFailure(404, "unknown"), router.handleQuery(browser, RdCefQuery(2, "other", false, frame)))
    // "other" is logged twice: the first handler saw it and declined, then the second took it.
    // "ping" stops at the first handler.
    assertEquals(listOf("main 1 ping", "main 2 other", "main 2 other"), seen)
  }

  @Test
  fun `without clients no handler is added and a query fails`() = runBlocking {
    val router = BackendCefMessageRouter(null)
    router.addHandler(handler { _, callback -> callback.success("never"); true }, true)
    // No session was added, so the handler was dropped. The query reaches no handler and fails
    // with code -1 and no message.
    assertEquals(RdCefQueryFailure(-1, null), router.handleQuery(browser, RdCefQuery(3, "ping", false, frame)))
    assertEquals(emptyList<String>(), seen)
  }

  @Test
  fun `removing a handler with a query pending reaches the router's empty string table`() = runBlocking {
    ClientSessionsManager.getInstance().addAppSession(guest)
    val router = BackendCefMessageRouter(null)
    val pending = handler { _, _ -> true }
    router.addHandler(pending, false)
    // A persistent query whose handler never calls back stays pending. async shares runBlocking's
    // thread, so the loop yields until the handler has logged the query.
    val answer = async { router.handleQuery(browser, RdCefQuery(4, "slow", true, frame)) }
    while (seen.isEmpty()) yield()
    // removeHandler is expected to throw ExceptionInInitializerError, raised from within the
    // router's own class, as the next assertion checks.
    val error = assertThrows<ExceptionInInitializerError> { router.removeHandler(pending) }
    assertTrue(error.stackTrace.any { it.className.startsWith(BackendCefMessageRouter::class.java.name) })
    // Cancels the pending query so that runBlocking can finish.
    answer.cancel()
  }
}
