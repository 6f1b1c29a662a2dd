/*
 * Decides which Swing components of a Lux-adapted window are bound locally as backend controls,
 * and performs that binding. accept is asked per component and returns ACCEPT_SKIP_SUBTREE for
 * components that RemoteTransferUIManager reports as well controlizable, for consoles and editors
 * that pass their checks, and for JBCefBrowser panels; everything else gets DO_NOT_ACCEPT. bind
 * then needs the adapter's session to convert the component into an LxLocalBeControl model. It
 * also turns off local editor painting for the binding's lifetime and reports which component
 * hosts the control. The companion object supplies the text that is logged.
 */
package com.jetbrains.rdserver.lux.local

import com.intellij.execution.console.LanguageConsoleImpl
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.ui.RemoteTransferUIManager
import com.intellij.ui.jcef.JBCefBrowser
import com.jetbrains.rd.ide.model.LxLocalBeControl
import com.jetbrains.rd.platform.util.TreeTraverse
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.jetbrains.rdserver.options.BackendRemoteSettingsHost
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel

import java.awt.Component
import java.awt.Dialog
import java.awt.Window

import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.RootPaneContainer

internal class LuxBackendLocalBeControlBinder : LuxBackendLocalBinder {
  override fun accept(component: JComponent, adapter: LuxComponentAdapter): AcceptBehavior {
    // The generic check comes first, so any component it approves is accepted before the
    // type-specific rules below are reached.
    if (RemoteTransferUIManager.isWellBeControlizable(component))  {
      return AcceptBehavior.ACCEPT_SKIP_SUBTREE
    }

    if (component is ConsoleViewImpl && shouldAcceptComponent(component)) {
      return AcceptBehavior.ACCEPT_SKIP_SUBTREE
    }

    // Editors are accepted only if every rule in shouldAcceptEditor passes.
    if (component is EditorComponentImpl && shouldAcceptEditor(component, adapter)) {
      return AcceptBehavior.ACCEPT_SKIP_SUBTREE
    }

    // Browser panels are accepted with no further check, and suppressPainting leaves them
    // untouched.
    if (component is JBCefBrowser.MyPanel) {
      return AcceptBehavior.ACCEPT_SKIP_SUBTREE
    }

    return AcceptBehavior.DO_NOT_ACCEPT
  }

  /**
   * Returns false at the first rule that rejects the editor: forbidden for Lux, a diff editor, a
   * settings host window, a modal window chain, or an enclosing scroll pane.
   */
  private fun shouldAcceptEditor(component: EditorComponentImpl, adapter: LuxComponentAdapter): Boolean {
    val editor = component.editor

    if (RemoteTransferUIManager.isBeControlizationForbiddenInLux(editor)) {
      return false
    }

    if (editor.editorKind === EditorKind.DIFF) {
      return false
    }

    // The `== true` comparison treats a window that is not a RootPaneContainer, or a missing
    // client property, as not being a settings host.
    if ((adapter.window as? RootPaneContainer)?.rootPane?.getClientProperty(BackendRemoteSettingsHost.SETTINGS_HOST_WINDOW_KEY) == true) {
      return false
    }

    if (isWindowOrItsAncestorModal(adapter.window)) {
      return false
    }

    if (isInsideScrollPane(component.editor.component)) {
      // editors nested in a scroll pane are not accepted
      return false
    }

    return true
  }

  /**
   * Climbs the owner chain recursively. For example, a plain frame owned by a modal dialog returns
   * true on the second call, and a chain that reaches a window with no owner returns false.
   */
  private fun isWindowOrItsAncestorModal(window: Window): Boolean {
    if (window is Dialog) {
      if (window.isModal) {
        return true
      }
    }

    val owner = window.owner ?: return false
    return isWindowOrItsAncestorModal(owner)
  }

  private fun shouldAcceptComponent(component: JComponent): Boolean {
    return !RemoteTransferUIManager.isBeControlizationForbiddenInLux(component)
  }

  /**
   * Returns null when the adapter has no session, after logging an error with the adapter
   * appended. Otherwise it returns the model paired with its host component.
   */
  override fun bind(lifetime: Lifetime, component: JComponent, adapter: LuxComponentAdapter): BindingInfo? {
    val session = adapter.session
    if (session == null) {
      logger.error(decodeString(1097448880, -1097434948, 128315345470655L.toInt()) + adapter)
      return null
    }

    val options = TrackOptions(session, context = BeConversionContext.LUX)

    // The conversion receives the binding lifetime, so the model it builds is tied to that
    // lifetime.
    val model = component.toBeModel(options, lifetime)

    // Painting stays suppressed until the lifetime ends, so the local editor does not draw while
    // the control is bound.
    suppressPainting(component, lifetime)

    val hostComponent = getHostComponent(component)

    return BindingInfo(LxLocalBeControl(model), hostComponent)
  }

  private fun suppressPainting(component: JComponent, lifetime: Lifetime) {
    when (component) {
      is EditorComponentImpl -> {
        suppressEditorPainting(component.editor, lifetime)
      }
      is LanguageConsoleImpl -> {
        // A language console has two editors, and this branch suppresses painting in both of them.
        suppressEditorPainting(component.editor as EditorImpl, lifetime)
        suppressEditorPainting(component.consoleEditor as EditorImpl, lifetime)
      }
      is ConsoleViewImpl -> {
        suppressEditorPainting(component.editor as EditorImpl, lifetime)
      }
      is JBCefBrowser.MyPanel -> {
        //noop
      }
      else -> {
        // Any other accepted component, such as one approved only by isWellBeControlizable, gets a
        // warning with the component appended, and painting is not suppressed.
        logger.warn(decodeString(1869651760, -1869652490, 36552596989491L.toInt()) + component)
      }
    }
  }

