/*
 * Turns the cached results of a suspending action update session into models for the client:
 * presentations keyed by action id, the child lists of groups, and the inline actions held in
 * group presentations. dumpUpdateSessionCaches walks every cache entry once, resolves an id for
 * each action and sorts entries by their cache key. It then fetches presentations for groups whose
 * children were cached without one. When a target group is given, checkResultForTargetGroup logs
 * an error if nothing was collected or if a group among its actions has no children entry. Cache
 * keys and log texts come from an encoded table that decryptString decodes on first use and caches
 * per index.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.EmptyAction
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSession
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehavior
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehaviorSpecification
import com.intellij.openapi.actionSystem.remoting.ActionWithMergeId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.Key
import com.jetbrains.rd.actions.DynamicActionsIdHolder
import com.jetbrains.rd.actions.toModel
import com.jetbrains.rd.ide.model.ActionConstraintModel
import com.jetbrains.rd.ide.model.ActionIdAndPresentationModel
import com.jetbrains.rd.ide.model.GroupIdAndChildrenModel
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

// Per-position masks applied to every packed chunk of the string table
private val CHUNK_MASKS: IntArray = intArrayOf(102, 21, 63, 34, 45, 6, 97)

// Initial key offset selected by the first character of an encoded string
private val CHAR_SHIFTS: IntArray = intArrayOf(
    6, 96, 82, 237, 193, 186, 50, 224, 16, 172, 101, 200, 128, 95, 241, 18,
    140, 86, 122, 227, 134, 78, 149, 234, 87, 173, 133, 40, 77, 105, 25, 141,
    120, 125, 31, 65, 26, 99, 201, 204, 68, 244, 81, 23, 10, 167, 67, 169,
    195, 222, 170, 232, 117, 162, 233, 102, 15, 30, 151, 142, 19, 211, 138, 160,
    153, 36, 243, 35, 174, 57, 221, 28, 119, 245, 129, 21, 53, 146, 207, 123,
    71, 13, 208, 185, 179, 115, 42, 46, 135, 252, 215, 181, 203, 93, 17, 144,
    118, 154, 248, 251, 229, 116, 88, 189, 150, 44, 198, 111, 109, 27, 20, 247,
    54, 231, 43, 52, 75, 8, 187, 250, 165, 239, 145, 97, 132, 12, 213, 130,
    219, 61, 166, 79, 110, 202, 155, 48, 4, 164, 103, 159, 246, 223, 94, 206,
    131, 14, 235, 196, 178, 136, 126, 92, 56, 5, 190, 47, 9, 106, 70, 228,
    51, 188, 72, 191, 2, 156, 55, 217, 121, 41, 73, 212, 137, 127, 171, 104,
    37, 209, 89, 225, 220, 34, 199, 192, 147, 182, 107, 143, 240, 255, 157, 114,
    85, 39, 210, 33, 236, 226, 183, 1, 249, 91, 216, 90, 113, 59, 184, 242,
    64, 32, 66, 100, 98, 139, 238, 158, 45, 63, 84, 194, 176, 49, 58, 24,
    11, 177, 175, 83, 253, 214, 3, 161, 80, 22, 62, 152, 0, 124, 254, 60,
    38, 218, 163, 69, 74, 76, 230, 29, 197, 180, 112, 7, 168, 108, 205, 148
)

/**
 * Built once when the file is initialized; decodedStrings below keeps decoded values at the same
 * indexes and is filled lazily.
 */
private val encodedStrings: Array<String?> = unpackStringTable()

private val decodedStrings: Array<String?> = arrayOfNulls(16)

/**
 * Fills a 16-slot table from two packed blocks, the second starting at the slot count returned by
 * the first.
 */
private fun unpackStringTable(): Array<String?> {
    val result: Array<String?> = arrayOfNulls(16)
    var count = unpackChunks("", 'W'.code, 102, result, 0)
    count = unpackChunks("", '\u001a'.code, 104, result, count)
    return result
}

