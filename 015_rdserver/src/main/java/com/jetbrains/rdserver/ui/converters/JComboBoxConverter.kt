/*
 * Turns a Swing JComboBox into a BeControl model and keeps the two in step for the given lifetime.
 * convert builds an editor combo box when the Swing box is editable and a plain combo box
 * otherwise. In both forms each model element is drawn by the box's own cell renderer and
 * converted with toBeModel, so the remote items mirror the local list cells. Selections made on
 * the model side are written back to the Swing selectedIndex between the beforeModelChange and
 * afterModelChange hooks. Client property keys and values come from decryptString, which decodes
 * entries of a table built once in the companion's init block and caches each result.
 */
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeControlWithValidationOnProperty
import com.jetbrains.ide.model.uiautomation.BeEditorComboBox
import com.jetbrains.ide.model.uiautomation.BeEmptyBorder
import com.jetbrains.ide.model.uiautomation.ValidationResult
import com.jetbrains.ide.model.uiautomation.ValidationStates
import com.jetbrains.ide.model.uiautomation.ValidationStyle
import com.jetbrains.rd.ui.bedsl.dsl.combobox
import com.jetbrains.rd.ui.bedsl.dsl.withBorder
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.utils.ComponentPropertiesTrackerUtil.trackComponentDefaultProperties
import com.jetbrains.rdserver.ui.converters.utils.ComponentPropertiesTrackerUtil.trackComponentNamedProperty
import javax.swing.JComboBox
import javax.swing.JList
import javax.swing.event.ListDataEvent
import javax.swing.event.ListDataListener

/**
 * Holds no instance state, so each call to convert builds fresh controls and subscriptions that
 * are tied only to the lifetime passed in.
 */
class JComboBoxConverter<T> : RdConverter<JComboBox<T>> {
    /**
     * The result is either the bare editable or non-editable control, or that control wrapped in
     * an empty border. Enabled state is copied once here, while default properties and the
     * validation property are tracked through the shared tracker utility.
     */
    override fun convert(component: JComboBox<T>, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
        val beComponent: BeControlWithValidationOnProperty
        // isEditable is read only at conversion time, so toggling it later does not switch between
        // the two control kinds.
        if (component.isEditable) {
            beComponent = component.getEditable(lifetime, trackOptions)
        } else {
            beComponent = component.getNonEditable(lifetime, trackOptions)
        }
        beComponent.enabled.set(component.isEnabled())
        component.trackComponentDefaultProperties(trackOptions, beComponent, lifetime)
        // The when has no else branch, so a non-null value other than the two matched ones leaves
        // the last validationResult unchanged. Only null resets the result to passed.
        component.trackComponentNamedProperty(decryptString(1058328174, -1058312369, 1058333353), trackOptions, lifetime) { value ->
            when (value) {
                decryptString(1745922166, -1745920105, 1745913013) -> beComponent.validationResult.set(ValidationResult(ValidationStates.validationError))
                decryptString(1745922169, 1745940609, 1745913013) -> beComponent.validationResult.set(ValidationResult(ValidationStates.validationWarning))
                null -> beComponent.validationResult.set(ValidationResult(ValidationStates.validationPassed))
            }
        }
        // The comparison with true is strict, so a missing property or any non-Boolean value keeps
        // the control without the extra border.
        if (component.getClientProperty(decryptString(1058328169, -1058313750, 1058333353)) == true) {
            return beComponent.withBorder(BeEmptyBorder())
        }
        return beComponent
    }

    private fun JComboBox<T>.getEditable(
        lifetime: Lifetime,
        trackOptions: TrackOptions
    ): BeEditorComboBox {
        // Items are converted before the control is built because BeEditorComboBox receives them
        // through values.addAll.
        val items = convertEditableItems(lifetime, trackOptions)
        val editorComponent = editor.editorComponent.toBeModel(trackOptions, lifetime)
        val beComponent = BeEditorComboBox(editorComponent).apply {
            this.values.addAll(items)
            this.validationStyle.set(ValidationStyle.Border)
        }
        // Selection changes from the model side are written straight to the Swing box. Unlike the
        // non-editable path, this does not check trackOptions.modelChangeTrack.
        beComponent.selectedIndex.change.advise(lifetime) { this@getEditable.onEditableIndexChanged(trackOptions, it) }
        return beComponent
    }

