/*
 * Builds a remote popup-menu model of the intention list for one client project session and
 * editor, and answers the client's requests to run, preview or expand its entries. createModel
 * converts the cached intentions into model items; each conversion takes a fresh number from
 * idCounter and records the action under it in actionsById, and top-level items also record their
 * cached wrapper in itemsById. The execute, preview and expand handlers receive those numbers back
 * and resolve them through the two maps. Running and previewing share one sequence: hide hints,
 * stop on a dead lifetime or a disposed project or editor, check dumb mode, then find the editor's
 * PSI file inside a read action that waits for committed documents.
 */
package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeInsight.hint.HintManager
import com.intellij.codeInsight.intention.CustomizableIntentionAction
import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInsight.intention.IntentionActionDelegate
import com.intellij.codeInsight.intention.PriorityAction
import com.intellij.codeInsight.intention.impl.CachedIntentions
import com.intellij.codeInsight.intention.impl.IntentionActionWithTextCaching
import com.intellij.codeInsight.intention.impl.ShowIntentionActionsHandler
import com.intellij.codeInsight.intention.impl.preview.IntentionPreviewComputable
import com.intellij.codeInspection.actions.RunInspectionIntention
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.application.ReadConstraint
import com.intellij.openapi.application.constrainedReadAction
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.progress.Cancellation
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.rd.util.setSuspendPreserveClientId
import com.intellij.openapi.util.Iconable
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiUtilBase
import com.jetbrains.ide.model.popups.RdCustomizableIntentionActionProperties
import com.jetbrains.ide.model.popups.RdDefaultPopupWindowContext
import com.jetbrains.ide.model.popups.RdIntentionPreviewInfo
import com.jetbrains.ide.model.popups.RdPopupMenuItemKind
import com.jetbrains.ide.model.popups.RdPopupMenuItemPriority
import com.jetbrains.ide.model.popups.RdPopupMenuModel
import com.jetbrains.ide.model.popups.RdPopupMenuModelItem
import com.jetbrains.ide.model.popups.RdPopupMenuModelItems
import com.jetbrains.ide.model.popups.RdPopupSubmenuModel
import com.jetbrains.rd.ui.icons.toModel
import com.jetbrains.rd.ui.util.getStringPresentation
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.viewNotNull
import com.jetbrains.rdserver.toRichAttributedText
import com.jetbrains.rdserver.ui.feelLuckUi.BackendFeelLuckyUiHelper

import javax.swing.Icon