  private fun suppressEditorPainting(editor: EditorImpl, lifetime: Lifetime) {
    // bracketIfAlive runs the first block only while the lifetime is alive, and it runs the second
    // block when the lifetime terminates, which turns painting back on.
    lifetime.bracketIfAlive(
      { editor.suppressPainting(true) },
      { editor.suppressPainting(false) })
  }

  private fun getHostComponent(component: JComponent): JComponent {
    //EditorComponentImpl is hosted by its editor's scroll pane
    return if (component is EditorComponentImpl) {
      // The editor's scroll pane, not the inner editor component, is reported as the host.
      component.editor.scrollPane
    }
    else {
      component
    }
  }

  private fun isInsideScrollPane(component: Component): Boolean {
    // The check walks up through parent links and matches any JScrollPane found on that path.
    return TreeTraverse
      .pathToRoot(component) { it.parent }
      .any { it is JScrollPane }
  }

  companion object {
    private val stringTable: Array<String?>
    /**
     * Holds decoded strings by slot. decodeString fills it lazily, and it has as many slots as
     * stringTable.
     */
    private val stringCache = arrayOfNulls<String>(15)

    /**
     * There are 256 entries, indexed in decodeString by the low byte of a table entry's first
     * character.
     */
    private val shifts = intArrayOf(
      98, 159, 139, 229, 181, 49, 228, 72, 189, 15,
      97, 215, 156, 210, 85, 221, 89, 216, 155, 58,
      225, 196, 234, 151, 238, 25, 223, 135, 231, 103,
      186, 153, 39, 36, 12, 99, 150, 73, 206, 211,
      175, 236, 23, 173, 133, 4, 9, 177, 44, 112,
      224, 167, 142, 93, 222, 47, 205, 3, 123, 218,
      86, 59, 105, 46, 1, 74, 20, 207, 6, 124,
      7, 169, 120, 32, 0, 199, 250, 119, 10, 198,
      136, 88, 26, 125, 227, 208, 191, 128, 8, 185,
      42, 148, 11, 38, 163, 71, 66, 246, 41, 90,
      37, 176, 129, 63, 212, 82, 197, 106, 116, 201,
      164, 190, 232, 30, 134, 204, 168, 242, 126, 241,
      157, 143, 81, 179, 102, 200, 111, 45, 51, 161,
      141, 75, 67, 174, 27, 145, 237, 22, 87, 219,
      172, 122, 108, 182, 18, 243, 254, 187, 28, 79,
      54, 65, 113, 162, 104, 252, 213, 92, 195, 109,
      131, 184, 149, 178, 17, 244, 209, 118, 202, 217,
      35, 56, 147, 249, 240, 137, 70, 31, 77, 64,
      5, 43, 130, 165, 193, 13, 101, 138, 24, 68,
      188, 144, 154, 192, 121, 160, 110, 91, 33, 14,
      19, 50, 80, 255, 253, 170, 83, 171, 166, 78,
      180, 117, 226, 230, 40, 61, 127, 48, 100, 95,
      152, 251, 107, 132, 140, 96, 2, 214, 114, 247,
      53, 34, 62, 29, 84, 57, 220, 245, 203, 115,
      248, 55, 146, 69, 235, 183, 16, 158, 233, 52,
      239, 194, 60, 21, 76, 94)

    init {
      // each part of the two data segments is unmasked with its segment's key
      val mask = intArrayOf(33, 25, 40, 108, 15, 85, 4)
      val table = arrayOfNulls<String>(15)
      var count = 0
      var data = ""
      var length = data.length
      var partLength = 14
      var position = -1
      var key = 122
      var firstSegment = true
      while (true) {
        position++
        val chars = data.substring(position, position + partLength).toCharArray()
        for (index in chars.indices) {
          chars[index] = (chars[index].code xor (key xor mask[index % 7])).toChar()
        }
        table[count++] = String(chars).intern()
        position += partLength
        if (position < length) {
          partLength = data[position].code
          continue
        }
        if (!firstSegment) {
          break
        }
        data = ""
        length = data.length
        partLength = 2
        position = -1
        key = 88
        firstSegment = false
      }
      stringTable = table
    }

    private val logger = Logger.getInstance(LuxBackendLocalBeControlBinder::class.java)

    private fun decodeString(first: Int, second: Int, key: Int): String {
      // The slot is the low 16 bits of first xor key xor a fixed constant, and it must fall within
      // the 15 table slots.
      val slot = (first xor key xor 0xffffb908.toInt()) and 0xffff
      if (stringCache[slot] == null) {
        val chars = stringTable[slot]!!.toCharArray()
        val shift = shifts[chars[0].code and 0xff]
        val mixed = second xor key
        // Both starting keys are bytes from second xor key, reduced by the shift and wrapped into
        // 0..255. For example, a low byte of 10 with a shift of 40 gives 10 - 40 = -30, which
        // wraps to 226.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even positions use evenKey and odd positions use oddKey, so the two keys evolve
        // independently.
        for (index in chars.indices) {
          if (index % 2 == 0) {
            chars[index] = (chars[index].code xor evenKey).toChar()
            // After each character is XORed, its key is rotated right by 3 within 8 bits and XORed
            // with the decoded character. Each output character therefore depends on every earlier
            // character at the same parity.
            evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[index].code) and 0xff
          }
          else {
            chars[index] = (chars[index].code xor oddKey).toChar()
            oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[index].code) and 0xff
          }
        }
        // The result is cached, so each slot is decoded at most once and later calls return the
        // same interned string.
        stringCache[slot] = String(chars).intern()
      }
      return stringCache[slot]!!
    }
  }
}
