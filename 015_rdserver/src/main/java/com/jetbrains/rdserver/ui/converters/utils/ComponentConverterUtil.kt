/*
 * Converts Swing component state into properties of remote UI model controls: visibility, enabled
 * state, focus, tooltip, margins taken from insets or borders, size constraints, and label or rich
 * text with mnemonic handling. Border and size conversion depend on a BeConversionContext, so the
 * same component can convert differently inside a popup, scroll pane or tree grid. Text conversion
 * reads or strips mnemonics and passes on only foreground colors that were set explicitly. It also
 * dispatches synthetic clicks through the IDE event queue and decides whether a component sits in
 * a modal or settings-host window. A small string table, filled by the object's initializer, feeds
 * decryptString, which caches each result.
 */
package com.jetbrains.rdserver.ui.converters.utils

import com.intellij.codeInsight.codeVision.ui.popup.layouter.getCenter
import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.ui.ClickListener
import com.intellij.ui.border.IdeaTitledBorder
import com.intellij.ui.border.NamedBorder
import com.intellij.util.ui.JBInsets
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.jetbrains.codeWithMe.model.ReflectiveCallTable
import com.jetbrains.ide.model.uiautomation.BeAbstractText
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeRichText
import com.jetbrains.ide.model.uiautomation.BeTitledBorder
import com.jetbrains.ide.model.uiautomation.ControlVisibility
import com.jetbrains.rd.ui.bedsl.dsl.util.BeMarginsBuilder.Companion.margin
import com.jetbrains.rd.ui.bedsl.dsl.withBorder
import com.jetbrains.rd.ui.bedsl.dsl.withMargin
import com.jetbrains.rd.ui.bedsl.dsl.withMaxSize
import com.jetbrains.rd.ui.bedsl.dsl.withMinSize
import com.jetbrains.rd.ui.bedsl.dsl.withPreferredSize
import com.jetbrains.rd.ui.bedsl.util.BeUtil
import com.jetbrains.rdserver.toRichText
import com.jetbrains.rdserver.options.BackendRemoteSettingsHost
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import java.awt.Color
import java.awt.Component
import java.awt.Dialog
import java.awt.Dimension
import java.awt.Insets
import java.awt.Point
import java.awt.Rectangle
import java.awt.Window
import java.lang.reflect.InvocationTargetException
import javax.swing.JComponent
import javax.swing.JTree
import javax.swing.RootPaneContainer
import javax.swing.SwingUtilities
import javax.swing.plaf.UIResource
import org.jetbrains.annotations.Nls

/**
 * The only mutable state is the two string arrays; the init block fills the first one when the
 * object is first accessed, before any method can call decryptString.
 */
object ComponentConverterUtil {

  // Encrypted string table and its lazily decrypted counterpart
  private val encryptedStrings: Array<String?> = arrayOfNulls(19)
  /**
   * Indexed by the same slot as encryptedStrings; a null entry means that slot has not been
   * computed yet.
   */
  private val decryptedStrings: Array<String?> = arrayOfNulls(19)

  init {
    // The first call returns the index just past its last stored entry, and the second call starts
    // there, so both batches fill one array without overlapping.
    val next = unpackStrings("", 6, 44, 0)
    unpackStrings("", 19, 92, next)
  }

  /**
   * Splits a packed blob into entries of [encryptedStrings], starting at [startIndex].
   * Every entry after the first is preceded by a char holding its length.
   */
  private fun unpackStrings(packed: String, firstLength: Int, key: Int, startIndex: Int): Int {
    // The next free slot in encryptedStrings; it is returned so that calls can be chained.
    var count = startIndex
    var position = 0
    var length = firstLength
    while (true) {
      // The chunk is copied into a char array so each character can be rewritten in place.
      val chars = packed.substring(position, position + length).toCharArray()
      var i = 0
      do {
        // The mask cycles through seven values by position and restarts at 0 for each chunk, so
        // character 8 uses the same mask as character 1.
        val mask = when (i % 7) {
          0 -> 10
          1 -> 124
          2 -> 83
          3 -> 101
          4 -> 102
          5 -> 36
          else -> 87
        }
        // Each character is XORed with the call's key combined with the position mask.
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
        i++
      } while (i < chars.size)
      encryptedStrings[count++] = String(chars).intern()
      position += length
      // The loop ends once the read position reaches the end of the blob; count then points one
      // past the last filled slot.
      if (position >= packed.length) return count
      // The char right after a chunk gives the next chunk's length, and position then skips over
      // that prefix char.
      length = packed[position].code
      position++
    }
  }

