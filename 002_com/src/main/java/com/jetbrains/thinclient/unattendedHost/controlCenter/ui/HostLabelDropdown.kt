/*
 * Shows a toolbar button-like panel with an icon, a status indicator and a host name taken from an
 * action's Presentation, and runs that action when the panel is clicked. The init block fills the
 * three child labels from the presentation and listens for its property changes, so later updates
 * reach the labels. Mouse events set two flags, rollover and pressed, which getPopState turns into
 * a button state that painting and the background color read. A release while hovered builds an
 * AnActionEvent, runs the action through ActionUtil and then asks the enclosing toolbar to
 * refresh. The strings compared against the place and property names come from a table that is
 * decoded on first use and cached per slot.
 */
package com.jetbrains.thinclient.unattendedHost.controlCenter.ui

import com.intellij.icons.AllIcons
import com.intellij.ide.DataManager
import com.intellij.ide.HelpTooltip
import com.intellij.ide.ui.UISettings
import com.intellij.internal.statistic.collectors.fus.ui.persistence.ToolbarClicksCollector
import com.intellij.openapi.actionSystem.ActionButtonComponent
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.ActionButtonLook
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.wm.impl.customFrameDecorations.header.toolbar.getHeaderBackgroundColor
import com.intellij.ui.ExperimentalUI
import com.intellij.ui.JBColor
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.accessibility.ScreenReader
import com.jetbrains.thinclient.unattendedHost.controlCenter.StatusLabelUpdate
import com.jetbrains.thinclient.unattendedHost.controlCenter.UnattendedHostMenuLabelAction
import java.awt.AWTEvent
import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Insets
import java.awt.Rectangle
import java.awt.RenderingHints
import java.awt.event.MouseEvent
import java.awt.geom.RoundRectangle2D
import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.Icon
import javax.swing.JPanel
import org.jetbrains.annotations.Nls

/**
 * Implements ActionButtonComponent so that ActionButtonLook can paint it in the classic UI from
 * the state getPopState reports.
 */