    private fun JComboBox<T>.getNonEditable(
        lifetime: Lifetime,
        trackOptions: TrackOptions
    ): BeComboBox {
        // items is converted once here, and the selection callback below keeps using this same
        // list for indexOf even after the listener has seen model changes.
        val items = convertNonEditableItems(lifetime, trackOptions)
        // The selection falls back in order. First comes the item at selectedIndex (getOrNull
        // turns -1 into null), then the first item, and last a renderer cell for a null value. For
        // example, an empty model with selectedIndex -1 misses both lookups and ends with the
        // rendered null cell.
        val selectedElement = items.getOrNull(this.selectedIndex)
            ?: items.firstOrNull()
            ?: this.renderer
                .getListCellRendererComponent(JList<T>(), null, 0, false, false)
                .toBeModel(trackOptions, lifetime)
        // The selection lambda writes changes back to the Swing box. The final lambda passes each
        // item through unchanged.
        val beComponent = lifetime.combobox(
            items,
            selectedElement,
            "",
            { this@getNonEditable.onNonEditableSelectionChanged(trackOptions, items, it) },
            { it }
        )
        // The list-model listener is installed only when component changes are tracked. Otherwise
        // the Swing model and the control's selection drift apart after conversion.
        if (trackOptions.componentChangeTrack) {
            val dataListener = object : ListDataListener {
                private fun checkIndex(index: Int) {
                    // Every event converts the whole model again and keeps one element. An index
                    // of -1, or one past the current size, gives null, and nothing is pushed.
                    val item = this@getNonEditable.convertNonEditableItems(lifetime, trackOptions).getOrNull(index) ?: return
                    beComponent.selected.setByComponent(trackOptions, this@getNonEditable, item)
                }

                override fun contentsChanged(e: ListDataEvent) {
                    // Each of the three events looks only at index0, so for an interval that spans
                    // several rows only the first row is pushed.
                    checkIndex(e.index0)
                }

                override fun intervalAdded(e: ListDataEvent?) {
                    checkIndex(e!!.index0)
                }

                override fun intervalRemoved(e: ListDataEvent?) {
                    checkIndex(e!!.index0)
                }
            }
            // The listener is attached only while the lifetime is alive and is removed when that
            // lifetime ends, so it does not outlive the converted control.
            lifetime.bracketIfAlive(
                { model.addListDataListener(dataListener) },
                { model.removeListDataListener(dataListener) }
            )
        }
        return beComponent
    }

    /**
     * Walks the model from 0 to size-1 and passes each element with its index to the converter, so
     * the result keeps model order. An empty model yields an empty list.
     */
    private fun <R> JComboBox<T>.convertItems(itemConverter: (T, Int) -> R): List<R> =
        model.size.let { size ->
            val result = mutableListOf<R>()
            for (i in 0 until size) {
                val comp = itemConverter(model.getElementAt(i), i)
                result.add(comp)
            }
            result
        }

    /**
     * Each element is rendered with a fresh JList, unselected and without focus. The !! throws if
     * the renderer returns no component. Every item model gets a TrackOptions that keeps only the
     * session and passes false.
     */
    private fun JComboBox<T>.convertEditableItems(
        lifetime: Lifetime,
        trackOptions: TrackOptions
    ): List<BeControl> = convertItems { component, i ->
        renderer.getListCellRendererComponent(
            JList<T>(), component, i, false, false
        )!!.toBeModel(
            TrackOptions(trackOptions.session, false),
            lifetime
        )
    }