// Splits a block of length-prefixed chunks and unmasks each one into the table
private fun unpackChunks(packed: String, firstLength: Int, key: Int, into: Array<String?>, start: Int): Int {
    // Inside a block, each chunk after the first is preceded by one character whose code is that
    // chunk's length; the first length has no prefix and is passed in. pos starts at -1 so the
    // increment at the top of the loop lands on the first chunk and later steps over each prefix.
    var count = start
    var length = firstLength
    var pos = -1
    while (true) {
        pos++
        val chunk = packed.substring(pos, pos + length).toCharArray()
        for (j in chunk.indices) {
            // Each character is XORed with the block key combined with a mask that cycles every
            // seven positions, so position 9 uses CHUNK_MASKS[2].
            chunk[j] = (chunk[j].code xor (key xor CHUNK_MASKS[j % 7])).toChar()
        }
        into[count++] = String(chunk).intern()
        pos += length
        // Stops once a chunk ends at the end of the block and returns the next free slot.
        if (pos >= packed.length) return count
        length = packed[pos].code
    }
}

private fun decryptString(id: Int, seed: Int, key: Int): String {
    // Only the low 16 bits pick the slot, so the three arguments must combine to an index below 16
    // or the array access throws.
    val index = (id xor key xor 0xffffa030.toInt()) and 0xffff
    val cached = decodedStrings[index]
    if (cached != null) return cached
    val chars = encodedStrings[index]!!.toCharArray()
    // The first encoded character picks a starting offset from CHAR_SHIFTS, which is subtracted
    // from both keys.
    val shift = CHAR_SHIFTS[chars[0].code and 0xff]
    val mixed = seed xor key
    // evenKey comes from the low byte of seed xor key and oddKey from the second byte; a negative
    // result wraps by 256, so 10 - 13 = -3 becomes 253.
    var evenKey = (mixed and 0xff) - shift
    if (evenKey < 0) evenKey += 256
    var oddKey = ((mixed and 0xffff) ushr 8) - shift
    if (oddKey < 0) oddKey += 256
    for (i in chars.indices) {
        if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // After each character the key is rotated right by three within a byte and XORed with
            // the decoded character, so each output depends on all earlier characters of the same
            // parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
    }
    val decoded = String(chars).intern()
    decodedStrings[index] = decoded
    return decoded
}

private val LOG: Logger = Logger.getInstance(BackendAsyncActionHost::class.java)

/**
 * Key for a list of actions stored as user data; its name is decoded when the file is initialized.
 */
internal val CompositeIdWrapperGroupKey: Key<List<AnAction>> =
  Key.create(decryptString(199226400 + 9742, -199226400 - 29085, 44121999784464L.toInt()))