  private fun decryptString(index: Int, key: Int, seed: Int): String {
    // Only the low 16 bits of the combined value are kept; callers must pass values that land on a
    // filled slot below 19, otherwise the array access throws.
    val slot = (index xor seed xor 0xffffac67.toInt()) and 0xffff
    // A cached result is returned directly, so each slot is decoded at most once per run.
    decryptedStrings[slot]?.let { return it }

    // The !! throws if the slot was never filled by the initializer.
    val chars = encryptedStrings[slot]!!.toCharArray()
    // The low byte of the first character picks an offset from this 256-entry table; any byte not
    // listed falls to the else branch.
    val offset = when (chars[0].code and 0xff) {
      0 -> 190; 1 -> 139; 2 -> 121; 3 -> 195; 4 -> 207; 5 -> 32; 6 -> 193; 7 -> 94; 8 -> 61; 9 -> 217
      10 -> 182; 11 -> 18; 12 -> 77; 13 -> 40; 14 -> 84; 15 -> 26; 16 -> 146; 17 -> 157; 18 -> 209; 19 -> 21
      20 -> 36; 21 -> 44; 22 -> 29; 23 -> 123; 24 -> 142; 25 -> 172; 26 -> 118; 27 -> 1; 28 -> 226; 29 -> 214
      30 -> 109; 31 -> 189; 32 -> 231; 33 -> 137; 34 -> 149; 35 -> 225; 36 -> 68; 37 -> 16; 38 -> 67; 39 -> 219
      40 -> 211; 41 -> 25; 42 -> 180; 43 -> 115; 44 -> 100; 45 -> 2; 46 -> 229; 47 -> 204; 48 -> 116; 49 -> 177
      50 -> 99; 51 -> 165; 52 -> 210; 53 -> 162; 54 -> 45; 55 -> 218; 56 -> 187; 57 -> 247; 58 -> 185; 59 -> 233
      60 -> 228; 61 -> 30; 62 -> 120; 63 -> 131; 64 -> 114; 65 -> 48; 66 -> 127; 67 -> 71; 68 -> 236; 69 -> 223
      70 -> 169; 71 -> 202; 72 -> 43; 73 -> 186; 74 -> 59; 75 -> 65; 76 -> 122; 77 -> 3; 78 -> 31; 79 -> 156
      80 -> 117; 81 -> 107; 82 -> 145; 83 -> 12; 84 -> 244; 85 -> 112; 86 -> 158; 87 -> 34; 88 -> 238; 89 -> 170
      90 -> 216; 91 -> 75; 92 -> 205; 93 -> 181; 94 -> 73; 95 -> 6; 96 -> 113; 97 -> 253; 98 -> 93; 99 -> 208
      100 -> 64; 101 -> 5; 102 -> 82; 103 -> 106; 104 -> 54; 105 -> 86; 106 -> 164; 107 -> 248; 108 -> 81; 109 -> 240
      110 -> 66; 111 -> 38; 112 -> 33; 113 -> 102; 114 -> 166; 115 -> 27; 116 -> 8; 117 -> 23; 118 -> 183; 119 -> 224
      120 -> 138; 121 -> 96; 122 -> 78; 123 -> 192; 124 -> 24; 125 -> 85; 126 -> 108; 127 -> 130; 128 -> 178; 129 -> 196
      130 -> 7; 131 -> 220; 132 -> 88; 133 -> 188; 134 -> 215; 135 -> 198; 136 -> 70; 137 -> 160; 138 -> 206; 139 -> 42
      140 -> 9; 141 -> 141; 142 -> 235; 143 -> 200; 144 -> 89; 145 -> 148; 146 -> 241; 147 -> 98; 148 -> 179; 149 -> 159
      150 -> 147; 151 -> 242; 152 -> 46; 153 -> 151; 154 -> 74; 155 -> 129; 156 -> 105; 157 -> 11; 158 -> 152; 159 -> 62
      160 -> 101; 161 -> 13; 162 -> 175; 163 -> 197; 164 -> 250; 165 -> 57; 166 -> 128; 167 -> 237; 168 -> 76; 169 -> 143
      170 -> 95; 171 -> 153; 172 -> 52; 173 -> 174; 174 -> 144; 175 -> 168; 176 -> 213; 177 -> 227; 178 -> 201; 179 -> 90
      180 -> 92; 181 -> 37; 182 -> 173; 183 -> 150; 184 -> 194; 185 -> 199; 186 -> 252; 187 -> 53; 188 -> 136; 189 -> 203
      190 -> 245; 191 -> 63; 192 -> 132; 193 -> 119; 194 -> 35; 195 -> 184; 196 -> 140; 197 -> 55; 198 -> 39; 199 -> 254
      200 -> 154; 201 -> 28; 202 -> 22; 203 -> 232; 204 -> 124; 205 -> 167; 206 -> 255; 207 -> 91; 208 -> 111; 209 -> 103
      210 -> 163; 211 -> 134; 212 -> 87; 213 -> 69; 214 -> 10; 215 -> 230; 216 -> 239; 217 -> 126; 218 -> 58; 219 -> 222
      220 -> 171; 221 -> 15; 222 -> 133; 223 -> 212; 224 -> 19; 225 -> 4; 226 -> 14; 227 -> 79; 228 -> 246; 229 -> 83
      230 -> 176; 231 -> 243; 232 -> 17; 233 -> 249; 234 -> 221; 235 -> 104; 236 -> 110; 237 -> 97; 238 -> 251; 239 -> 80
      240 -> 155; 241 -> 51; 242 -> 41; 243 -> 60; 244 -> 20; 245 -> 135; 246 -> 47; 247 -> 234; 248 -> 72; 249 -> 50
      250 -> 191; 251 -> 125; 252 -> 56; 253 -> 0; 254 -> 49
      else -> 161
    }
    // Both starting masks come from key xor seed: the low byte for even positions and the second
    // byte for odd ones, each reduced by the offset.
    val mixed = key xor seed
    var evenMask = (mixed and 0xff) - offset
    // Wraps a negative difference back into 0..255; a byte of 10 with offset 30 gives -20, which
    // becomes 236.
    if (evenMask < 0) evenMask += 256
    var oddMask = ((mixed and 0xffff) ushr 8) - offset
    if (oddMask < 0) oddMask += 256
    // Even and odd positions keep separate running masks, so each decoded character depends on
    // every earlier character of the same parity.
    for (i in chars.indices) {
      if (i % 2 == 0) {
        chars[i] = (chars[i].code xor evenMask).toChar()
        // The mask is rotated right by 3 within 8 bits and then mixed with the character just
        // decoded.
        evenMask = (((evenMask ushr 3) or (evenMask shl 5)) xor chars[i].code) and 0xff
      }
      else {
        chars[i] = (chars[i].code xor oddMask).toChar()
        oddMask = (((oddMask ushr 3) or (oddMask shl 5)) xor chars[i].code) and 0xff
      }
    }
    // The interned result is stored in the cache before it is returned.
    return String(chars).intern().also { decryptedStrings[slot] = it }
  }

