/*
 * Intercepts the platform's action updates and action group expansion on the frontend side. When
 * the frontend's new action update is enabled, each suspending override hands its work to a
 * FrontendActionUpdateInterceptor. Otherwise allowsFastUpdate and expandActionGroup decide, per
 * unwrapped group and place, whether to expand locally, to have FrontendAsyncActionHost expand the
 * group by its provider id, or to expand, wait for pending requests and expand again. An
 * ActionGroupExpansionStrategy records which groups delegate, and the nested Listener tells it
 * about new registrations. String constants come from packed tables that the file-level helpers
 * decode lazily into per-table caches.
 */
package com.jetbrains.thinclient.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionGroupWrapper
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.ActionUpdaterInterceptor
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.impl.PresentationFactory
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSession
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.rd.actions.ActionProvider
import com.jetbrains.rd.ide.model.ActionBaseModel
import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.jetbrains.rd.platform.util.getFrontendAppSession
import com.jetbrains.rd.ui.bindable.views.utils.LiveActionGroup
import com.jetbrains.rdclient.actions.base.FrontendActionUpdateInterceptor
import com.jetbrains.rdclient.actions.cwm.FrontendActionRegistrationListener
import com.jetbrains.rdclient.actions.cwm.FrontendAsyncActionHost
import com.jetbrains.thinclient.editors.gutter.TextAnnotationPopupExpansionInterceptor