suspend fun SuspendingUpdateSession.dumpUpdateSessionCaches(
  session: ClientAppSession,
  converter: BackendActionConverter,
  options: BackendActionConverter.Options,
  targetGroup: ActionGroup?
): Triple<List<ActionIdAndPresentationModel>, List<GroupIdAndChildrenModel>, List<GroupIdAndChildrenModel>> {
  val dynamicIdsHolder = session.serviceAsync<DynamicActionsIdHolder>()

  // presentationSet records ids that already have a presentation, so the pass after visitCaches
  // fetches only missing ones; childrenMap keeps the action of each group id for that pass.
  val presentationSet = HashSet<String>()
  val childrenMap = HashMap<String, AnAction>()
  val presentationResult = ArrayList<ActionIdAndPresentationModel>()
  val childrenResult = ArrayList<GroupIdAndChildrenModel>()
  val inlineActions = ArrayList<GroupIdAndChildrenModel>()

  // Separators, empty placeholders and composite wrappers produce no model.
  visitCaches { action, key, entry ->
    if (action is Separator) return@visitCaches
    if (action is EmptyAction) return@visitCaches
    if (action is CompositeIdWrapperGroup) return@visitCaches

    // Skip actions that run on the frontend only
    if ((action as? ActionRemoteBehaviorSpecification)?.behavior == ActionRemoteBehavior.FrontendOnly) return@visitCaches

    // Ids resolve in order: registered backend id, then merge id, then a generated dynamic id, so
    // every action that reaches the when gets an id.
    val actionId = BackendActionIdProvider.getId(action, session) ?: with (action) {
      if (this is ActionWithMergeId) mergeId else null
    } ?: dynamicIdsHolder.getOrCreateId(action)

    // Entries are matched against two decoded cache key names; entries under any other key are
    // ignored.
    when (key) {
      decryptString(-1639947840 - 18139, -1639947840 - 9578, 17877293841119L.toInt()) -> {
        val prc = entry as Presentation
        val presentationModel = prc.toModel(action)
        presentationResult.add(ActionIdAndPresentationModel(actionId, presentationModel))
        presentationSet.add(actionId)

        // Inline actions of a group are kept in its presentation; send them as a separate children list
        @Suppress("UNCHECKED_CAST")
        val inlineActionsList = prc.getClientProperty(ActionUtil.INLINE_ACTIONS) as List<AnAction>? ?: return@visitCaches
        // Inline actions the converter cannot model are dropped.
        val inlineActionsModels = inlineActionsList.mapNotNull {
          converter.createModel(it, options)
        }
        inlineActions.add(GroupIdAndChildrenModel(actionId, inlineActionsModels, emptyList()))
      }
      decryptString(-1639947840 - 18140, -1639947840 - -3198, 17877293841119L.toInt()) -> {
        val group = action as? DefaultActionGroup
        // Constraints are collected only for DefaultActionGroup; any other group sends an empty
        // list.
        val constraints = if (group != null) ArrayList<ActionConstraintModel?>() else null

        @Suppress("UNCHECKED_CAST")
        val actionInGroup = entry as List<AnAction>
        val childrenModels = actionInGroup.mapNotNull {
          // Frontend-only children are filtered here as well, because children are taken from the
          // group's cached list, not visited one by one.
          if ((it as? ActionRemoteBehaviorSpecification)?.behavior == ActionRemoteBehavior.FrontendOnly) return@mapNotNull null
          // A constraint is added only when a model is created, so constraints stay index-aligned
          // with childrenModels.
          converter.createModel(it, options)?.also { model ->
            if (group != null) constraints?.add(group.getConstraints(it)?.toModel())
          }
        }
        childrenResult.add(GroupIdAndChildrenModel(actionId, childrenModels, constraints
                                                                       ?: emptyList()))

        // Kept so a presentation missing from the cache can be computed for this group later.
        childrenMap[actionId] = action
      }
    }
  }

  // coroutineScope returns only after every async fetch finishes; one failure cancels the others
  // and is rethrown.
  coroutineScope {
    val missedPresentations = childrenResult
      .filter { it.id !in presentationSet }
      .map {
        async {
          // The !! holds because every id in childrenResult was put into childrenMap in the same
          // branch.
          val action = childrenMap[it.id]!!
          val presentation = presentationSuspend(action)
          ActionIdAndPresentationModel(it.id, presentation.toModel(action))
        }
      }
    // Fetched presentations are appended after the cached ones, in the order of childrenResult.
    missedPresentations.awaitAll().toCollection(presentationResult)
  }

  if (targetGroup != null) {
    checkResultForTargetGroup(targetGroup, session, presentationResult, childrenResult, childrenMap)
  }

  // Order is presentations, group children, then inline actions.
  return Triple(presentationResult, childrenResult, inlineActions)
}

private fun checkResultForTargetGroup(
  targetGroup: ActionGroup,
  session: ClientAppSession,
  presentations: List<ActionIdAndPresentationModel>,
  children: List<GroupIdAndChildrenModel>,
  childrenMap: HashMap<String, AnAction>
) {
  val stringKey = 84416804187722L.toInt()
  // When nothing was collected, the error names the group class and an id taken from the wrapper
  // or from the backend id provider, then stops.
  if (presentations.isEmpty() && children.isEmpty()) {
    val id = targetGroup.takeIf { it is CompositeIdWrapperGroup }?.let { (it as CompositeIdWrapperGroup).id } ?: BackendActionIdProvider.getId(targetGroup, session)
    LOG.error(decryptString(778031520 - 808, -778031520 - -11704, stringKey) + targetGroup.javaClass.name +
              decryptString(778031520 - 807, 778031520 + 5177, stringKey) + id)
    return
  }

  // A wrapper group is checked through the actions it wraps; any other group is checked as itself.
  val actions =
    targetGroup.takeIf { it is CompositeIdWrapperGroup }?.let { (it as CompositeIdWrapperGroup).actions } ?: listOf<AnAction>(targetGroup)

  // Only groups among those actions are checked; ids with no children entry are joined with a
  // decoded separator and logged.
  val missedChildren = actions.asSequence().filterIsInstance<ActionGroup>().mapNotNull {
    val childId = BackendActionIdProvider.getId(it, session)
    if (childrenMap[childId] == null) childId else null
  }.joinToString(decryptString(778031520 - 801, 778031520 - 12054, stringKey))
  if (missedChildren.isNotEmpty()) {
    LOG.error(decryptString(778031520 - 804, -778031520 - 9082, stringKey) + missedChildren)
  }
}