    /**
     * Same rendering and conversion as convertEditableItems. This one is kept separate because the
     * non-editable path and its list listener call it.
     */
    private fun JComboBox<T>.convertNonEditableItems(
        lifetime: Lifetime,
        trackOptions: TrackOptions
    ): List<BeControl> = convertItems { component, i ->
        renderer.getListCellRendererComponent(
            JList<T>(), component, i, false, false
        )!!.toBeModel(
            TrackOptions(trackOptions.session, false),
            lifetime
        )
    }

    private fun JComboBox<T>.onNonEditableSelectionChanged(
        trackOptions: TrackOptions,
        items: List<BeControl>,
        it: BeControl
    ) {
        // Model-side selections are ignored unless modelChangeTrack is set. When it is set, the
        // change is bracketed by the optional before and after hooks.
        if (trackOptions.modelChangeTrack) {
            trackOptions.beforeModelChange?.invoke()
            (trackOptions.modelChangeComponentProvider?.invoke() as? JComboBox<T>
                ?: this@onNonEditableSelectionChanged).selectedIndex = items.indexOf(it)
            trackOptions.afterModelChange?.invoke()
        }
    }

    private fun JComboBox<T>.onEditableIndexChanged(
        trackOptions: TrackOptions,
        it: Int
    ) {
        // The hooks run around the assignment even when they would be null-safe no-ops, so callers
        // can rely on before always coming before the write.
        trackOptions.beforeModelChange?.invoke()
        selectedIndex = it
        trackOptions.afterModelChange?.invoke()
    }

