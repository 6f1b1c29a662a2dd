/*
 * Builds the prompt that shows which local process asked for SSH agent access and lets the user
 * choose between the local agent and a specific key file, plus an access type. The init block
 * builds the UI once through createAuthRequestPanel and keeps the DSL panel, whose bindings reach
 * authDialogState only when applyChangesToState runs. commandLineVisible is the shared state: the
 * link flips it, and afterChange listeners update the link text and show or hide the pane with the
 * process tree or command line. Fixed texts use bundle keys from decodeString, which also supplies
 * the two BorderLayout constraints.
 */
package com.jetbrains.thinclient.sshAgentProxy.ui

import com.intellij.icons.AllIcons
import com.intellij.openapi.application.EDT
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.ui.DialogBuilder
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.IntelliJSpacingConfiguration
import com.intellij.ui.dsl.builder.RightGap
import com.intellij.ui.dsl.builder.TopGap
import com.intellij.ui.dsl.builder.bindItem
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.selected
import com.intellij.ui.dsl.builder.toMutableProperty
import com.intellij.ui.dsl.builder.toNullableProperty
import com.jetbrains.codeWithMe.model.SshRequesterProcessInfo
import com.jetbrains.thinclient.PlatformFrontendSplitBundle.message
import com.jetbrains.thinclient.sshAgentProxy.ForwardingType
import com.jetbrains.thinclient.sshAgentProxy.ProvideAccessType
import com.jetbrains.thinclient.sshAgentProxy.state.AuthDialogState
import java.awt.BorderLayout
import java.awt.Dimension
import java.nio.file.Path
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTextArea
import javax.swing.SwingUtilities
import kotlin.io.path.exists
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Extends DialogBuilder, so OK, Cancel, title and center panel are all set in init, before the
 * caller shows the dialog.
 */