  /**
   * Copies four Swing properties onto the control; invisibleState lets the caller choose what a
   * hidden component maps to.
   */
  fun BeControl.initDefaultProperties(
    component: JComponent,
    invisibleState: ControlVisibility = ControlVisibility.Hidden,
  ) {
    visible set component.getControlVisibility(invisibleState)
    enabled set component.isEnabled
    focusable set component.isFocusable
    tooltip set component.toolTipText
  }

  /**
   * Only the component's own visibility flag is checked, not whether its parents are showing.
   */
  fun Component.getControlVisibility(invisibleState: ControlVisibility = ControlVisibility.Hidden) =
    when {
      !isVisible -> invisibleState
      else -> ControlVisibility.Visible
    }

  /**
   * True only when all four sides are exactly zero, so negative insets count as non-empty.
   */
  fun Insets.isEmpty() = left == 0 && top == 0 && right == 0 && bottom == 0

  /**
   * JBInsets go through BeUtil.descale first, while plain Insets are used as they are; empty
   * insets return the same control without adding a margin.
   */
  fun BeControl.withMargin(insets: Insets): BeControl {
    if (insets.isEmpty()) return this

    val margin = if (insets is JBInsets) {
      margin(
        BeUtil.descale(insets.left),
        BeUtil.descale(insets.top),
        BeUtil.descale(insets.right),
        BeUtil.descale(insets.bottom),
      )
    }
    else {
      margin(insets.left, insets.top, insets.right, insets.bottom)
    }

    return this.withMargin(margin)
  }