class ThinClientActionUpdaterInterceptor : ActionUpdaterInterceptor {
  companion object {
    // Packed string table of the interceptor.
    private val packedStrings: Array<String?> =
      unpackStrings(5, "", 5, 30, "", 47, 85, intArrayOf(95, 79, 2, 31, 112, 55, 92))
    /**
     * Cache of decoded entries for packedStrings, indexed by the same slot as the packed table; a
     * null slot means it has not been decoded yet.
     */
    private val decodedStrings = arrayOfNulls<String>(5)
    /**
     * 256-entry table indexed by the low byte of an entry's first char, giving the shift that
     * decodePackedString subtracts from both starting keys.
     */
    private val stringPermutation = intArrayOf(
      235, 113, 50, 196, 128, 117, 51, 69, 12, 204, 62, 33, 194, 31, 222, 162,
      0, 226, 164, 94, 11, 79, 106, 172, 85, 104, 72, 178, 5, 71, 30, 38,
      23, 111, 237, 230, 160, 242, 80, 27, 171, 45, 115, 132, 48, 107, 127, 182,
      187, 78, 240, 21, 83, 146, 59, 244, 151, 65, 35, 245, 136, 157, 201, 68,
      140, 133, 203, 32, 1, 77, 231, 248, 61, 141, 236, 147, 152, 229, 82, 169,
      34, 86, 135, 210, 7, 202, 89, 19, 119, 149, 227, 10, 207, 101, 218, 199,
      73, 177, 254, 211, 156, 174, 168, 189, 109, 81, 181, 118, 238, 16, 122, 126,
      197, 192, 39, 100, 20, 8, 148, 6, 13, 22, 74, 58, 185, 180, 47, 14,
      131, 191, 134, 66, 208, 173, 46, 42, 112, 88, 186, 110, 98, 176, 41, 167,
      63, 91, 232, 95, 250, 159, 143, 154, 120, 234, 54, 49, 36, 163, 64, 53,
      121, 253, 205, 198, 76, 251, 217, 243, 114, 4, 184, 179, 139, 105, 142, 214,
      60, 92, 145, 138, 56, 15, 137, 103, 130, 225, 102, 26, 70, 90, 224, 97,
      3, 219, 223, 170, 99, 239, 17, 252, 108, 57, 67, 183, 87, 215, 37, 175,
      28, 246, 96, 44, 233, 75, 129, 221, 18, 209, 43, 158, 144, 190, 52, 165,
      2, 125, 153, 24, 84, 228, 200, 29, 188, 55, 40, 93, 193, 216, 195, 155,
      161, 220, 116, 247, 9, 255, 150, 249, 25, 206, 123, 213, 212, 241, 124, 166,
    )

    // Packed string table of the companion.
    private val companionPackedStrings: Array<String?> =
      unpackStrings(6, "", 8, 15, "", 9, 65, intArrayOf(18, 35, 34, 103, 108, 85, 72))
    /**
     * Cache for companionPackedStrings, filled slot by slot the same way as decodedStrings.
     */
    private val companionDecodedStrings = arrayOfNulls<String>(6)
    private val companionStringPermutation = intArrayOf(
      170, 56, 153, 77, 57, 246, 168, 127, 48, 61, 230, 245, 84, 200, 46, 102,
      93, 60, 157, 66, 0, 5, 32, 79, 30, 9, 171, 226, 115, 222, 244, 85,
      72, 114, 23, 185, 74, 172, 202, 52, 27, 14, 86, 145, 152, 21, 204, 94,
      205, 160, 169, 4, 143, 148, 65, 129, 156, 149, 239, 80, 7, 39, 19, 173,
      62, 255, 113, 64, 24, 151, 43, 116, 198, 97, 100, 253, 29, 150, 215, 235,
      22, 10, 237, 220, 47, 166, 120, 41, 189, 203, 75, 178, 89, 144, 154, 81,
      71, 135, 119, 134, 227, 103, 247, 192, 1, 2, 95, 158, 51, 16, 104, 209,
      73, 234, 106, 174, 44, 37, 155, 193, 87, 221, 216, 26, 250, 182, 187, 233,
      164, 224, 109, 63, 101, 140, 176, 45, 55, 242, 6, 126, 229, 124, 238, 165,
      241, 68, 88, 13, 70, 207, 110, 8, 223, 175, 184, 159, 131, 76, 122, 49,
      117, 196, 179, 67, 195, 214, 15, 118, 121, 96, 91, 25, 130, 232, 35, 98,
      40, 34, 108, 186, 219, 183, 208, 146, 28, 78, 99, 167, 206, 11, 136, 231,
      83, 125, 252, 190, 92, 194, 228, 180, 139, 141, 240, 177, 218, 3, 42, 18,
      161, 188, 36, 251, 59, 53, 211, 254, 210, 137, 225, 112, 213, 181, 90, 212,
      12, 249, 58, 147, 54, 199, 162, 201, 33, 107, 132, 142, 191, 38, 123, 133,
      128, 69, 82, 20, 105, 236, 111, 31, 197, 50, 163, 217, 138, 243, 248, 17,
    )

    /**
     * The two decoders differ only in which table, cache, permutation and index mask they pass, so
     * an index valid for one table does not select the same slot in the other.
     */
    private fun decodeString(index: Int, key: Int, seed: Int): String =
      decodePackedString(packedStrings, decodedStrings, stringPermutation, 0x6d04, index, key, seed)

    private fun decodeCompanionString(index: Int, key: Int, seed: Int): String =
      decodePackedString(companionPackedStrings, companionDecodedStrings, companionStringPermutation,
                         0xffffbd7f.toInt(), index, key, seed)

    /**
     * The cast throws if the registered ActionUpdaterInterceptor service is a different
     * implementation, so Listener depends on this class being the registered one.
     */
    fun getInstance(): ThinClientActionUpdaterInterceptor =
      service<ActionUpdaterInterceptor>() as ThinClientActionUpdaterInterceptor

    /**
     * Slow update is allowed for live groups in any place, and for any other group only in popup
     * or menu places.
     */
    private fun allowsSlowUpdate(group: ActionGroup, place: String): Boolean {
      return group is LiveActionGroup || isPopupOrMenu(place)
    }

    /**
     * A place counts as a popup or menu if the platform reports it as a popup place or if it
     * equals either of two decoded place strings.
     */
    private fun isPopupOrMenu(place: String): Boolean {
      // toInt keeps only the low 32 bits of the long, and that value is the seed for both decodes
      // below.
      val seed = 100272531326726L.toInt()
      return ActionPlaces.isPopupPlace(place) ||
             decodeCompanionString(2070119580 + 30173, 2070119580 + 29332, seed) == place ||
             decodeCompanionString(2070119580 + 30172, -2070119580 - 4549, seed) == place
    }
  }

  class Listener : FrontendActionRegistrationListener {
    /**
     * Registration of other model kinds does not notify the strategy; a single ActionBaseModel in
     * the batch is enough to notify it once.
     */
    override fun afterActionRegistration(models: List<ActionRegistrationModel>) {
      if (models.any { it is ActionBaseModel }) {
        getInstance().strategy.afterActionRegistration()
      }
    }
  }

