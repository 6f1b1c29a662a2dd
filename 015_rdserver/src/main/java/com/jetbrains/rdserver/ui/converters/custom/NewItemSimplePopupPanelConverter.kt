/*
 * Converts a Swing new-item popup panel into a remote UI model for the client. It walks the
 * panel's Swing tree depth-first, converts each component, and picks out the first text box and
 * the first tree grid. When the grid has two or more top-level rows, Enter in the text box applies
 * the panel, Up and Down move the grid selection with wrap-around, and a double click on the grid
 * also applies; the text box and grid are then stacked in a vertical grid. Otherwise it returns
 * the text box with its Enter handling, or a label whose text is unmasked by the companion object
 * on first use and cached.
 */
package com.jetbrains.rdserver.ui.converters.custom

import com.intellij.ide.ui.newItemPopup.NewItemSimplePopupPanel
import com.intellij.openapi.actionSystem.CommonShortcuts
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeScrollSettings
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import com.jetbrains.ide.model.uiautomation.BeTreeGridLine
import com.jetbrains.ide.model.uiautomation.ValidationStyle
import com.jetbrains.rd.platform.util.TreeTraverse
import com.jetbrains.rd.ui.bedsl.withCustomShortcut
import com.jetbrains.rd.ui.bedsl.withDoubleClick
import com.jetbrains.rd.ui.bedsl.dsl.verticalGrid
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.extensions.descendantsOfType
import com.jetbrains.rd.ui.bedsl.extensions.descendants
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.ui.converters.toBeModel
import com.jetbrains.rdserver.ui.converters.RdConverter
import com.jetbrains.rdserver.ui.converters.TrackOptions
import java.awt.Component
import javax.swing.JComponent
import kotlin.sequences.filterIsInstance
import kotlin.sequences.firstOrNull
import kotlin.sequences.flatten
import kotlin.sequences.map
import kotlin.sequences.toList

internal class NewItemSimplePopupPanelConverter : RdConverter<NewItemSimplePopupPanel> {
    override fun convert(component: NewItemSimplePopupPanel, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
        // Each converted component is expanded with descendants() and flattened, so controls
        // nested inside a converted model can also be found by type below.
        val children = TreeTraverse
            .descendantsDfs(component as JComponent) { it.components.filterIsInstance<JComponent>().asSequence() }
            .map { toBeModel(it as Component, trackOptions, lifetime).descendants() }
            .flatten()

        val textBox = children.filterIsInstance<BeTextBox>().firstOrNull()
        // Validation feedback for the name field is shown as an inner border.
        textBox?.validationStyle?.set(ValidationStyle.InnerBorder)

        val treeGrid = children.filterIsInstance<BeTreeGrid>().firstOrNull()

        val textBoxBehaviorWrapper =
            if (textBox == null)
                null
            else
                withCustomShortcut(textBox, lifetime, CommonShortcuts.ENTER, true) { component.applyAction.consume(null) }

        // The condition means two or more top-level rows; with exactly one row, or none, the else
        // branch returns only the text box.
        if (treeGrid != null && treeGrid.fakeRoot.children.isNotEmpty() && treeGrid.fakeRoot.children.size != 1) {
            // Without a text box there is nothing to attach the list navigation to
            if (textBoxBehaviorWrapper == null) return treeGrid

            // Keeps the selected line in view as the Up and Down handlers move it.
            treeGrid.configuration.autoScroll.set(BeScrollSettings.AUTOSCROLL_TO_SELECTION)

            // The lines are listed once here, so the handlers below only ever move between the
            // lines that exist at conversion time.
            val lines = treeGrid.descendantsOfType<BeTreeGridLine>().toList()

            // The Up handler is attached to the text box wrapper, so the selection can move while
            // the focus stays in the text box.
            val listBehaviorWrapper = withCustomShortcut(
                textBoxBehaviorWrapper,
                lifetime,
                CommonShortcuts.getMoveUp(),
                true
            ) {
                val selectedIndex = lines.indexOfFirst { it.isSelected.value }
                val newSelectionIndex = when {
                    // With no line selected, the key does nothing.
                    selectedIndex < 0 -> return@withCustomShortcut
                    // Wraps from the top to the bottom: with 5 lines, index 0 moves to index 4.
                    selectedIndex == 0 -> lines.size - 1
                    else -> selectedIndex - 1
                }
                // The old line is cleared before the new one is set, so one line stays selected.
                lines[selectedIndex].isSelected.value = false
                lines[newSelectionIndex].isSelected.value = true
            }

            // The Down handler is chained onto the wrapper that holds the Up handler.
            withCustomShortcut(
                listBehaviorWrapper,
                lifetime,
                CommonShortcuts.getMoveDown(),
                true
            ) {
                val selectedIndex = lines.indexOfFirst { it.isSelected.value }
                val newSelectionIndex = when {
                    selectedIndex < 0 -> return@withCustomShortcut
                    // Wraps from the bottom to the top: with 5 lines, index 4 moves to index 0.
                    selectedIndex == lines.size - 1 -> 0
                    else -> selectedIndex + 1
                }
                lines[selectedIndex].isSelected.value = false
                lines[newSelectionIndex].isSelected.value = true
            }

            // A double click on the grid applies the panel, like Enter in the text box.
            val listBehaviorWrapper3 = withDoubleClick(treeGrid, lifetime) { component.applyAction.consume(null) }

            return verticalGrid {
                row { textBoxBehaviorWrapper }
                row { listBehaviorWrapper3 }
            }
        } else {
            return textBoxBehaviorWrapper ?: label(SplitBackendBundle.message(decryptString(1982102270, 1982091120, 1982091856)))
        }
    }