  /**
   * Unlike withMargin, no descaling happens here; it is used for the outer insets of a titled
   * border.
   */
  fun Insets.toBeMargin() = margin(this.left, this.top, this.right, this.bottom)

  fun String.toBeLabel() = BeLabel(false).also { it.text set this }

  /**
   * Toolbars and editors never have their border converted, a JTree is skipped only in the
   * SCROLL_PANE context, and invisible components are skipped only in TREE_GRID.
   */
  private fun Component.doNotConvertBorder(conversionContext: BeConversionContext) = when {
    this is ActionToolbar -> true
    this is EditorComponentImpl -> true
    this is JTree -> conversionContext == BeConversionContext.SCROLL_PANE
    !isVisible && conversionContext == BeConversionContext.TREE_GRID -> true
    else -> false
  }

  /**
   * Returns the control unchanged when the border is skipped or null. A titled border keeps its
   * title, its left inner inset and its outer insets as a margin. Status bar widget borders are
   * dropped, and any other border becomes a margin from its insets.
   */
  fun BeControl.withBorder(component: JComponent, conversionContext: BeConversionContext): BeControl {
    if (component.doNotConvertBorder(conversionContext)) return this

    val border = component.border ?: return this
    return when {
      border is IdeaTitledBorder -> {
        this.withBorder(BeTitledBorder(border.title, border.insideInsets.left, border.outsideInsets.toBeMargin()))
      }
      border is NamedBorder && (border.name == JBUI.CurrentTheme.StatusBar.Widget.borderName() || border.name == JBUI.CurrentTheme.StatusBar.Widget.iconBorderName()) -> {
        this
      }
      else -> {
        this.withMargin(border.getBorderInsets(component))
      }
    }
  }

  /**
   * Only the POPUP and TREE_GRID contexts carry explicit sizes over.
   */
  private fun BeConversionContext.shouldConvertSizeConstraints(): Boolean {
    return when (this) {
      BeConversionContext.POPUP, BeConversionContext.TREE_GRID -> true
      else -> false
    }
  }

  /**
   * Both sides must be positive, so a width of 200 with a height of 0 counts as empty.
   */
  private fun Dimension.isNotEmptySize() = this.width > 0 && this.height > 0

  /**
   * Each constraint is applied only if it was set explicitly and is non-empty, in the order
   * preferred, maximum, minimum, each wrapping the previous result.
   */
  fun BeControl.withSizeConstraints(component: JComponent, conversionContext: BeConversionContext): BeControl {
    if (!conversionContext.shouldConvertSizeConstraints()) return this

    var control = this
    if (component.isPreferredSizeSet && component.preferredSize.isNotEmptySize()) {
      control = control.withPreferredSize(component.preferredSize.width, component.preferredSize.height)
    }

    if (component.isMaximumSizeSet && component.maximumSize.isNotEmptySize()) {
      control = control.withMaxSize(component.maximumSize.width, component.maximumSize.height)
    }

    if (component.isMinimumSizeSet && component.minimumSize.isNotEmptySize()) {
      control = control.withMinSize(component.minimumSize.width, component.minimumSize.height)
    }

    return control
  }