  /**
   * The same instance that Listener reaches through getInstance, so registrations and expansion
   * decisions share its state.
   */
  private val strategy = ActionGroupExpansionStrategy()
  /**
   * Receives every call of the suspending overrides while the new action update is enabled.
   */
  private val newInterceptor = FrontendActionUpdateInterceptor()

  /**
   * With the new update off, the result is false when the registry flag is off, true when there is
   * no project, and otherwise false only for a delegating group in a popup or menu place.
   */
  override fun allowsFastUpdate(project: Project?, group: ActionGroup, place: String): Boolean {
    if (FrontendActionUpdateInterceptor.isNewActionUpdateEnabled()) return true
    val seed = 42364257319363L.toInt()
    // The registry flag defaults to false when its key is not set, so a missing key disables fast
    // updates.
    val updateEnabledInRegistry = Registry.`is`(decodeString(-1300083330 - -1863, -1300083330 - -4737, seed), false)
    if (!updateEnabledInRegistry) return false
    if (project == null) return true
    // Wrappers are unwrapped first, because the strategy decides on the delegate rather than on
    // the wrapper.
    val delegating = strategy.isDelegating(getOriginalGroup(group))
    return !(delegating && isPopupOrMenu(place))
  }

  /**
   * Default groups are treated as dynamic only while the new update path is active.
   */
  override fun treatDefaultActionGroupAsDynamic(): Boolean {
    return FrontendActionUpdateInterceptor.isNewActionUpdateEnabled()
  }

  override suspend fun expandActionGroup(group: ActionGroup,
                                         context: DataContext,
                                         place: String,
                                         uiKind: ActionUiKind,
                                         presentationFactory: PresentationFactory,
                                         updateSession: SuspendingUpdateSession,
                                         original: suspend () -> List<AnAction>): List<AnAction>? {
    if (FrontendActionUpdateInterceptor.isNewActionUpdateEnabled()) {
      return newInterceptor.expandActionGroup(group, context, place, uiKind, presentationFactory, updateSession, original)
    }
    val clientAppSession = context.getFrontendAppSession()
    // Any non-null result from the annotation popup interceptor wins, even when no frontend
    // session exists.
    TextAnnotationPopupExpansionInterceptor.tryIntercept(context, place, group)
      ?.let {
        return it
      }
    if (clientAppSession == null) return original()
    val originalGroup = getOriginalGroup(group)
    // Groups the strategy does not delegate are always expanded locally.
    if (!strategy.isDelegating(originalGroup)) return original()
    // A group with a provider id is expanded by the async host, which receives the local expansion
    // as a lambda; the slow path below is only reached for groups without an id.
    ActionProvider.getId(originalGroup)?.let { id ->
      return FrontendAsyncActionHost.getInstance(clientAppSession)
        .expandActionGroupAsync(presentationFactory, context, place, id, uiKind) { original() }
    }
    // Outside live groups and popup or menu places, the group is expanded once locally with no
    // waiting.
    if (!allowsSlowUpdate(group, place)) return original()
    // Expand once to trigger pending requests, wait for them, then expand again.
    val actions = original()
    waitForUpdateAsync(clientAppSession, place, actions)
    return original()
  }

  override suspend fun updateAction(action: AnAction,
                                    event: AnActionEvent,
                                    original: suspend () -> Boolean): Boolean {
    // With the new update off, the interface's default behaviour is used.
    if (!FrontendActionUpdateInterceptor.isNewActionUpdateEnabled()) return super.updateAction(action, event, original)
    return newInterceptor.updateAction(action, event, original)
  }

  override suspend fun getGroupChildren(
    group: ActionGroup,
    event: AnActionEvent,
    original: suspend () -> Array<AnAction>,
  ): Array<AnAction> {
    if (!FrontendActionUpdateInterceptor.isNewActionUpdateEnabled()) return super.getGroupChildren(group, event, original)
    return newInterceptor.getGroupChildren(group, event, original)
  }