internal class HostLabelDropdown(
  private val action: AnAction,
  private val place: String,
  private val presentation: Presentation,
) : JPanel(), ActionButtonComponent {
  /**
   * True while hostLabel is a child; updateShowState compares against it so the label is never
   * added or removed twice, and getBackgroundColor drops the hover fill when it is false.
   */
  private var _shouldShow = true
  internal val newUiBorders: Insets = JBUI.CurrentTheme.MainToolbar.Dropdown.borderInsets()
  private val iconLabel = IconLabel(this, AllIcons.Debugger.Console)
  private val hostLabel = HostLabel(this)
  /**
   * Without this override, hovering the status label would not reach this panel's rollover
   * handling in the matching place.
   */
  private val statusLabel = object : StatusLabel() {
    override fun processMouseEvent(e: MouseEvent) {
      super.processMouseEvent(e)
      fixHoveringOnMainToolbar(e)
    }
  }
  private val look = ActionButtonLook.SYSTEM_LOOK
  /**
   * Rollover and pressed flags, set only by processMouseEvent and combined in getPopState.
   */
  private var myRollover = false
  private var myMouseDown = false

  // Forwards a mouse event of the status label to this component, only for one specific place.
  fun fixHoveringOnMainToolbar(e: MouseEvent) {
    if (place == decryptString(-1713871320 + 20483, -1713871320 + 9188, 88551054576139L.toInt())) {
      processMouseEvent(e)
    }
  }

  init {
    layout = BoxLayout(this, BoxLayout.X_AXIS)
    isOpaque = false
    border = BorderFactory.createEmptyBorder()
    if (ExperimentalUI.isNewUI()) border = JBUI.Borders.emptyTop(3)
    background = com.intellij.ui.JBColor.PanelBackground

    // Focusable only when a screen reader is active, so keyboard focus does not stop here
    // otherwise.
    isFocusable = ScreenReader.isActive()
    // Lets processMouseEvent receive mouse events even though no listener is registered.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK)
    // presentation.text may be null while setText needs a String, so null text leaves the host
    // label empty.
    if (presentation.text != null) {
      setText(presentation.text)
    }
    iconLabel.icon = presentation.icon
    (presentation.getClientProperty(UnattendedHostMenuLabelAction.STATUS_KEY) as StatusLabelUpdate?)?.let {
      (kind, error) ->
      statusLabel.updateStatus(kind, error)
    }

    // Values whose type does not match the property are skipped by the safe casts, so the labels
    // keep their previous content.
    presentation.addPropertyChangeListener { evt ->
      val prop = evt.propertyName
      if (prop == decryptString(-1269150810 - 21954, -1269150810 - 35991, 3733595769289L.toInt())) {
        (evt.newValue as? String)?.let { setText(it) }
      }
      else if (prop == decryptString(-1269150810 - 21955, -1269150810 - 21710, 3733595769289L.toInt())) {
        (evt.newValue as? Icon)?.let { iconLabel.icon = it }
      }
      else if (prop == UnattendedHostMenuLabelAction.STATUS_KEY.toString()) {
        (evt.newValue as? StatusLabelUpdate)?.let { (kind, error) ->
          statusLabel.updateStatus(kind, error)
        }
      }
    }
    // Replaces the PanelBackground set above; during construction neither flag is set, so this
    // resolves to the named theme color.
    background = getBackgroundColor()
    // BoxLayout X_AXIS places children left to right in this order; updateShowState re-adds
    // hostLabel at the end, so it stays last.
    add(iconLabel)
    add(statusLabel)
    add(hostLabel)
  }

  /**
   * The tooltip gets the full value while the label is cut to HOST_LABEL_MAX_LENGTH characters,
   * with the ellipsis flag set when it is longer.
   */
  fun setText(value: String) {
    updateToolTipText(value)
    hostLabel.text = StringUtil.first(value, HOST_LABEL_MAX_LENGTH, true)
  }

  fun getText(): @Nls String = hostLabel.text

  /**
   * With IDE help tooltips off, every description becomes the plain Swing tooltip, even a short
   * one. With them on, the old HelpTooltip is disposed first so a short new text does not keep a
   * stale tooltip; for example, a 20-character name gets a help tooltip, while a 19-character one
   * gets none.
   */
  private fun updateToolTipText(description: @Nls String) {
    val ideHelpTooltipEnabled = UISettings.isIdeHelpTooltipEnabled()

    if (!ideHelpTooltipEnabled) {
      toolTipText = description
      return
    }

    HelpTooltip.dispose(this)

    // Do not show tooltip for short texts.
    if (description.length <= HOST_LABEL_MAX_ONE_LINE_LENGTH) {
      return
    }

    if (StringUtil.isNotEmpty(description)) {
      val helpTooltip = HelpTooltip().setDescription(description)
      helpTooltip.installOn(this)
    }
  }

  /**
   * Passing the same value twice changes nothing, because the add or remove only happens on a
   * change from the stored state.
   */
  fun updateShowState(shouldShow: Boolean) {
    if (!shouldShow) {
      if (_shouldShow) {
        remove(hostLabel)
      }
    }
    else {
      if (!_shouldShow) {
        add(hostLabel)
      }
    }
    _shouldShow = shouldShow
  }

  /**
   * Returns true for presses that must not trigger the action: any press with meta down and any
   * button other than the left one, so a middle click is skipped.
   */
  private fun checkSkipPressForEvent(e: MouseEvent): Boolean {
    if (e.isMetaDown) return true
    if (e.button == MouseEvent.BUTTON1) return false
    return true
  }

  override fun paintComponent(g: Graphics) {
    if (!ExperimentalUI.isNewUI()) {
      look.paintBackground(g, this)
    }
    else {
      paintBackgroundNewUi(g)
    }
  }

  /**
   * lastUpdateAndCheckDumb updates the presentation and checks dumb mode before anything runs; a
   * disabled panel also stops here. After the action, the click is recorded and the toolbar is
   * refreshed so presentation changes made by the action become visible.
   */
  private fun performAction(e: MouseEvent) {
    val context = DataManager.getInstance().getDataContext(this)
    val event = AnActionEvent.createEvent(context, presentation, place, ActionUiKind.TOOLBAR, e)
    val canRunAction = ActionUtil.lastUpdateAndCheckDumb(action, event, false)
    if (!canRunAction) return
    if (!isEnabled) return
    ActionUtil.performDumbAwareWithCallbacks(action, event) { actionPerformed(event) }
    if (event.inputEvent is MouseEvent) {
      ToolbarClicksCollector.record(action, place, e, event.dataContext)
    }

    ActionToolbar.findToolbarBy(this)?.updateActionsImmediately()
  }

  private fun actionPerformed(event: AnActionEvent) {
    HelpTooltip.hide(this)
    action.actionPerformed(event)
  }


  /**
   * Consumed events stop here. A release runs the action only while rollover is still true, so
   * pressing, dragging out and releasing does nothing; skipped presses and releases return without
   * repainting.
   */
  override fun processMouseEvent(e: MouseEvent) {
    super.processMouseEvent(e)
    if (e.isConsumed) return

    val skip = checkSkipPressForEvent(e)
    when (e.id) {
      MouseEvent.MOUSE_EXITED -> {
        myRollover = false
        repaint()
      }
      MouseEvent.MOUSE_ENTERED -> {
        myRollover = true
        repaint()
      }
      MouseEvent.MOUSE_RELEASED -> {
        if (skip || !isEnabled) return
        myMouseDown = false
        if (myRollover) {
          performAction(e)
        }
        repaint()
      }
      MouseEvent.MOUSE_PRESSED -> {
        if (skip || !isEnabled) return
        myMouseDown = true
        repaint()
      }
    }
  }

  /**
   * The width comes from the BoxLayout of the children; the height is fixed to the toolbar's
   * default minimum button height.
   */
  override fun getPreferredSize(): Dimension {
    val size = super.getPreferredSize()
    return Dimension(size.width, ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE.height)
  }

  override fun updateUI() {
    if (!ExperimentalUI.isNewUI()) {
      // The look is not yet assigned while the superclass constructor runs.
      look?.updateUI()
    }
    else super.updateUI()
  }

  /**
   * Priority is pushed, then hovered, then focused, then normal; a disabled panel is never
   * reported as pushed or hovered.
   */
  override fun getPopState(): Int {
    if (myRollover && myMouseDown && isEnabled) return ActionButtonComponent.PUSHED
    if (myRollover && isEnabled) return ActionButtonComponent.POPPED
    return when {
      isFocusOwner -> ActionButtonComponent.SELECTED
      else -> ActionButtonComponent.NORMAL
    }
  }

  /**
   * A null result means no fill: while hovered or pressed with the host label hidden,
   * paintBackgroundNewUi paints nothing. Other states use a named theme color that falls back to
   * the foreground color.
   */
  private fun getBackgroundColor(): Color? {
    return when (getPopState()) {
      ActionButtonComponent.PUSHED, ActionButtonComponent.POPPED ->
        if (_shouldShow) getHeaderBackgroundColor(this, getPopState()) else null
      else -> JBColor.namedColor(decryptString(1162066620 - 57235, 1162066620 - 56716, 62632346085125L.toInt()),
                                 JBColor.foreground())
    }
  }

  /**
   * Only a hovered, pressed or focused panel gets a rounded fill over its whole bounds; painting
   * uses a copy of the Graphics, disposed in finally, so the rendering hints do not leak to the
   * caller.
   */
  private fun paintBackgroundNewUi(g: Graphics) {
    if (getPopState() == ActionButtonComponent.NORMAL) return
    val rect = Rectangle(size)

    val color = getBackgroundColor() ?: return
    val g2d = g.create() as Graphics2D
    try {
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
      g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE)
      val hoverArc = JBUI.CurrentTheme.MainToolbar.Button.hoverArc().float
      g2d.color = color
      g2d.fill(RoundRectangle2D.Float(rect.x.toFloat(), rect.y.toFloat(), rect.width.toFloat(), rect.height.toFloat(), hoverArc, hoverArc))
    }
    finally {
      g2d.dispose()
    }
  }
}

