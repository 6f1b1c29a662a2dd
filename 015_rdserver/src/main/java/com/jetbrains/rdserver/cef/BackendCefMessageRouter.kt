/*
 * Routes browser message-router queries on the backend through an ordered list of handlers,
 * returning the response of the first handler that accepts a query. Each accepted query's callback
 * is recorded per handler in a synchronized multimap, so that handleQuery can await it while
 * removeHandler and cancelPending cancel it from other calls. handleQuery's finally block always
 * unregisters the callback, whether it completed, failed or was cancelled. Registration is skipped
 * when BackendCefBrowser reports inactive, and dispatch or cancellation is cut short when it
 * reports bypassed. Log and cancellation texts come from Strings.get, which turns an index pair
 * and a key into a cached string.
 */
package com.jetbrains.rdserver.cef

import com.intellij.util.containers.MultiMap
import com.jetbrains.rd.ide.model.RdCefQuery
import com.jetbrains.rd.ide.model.RdCefQueryFailure
import com.jetbrains.rd.ide.model.RdCefQueryResponse
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import org.cef.browser.CefBrowser
import org.cef.browser.CefMessageRouter
import org.cef.handler.CefMessageRouterHandler

/**
 * Replaces the native router's behaviour with in-process dispatch; dispose does nothing because no
 * native resources are held here.
 */