  /**
   * The mnemonic is processed first, which also sets shortcutIndex. Rich text gets the custom
   * foreground, and a subtype that matches neither branch gets only the shortcut index.
   */
  internal fun BeAbstractText.setTextFrom(
    @Nls text: String?,
    currentForeground: Color? = null,
    mnemonicIndex: Int = -1,
  ) {
    val str = processMnemonic(text, mnemonicIndex)
    when (this) {
      is BeRichText -> this.text set str.toRichText(currentForeground.getCustomForeground())
      is BeLabel -> this.text set str
    }
  }

  private fun BeAbstractText.processMnemonic(@Nls text: String?, mnemonicIndex: Int): String {
    // Null text is treated as an empty string.
    val str = text ?: ""

    // Texts starting with this prefix are returned unchanged
    if (str.startsWith(decryptString(-467186192, 467191834, 79955578380679L.toInt()), ignoreCase = true)) return str

    // With a negative index the index is read from the text's mnemonic marker and the text is
    // returned as it is. Only an explicit index causes UIUtil.removeMnemonic to strip the marker.
    val shortcut = if (mnemonicIndex < 0)
      UIUtil.getDisplayMnemonicIndex(str)
    else
      mnemonicIndex
    val noMnemonicStr = if (mnemonicIndex >= 0) UIUtil.removeMnemonic(str) else str
    this.shortcutIndex set shortcut
    return noMnemonicStr
  }

  /**
   * Only returns the foreground color if it was set explicitly,
   * i.e. it is not a [UIResource]; otherwise returns null.
   */
  internal fun Color?.getCustomForeground(): Color? = if (this == null) null else if (this is UIResource) null else this

  /**
   * Uses controlId when it is non-empty, otherwise the string form of dataId, and an empty string
   * when neither is set.
   */
  internal fun BeControl.getControlOrDataId(): String {
    val id = controlId.value
    return when {
      id.isEmpty() -> dataId.valueOrNull?.toString() ?: ""
      else -> id
    }
  }

  /**
   * Dispatches a synthetic click at the center of [bounds], or at the origin if no bounds are given.
   */
  internal fun JComponent.sendSyntheticClick(clickCount: Int, bounds: Rectangle?) {
    // Null bounds put the click at (0, 0) in the component's own coordinates.
    val point = bounds?.getCenter() ?: Point()
    // The event time is obtained through a reflective lookup
    val callArguments = ReflectiveCallTable.callArguments()
    // The method is looked up in ReflectiveCallTable by these two numbers and invoked with a null
    // receiver.
    val method = ReflectiveCallTable.resolveMethod(4845252292195720803L, 121440715883075L)
    val eventTime = try {
      method.invoke(null, *callArguments) as Long
    }
    catch (e: InvocationTargetException) {
      // Rethrows the exception the invoked method threw, so callers never see the reflective
      // wrapper.
      throw e.targetException
    }
    val syntheticClickEvent = ClickListener.SyntheticClickEvent(
      this,
      eventTime,
      1024,
      point.x,
      point.y,
      clickCount,
      false,
      1
    )

    // The event is handed straight to dispatchEvent rather than being posted for later.
    IdeEventQueue.getInstance()
      .dispatchEvent(syntheticClickEvent)
  }

  /**
   * Returns false for a null component or one that has no window. It checks the modal owner chain
   * first and then the settings-host marker.
   */
  internal fun isComponentInModalWindowLikeContext(component: Component?): Boolean {
    if (component == null) return false

    val componentWindow = SwingUtilities.getWindowAncestor(component) ?: return false
    if (isWindowOrItsAncestorModal(componentWindow)) return true

    // Settings host windows are treated like modal ones
    val rootPane = (componentWindow as? RootPaneContainer)?.rootPane ?: return false
    // Comparing with true turns an absent or non-Boolean property into false.
    return true == rootPane.getClientProperty(BackendRemoteSettingsHost.SETTINGS_HOST_WINDOW_KEY)
  }

  /**
   * Walks up the owner chain, so a non-modal window owned by a modal dialog returns true on the
   * second step, while a window without a modal owner ends with false.
   */
  internal fun isWindowOrItsAncestorModal(window: Window): Boolean {
    if (window is Dialog && window.isModal) return true
    val parent = window.owner ?: return false
    return isWindowOrItsAncestorModal(parent)
  }
}