/**
 * Descriptions up to this length get no help tooltip.
 */
private const val HOST_LABEL_MAX_ONE_LINE_LENGTH = 19
private const val HOST_LABEL_MAX_LENGTH = 22

// Per-entry key offsets of the string table, selected by the first character of an entry.
private val SHIFTS = intArrayOf(
  248, 62, 55, 75, 205, 175, 234, 178, 152, 7, 128, 192, 180, 216, 240, 67,
  174, 211, 188, 28, 24, 166, 227, 233, 53, 41, 122, 46, 246, 40, 51, 74,
  148, 36, 129, 126, 143, 161, 103, 30, 71, 136, 87, 60, 38, 214, 168, 172,
  239, 223, 184, 249, 78, 49, 137, 179, 57, 114, 102, 187, 210, 232, 17, 195,
  138, 208, 32, 4, 250, 105, 19, 230, 202, 151, 131, 132, 104, 215, 130, 167,
  63, 231, 43, 204, 147, 22, 45, 150, 111, 191, 183, 244, 123, 217, 198, 237,
  59, 18, 181, 194, 108, 209, 106, 84, 112, 157, 79, 65, 11, 120, 200, 127,
  88, 34, 154, 155, 176, 197, 125, 2, 26, 80, 142, 68, 173, 118, 229, 6,
  96, 14, 163, 222, 251, 182, 12, 169, 95, 164, 218, 98, 134, 109, 94, 56,
  54, 235, 213, 139, 171, 10, 72, 73, 100, 236, 165, 186, 13, 247, 159, 228,
  190, 1, 5, 121, 107, 153, 224, 29, 196, 35, 52, 140, 97, 83, 241, 33,
  9, 124, 86, 47, 253, 146, 156, 113, 115, 117, 158, 252, 89, 199, 25, 39,
  193, 82, 160, 170, 48, 99, 220, 110, 221, 226, 242, 141, 219, 212, 77, 203,
  90, 20, 50, 133, 177, 66, 243, 93, 116, 201, 185, 85, 189, 91, 207, 206,
  245, 16, 101, 21, 23, 3, 44, 225, 144, 238, 42, 15, 76, 145, 119, 162,
  254, 255, 31, 135, 70, 92, 149, 58, 64, 8, 27, 0, 69, 37, 61, 81,
)