class BackendCefMessageRouter(config: CefMessageRouter.CefMessageRouterConfig?) : CefMessageRouter(config) {
  companion object {
    // Holds the class's protected string constants and decodes them on first use.
    private object Strings {
      private val keyTable = intArrayOf(0x5B, 0x23, 0x5F, 0x04, 0x77, 0x20, 0x05)
      private val seedTable = intArrayOf(
        0x19, 0x3A, 0x47, 0x5E, 0xC8, 0x0E, 0xB5, 0xC2, 0x72, 0xC3, 0xC1, 0xE5, 0xEA, 0x00, 0x45, 0x57, 0x5B, 0x4B, 0xA5, 0xBE,
        0x07, 0x68, 0xBB, 0x95, 0x26, 0x3D, 0xB6, 0x4F, 0x32, 0xDD, 0x1B, 0xD5, 0x56, 0xCC, 0xDC, 0x6E, 0xD6, 0x6D, 0x5F, 0x76,
        0x3C, 0x89, 0xE6, 0xB8, 0xB7, 0x44, 0x03, 0x22, 0x9B, 0x53, 0x37, 0xD8, 0xBF, 0x7E, 0xEB, 0xFD, 0x69, 0x9F, 0xF2, 0xDE,
        0x7D, 0xA9, 0x23, 0xFB, 0xA3, 0x20, 0x86, 0xF1, 0xAE, 0x9E, 0xB1, 0x8C, 0x0F, 0xFA, 0x5D, 0x2F, 0x1D, 0x1F, 0x7F, 0x2C,
        0x65, 0x7C, 0xDA, 0x38, 0xF9, 0x06, 0xC5, 0x73, 0xF7, 0xE2, 0xD9, 0x0A, 0x50, 0xC7, 0x34, 0xA6, 0xA7, 0x9D, 0x3F, 0x81,
        0xAF, 0xBA, 0xE7, 0x79, 0x1A, 0x13, 0x0D, 0xE0, 0x8F, 0x21, 0x05, 0xCB, 0x71, 0xA0, 0x46, 0x4C, 0x10, 0x8D, 0x87, 0xE1,
        0x85, 0x2D, 0x6A, 0x3E, 0x09, 0x98, 0xDF, 0xB2, 0xF8, 0x43, 0x99, 0x5A, 0x31, 0x14, 0x64, 0x4A, 0x6C, 0x78, 0xE9, 0x33,
        0x6B, 0xD4, 0xC6, 0xAB, 0x80, 0xFC, 0xAA, 0x54, 0xFF, 0xAC, 0x66, 0xD1, 0xE3, 0x52, 0x08, 0x7A, 0x58, 0xBD, 0xEC, 0x8A,
        0x1C, 0x62, 0x67, 0x82, 0xE4, 0x88, 0x36, 0x59, 0x9C, 0x0B, 0xF3, 0xDB, 0xF4, 0x90, 0xF0, 0xB0, 0xD7, 0xEE, 0xBC, 0x18,
        0x04, 0xE8, 0x94, 0xCD, 0x77, 0xA8, 0x39, 0x24, 0x28, 0xA4, 0xF5, 0xF6, 0x2E, 0xD0, 0xC4, 0x55, 0x92, 0x8B, 0xB3, 0x4D,
        0xC0, 0x49, 0x7B, 0xED, 0x30, 0x27, 0x42, 0xA1, 0x8E, 0x25, 0x41, 0x0C, 0x6F, 0xCE, 0xCA, 0xAD, 0x9A, 0x40, 0x02, 0x4E,
        0x2A, 0x29, 0xA2, 0xB9, 0x97, 0x2B, 0xEF, 0x35, 0x60, 0x15, 0x84, 0xD3, 0x48, 0x91, 0x61, 0x70, 0x5C, 0x17, 0x16, 0x75,
        0x51, 0x93, 0x01, 0x74, 0x11, 0xB4, 0xC9, 0x12, 0x63, 0xCF, 0x83, 0x1E, 0x96, 0x3B, 0xFE
      )

      /**
       * Two blocks are split into length-prefixed chunks, with first chunks of 7 and 17 chars. The
       * loop starts at pos -1 so the increment skips each later length char. Each chunk char is
       * XORed with the block key XOR keyTable[j % 7], and the total chunk count must fit the 18
       * slots.
       */
      private val strings: Array<String?> = run {
        val table = arrayOfNulls<String>(18)
        var count = 0
        // Each block is a run of length-prefixed chunks; the first chunk's length is given up front.
        for ((data, firstLength, key) in listOf(Triple("", 7, 55), Triple("", 17, 127))) {
          var length = firstLength
          var pos = -1
          while (true) {
            pos++
            val chars = data.substring(pos, pos + length).toCharArray()
            var j = 0
            do {
              chars[j] = (chars[j].code xor (key xor keyTable[j % 7])).toChar()
              j++
            } while (j < chars.size)
            table[count++] = String(chars).intern()
            pos += length
            if (pos >= data.length) break
            length = data[pos].code
          }
        }
        table
      }

      private val stringCache = arrayOfNulls<String>(strings.size)
      /**
       * The index is keyIdx XOR number XOR a constant, masked to 16 bits, and must land in 0..17.
       * The first char of the stored string picks seedCode, with 0xFF as a special case because
       * seedTable only reaches index 254.
       */
      fun get(keyIdx: Int, seedIdx: Int, number: Int): String {
        val n = (keyIdx xor number xor 0xffffda13.toInt()) and 0xFFFF
        if (stringCache[n] == null) {
          val cs = strings[n]!!.toCharArray()
          val kt = (cs[0].code and 0xFF)
          val seedCode = if (kt == 0xFF) {
            0xD2
          } else {
            seedTable[kt]
          }
          val mixed = seedIdx xor number
          // Both keys are bytes taken from seedIdx XOR number, minus seedCode and wrapped into
          // 0..255. For example, a low byte of 0x10 with seedCode 0x30 gives -32, which becomes
          // 224.
          var seed = ((mixed and 0xFF) - seedCode).let {
            if (it < 0) it + 256 else it
          }
          var seedUInt = (((mixed and 0xFFFF) ushr 8) - seedCode).let {
            if (it < 0) it + 256 else it
          }

          for (i in cs.indices) {
            if (i % 2 == 0) {
              // decode with first key
              cs[i] = (cs[i].code xor seed).toChar()
              // Each key is rotated left by 3 within a byte and then mixed with the char it just
              // decoded. Even positions chain one key and odd positions the other, so chars must
              // be decoded strictly in order.
              seed = (((seed shl 5) or (seed ushr 3)) xor cs[i].code) and 0xFF
            } else {
              cs[i] = (cs[i].code xor seedUInt).toChar()
              seedUInt = (((seedUInt shl 5) or (seedUInt ushr 3)) xor cs[i].code) and 0xFF
            }
          }
          stringCache[n] = String(cs).intern()
        }
        return stringCache[n]!!
      }
    }
  }
  /**
   * A copy-on-write list lets handleQuery iterate while handlers are added or removed. Insertion
   * order sets the priority of dispatch.
   */
  private val handlers = CopyOnWriteArrayList<CefMessageRouterHandler>()
  /**
   * Holds the callbacks still being awaited for each handler. Every access is made under a lock on
   * this map.
   */
  private val pendingQueries = MultiMap<CefMessageRouterHandler, CompletableCefQueryCallback>()

  override fun dispose() {}

  override fun addHandler(handler: CefMessageRouterHandler, first: Boolean): Boolean {
    // When the browser is inactive, the handler is dropped silently but success is still reported.
    if (!BackendCefBrowser.isActive()) return true

    if (first) {
      handlers.add(0, handler)
    } else {
      handlers.add(handler)
    }
    return true
  }