internal class AltEnterMenu(
  private val session: ClientProjectSession,
  private val editor: Editor
) {
  /**
   * Filled only by the convertItem overload that takes a cached wrapper, so it holds top-level
   * entries only. The expand handler reads option actions from it, and previewItem reads the fix
   * offset from it.
   */
  private val itemsById: MutableMap<Int, IntentionActionWithTextCaching> = mutableMapOf()
  /**
   * Holds every converted action: top-level entries, nested option entries and entries built for
   * expanded submenus. Both executeItem and previewItem start from this map.
   */
  private val actionsById: MutableMap<Int, IntentionAction> = mutableMapOf()

  /**
   * Items are converted before the handlers are attached, so every id sent to the client already
   * has its map entries. isPrepared is set only at the end, after items and handlers are in place.
   */
  fun createModel(lifetime: Lifetime, cachedIntentions: CachedIntentions): RdPopupMenuModel {
    val model = RdPopupMenuModel(emptyList(), RdDefaultPopupWindowContext(), null, true, true)
    val items = convertItems(cachedIntentions, session)
    model.items.set(RdPopupMenuModelItems(items, 0, 0))
    model.executeItem.setSuspendPreserveClientId { itemLifetime, actionId ->
      executeItem(itemLifetime, actionId)
    }
    model.previewItem.setSuspendPreserveClientId { itemLifetime, actionId ->
      previewItem(itemLifetime, actionId)
    }

    // request.expandedItem is looked up only in itemsById. An id that belongs to a nested or
    // submenu entry is therefore not found, and the request only writes a debug line and never
    // sets a submenu.
    model.expandSubmenu.viewNotNull(lifetime) { _, request ->
      val parentItem = itemsById[request.expandedItem]
      if (parentItem != null) {
        LOG.debug(decodeString(953641189, 953622328, 48815644640398L.toInt()) + request.expandedItem)
        val submenuModel = RdPopupSubmenuModel(null, true, true)
        val optionActions = parentItem.optionActions
        // The option actions are converted again here with new ids, even though doConvertItem
        // already turned them into nested items when the parent was built. These entries get kind
        // Other, and their icons come from Iconable instead of from the cached intentions.
        submenuModel.items.set(RdPopupMenuModelItems(convertItems(optionActions, session), 0, 0))
        // Only an execute handler is attached to the submenu, so its entries offer no preview
        // handler.
        submenuModel.executeItem.setSuspendPreserveClientId { itemLifetime, actionId ->
          executeItem(itemLifetime, actionId)
        }
        // The submenu is marked prepared before it is published through request.submenu, so the
        // client never receives one that is half set up.
        submenuModel.isPrepared.set(true)
        request.submenu.set(submenuModel)
      }
      else {
        LOG.debug(decodeString(953641211, 953629544, 48815644640398L.toInt()) + request.expandedItem)
      }
    }

    model.isPrepared.set(true)
    return model
  }

  /**
   * Returns true when the id is unknown, the lifetime has ended, or the project or editor is
   * disposed. Returns false when the action cannot be used in dumb mode or the editor has no PSI
   * file. Otherwise the result is whatever the helper returns around chooseActionAndInvoke.
   */
  private suspend fun executeItem(lifetime: Lifetime, actionId: Int): Boolean {
    val action = actionsById[actionId] ?: return true

    // Hints are hidden before any early return, so even a request that is dropped afterwards still
    // clears them.
    HintManager.getInstance().hideAllHints()

    if (lifetime.isNotAlive) return true
    if (session.project.isDisposed || editor.isDisposed) return true

    if (!DumbService.getInstance(session.project).isUsableInCurrentContext(action)) return false

    // withDocumentsCommitted runs the block only once the project's documents are committed, so
    // the PSI file matches the editor text the action will change.
    val file: PsiFile = constrainedReadAction(ReadConstraint.withDocumentsCommitted(session.project)) {
      PsiUtilBase.getPsiFileInEditor(editor, session.project)
    } ?: return false

    return BackendFeelLuckyUiHelper.getInstance(session.appSession).executeWithUiInteractionMarker(IntentionActionFeelLuckyUiMarker.createToken(action)) {
      // The invocation runs in a non-cancellable section, so cancelling the calling coroutine
      // cannot stop the action partway through.
      Cancellation.withNonCancelableSection().use {
        ShowIntentionActionsHandler.chooseActionAndInvoke(file, editor, action, action.text)
      }
    }
  }

  /**
   * Every early exit returns null here, and so does a preview that has no model form.
   */
  private suspend fun previewItem(lifetime: Lifetime, actionId: Int): RdIntentionPreviewInfo? {
    val action = actionsById[actionId] ?: return null

    HintManager.getInstance().hideAllHints()

    if (lifetime.isNotAlive) return null
    if (session.project.isDisposed || editor.isDisposed) return null

    if (!DumbService.getInstance(session.project).isUsableInCurrentContext(action)) return null

    return constrainedReadAction(ReadConstraint.withDocumentsCommitted(session.project)) {
      val file: PsiFile = PsiUtilBase.getPsiFileInEditor(editor, session.project) ?: return@constrainedReadAction null
      // Nested and submenu actions have no entry in itemsById, so their preview gets -1 as the
      // offset.
      val fixOffset = itemsById[actionId]?.fixOffset ?: -1
      val previewInfo = IntentionPreviewComputable(session.project, action, file, editor, fixOffset).call()
      val rdPreviewInfo = previewInfo.toRd()
      // A null from toRd means the computed preview has no model form. That case is only traced:
      // the class name and the value are logged, and null is returned.
      if (rdPreviewInfo == null) {
        if (LOG.isTraceEnabled) {
          LOG.trace(decodeString(280702027, -280692360, 42897852645439L.toInt()) + previewInfo.javaClass.simpleName +
                    decodeString(280702024, 280719879, 42897852645439L.toInt()) + previewInfo + "")
        }
      }
      rdPreviewInfo
    }
  }

  /**
   * Icon and kind come from the cached intentions for each entry that passes the session filter.
   * Entries that are filtered out get no id.
   */
  private fun convertItems(cachedIntentions: CachedIntentions, session: ClientProjectSession): List<RdPopupMenuModelItem> {
    return cachedIntentions.allActions.filter { isSupported(it.action, session) }.map {
      convertItem(it, cachedIntentions.getIcon(it), cachedIntentions.getKind(it), session)
    }
  }

  /**
   * The first list that contains the action decides its kind. For example, an action found in both
   * errorFixes and intentions is reported as ErrorFix.
   */
  private fun CachedIntentions.getKind(action: IntentionActionWithTextCaching): RdPopupMenuItemKind {
    return if (action in errorFixes) RdPopupMenuItemKind.ErrorFix
    else if (action in inspectionFixes) RdPopupMenuItemKind.InspectionFix
    else if (action in intentions) RdPopupMenuItemKind.Intention
    else if (action in gutters) RdPopupMenuItemKind.Gutter
    else if (action in notifications) RdPopupMenuItemKind.Notification
    else RdPopupMenuItemKind.Other
  }

  /**
   * Delegates are unwrapped first, so a wrapped PriorityAction still reports its priority. Actions
   * that are not PriorityAction get null. The when covers all five priorities one to one.
   */
  private fun IntentionAction.getPriority(): RdPopupMenuItemPriority? {
    val unwrapIntention = IntentionActionDelegate.unwrap(this)
    if (unwrapIntention !is PriorityAction) return null
    return when (unwrapIntention.priority) {
      PriorityAction.Priority.TOP -> RdPopupMenuItemPriority.TOP
      PriorityAction.Priority.HIGH -> RdPopupMenuItemPriority.HIGH
      PriorityAction.Priority.NORMAL -> RdPopupMenuItemPriority.NORMAL
      PriorityAction.Priority.LOW -> RdPopupMenuItemPriority.LOW
      PriorityAction.Priority.BOTTOM -> RdPopupMenuItemPriority.BOTTOM
    }
  }

  /**
   * Each call takes a new id, so the same wrapper converted twice ends up with two ids, both kept
   * in the maps.
   */
  private fun convertItem(item: IntentionActionWithTextCaching, icon: Icon?, kind: RdPopupMenuItemKind, session: ClientProjectSession): RdPopupMenuModelItem {
    val actionId = idCounter.incrementAndGet()
    itemsById[actionId] = item
    val action = item.action
    actionsById[actionId] = action
    val optionActions = item.optionActions
    return doConvertItem(action, actionId, icon, optionActions, kind, session)
  }

  /**
   * Only AnAction instances are looked up in ActionManager, and an action that is not registered
   * yields null there as well.
   */
  private fun tryGetActionId(intention: IntentionAction): String? {
    return if (intention is AnAction) {
      return ActionManager.getInstance().getId(intention)
    }
    else null
  }

  /**
   * Controller sessions see every action. Other client sessions drop RunInspectionIntention and
   * accept everything else.
   */
  private fun isSupported(action: IntentionAction, projectSession: ClientProjectSession): Boolean {
    if (projectSession.isController) return true
    return when (action) {
      is RunInspectionIntention -> false
      else -> true
    }
  }

  /**
   * Children are converted with an empty child list. An option entry therefore gets no nested
   * items of its own, and the nesting stops one level below the parent.
   */
  private fun convertItems(intentions: List<IntentionAction>, session: ClientProjectSession): List<RdPopupMenuModelItem> {
    return intentions.filter { isSupported(it, session) }.map {
      convertItem(it, emptyList(), session)
    }
  }

  /**
   * The icon is asked for with flags 0, and the kind is fixed at Other because these actions have
   * no cached category.
   */
  private fun convertItem(intention: IntentionAction, children: List<IntentionAction>, session: ClientProjectSession): RdPopupMenuModelItem {
    val icon = (intention as? Iconable)?.getIcon(0)
    val actionId = idCounter.incrementAndGet()
    actionsById[actionId] = intention
    return doConvertItem(intention, actionId, icon, children, RdPopupMenuItemKind.Other, session)
  }

  /**
   * A non-empty children list marks the item as having children and is also converted into nested
   * items, which registers each child in actionsById. The shortcut text is the first string form
   * of the action's shortcut set, if one exists. The customizable properties are filled only for
   * CustomizableIntentionAction, taken from its icon, selectable, submenu and tooltip settings.
   */
  private fun doConvertItem(intention: IntentionAction, itemId: Int, icon: Icon?, children: List<IntentionAction>, kind: RdPopupMenuItemKind, session: ClientProjectSession): RdPopupMenuModelItem {
    val customizableProperties = if (intention is CustomizableIntentionAction) {
      RdCustomizableIntentionActionProperties(
        intention.isShowIcon,
        intention.isSelectable,
        intention.isShowSubmenu,
        intention.tooltipText
      )
    }
    else null
    return RdPopupMenuModelItem(
      itemId,
      icon?.toModel(),
      null,
      intention.text.toRichAttributedText(),
      IntentionActionWithTextCaching.getShortcutSet(intention)?.getStringPresentation()?.firstOrNull()?.toRichAttributedText(),
      tryGetActionId(intention),
      null,
      null,
      false,
      true,
      children.isNotEmpty(),
      false,
      convertItems(children, session),
      kind,
      intention.getPriority(),
      customizableProperties
    )
  }

  /**
   * Holds the string tables and the decoder that supply the log message prefixes used in this
   * class.
   */
  companion object {
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    /**
     * Indexed by the low byte of an entry's first character, so it holds 256 values, one for each
     * possible byte.
     */
    private val KEY_SHIFTS = intArrayOf(
      33, 11, 203, 85, 206, 208, 42, 162, 90, 199,
      80, 49, 104, 74, 161, 43, 18, 239, 99, 75,
      88, 246, 35, 214, 240, 129, 98, 160, 5, 51,
      10, 192, 177, 25, 48, 137, 126, 201, 100, 114,
      66, 44, 45, 236, 47, 29, 97, 28, 156, 122,
      187, 228, 152, 142, 149, 213, 3, 233, 238, 219,
      108, 209, 150, 96, 217, 164, 34, 17, 22, 94,
      179, 115, 4, 171, 8, 67, 23, 204, 64, 218,
      175, 103, 15, 244, 237, 92, 252, 109, 86, 173,
      243, 143, 83, 128, 182, 134, 241, 154, 110, 170,
      65, 19, 140, 20, 105, 222, 6, 130, 24, 27,
      39, 101, 191, 16, 52, 146, 127, 151, 26, 178,
      247, 91, 215, 9, 223, 2, 133, 40, 93, 197,
      119, 255, 163, 55, 139, 1, 224, 184, 125, 95,
      232, 77, 190, 135, 198, 211, 82, 226, 106, 72,
      14, 87, 30, 250, 159, 141, 157, 38, 242, 212,
      63, 54, 107, 172, 189, 71, 36, 221, 37, 61,
      158, 57, 62, 168, 136, 176, 56, 60, 235, 78,
      50, 249, 102, 89, 251, 13, 225, 148, 76, 229,
      120, 59, 207, 200, 0, 234, 167, 113, 7, 81,
      121, 53, 155, 196, 202, 12, 32, 147, 180, 111,
      145, 188, 165, 41, 166, 73, 46, 153, 230, 186,
      79, 183, 132, 193, 58, 181, 68, 21, 169, 117,
      84, 124, 194, 144, 70, 216, 69, 227, 231, 118,
      116, 123, 112, 31, 205, 220, 174, 195, 210, 253,
      138, 131, 185, 248, 254, 245
    )

    init {
      // Unpacks the length-prefixed string tables; each table uses its own mask.
      val strings = arrayOfNulls<String>(19)
      var count = 0
      var data = ""
      var dataLength = data.length
      var partLength = 7
      var position = -1
      var mask = 32
      var lastTable = false
      while (true) {
        position++
        val chars = data.substring(position, position + partLength).toCharArray()
        for (i in chars.indices) {
          val key = when (i % 7) {
            0 -> 114
            1 -> 45
            2 -> 73
            3 -> 2
            4 -> 113
            5 -> 5
            else -> 95
          }
          chars[i] = (chars[i].code xor (mask xor key)).toChar()
        }
        strings[count++] = String(chars).intern()
        position += partLength
        if (position < dataLength) {
          partLength = data[position].code
          continue
        }
        if (lastTable) break
        data = ""
        dataLength = data.length
        partLength = 31
        position = -1
        mask = 111
        lastTable = true
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(19)
    }

    // Decodes an entry of the string table once and caches the result.
    private fun decodeString(index: Int, salt: Int, key: Int): String {
      // Only the low 16 bits are kept as the slot. The slot must fall in 0..18, the size of both
      // tables, or the array access throws.
      val slot = (index xor key xor 0xffffec65.toInt()) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The first stored character picks the shift, which is subtracted from both starting keys.
        val shift = KEY_SHIFTS[chars[0].code and 0xff]
        val mixed = salt xor key
        // A negative difference wraps back into 0..255. For example, 10 minus 30 gives -20, which
        // becomes 236.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) oddKey += 256
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // The key is rotated right by 3 within 8 bits and then mixed with the decoded
            // character, so each even position depends on the one before it. For example, 0x01
            // rotates to 0x20.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            // Odd positions follow their own chain with oddKey, in the same way and independently
            // of the even chain.
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // The decoded string is cached in its slot, so later calls with the same slot skip
        // decoding and return the stored string.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