    private companion object {
        /**
         * Cycled by character position modulo 7 while chunks are unpacked.
         */
        private val CHUNK_KEYS = intArrayOf(46, 76, 20, 90, 94, 126, 50)

        /**
         * Holds 256 entries, indexed by the low byte of a string's first character.
         */
        private val KEY_SHIFTS = intArrayOf(
            89, 67, 75, 149, 73, 173, 135, 101, 66, 94,
            170, 154, 123, 212, 238, 248, 56, 183, 61, 189,
            79, 125, 117, 202, 2, 230, 113, 197, 100, 239,
            158, 216, 131, 165, 250, 108, 206, 122, 176, 37,
            146, 211, 193, 180, 194, 63, 60, 80, 237, 70,
            215, 232, 103, 144, 109, 140, 169, 174, 93, 224,
            18, 159, 201, 95, 134, 39, 20, 142, 107, 72,
            255, 14, 172, 88, 25, 195, 233, 115, 65, 178,
            49, 64, 11, 245, 203, 234, 226, 219, 22, 147,
            4, 163, 19, 84, 240, 164, 124, 96, 209, 190,
            97, 162, 223, 243, 10, 188, 71, 9, 5, 161,
            23, 200, 57, 145, 34, 156, 181, 26, 227, 139,
            55, 155, 7, 160, 112, 153, 221, 74, 151, 220,
            45, 32, 152, 242, 68, 150, 1, 44, 137, 120,
            69, 247, 47, 208, 126, 104, 3, 29, 214, 83,
            210, 249, 254, 225, 191, 251, 217, 106, 38, 40,
            87, 177, 54, 30, 136, 16, 114, 187, 175, 128,
            43, 76, 167, 12, 228, 171, 33, 141, 229, 207,
            127, 157, 15, 116, 236, 105, 168, 205, 0, 62,
            6, 186, 78, 244, 185, 231, 31, 184, 50, 81,
            91, 27, 148, 24, 129, 13, 86, 143, 99, 166,
            21, 132, 17, 111, 92, 118, 110, 253, 246, 58,
            130, 53, 119, 199, 90, 121, 213, 192, 46, 218,
            35, 182, 48, 138, 98, 204, 77, 85, 42, 235,
            41, 59, 196, 133, 179, 52, 222, 252, 82, 102,
            36, 241, 198, 51, 8, 28
        )

        private val encryptedStrings: Array<String?>
        private val decryptedStrings: Array<String?>

        init {
            // Both arrays hold 11 slots, so every index that decryptString computes must be below
            // 11.
            val strings = arrayOfNulls<String>(11)
            var count = 0
            // The returned count is passed on, so the second call fills the slots after the first.
            count = unpackStrings("", 9, 86, strings, count)
            unpackStrings("", 2, 107, strings, count)
            encryptedStrings = strings
            decryptedStrings = arrayOfNulls(11)
        }

        // Splits a length-prefixed blob into chunks and unmasks each chunk
        private fun unpackStrings(blob: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
            // The first chunk's length is given by the caller, and each later length is read from
            // the single character that precedes its chunk. Each character is XORed with key xor
            // CHUNK_KEYS[i % 7]; for key 86 and i = 0 that mask is 86 xor 46 = 120.
            var count = start
            var length = firstLength
            var position = 0
            while (true) {
                val chars = blob.substring(position, position + length).toCharArray()
                var i = 0
                do {
                    chars[i] = (chars[i].code xor (key xor CHUNK_KEYS[i % 7])).toChar()
                    i++
                } while (i < chars.size)
                target[count++] = String(chars).intern()
                position += length
                if (position >= blob.length) break
                length = blob[position].code
                position++
            }
            return count
        }

        // Decodes an embedded string on first use and caches the result
        private fun decryptString(id: Int, seed: Int, key: Int): String {
            // The slot is found by XORing id with key and a constant, keeping the low 16 bits.
            val index = (id xor key xor 0x28aa) and 0xffff
            if (decryptedStrings[index] == null) {
                val chars = encryptedStrings[index]!!.toCharArray()
                // The shift depends on the masked string itself, through its first character.
                val shift = KEY_SHIFTS[chars[0].code and 0xff]
                val mixed = seed xor key
                // The even-position key comes from the low byte of seed xor key, and the
                // odd-position key from the next byte. Both are lowered by the shift and wrapped
                // into 0..255: a low byte of 10 with a shift of 20 gives -10 + 256 = 246.
                var evenKey = (mixed and 0xff) - shift
                if (evenKey < 0) evenKey += 256
                var oddKey = ((mixed and 0xffff) ushr 8) - shift
                if (oddKey < 0) oddKey += 256
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor evenKey).toChar()
                        // The key is rotated right by 3 within 8 bits, then XORed with the
                        // character just unmasked, so each key depends on earlier output and the
                        // characters must be processed in order. Example: a key of 1 rotates to
                        // 32.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                // Cached, so later calls with the same index return the stored string without
                // unmasking it again.
                decryptedStrings[index] = String(chars).intern()
            }
            return decryptedStrings[index]!!
        }
    }
}