  override fun removeHandler(handler: CefMessageRouterHandler): Boolean {
    val stringKey = 51476117062090L.toInt()
    val removed = handlers.remove(handler)
    // The handler leaves the list even when the browser is inactive, but its pending queries are
    // only cancelled when the browser is active.
    if (!BackendCefBrowser.isActive()) return removed

    if (!removed) return false

    // The callbacks are only cancelled here. Their map entries are removed by handleQuery's
    // finally block once each await ends.
    synchronized(pendingQueries) {
      val pendingQueries = pendingQueries[handler]
      for (pendingQuery in pendingQueries) {
        pendingQuery.cancel(Strings.get(-934004820 - 23506, -934004820 - 30597, stringKey))
      }
    }

    return true
  }

  override fun cancelPending(browser: CefBrowser?, handler: CefMessageRouterHandler?) {
    val stringKey = 47057312178598L.toInt()
    if (BackendCefBrowser.isBypassed()) return

    synchronized(pendingQueries) {
      for ((eachHandler, pendingQueries) in pendingQueries.entrySet()) {
        // A null handler or a null browser matches every entry.
        if (handler != null && handler != eachHandler) continue

        for (pendingQuery in pendingQueries) {
          if (browser != null && browser != pendingQuery.browser) continue

          pendingQuery.cancel(Strings.get(-1650433440 + -(-22867).toChar().code, -1650433440 + -(-28486).toChar().code, stringKey))
        }
      }
    }
  }

  suspend fun handleQuery(browser: CefBrowser, query: RdCefQuery): RdCefQueryResponse {
    val bypassed = BackendCefBrowser.isBypassed()

    log(browser, query) {
      val stringKey = 12611864347972L.toInt()
      Strings.get(-1840353870 - 20054, 1840353870 + 24904, stringKey) + query.persistent +
        Strings.get(-1840353870 - 20055, 1840353870 + 9564, stringKey) + query.request
    }

    // The frame is converted once and reused for onQuery and any onQueryCanceled call.
    val frame = query.frame.fromModel()

    for (handler in handlers) {
      // A fresh callback is made for each handler tried, because a declined attempt must not share
      // state with the next one.
      val callback = CompletableCefQueryCallback(browser)
      // This check only runs when at least one handler exists. With no handlers, execution falls
      // through to the final failure anyway.
      if (bypassed) return RdCefQueryFailure(-1, null)
      val handled = handler.onQuery(browser, frame, query.queryId, query.request, query.persistent, callback)
      if (!handled) continue

      log(browser, query) {
        Strings.get(-1887932280 + -(-30169).toChar().code, -1887932280 - 31429, 63472914676863L.toInt()) + handler
      }

      // The callback is registered before awaiting, so that removeHandler or cancelPending can
      // reach it during the wait.
      synchronized(pendingQueries) {
        pendingQueries.putValue(handler, callback)
      }
      val response = try {
        // Suspends until the handler completes the callback or it is cancelled. The first handler
        // that accepts the query decides the result, and later handlers are never tried.
        callback.await()
      }
      catch (e: CancellationException) {
        // Make the handler aware of the cancellation.
        handler.onQueryCanceled(browser, frame, query.queryId)
        log(browser, query) {
          Strings.get(-165672480 - -14317, -165672480 - 737, 99913989856208L.toInt())
        }
        // The coroutine cancellation is rethrown after notifying the handler, so it keeps
        // propagating. A cancellation through the router becomes a failure response instead.
        throw e
      }
      catch (e: OurCancellationException) {
        handler.onQueryCanceled(browser, frame, query.queryId)
        log(browser, query) {
          Strings.get(-192017550 - 12145, -192017550 - 31810, 75488537216541L.toInt()) + e.message
        }
        return RdCefQueryFailure(-1, e.message)
      }
      finally {
        synchronized(pendingQueries) {
          pendingQueries.remove(handler, callback)
        }
      }

      log(browser, query) {
        Strings.get(-35651040 - -27741, 35651040 - 14825, 131679437960318L.toInt()) + response
      }

      return response
    }

    log(browser, query) { Strings.get(-1240839690 - -13486, 1240839690 - 4892, 119908137804966L.toInt()) }

    return RdCefQueryFailure(-1, null)
  }

  private fun log(browser: CefBrowser, query: RdCefQuery, messageProvider: () -> String) {
    val stringKey = 27911882997337L.toInt()
    // When debug logging is off and the browser is not bypassed, messageProvider is never invoked,
    // so callers pay nothing for building message text.
    if (BackendCefBrowser.isBypassed() || LOG.isDebugEnabled) {
      val identifier = browser.identifier
      val queryId = query.queryId
      val message = messageProvider()
      LOG.debug(Strings.get(1109507550 - (-26212).toChar().code, 1109507550 - (-23968).toChar().code, stringKey) + identifier +
        Strings.get(1109507550 - (-26213).toChar().code, 1109507550 - 32608, stringKey) + queryId +
        Strings.get(1109507550 - (-26210).toChar().code, 1109507550 - 26349, stringKey) + message)
    }
  }
}