    companion object {
        /**
         * Raw table entries filled by the init block. decryptString decodes an entry and caches
         * the result in decryptedStrings.
         */
        private val encryptedStrings: Array<String?>
        /**
         * Per-slot cache of decoded text, the same size as the raw table. A null slot means that
         * entry has not been decoded yet.
         */
        private val decryptedStrings: Array<String?>

        // Unpacks the length-prefixed chunks of the packed string table
        init {
            // The table has room for exactly 11 entries. Any slot computed later must fall below
            // 11, or the array access throws.
            val strings = arrayOfNulls<String>(11)
            var count = 0
            var blob = ""
            var blobLength = blob.length
            // The first chunk length is the code of the tab character, which is 9. Each later
            // length is read from the character that follows a chunk.
            var chunkLength = '\t'.code
            var position = -1
            var keyBase = 108
            var secondBlob = false
            while (true) {
                // position starts at -1, so this step moves onto the first character of the chunk.
                // On later passes it skips the length character. For example, after a 9-character
                // chunk at 0..8, position becomes 9, the length is read there, and the next chunk
                // starts at 10.
                position++
                val chars = blob.substring(position, position + chunkLength).toCharArray()
                var index = 0
                do {
                    // The mask cycles with period 7, so index 7 reuses the mask for index 0. Each
                    // character is XORed with keyBase xor mask. For instance, 108 xor 27 gives
                    // 119.
                    val mask = when (index % 7) {
                        0 -> 27
                        1 -> 37
                        2 -> 43
                        3 -> 27
                        4 -> 83
                        5 -> 9
                        else -> 80
                    }
                    chars[index] = (chars[index].code xor (keyBase xor mask)).toChar()
                    index++
                } while (index < chars.size)
                // count moves forward once per chunk. Entries from both blobs share this one array
                // in the order they are read.
                strings[count++] = String(chars).intern()
                position += chunkLength
                // When another length character remains in the current blob, the loop reads it and
                // continues. Otherwise control falls through to the blob switch or the exit.
                if (position < blobLength) {
                    chunkLength = blob[position].code
                    continue
                }
                // The flag allows exactly two passes. After the second blob is used up, the loop
                // ends.
                if (secondBlob) {
                    break
                }
                // The second blob starts with a fixed chunk length of 2 and a key base of 92
                // instead of 108. position is reset to -1 so that the first increment lands on
                // index 0.
                blob = ""
                blobLength = blob.length
                chunkLength = 2
                position = -1
                keyBase = 92
                secondBlob = true
            }
            encryptedStrings = strings
            decryptedStrings = arrayOfNulls(11)
        }

        // Decodes an entry of the string table on first use and caches it
        private fun decryptString(id: Int, key: Int, salt: Int): String {
            // The slot index comes only from id and salt. The key argument plays no part, so
            // callers that share a slot share one cached string whatever key they pass.
            val slot = (id xor salt xor 0x2cc4) and 0xffff
            // A slot is decoded only on first use. Later calls return the cached, interned string.
            if (decryptedStrings[slot] == null) {
                val chars = encryptedStrings[slot]!!.toCharArray()
                // The shift is looked up from the low byte of the raw first character, before that
                // character is itself decoded in the loop below.
                val shift = when (chars[0].code and 0xff) {
                    0 -> 82
                    1 -> 149
                    2 -> 51
                    3 -> 205
                    4 -> 197
                    5 -> 133
                    6 -> 86
                    7 -> 246
                    8 -> 7
                    9 -> 80
                    10 -> 96
                    11 -> 37
                    12 -> 19
                    13 -> 58
                    14 -> 161
                    15 -> 207
                    16 -> 59
                    17 -> 212
                    18 -> 116
                    19 -> 217
                    20 -> 172
                    21 -> 176
                    22 -> 132
                    23 -> 54
                    24 -> 39
                    25 -> 215
                    26 -> 206
                    27 -> 63
                    28 -> 209
                    29 -> 76
                    30 -> 26
                    31 -> 78
                    32 -> 141
                    33 -> 126
                    34 -> 249
                    35 -> 253
                    36 -> 171
                    37 -> 189
                    38 -> 247
                    39 -> 125
                    40 -> 167
                    41 -> 45
                    42 -> 223
                    43 -> 74
                    44 -> 52
                    45 -> 118
                    46 -> 85
                    47 -> 120
                    48 -> 239
                    49 -> 3
                    50 -> 173
                    51 -> 179
                    52 -> 224
                    53 -> 184
                    54 -> 219
                    55 -> 235
                    56 -> 73
                    57 -> 13
                    58 -> 97
                    59 -> 208
                    60 -> 238
                    61 -> 245
                    62 -> 158
                    63 -> 127
                    64 -> 190
                    65 -> 98
                    66 -> 147
                    67 -> 20
                    68 -> 106
                    69 -> 140
                    70 -> 129
                    71 -> 15
                    72 -> 11
                    73 -> 114
                    74 -> 198
                    75 -> 242
                    76 -> 122
                    77 -> 218
                    78 -> 193
                    79 -> 186
                    80 -> 17
                    81 -> 40
                    82 -> 121
                    83 -> 32
                    84 -> 228
                    85 -> 232
                    86 -> 124
                    87 -> 216
                    88 -> 250
                    89 -> 227
                    90 -> 123
                    91 -> 1
                    92 -> 231
                    93 -> 202
                    94 -> 211
                    95 -> 146
                    96 -> 220
                    97 -> 89
                    98 -> 79
                    99 -> 148
                    100 -> 33
                    101 -> 137
                    102 -> 203
                    103 -> 234
                    104 -> 195
                    105 -> 42
                    106 -> 38
                    107 -> 92
                    108 -> 16
                    109 -> 83
                    110 -> 134
                    111 -> 102
                    112 -> 12
                    113 -> 110
                    114 -> 24
                    115 -> 153
                    116 -> 188
                    117 -> 53
                    118 -> 108
                    119 -> 196
                    120 -> 36
                    121 -> 191
                    122 -> 93
                    123 -> 27
                    124 -> 130
                    125 -> 159
                    126 -> 70
                    127 -> 162
                    128 -> 131
                    129 -> 84
                    130 -> 128
                    131 -> 0
                    132 -> 174
                    133 -> 21
                    134 -> 50
                    135 -> 111
                    136 -> 152
                    137 -> 91
                    138 -> 243
                    139 -> 187
                    140 -> 236
                    141 -> 150
                    142 -> 240
                    143 -> 18
                    144 -> 28
                    145 -> 23
                    146 -> 9
                    147 -> 6
                    148 -> 69
                    149 -> 2
                    150 -> 65
                    151 -> 90
                    152 -> 95
                    153 -> 175
                    154 -> 178
                    155 -> 168
                    156 -> 112
                    157 -> 192
                    158 -> 34
                    159 -> 100
                    160 -> 5
                    161 -> 251
                    162 -> 225
                    163 -> 87
                    164 -> 75
                    165 -> 177
                    166 -> 180
                    167 -> 71
                    168 -> 29
                    169 -> 56
                    170 -> 221
                    171 -> 31
                    172 -> 165
                    173 -> 135
                    174 -> 10
                    175 -> 166
                    176 -> 22
                    177 -> 142
                    178 -> 94
                    179 -> 117
                    180 -> 169
                    181 -> 8
                    182 -> 145
                    183 -> 248
                    184 -> 109
                    185 -> 155
                    186 -> 233
                    187 -> 237
                    188 -> 144
                    189 -> 241
                    190 -> 47
                    191 -> 201
                    192 -> 107
                    193 -> 105
                    194 -> 170
                    195 -> 14
                    196 -> 204
                    197 -> 44
                    198 -> 183
                    199 -> 185
                    200 -> 35
                    201 -> 136
                    202 -> 49
                    203 -> 254
                    204 -> 77
                    205 -> 199
                    206 -> 222
                    207 -> 61
                    208 -> 64
                    209 -> 60
                    210 -> 181
                    211 -> 182
                    212 -> 143
                    213 -> 41
                    214 -> 230
                    215 -> 200
                    216 -> 154
                    217 -> 62
                    218 -> 30
                    219 -> 25
                    220 -> 67
                    221 -> 226
                    222 -> 81
                    223 -> 214
                    224 -> 229
                    225 -> 160
                    226 -> 66
                    227 -> 103
                    228 -> 163
                    229 -> 213
                    230 -> 255
                    231 -> 119
                    232 -> 101
                    233 -> 138
                    234 -> 43
                    235 -> 139
                    236 -> 156
                    237 -> 151
                    238 -> 88
                    239 -> 68
                    240 -> 210
                    241 -> 55
                    242 -> 72
                    243 -> 99
                    244 -> 113
                    245 -> 157
                    246 -> 4
                    247 -> 104
                    248 -> 57
                    249 -> 48
                    250 -> 115
                    251 -> 252
                    252 -> 164
                    253 -> 194
                    254 -> 46
                    else -> 244
                }
                // The even and odd keys start from the low and second bytes of key xor salt, each
                // reduced by the shift. Adding 256 wraps a negative result back into the range 0
                // to 255. For example, a low byte of 16 with a shift of 20 gives -4, which becomes
                // 252.
                val mixedKey = key xor salt
                var evenKey = (mixedKey and 0xff) - shift
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((mixedKey and 0xffff) ushr 8) - shift
                if (oddKey < 0) {
                    oddKey += 256
                }
                // Characters at even and odd positions use separate running keys, so each decoded
                // character depends only on the earlier characters of the same parity.
                for (index in chars.indices) {
                    if (index % 2 == 0) {
                        chars[index] = (chars[index].code xor evenKey).toChar()
                        // The key is rotated right by 3 bits within a byte and then mixed with the
                        // character just decoded. For example, 9 (00001001) rotates to 33
                        // (00100001) before the XOR.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[index].code) and 0xff
                    } else {
                        chars[index] = (chars[index].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[index].code) and 0xff
                    }
                }
                // Interning the decoded string means repeated lookups of the same slot hand out
                // the identical String instance.
                decryptedStrings[slot] = String(chars).intern()
            }
            return decryptedStrings[slot]!!
        }
    }
}