internal class SshAuthRequestDialog(
  private val coroutineScope: CoroutineScope,
  private val authDialogState: AuthDialogState,
  requesterProcess: SshRequesterProcessInfo,
) : DialogBuilder() {
  /**
   * Starts false, so the process details are hidden at first; the link handler and both
   * afterChange listeners share this one property.
   */
  private val commandLineVisible = AtomicProperty(false)

  /**
   * Set in init from the second element of createAuthRequestPanel's pair; this is the DSL panel
   * holding the bindings, not the outer JPanel passed to setCenterPanel.
   */
  private val dialogPanel: DialogPanel

  /**
   * Writes the chosen forwarding type, the key path text and the access type from the UI into
   * their bound properties of authDialogState.
   */
  fun applyChangesToState() {
    dialogPanel.apply()
  }

  /**
   * Returns the outer BorderLayout panel, which holds the DSL panel and the collapsible text area,
   * paired with the DSL panel so its bindings can be applied later.
   */
  private fun createAuthRequestPanel(
    authDialogState: AuthDialogState,
    requesterProcess: SshRequesterProcessInfo,
  ): Pair<JPanel, DialogPanel> {
    val dialogPanel = panel {
      row {
        label(message(decodeString(-953969107, -953944046, 26610663411500L.toInt())))
      }
      panel {
        // Zero vertical gap keeps the pid and executable rows packed together under the heading
        // label.
        val spacingConfiguration = object : IntelliJSpacingConfiguration() {
          override val verticalComponentGap: Int = 0
        }
        customizeSpacingConfiguration(spacingConfiguration) {
          row {
            comment(message(decodeString(864140739, 864127247, 72053235508416L.toInt()))).gap(RightGap.SMALL)
            label(requesterProcess.pid.toString())
          }
          row {
            comment(message(decodeString(-1768319472, 1768293687, 40293614866188L.toInt()))).gap(RightGap.SMALL)
            label(requesterProcess.executable.toString())
          }
        }
      }
      // Each radio button carries a ForwardingType value, and the group is bound to
      // connectionParams.forwardingType, so the selected button's value is what apply stores.
      buttonsGroup("") {
        row {
          radioButton(
            message(decodeString(1351230568, -1351241388, 138926363409777L.toInt())),
            ForwardingType.LocalAgent
          )
            .gap(RightGap.SMALL)
          icon(AllIcons.General.ContextHelp).applyToComponent {
            toolTipText = message(decodeString(133300584, 133308927, 54078066546800L.toInt()))
          }
        }
        row {
          val radioButtonCell = radioButton(
            message(decodeString(-604372028, 604354529, 6295817706195L.toInt())),
            ForwardingType.SpecifiedKey
          ).gap(RightGap.SMALL)
          // Any edit to the key path selects the SpecifiedKey button, so typing a path switches to
          // that mode.
          val keyTextField = textFieldWithBrowseButton(message(decodeString(-604372029, -604358698, 6295817706195L.toInt())))
            .align(AlignX.FILL)
            .onChanged {
              radioButtonCell.selected(true)
            }.validationOnApply { textField ->
              if (authDialogState.connectionParams.forwardingType != ForwardingType.SpecifiedKey) {
                // For any other forwarding type the key path is not checked, so an empty or
                // missing path does not block OK.
                return@validationOnApply null
              }
              validateKeyPathInput(textField.text, authDialogState.connectionParams.autodetectedKeyPath)
            }.bindText(authDialogState.connectionParams::keyPath)
          // Detecting the default key touches the file system, so it runs off the EDT
          coroutineScope.launch(Dispatchers.IO) {
            // With no autodetected key the field keeps its default empty text; otherwise the path
            // becomes the placeholder, set on the EDT because Swing components must be changed
            // there.
            val autodetectedKeyPath = authDialogState.connectionParams.autodetectedKeyPath ?: return@launch
            withContext(Dispatchers.EDT) {
              (keyTextField.component.textField as? JBTextField)?.emptyText?.text = autodetectedKeyPath
            }
          }
        }
      }.bind(authDialogState.connectionParams::forwardingType.toMutableProperty())
      row(message(decodeString(-1041726851, -1041703171, 89828199291731L.toInt()))) {
        // Lists every ProvideAccessType entry; toNullableProperty adapts the non-null property to
        // the nullable binding that bindItem takes.
        comboBox(ProvideAccessType.entries)
          .align(AlignX.FILL)
          .bindItem(authDialogState::provideAccessType.toNullableProperty())
      }.topGap(TopGap.SMALL)
      row {
        // The text is picked from the current state; the click flips commandLineVisible, and the
        // afterChange listener below swaps the text to match.
        link(getLinkText()) {
          commandLineVisible.set(!commandLineVisible.get())
        }.applyToComponent {
          commandLineVisible.afterChange {
            text = getLinkText()
          }
        }
      }
    }

    val panel = JPanel(BorderLayout())
    panel.add(dialogPanel, decodeString(372585572, 372601857, 73319759310190L.toInt()))

    // Without a process tree the full command line is shown instead, wrapped at word boundaries
    // with no horizontal scrollbar; a tree keeps its lines unwrapped and scrolls sideways as
    // needed.
    val noProcessTree = requesterProcess.processTree == null
    val textArea = JTextArea(requesterProcess.processTree ?: requesterProcess.fullCommandLine).apply {
      lineWrap = noProcessTree
      wrapStyleWord = noProcessTree
      rows = 5
      isEditable = false
    }
    // The true argument creates the scroll pane without a border.
    val scrollPane = ScrollPaneFactory.createScrollPane(textArea, true).apply {
      isVisible = commandLineVisible.get()
      commandLineVisible.afterChange {
        val window = SwingUtilities.windowForComponent(this)
        // A toggle while the window is not showing is ignored; otherwise the pane is shown or
        // hidden and the window is resized to its preferred height, keeping its width, so the
        // dialog grows and shrinks with the pane.
        if (window != null && window.isShowing) {
          isVisible = it
          revalidate()
          window.revalidate()
          window.setSize(window.width, window.preferredSize.height)
        }
      }
      horizontalScrollBarPolicy = if (noProcessTree) {
        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
      }
      else {
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
      }
      verticalScrollBarPolicy = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED
    }

    panel.add(scrollPane, decodeString(372585578, -372583325, 73319759310190L.toInt()))

    // Fixes a minimum width of 450 pixels; -1 leaves the height unconstrained.
    panel.minimumSize = Dimension(450, -1)
    return panel to dialogPanel
  }

  /**
   * An empty field passes when the autodetected key file exists; otherwise the typed text must
   * name an existing path, and anything else yields a ValidationInfo error.
   */
  private fun validateKeyPathInput(text: String, autoDetectedKeyPath: String?): ValidationInfo? {
    if (text.isEmpty() && autoDetectedKeyPath != null) {
      val path = Path.of(autoDetectedKeyPath)
      if (path.exists()) {
        return null
      }
    }

    val path = Path.of(text)
    if (path.exists()) {
      return null
    }

    return ValidationInfo(message(decodeString(-467418352, 467422230, 50392383855127L.toInt())))
  }

  private fun getLinkText(): String {
    // Chooses between two bundle texts according to whether the details pane is currently shown.
    return if (commandLineVisible.get())
      message(decodeString(-1328019535, 1327998528, 18101959155363L.toInt()))
    else
      message(decodeString(-1328019536, 1327995891, 18101959155363L.toInt()))
  }

  init {
    // The panel must be built before setCenterPanel; dialogPanel is a val without initializer, so
    // it is assigned here once.
    val (panel, dialogPanel) = createAuthRequestPanel(authDialogState, requesterProcess)
    this.dialogPanel = dialogPanel
    setCenterPanel(panel)

    // Cancel is added before OK, and both get bundle texts instead of the default labels.
    addCancelAction().setText(message(decodeString(-313000807, 313007022, 8473657451926L.toInt())))
    addOkAction().setText(message(decodeString(-313000802, 313014966, 8473657451926L.toInt())))

    setTitle(message(decodeString(-313000801, 313012286, 8473657451926L.toInt())))
  }

  companion object {
    // Per-entry key offsets of the string decoder, indexed by the low byte of an entry's first char
    private val KEY_SHIFTS = intArrayOf(
      203, 198, 213, 99, 199, 167, 219, 125, 126, 6,
      27, 75, 104, 164, 79, 190, 216, 45, 189, 12,
      98, 33, 230, 116, 80, 15, 227, 70, 18, 59,
      242, 156, 150, 114, 207, 235, 93, 224, 137, 204,
      22, 85, 73, 36, 157, 140, 161, 220, 44, 240,
      76, 96, 60, 101, 172, 205, 249, 20, 97, 21,
      35, 149, 175, 72, 53, 108, 143, 110, 83, 146,
      232, 173, 82, 128, 122, 129, 117, 71, 139, 66,
      222, 254, 246, 206, 94, 2, 238, 234, 141, 63,
      178, 109, 69, 209, 144, 155, 251, 188, 243, 147,
      56, 136, 74, 0, 14, 221, 152, 159, 19, 154,
      248, 61, 181, 47, 245, 131, 170, 64, 78, 177,
      26, 31, 39, 113, 166, 65, 174, 24, 77, 102,
      119, 239, 133, 43, 168, 208, 223, 91, 200, 182,
      231, 29, 32, 171, 34, 183, 42, 201, 4, 8,
      237, 86, 111, 193, 52, 228, 153, 1, 148, 5,
      138, 202, 121, 162, 11, 118, 226, 103, 3, 195,
      81, 38, 49, 54, 100, 214, 196, 255, 253, 169,
      40, 163, 51, 191, 127, 179, 90, 186, 217, 62,
      241, 112, 225, 25, 9, 151, 158, 46, 194, 92,
      105, 244, 229, 252, 210, 87, 13, 192, 132, 165,
      135, 142, 185, 250, 180, 123, 197, 124, 10, 58,
      41, 176, 95, 184, 84, 160, 134, 30, 17, 67,
      215, 233, 55, 16, 187, 120, 48, 88, 37, 57,
      130, 211, 68, 106, 115, 23, 236, 107, 7, 218,
      212, 247, 89, 50, 28, 145,
    )

    // Cyclic masks applied while unpacking the encoded string table
    private val CHUNK_MASKS = intArrayOf(44, 17, 81, 4, 4, 82, 17)

    /**
     * The table has 35 slots; the second unpackStrings call starts at the slot returned by the
     * first, so its entries follow on without a gap.
     */
    private val encodedStrings: Array<String?> = arrayOfNulls<String>(35).also { table ->
      val next = unpackStrings("", 14, 60, table, 0)
      unpackStrings("", 11, 56, table, next)
    }

    /**
     * Cache parallel to encodedStrings with the same 35 indexes; a slot stays null until
     * decodeString fills it.
     */
    private val decodedStrings = arrayOfNulls<String>(35)

    // Splits a packed blob into length-prefixed chunks and unmasks each one into the table
    private fun unpackStrings(packed: String, firstLength: Int, key: Int, target: Array<String?>, startIndex: Int): Int {
      // The first chunk's length is firstLength; each later chunk is preceded by one char whose
      // code is its length. Each char is XORed with key xor CHUNK_MASKS[i % 7], so for example i =
      // 8 uses mask index 1. The return value is the next free slot.
      var slot = startIndex
      var offset = 0
      var length = firstLength
      while (true) {
        val chars = packed.substring(offset, offset + length).toCharArray()
        for (i in chars.indices) {
          chars[i] = (chars[i].code xor (key xor CHUNK_MASKS[i % 7])).toChar()
        }
        target[slot++] = String(chars).intern()
        offset += length
        if (offset >= packed.length) return slot
        length = packed[offset].code
        offset++
      }
    }

    // Decodes an entry of the string table on first use and caches the result
    private fun decodeString(indexKey: Int, streamKey: Int, seed: Int): String {
      // Only the low 16 bits are kept; the result must fall within 0..34, or the array access
      // throws.
      val index = (indexKey xor seed xor 0x590c) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = encodedStrings[index]!!.toCharArray()
      // The shift is looked up by the low byte of the first encoded char, and both starting keys
      // subtract it modulo 256, e.g. low byte 10 with shift 20 gives -10, corrected to 246.
      val shift = KEY_SHIFTS[chars[0].code and 0xff]
      val mixed = streamKey xor seed
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use separate keys. After each char, its key is rotated right by 3
      // within 8 bits and XORed with the decoded char, masked to 0..255; key 1 rotates to 32. Each
      // key therefore depends on the chars already decoded.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          evenKey = ((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = ((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code and 0xff
        }
      }
      // The interned result is cached, so later calls for the same index return it without
      // decoding again.
      val result = String(chars).intern()
      decodedStrings[index] = result
      return result
    }
  }
}