/**
 * Built when the file's properties are initialized, before any decryptString call reads it.
 */
private val ENCRYPTED_STRINGS: Array<String?> = unpackStrings()
/**
 * Same 13 slots as unpackStrings returns; each slot is filled on its first decode.
 */
private val STRING_CACHE = arrayOfNulls<String>(13)

// Splits the two length-prefixed blocks of the string table; the first block uses key 91, the second key 5.
private fun unpackStrings(): Array<String?> {
  // Each character is XORed with the block key combined with one of these masks, which repeat
  // every 7 characters.
  val masks = intArrayOf(76, 59, 44, 6, 61, 74, 30)
  val strings = arrayOfNulls<String>(13)
  var count = 0
  var data = ""
  var length = data.length
  // The first entry's length is fixed; after each entry, the character that follows it gives the
  // next entry's length, and offset++ then steps past that length character.
  var partLength = 6
  var offset = -1
  var key = 91
  var secondBlock = false
  while (true) {
    offset++
    val chars = data.substring(offset, offset + partLength).toCharArray()
    for (index in chars.indices) {
      chars[index] = (chars[index].code xor (key xor masks[index % 7])).toChar()
    }
    strings[count++] = String(chars).intern()
    offset += partLength
    if (offset < length) {
      partLength = data[offset].code
      continue
    }
    // When the first block is exhausted, the loop switches to the second block with key 5 and a
    // first length of 4, and it returns once that block ends.
    if (secondBlock) {
      return strings
    }
    data = ""
    length = data.length
    partLength = 4
    offset = -1
    key = 5
    secondBlock = true
  }
}

// Decodes an entry of the string table once and caches the result.
private fun decryptString(slotCode: Int, seed: Int, salt: Int): String {
  // Only the low 16 bits of the XOR select the slot, which must fall within the 13 table entries.
  val slot = (slotCode xor salt xor 0xffffbc26.toInt()) and 0xffff
  STRING_CACHE[slot]?.let { return it }
  val chars = ENCRYPTED_STRINGS[slot]!!.toCharArray()
  // The shift is chosen by the low byte of the entry's first encoded character.
  val shift = SHIFTS[chars[0].code and 0xff]
  val mixed = seed xor salt
  // Even and odd positions use separate keys taken from the low and high bytes of seed xor salt,
  // minus the shift and wrapped into 0..255.
  var evenKey = (mixed and 0xff) - shift
  if (evenKey < 0) evenKey += 256
  var oddKey = ((mixed and 0xffff) ushr 8) - shift
  if (oddKey < 0) oddKey += 256
  for (index in chars.indices) {
    if (index % 2 == 0) {
      chars[index] = (chars[index].code xor evenKey).toChar()
      // The key rotates right by 3 bits within a byte and then mixes in the decoded character; for
      // example, a key of 16 rotates to 2 before the XOR.
      evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[index].code) and 0xff
    }
    else {
      chars[index] = (chars[index].code xor oddKey).toChar()
      oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[index].code) and 0xff
    }
  }
  // The value is interned and cached, so each later call with the same slot returns the same
  // instance without decoding again.
  val value = String(chars).intern()
  STRING_CACHE[slot] = value
  return value
}
