/*
 * Provides quick documentation on a thin client for one editor offset by asking the host over the
 * protocol model to open a quick-doc session, then showing the HTML description that session
 * returns. The session request is held in a lazily started deferred, so it is sent only when
 * documentation or a link is first needed. All later reads of that target reuse the same result.
 * Links resolve into new targets that carry this target's lifetime, session and fetched element
 * info instead of opening a session of their own.
 */
package com.jetbrains.thinclient.quickDoc

import com.intellij.model.Pointer
import com.intellij.platform.backend.documentation.DocumentationResult
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.documentation.LinkResolveResult
import com.intellij.platform.backend.presentation.TargetPresentation
import com.jetbrains.rd.ide.model.QuickDocElementInfo
import com.jetbrains.rd.ide.model.QuickDocSession
import com.jetbrains.rd.ide.model.SessionRequest
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.quickDocHostModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdclient.client.getFrontendProjectSession
import com.jetbrains.rdclient.client.protocolModel
import com.jetbrains.rdclient.ui.RichTextHtmlUtils
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Targets made by resolveLink pass all three initial values; targets made without them open their
 * own session on demand.
 */
class ThinClientDocumentationTarget(
  private val provider: ThinClientEditorDocumentationTargetProvider,
  private val editorId: TextControlId,
  private val offset: Int,
  private val initialLifetime: Lifetime? = null, // for link targets
  private val initialSession: QuickDocSession? = null, // for link targets
  private val initialElementInfo: QuickDocElementInfo? = null, // for link targets
) : DocumentationTarget, Pointer<ThinClientDocumentationTarget> {
  /**
   * Hosts only the session request below, so that blocking protocol work runs on the IO
   * dispatcher.
   */
  private val scope = CoroutineScope(Dispatchers.IO)
  /**
   * Read only when initialLifetime is null, so link targets never take a lifetime from the
   * provider.
   */
  private val newLifetime: Lifetime by lazy { provider.nextLifetime }
  /**
   * With LAZY start the request is sent only on the first await, and every later await gets that
   * same session; the request is bound to lifetime, so it belongs to that lifetime.
   */
  private val quickDocSessionAsync: Deferred<QuickDocSession> = scope.async(start = CoroutineStart.LAZY) {
    val request = SessionRequest(editorId, offset)
    provider.project.getFrontendProjectSession().protocolModel.quickDocHostModel.startQuickDocSession.startSuspending(lifetime, request)
  }

  /**
   * The target acts as its own pointer, so dereferencing keeps its started session and cached
   * state instead of rebuilding them.
   */
  override fun dereference(): ThinClientDocumentationTarget = this

  override fun createPointer(): ThinClientDocumentationTarget = this


  /**
   * A link target reuses the lifetime it was given, and a root target uses the provider's
   * lifetime.
   */
  val lifetime: Lifetime
    get() = initialLifetime ?: newLifetime

  /**
   * Returns null without starting a request once the lifetime has ended; a link target returns its
   * given session and never awaits its own deferred.
   */
  private suspend fun tryGetOrCreateQuickDocSession(): QuickDocSession? {
    if (lifetime.isNotAlive) return null
    return initialSession ?: quickDocSessionAsync.await()
  }

  /**
   * Info fetched for a link takes precedence over the session's initial info, which describes the
   * element at the original offset.
   */
  private suspend fun tryGetOrCreateQuickDocElementInfo(): QuickDocElementInfo? {
    initialElementInfo?.let {
      return initialElementInfo
    }
    return tryGetOrCreateQuickDocSession()?.initialInfo
  }

  /**
   * The title text comes from the message bundle under a key that decodeString produces.
   */
  override fun computePresentation(): TargetPresentation = TargetPresentation.builder(PlatformFrontendSplitBundle.message(decodeString(1949832632, 1949851395, 1949847782))).presentation()

  /**
   * Returns null from the async block when there is no session, no description, or when
   * highlighting yields null.
   */
  override fun computeDocumentation(): DocumentationResult {
    return DocumentationResult.asyncDocumentation {
      val description = tryGetOrCreateQuickDocElementInfo()?.descriptionHtml
                        ?: return@asyncDocumentation null
      val correctedHtml = RichTextHtmlUtils.highlightAttributedParts(description)
                          ?: return@asyncDocumentation null
      DocumentationResult.documentation(correctedHtml)
    }
  }

  /**
   * Fetches the link's info within the existing session, so the new target shares this session and
   * lifetime rather than opening another.
   */
  suspend fun resolveLink(url: String): LinkResolveResult? {
    val session = tryGetOrCreateQuickDocSession()
                  ?: return null
    val elementInfo = session.fetchInfoByLink.startSuspending(lifetime, url)
    val newTarget = ThinClientDocumentationTarget(provider, editorId, offset, lifetime, session, elementInfo)
    return LinkResolveResult.resolvedTarget(newTarget)
  }

  // Strings are kept encoded and decoded on first use
  private companion object {
    private val segmentMasks = intArrayOf(21, 28, 126, 123, 14, 51, 33)

    /**
     * decodeString looks up this table using the low byte of an encoded string's first character.
     */
    private val substitution = intArrayOf(
      42, 157, 116, 200, 74, 150, 154, 55, 201, 32,
      39, 249, 63, 130, 188, 160, 215, 104, 231, 78,
      112, 65, 164, 211, 229, 190, 140, 24, 35, 97,
      124, 58, 170, 193, 73, 23, 103, 90, 92, 241,
      75, 168, 81, 50, 67, 139, 88, 30, 118, 240,
      99, 44, 233, 114, 253, 48, 186, 70, 138, 187,
      4, 0, 36, 248, 205, 247, 113, 119, 197, 95,
      177, 162, 176, 165, 156, 161, 143, 71, 166, 62,
      14, 196, 220, 213, 149, 101, 192, 41, 84, 255,
      45, 6, 56, 34, 100, 18, 40, 13, 155, 145,
      217, 66, 206, 128, 169, 238, 10, 91, 172, 37,
      8, 120, 86, 1, 131, 214, 106, 19, 235, 83,
      178, 223, 94, 68, 52, 47, 21, 202, 136, 7,
      122, 111, 87, 125, 11, 134, 158, 209, 227, 159,
      141, 184, 182, 216, 204, 43, 51, 230, 107, 167,
      221, 12, 181, 33, 246, 219, 123, 57, 203, 127,
      64, 121, 22, 225, 16, 212, 179, 243, 117, 244,
      146, 222, 60, 137, 80, 133, 59, 175, 28, 109,
      210, 148, 108, 151, 15, 191, 232, 142, 173, 61,
      85, 242, 228, 199, 26, 126, 31, 82, 180, 174,
      152, 189, 76, 144, 38, 53, 135, 183, 194, 236,
      234, 237, 110, 218, 147, 207, 185, 226, 245, 195,
      25, 132, 93, 254, 27, 69, 224, 77, 49, 198,
      239, 102, 251, 115, 153, 72, 79, 5, 17, 89,
      29, 171, 163, 2, 98, 208, 20, 129, 9, 3,
      54, 252, 250, 46, 96, 105,
    )

    /**
     * The init block below fills this array, and decodeString reads entries from it by index.
     */
    private val encodedStrings: Array<String?>
    /**
     * A per-index cache, so each string is decoded at most once.
     */
    private val decodedStrings: Array<String?>

    init {
      val strings = arrayOfNulls<String>(6)
      var count = 0
      var data = ""
      var length = data.length
      var segmentLength = 8
      var position = -1
      var key = 75
      var lastBlock = false
      while (true) {
        position++
        val chars = data.substring(position, position + segmentLength).toCharArray()
        for (j in chars.indices) {
          chars[j] = (chars[j].code xor (key xor segmentMasks[j % 7])).toChar()
        }
        strings[count++] = String(chars).intern()
        position += segmentLength
        if (position < length) {
          segmentLength = data[position].code
          continue
        }
        if (lastBlock) break
        data = ""
        length = data.length
        segmentLength = 17
        position = -1
        key = 52
        lastBlock = true
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(6)
    }

    /**
     * The index is selector xor seed xor 0x455d, kept to 16 bits. Two running keys start from the
     * two low bytes of keyBits xor seed, each minus the table entry for the first character and
     * wrapped into 0..255. For example, a low byte of 10 with a table entry of 20 gives -10 + 256
     * = 246. Even and odd positions each use their own key. After each character, that key is
     * rotated right by 3 within eight bits and xored with the decoded character.
     */
    private fun decodeString(selector: Int, keyBits: Int, seed: Int): String {
      val index = (selector xor seed xor 0x455d) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        val start = substitution[chars[0].code and 0xff]
        val mixed = keyBits xor seed
        var evenKey = (mixed and 0xff) - start
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - start
        if (oddKey < 0) {
          oddKey += 256
        }
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }
}