  override suspend fun <R> runUpdateSessionForInputEvent(
    actions: List<AnAction>,
    context: DataContext,
    place: String,
    updateSession: SuspendingUpdateSession,
    original: suspend (List<AnAction>) -> R?,
  ): R? {
    // With the new update off, original is called with an empty list instead of the given actions.
    if (!FrontendActionUpdateInterceptor.isNewActionUpdateEnabled()) return original(emptyList())
    return newInterceptor.runUpdateSessionForInputEvent(actions, context, place, updateSession, original)
  }

  // Can be a transparent wrapper around the original group.
  private fun getOriginalGroup(group: ActionGroup): ActionGroup = (group as? ActionGroupWrapper)?.delegate ?: group

  /**
   * Pending requests are awaited one child at a time in list order, so the total wait is the sum
   * of the waits for each child with an id.
   */
  private suspend fun waitForUpdateAsync(clientAppSession: ClientAppSession, place: String, actions: List<AnAction>) {
    FrontendAsyncActionHost.getInstance(clientAppSession).let { asyncActionsHost ->
      actions.forEach { action ->
        val requestId = action.let(ActionProvider::getId) ?: return@forEach
        asyncActionsHost.awaitPendingRequests(requestId, place)
      }
    }
  }
}

// Splits the packed blobs into chunks (each chunk's length is the char before it) and unmasks every chunk.
private fun unpackStrings(count: Int,
                          firstBlob: String, firstLength: Int, firstKey: Int,
                          secondBlob: String, secondLength: Int, secondKey: Int,
                          mask: IntArray): Array<String?> {
  // Each pass reads one chunk at the current position, unmasks it, stores it in the next result
  // slot, then reads the next chunk's length from the char right after it.
  val result = arrayOfNulls<String>(count)
  var filled = 0
  var blob = firstBlob
  var length = firstLength
  var key = firstKey
  // Starts at -1 because the loop increments before reading; later increments step over the length
  // char that precedes each chunk.
  var position = -1
  var onSecondBlob = false
  while (true) {
    position++
    val chars = blob.substring(position, position + length).toCharArray()
    for (j in chars.indices) {
      // The mask repeats every seven chars, so for j = 9 the char is combined with key xor
      // mask[2].
      chars[j] = (chars[j].code xor (key xor mask[j % 7])).toChar()
    }
    result[filled++] = String(chars).intern()
    position += length
    // Once the first blob runs out, the second blob is read with its own first length and key, and
    // the loop ends when that one runs out too.
    if (position < blob.length) {
      length = blob[position].code
    }
    else if (!onSecondBlob) {
      blob = secondBlob
      length = secondLength
      key = secondKey
      position = -1
      onSecondBlob = true
    }
    else {
      break
    }
  }
  return result
}

// Decodes one entry of a packed string table and caches the result.
private fun decodePackedString(packed: Array<String?>,
                               decoded: Array<String?>,
                               permutation: IntArray,
                               indexMask: Int,
                               index: Int,
                               key: Int,
                               seed: Int): String {
  // Only the low 16 bits of index xor seed xor the table's mask select the slot, and both the
  // cache and the packed table use that same slot.
  val slot = (index xor seed xor indexMask) and 0xffff
  decoded[slot]?.let { return it }
  val chars = packed[slot]!!.toCharArray()
  // The shift depends only on the entry's first char, so each entry has its own starting keys for
  // the same key and seed.
  val shift = permutation[chars[0].code and 0xff]
  val mixedKey = key xor seed
  // Negative differences wrap into 0..255: for example, a low byte of 10 with a shift of 20 gives
  // 246.
  var evenKey = ((mixedKey and 0xff) - shift).let { if (it < 0) it + 256 else it }
  var oddKey = (((mixedKey and 0xffff) ushr 8) - shift).let { if (it < 0) it + 256 else it }
  for (j in chars.indices) {
    if (j % 2 == 0) {
      chars[j] = (chars[j].code xor evenKey).toChar()
      // Rotates the key right by three bits within a byte and mixes in the decoded char, so each
      // char's key depends on every earlier decoded char of the same parity; for example, a key of
      // 1 rotates to 32 before the xor.
      evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
    }
    else {
      chars[j] = (chars[j].code xor oddKey).toChar()
      oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
    }
  }
  // Decoded strings are interned and cached, so later calls for the same slot return the cached
  // string without using their key or seed.
  return String(chars).intern().also { decoded[slot] = it }
}
