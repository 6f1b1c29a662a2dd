/*
 * Builds a scrollable settings panel for a connection widget: an enable checkbox with a reset
 * link, then collapsible ping, connection-state and connection-config sections, then any extra
 * panels a subclass adds. getControl must run first. It asks the subclass for a model bound to the
 * lifetime and stores it in _model, which every builder below reads through getModel(); the model
 * is dropped when that lifetime ends. The model's reactive properties drive the UI:
 * enabledProperty switches between the disabled note and the main sections, and edits to ping
 * delays or config properties recompute whether the reset link shows. Text constants come from
 * decodeString, which fills a shared cache on first use.
 */
package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.BaseState
import com.intellij.openapi.components.StoredProperty
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeFontStyle
import com.jetbrains.ide.model.uiautomation.BeLink
import com.jetbrains.ide.model.uiautomation.BeScrollbarPolicy
import com.jetbrains.ide.model.uiautomation.BeSizingType
import com.jetbrains.ide.model.uiautomation.ValidationStates
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionConfigDurationProperty
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionConfigIntProperty
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionConfigProperty
import com.jetbrains.rd.ui.bedsl.button
import com.jetbrains.rd.ui.bedsl.link
import com.jetbrains.rd.ui.bedsl.dsl.SpanGridBuilder
import com.jetbrains.rd.ui.bedsl.dsl.VerticalGridBuilder
import com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult
import com.jetbrains.rd.ui.bedsl.dsl.scrollablePanel
import com.jetbrains.rd.ui.bedsl.dsl.verticalGrid
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.dsl.withCustomTextStyle
import com.jetbrains.rd.ui.bedsl.dsl.withMargin
import com.jetbrains.rd.ui.bedsl.dsl.withMinSize
import com.jetbrains.rd.ui.bedsl.dsl.withMaxSize
import com.jetbrains.rd.ui.bedsl.dsl.combobox
import com.jetbrains.rd.ui.bedsl.dsl.textBox
import com.jetbrains.rd.ui.bedsl.dsl.checkbox
import com.jetbrains.rd.ui.bedsl.dsl.withValidationRule
import com.jetbrains.rd.ui.bedsl.extensions.inCollapsiblePanel
import com.jetbrains.rd.ui.bedsl.extensions.setVisibility
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property

import kotlin.time.DurationUnit

import org.jetbrains.annotations.ApiStatus

/**
 * Subclasses supply the model and the transport and wire drop actions. This class owns the layout
 * and the wiring between controls and model properties.
 */
@ApiStatus.Internal
abstract class ConnectionConfigInternalWidgetTab : ConnectionConfigInternalWidgetCustomizationSingleSide {
  /**
   * Shared by all instances: layout margins and the two string tables used by decodeString.
   */
  companion object {
    /**
     * Left indent for labels inside the collapsible sections, applied through withSubItemMargin.
     */
    private const val SUB_ITEM_MARGIN_LEFT = 20
    /**
     * Indent for the note shown while the widget is disabled.
     */
    private const val DISABLED_LABEL_MARGIN_LEFT = 27

    /**
     * Filled once in init and indexed by the slot that decodeString computes.
     */
    private val encodedStrings: Array<String?>
    /**
     * Same 44 slots as encodedStrings, each null until decodeString first fills it.
     */
    private val decodedStrings: Array<String?>

    /**
     * Walks the stored data in chunks, where the character after each chunk gives the next chunk's
     * length. Each character is XORed with salt XOR a mask that cycles every 7 positions. After
     * the first segment it switches to a second segment with another salt and first chunk length,
     * then stops.
     */
    init {
      val strings = arrayOfNulls<String>(44)
      var count = 0
      var data = ""
      var dataLength = data.length
      var chunkLength = '\u0011'.code
      var index = -1
      var salt = 119
      var lastPart = false
      while (true) {
        index++
        val chars = data.substring(index, index + chunkLength).toCharArray()
        var i = 0
        do {
          val mask = when (i % 7) {
            0 -> 76
            1 -> 13
            2 -> 40
            3 -> 101
            4 -> 21
            5 -> 100
            else -> 78
          }
          // The mask is picked by position within the chunk (i % 7), so equal characters at
          // different positions change differently.
          chars[i] = (chars[i].code xor (salt xor mask)).toChar()
          i++
        } while (i < chars.size)
        // Interning lets equal constants share one String instance.
        strings[count++] = String(chars).intern()
        index += chunkLength
        // index now sits on the length character. The index++ at the top of the loop steps past it
        // before the next substring.
        if (index < dataLength) {
          chunkLength = data[index].code
          continue
        }
        // lastPart is set only when the second segment starts, so this ends the loop after that
        // segment is consumed.
        if (lastPart) break
        data = ""
        dataLength = data.length
        chunkLength = 'I'.code
        index = -1
        salt = 101
        lastPart = true
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(44)
    }

    // Decodes one of the encoded string constants on first use and caches it
    private fun decodeString(id: Int, seed: Int, key: Int): String {
      // The slot is id XOR key XOR a fixed constant, kept to 16 bits. It must fall within 0..43,
      // or the array access throws.
      val slot = (id xor key xor 0xffffb497.toInt()) and 0xffff
      // Decoding happens once per slot; later calls return the cached string.
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The low byte of the first stored character selects an offset from this 256-way table,
        // with the else branch covering 255.
        val offset = when (chars[0].code and 0xff) {
          0 -> 165
          1 -> 114
          2 -> 236
          3 -> 199
          4 -> 30
          5 -> 7
          6 -> 32
          7 -> 128
          8 -> 153
          9 -> 166
          10 -> 160
          11 -> 29
          12 -> 156
          13 -> 254
          14 -> 211
          15 -> 70
          16 -> 226
          17 -> 106
          18 -> 35
          19 -> 141
          20 -> 223
          21 -> 9
          22 -> 135
          23 -> 224
          24 -> 4
          25 -> 17
          26 -> 175
          27 -> 139
          28 -> 219
          29 -> 19
          30 -> 122
          31 -> 138
          32 -> 23
          33 -> 235
          34 -> 169
          35 -> 168
          36 -> 143
          37 -> 119
          38 -> 180
          39 -> 232
          40 -> 248
          41 -> 132
          42 -> 205
          43 -> 124
          44 -> 75
          45 -> 98
          46 -> 62
          47 -> 244
          48 -> 163
          49 -> 13
          50 -> 131
          51 -> 90
          52 -> 109
          53 -> 239
          54 -> 18
          55 -> 176
          56 -> 58
          57 -> 242
          58 -> 215
          59 -> 117
          60 -> 200
          61 -> 198
          62 -> 148
          63 -> 243
          64 -> 5
          65 -> 47
          66 -> 233
          67 -> 72
          68 -> 225
          69 -> 95
          70 -> 209
          71 -> 55
          72 -> 147
          73 -> 21
          74 -> 206
          75 -> 26
          76 -> 12
          77 -> 164
          78 -> 197
          79 -> 126
          80 -> 177
          81 -> 69
          82 -> 46
          83 -> 183
          84 -> 185
          85 -> 112
          86 -> 210
          87 -> 67
          88 -> 186
          89 -> 0
          90 -> 52
          91 -> 92
          92 -> 130
          93 -> 99
          94 -> 102
          95 -> 154
          96 -> 22
          97 -> 91
          98 -> 84
          99 -> 178
          100 -> 77
          101 -> 44
          102 -> 146
          103 -> 152
          104 -> 142
          105 -> 125
          106 -> 51
          107 -> 43
          108 -> 120
          109 -> 238
          110 -> 133
          111 -> 28
          112 -> 34
          113 -> 212
          114 -> 158
          115 -> 149
          116 -> 94
          117 -> 191
          118 -> 15
          119 -> 167
          120 -> 85
          121 -> 208
          122 -> 104
          123 -> 230
          124 -> 79
          125 -> 11
          126 -> 190
          127 -> 237
          128 -> 145
          129 -> 220
          130 -> 100
          131 -> 3
          132 -> 6
          133 -> 71
          134 -> 76
          135 -> 247
          136 -> 78
          137 -> 59
          138 -> 181
          139 -> 105
          140 -> 97
          141 -> 24
          142 -> 66
          143 -> 172
          144 -> 222
          145 -> 2
          146 -> 253
          147 -> 188
          148 -> 159
          149 -> 54
          150 -> 113
          151 -> 118
          152 -> 64
          153 -> 82
          154 -> 14
          155 -> 121
          156 -> 144
          157 -> 173
          158 -> 137
          159 -> 27
          160 -> 213
          161 -> 196
          162 -> 155
          163 -> 16
          164 -> 48
          165 -> 93
          166 -> 207
          167 -> 246
          168 -> 255
          169 -> 240
          170 -> 10
          171 -> 216
          172 -> 129
          173 -> 88
          174 -> 68
          175 -> 1
          176 -> 83
          177 -> 41
          178 -> 203
          179 -> 204
          180 -> 49
          181 -> 150
          182 -> 42
          183 -> 107
          184 -> 187
          185 -> 80
          186 -> 140
          187 -> 179
          188 -> 8
          189 -> 36
          190 -> 228
          191 -> 53
          192 -> 81
          193 -> 217
          194 -> 161
          195 -> 115
          196 -> 202
          197 -> 151
          198 -> 37
          199 -> 136
          200 -> 65
          201 -> 38
          202 -> 184
          203 -> 57
          204 -> 50
          205 -> 189
          206 -> 110
          207 -> 249
          208 -> 250
          209 -> 229
          210 -> 74
          211 -> 73
          212 -> 45
          213 -> 227
          214 -> 111
          215 -> 252
          216 -> 245
          217 -> 182
          218 -> 134
          219 -> 193
          220 -> 157
          221 -> 108
          222 -> 221
          223 -> 171
          224 -> 162
          225 -> 218
          226 -> 89
          227 -> 61
          228 -> 241
          229 -> 234
          230 -> 251
          231 -> 39
          232 -> 192
          233 -> 86
          234 -> 101
          235 -> 63
          236 -> 87
          237 -> 31
          238 -> 103
          239 -> 33
          240 -> 116
          241 -> 123
          242 -> 170
          243 -> 20
          244 -> 195
          245 -> 194
          246 -> 56
          247 -> 60
          248 -> 96
          249 -> 231
          250 -> 127
          251 -> 201
          252 -> 25
          253 -> 214
          254 -> 174
          else -> 40
        }
        // seed XOR key gives two bytes. The low byte becomes the even-position key and the next
        // byte the odd-position key, each minus offset and wrapped into 0..255. For example, a low
        // byte of 10 with offset 30 gives -20, then 236.
        val mixed = seed xor key
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions keep separate running keys.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // The key is rotated right by 3 within 8 bits and then mixed with the character just
            // produced. Each key therefore depends on all earlier output at that parity, so
            // characters must be processed in order.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Cached so that repeated lookups skip decoding.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }

  /**
   * Called once per getControl. The returned model's subscriptions are tied to the given lifetime.
   */
  abstract fun getModel(lifetime: Lifetime, project: Project): ConnectionConfigInternalWidgetModel

  /**
   * Invoked by the transport drop button in the connection-state section.
   */
  abstract fun dropTransport(project: Project)

  /**
   * Invoked by the wire drop button. That handler also clears _model afterwards.
   */
  abstract fun dropWire(project: Project)

  /**
   * Set while getControl's lifetime is alive. It is reset to null when that lifetime ends or when
   * the wire drop button is pressed.
   */
  private var _model: ConnectionConfigInternalWidgetModel? = null

  /**
   * Throws IllegalStateException when no model is held, for example before getControl, after its
   * lifetime ends, or after a wire drop.
   */
  protected fun getModel(): ConnectionConfigInternalWidgetModel {
    return checkNotNull(_model) { decodeString(-1756993350 - 12514, 1756993350 + 5232, 122249411134279L.toInt()) }
  }

  /**
   * Delegates to the application-level service. If the service is missing, it throws a
   * RuntimeException whose message includes the service class name, its class loader and the
   * current client id.
   */
  override fun isAvailable(project: Project): Boolean {
    val serviceClass = ConnectionConfigurationWidgetService::class.java
    val service = ApplicationManager.getApplication().getService(serviceClass)
                  ?: throw RuntimeException(
                    decodeString(-1987545480 + -(-23321).toChar().code, 1987545480 + (-28707).toChar().code, 17340770575619L.toInt()) +
                    serviceClass.name +
                    decodeString(-1987545480 + -(-23322).toChar().code, -1987545480 + -(-3827).toChar().code, 17340770575619L.toInt()) +
                    serviceClass.classLoader +
                    decodeString(-1987545480 + -(-23323).toChar().code, -1987545480 + -(-19675).toChar().code, 17340770575619L.toInt()) +
                    ClientId.currentOrNull + ")"
                  )
    return service.isAvailable()
  }

  /**
   * bracketIfAlive runs the first block only while the lifetime is alive and runs the second block
   * when it terminates. If the lifetime is already over, _model stays unset, and the getModel()
   * calls below throw.
   */
  override fun getControl(lifetime: Lifetime, project: Project): BeControl {
    lifetime.bracketIfAlive(
      {
        // The model is subscribed to proxy state and starts its wire stats updater before any
        // panel reads it, so both run for exactly this lifetime.
        _model = getModel(lifetime, project).apply {
          subscribeOnProxyState(lifetime)
          startWireStatsUpdater(lifetime)
        }
      },
      {
        _model = null
      }
    )

    // Builds three grids up front so that the enabled flag can toggle their visibility later.
    return scrollablePanel(verticalScrollBarPolicy = BeScrollbarPolicy.VERTICAL) {
      val widgetControl = verticalGrid {
        enableTogglePanel(lifetime)
      }

      val disabledTextControl = verticalGrid {
        disabledTextPanel()
      }

      val enableControl = verticalGrid {
        pingPanel(lifetime)
        connectionStatePanel(lifetime, project)
        connectionConfigPanel(lifetime)
        addAdditionalPanels(this, lifetime, project)
      }

      // A null or false value shows only the disabled note, and true shows only the main sections.
      // The checkbox row in widgetControl stays visible either way.
      getModel().enabledProperty.advise(lifetime) { enable ->
        disabledTextControl.setVisibility(enable != true)
        enableControl.setVisibility(enable == true)
      }

      // Stacks the three grids and applies the outer margins of 15, 20, 20 and 20.
      verticalGrid {
        row { widgetControl }
        row { disabledTextControl }
        row { enableControl }
      }.withMargin(15, 20, 20, 20)
    }
  }

  /**
   * Runs inside the main grid after the config section, so rows added here appear last and are
   * hidden together with it when the widget is disabled. The default adds nothing.
   */
  open fun addAdditionalPanels(grid: VerticalGridBuilder, lifetime: Lifetime, project: Project) {}

  /**
   * The checkbox edits enabledProperty directly. The reset link sits in the same row, sized to
   * fit.
   */
  private fun VerticalGridBuilder.enableTogglePanel(lifetime: Lifetime) {
    row {
      verticalGrid(decodeString(969655860 - 21601, 969655860 - (-19512).toChar().code, 26202625852766L.toInt())) {
        newRowChild(BeSizingType.Fit, BeSizingType.Fit) {
          checkbox(PlatformSplitBundle.message(decodeString(-1938525300 - -(-3531).toChar().code, -1938394230 + -(-3121).toChar().code, 118126424019279L.toInt())),
                   getModel().enabledProperty, lifetime)
        }
        existingRowChild(BeSizingType.Fit) {
          createResetButton(lifetime)
        }
      }
    }
  }

  /**
   * A reset is needed when the service is enabled and some stored component-state property differs
   * from its default. Properties listed in propertiesExpandState do not count. A missing service
   * throws the same kind of RuntimeException as isAvailable.
   */
  internal fun requireReset(): Boolean {
    val serviceClass = ConnectionConfigurationWidgetService::class.java
    val service = ApplicationManager.getApplication().getService(serviceClass)
                  ?: throw RuntimeException(
                    decodeString(-651417900 - -19789, -651417900 - -16886, 118103662117051L.toInt()) +
                    serviceClass.name +
                    decodeString(-651417900 - -19790, 651417900 + 9326, 118103662117051L.toInt()) +
                    serviceClass.classLoader +
                    decodeString(-651417900 - -19791, -651417900 - -16589, 118103662117051L.toInt()) +
                    ClientId.currentOrNull + ")"
                  )
    // Properties named in propertiesExpandState are ignored when comparing with defaults
    return service.isEnabled && !getModel().componentState.isEqualToDefault { property ->
      property.name !in propertiesExpandState
    }
  }

  /**
   * Compares each stored property of the BaseState with its default. If the filter removes
   * everything, all() returns true, so the state counts as default.
   */
  private fun BaseState.isEqualToDefault(filter: (StoredProperty<Any>) -> Boolean = { true }): Boolean {
    return __getProperties().filter(filter).all { it.isEqualToDefault() }
  }

  /**
   * Shown instead of the main sections whenever enabledProperty is not true.
   */
  private fun VerticalGridBuilder.disabledTextPanel() {
    row {
      label(PlatformSplitBundle.message(decodeString(466084920 + 16712, -466084920 - 24973, 54120416776458L.toInt())))
        .withMargin(DISABLED_LABEL_MARGIN_LEFT)
    }
  }

  /**
   * Link visibility is recomputed from three sources. An enabled change shows the link only when
   * enabled and a reset is required. A ping delay change shows it when the new text is empty or a
   * reset is required. A change to any config property shows it when a reset is required.
   */
  private fun createResetButton(lifetime: Lifetime): BeLink {
    val resetButton =
      link(PlatformSplitBundle.message(decodeString(250605840 + 12636, -250605840 - 4222, 49602326664938L.toInt())), lifetime) {
        getModel().resetConfiguration()
      }

    getModel().enabledProperty.advise(lifetime) { enable ->
      resetButton.setVisibility(enable == true && requireReset())
    }

    getModel().delayPingDirectProperty.subscribeOnChange(lifetime) {
      resetButton.setVisibility(it.value.isEmpty() || requireReset())
    }
    getModel().delayPingUiProperty.subscribeOnChange(lifetime) {
      resetButton.setVisibility(it.value.isEmpty() || requireReset())
    }
    getModel().connectionConfigProperties.forEach {
      it.subscribeOnChange(lifetime) {
        resetButton.setVisibility(requireReset())
      }
    }

    // Sets the starting visibility, since the change subscriptions above fire only on later edits.
    resetButton.setVisibility(requireReset())

    return resetButton
  }

  /**
   * Collapsible section with one row per ping kind. Its expanded state is read from componentState
   * and written back on every toggle.
   */
  private fun VerticalGridBuilder.pingPanel(lifetime: Lifetime) {
    row {
      verticalGrid(decodeString(-1929743610 + -(-2460).toChar().code, 1929874680 - (-21425).toChar().code, 61308293007381L.toInt())) {
        createPingRow(lifetime, PingKind.DIRECT)
        createPingRow(lifetime, PingKind.UI)
      }.inCollapsiblePanel(PlatformSplitBundle.message(decodeString(-1929743610 + -(-2461).toChar().code, -1929874680 - -(-14915).toChar().code, 61308293007381L.toInt())),
                           getModel().componentState.pingPanelExpanded).apply {
        isExpanded.advise(lifetime) {
          getModel().componentState.pingPanelExpanded = it
        }
      }
    }
  }

  /**
   * One row per ping kind: description, current ping value, a label, a delay text box and a unit
   * combo box. The kind selects which pair of model properties the row binds to.
   */
  private fun SpanGridBuilder.createPingRow(lifetime: Lifetime, kind: PingKind) {
    val pingsProperty = when (kind) {
      PingKind.DIRECT -> getModel().pingsDirectProperty
      PingKind.UI -> getModel().pingUiProperty
    }

    val pingDelayUnit = when (kind) {
      PingKind.DIRECT -> getModel().delayPingDirectProperty
      PingKind.UI -> getModel().delayPingUiProperty
    }

    // A stored delay that does not parse as a Long is cleared before binding, so the text box
    // starts empty. For example, "abc" becomes "" while "250" is kept.
    if (pingDelayUnit.value.value.toLongOrNull() == null) {
      // Clear a value that is not a number
      pingDelayUnit.value.set("")
    }

    newRowChild(BeSizingType.Fit, BeSizingType.Fit) {
      label(kind.description).withSubItemMargin()
    }
    existingRowChild(BeSizingType.Fit) {
      // Monospaced with a minimum width of 50, so changing ping values keep their alignment.
      label(pingsProperty, lifetime)
        .withCustomTextStyle(BeFontStyle.MONOSPACE)
        .withMinSize(50)
        .withMargin(20)
    }
    existingRowChild(BeSizingType.Fit) {
      label(PlatformSplitBundle.message(decodeString(-1129430190 - -1556, -1129430190 - -13445, 47241474735571L.toInt())))
        .withMargin(25)
    }
    existingRowChild(BeSizingType.Fit) {
      // Edits go straight into the delay property. The validation rule only marks bad input and
      // does not block it.
      textBox(pingDelayUnit.value, lifetime)
        .withValidationRule(lifetime, this@ConnectionConfigInternalWidgetTab::intValueTextBoxValidationRule)
        .withMargin(5)
    }
    existingRowChild(BeSizingType.Fit) {
      durationUnitComboBox(lifetime, pingDelayUnit)
    }
  }

  /**
   * Collapsible section holding the transport and wire rows. Its expanded state is persisted in
   * componentState like the other sections.
   */
  private fun VerticalGridBuilder.connectionStatePanel(lifetime: Lifetime, project: Project) {
    row {
      verticalGrid(decodeString(977520060 - (-29394).toChar().code, 977520060 - 20399, 112587295198266L.toInt())) {
        transportPanel(lifetime, project)
        wirePanel(lifetime, project)
      }.inCollapsiblePanel(PlatformSplitBundle.message(decodeString(977520060 - (-29389).toChar().code, -977520060 - -(-25795).toChar().code, 112587295198266L.toInt())),
                           getModel().componentState.connectionStatePanelExpanded)
        .apply {
          isExpanded.advise(lifetime) {
            getModel().componentState.connectionStatePanelExpanded = it
          }
        }
    }
  }

  /**
   * The speed label is sized Fill, so it takes the remaining width and pushes the drop button to
   * the right.
   */
  private fun SpanGridBuilder.transportPanel(lifetime: Lifetime, project: Project) {
    newRowChild(BeSizingType.Fit, BeSizingType.Fit) {
      label(PlatformSplitBundle.message(decodeString(-2055570810 + -(-26884).toChar().code, 2055570810 + (-30232).toChar().code, 113397782173496L.toInt())))
        .withSubItemMargin()
    }
    existingRowChild(BeSizingType.Fill) {
      label(getModel().transportSpeedStateProperty, lifetime).withCustomTextStyle(BeFontStyle.MONOSPACE)
    }
    existingRowChild(BeSizingType.Fit) {
      button(PlatformSplitBundle.message(decodeString(-79297350 - 19267, 79297350 + (-32746).toChar().code, 30803584748998L.toInt())), lifetime) {
        dropTransport(project)
      }.withMargin(20)
    }
  }

  /**
   * Wire row: label, monospaced connection state, and a drop button.
   */
  private fun SpanGridBuilder.wirePanel(lifetime: Lifetime, project: Project) {
    newRowChild(BeSizingType.Fit, BeSizingType.Fit) {
      label(PlatformSplitBundle.message(decodeString(-1381346730 - -(-27811).toChar().code, -1381346730 - -21017, 2801700000003L.toInt())))
        .withSubItemMargin()
    }
    existingRowChild(BeSizingType.Fit) {
      label(getModel().wireConnectionStateProperty, lifetime).withCustomTextStyle(BeFontStyle.MONOSPACE)
    }
    existingRowChild(BeSizingType.Fit) {
      button(PlatformSplitBundle.message(decodeString(1748867010 + (-3518).toChar().code, 1748998080 - (-21423).toChar().code, 22164577271483L.toInt())), lifetime) {
        dropWire(project)
        // After this, getModel() throws until getControl builds a new model.
        _model = null
      }.withMargin(20)
    }
  }

  /**
   * Collapsible section listing every connection config property. Its expanded state is persisted
   * in componentState.
   */
  private fun VerticalGridBuilder.connectionConfigPanel(lifetime: Lifetime) {
    row {
      verticalGrid(decodeString(677500830 + 23677, -677500830 - 18582, 96017611325605L.toInt())) {
        connectionControlPanel(lifetime)
      }.inCollapsiblePanel(PlatformSplitBundle.message(decodeString(677500830 + 23674, 677500830 + 17623, 96017611325605L.toInt())),
                           getModel().componentState.connectionConfigPanelExpanded)
        .apply {
          isExpanded.advise(lifetime) { getModel().componentState.connectionConfigPanelExpanded = it }
        }
    }
  }

  /**
   * Passes straight through to the SpanGridBuilder overload of connectionConfigPanel.
   */
  private fun SpanGridBuilder.connectionControlPanel(lifetime: Lifetime) {
    connectionConfigPanel(lifetime)
  }

  private fun SpanGridBuilder.connectionConfigPanel(lifetime: Lifetime) {
    getModel().connectionConfigProperties.forEach { property ->
      addConnectionConfigProperty(lifetime, property)
    }
  }

  /**
   * Each property gets its name, a validated text box and a trailing control. Duration properties
   * get a unit combo box, and int properties get a fixed suffix label. Any other property type
   * throws IllegalStateException while the panel is being built.
   */
  private fun SpanGridBuilder.addConnectionConfigProperty(
    lifetime: Lifetime,
    property: ConnectionConfigProperty<*>
  ) {
    newRowChild(BeSizingType.Fit, BeSizingType.Fit) {
      label(property.name).withSubItemMargin()
    }

    // Same rule as for ping delays: text that is not a number is cleared before the text box binds
    // to it.
    if (property.value.value.toLongOrNull() == null) {
      // Clear a value that is not a number
      property.value.set("")
    }

    existingRowChild(BeSizingType.Fit) {
      textBox(property.value, lifetime)
        .withValidationRule(lifetime, this@ConnectionConfigInternalWidgetTab::intValueTextBoxValidationRule)
        .withMargin(10)
    }

    val control: BeControl = when (property) {
      is ConnectionConfigDurationProperty -> durationUnitComboBox(lifetime, property)

      is ConnectionConfigIntProperty -> label(Property(property.suffix), lifetime)

      else -> error(decodeString(-137099220 + -(-21936).toChar().code, -137099220 + -(-24219).toChar().code, 31615391426905L.toInt()))
    }

    existingRowChild(BeSizingType.Fit) {
      control.withMargin(5)
    }
  }

  // Accepts only non-negative whole numbers
  internal fun intValueTextBoxValidationRule(valueString: String): ValidationCheckResult {
    var result: ValidationCheckResult? = null

    valueString.toIntOrNull()
      ?.takeIf { it < 0 }
      ?.let { result = ValidationCheckResult(decodeString(1849266630 - 505, 1849266630 + 23231, 3013217762126L.toInt())) }

    valueString.toIntOrNull() ?: run { result = ValidationCheckResult(decodeString(1849266630 - 508, -1849266630 - 12010, 3013217762126L.toInt())) }

    return result ?: ValidationCheckResult(states = ValidationStates.validationPassed)
  }

  /**
   * Bound to the property's unit, with choices from the model. Each entry is rendered through
   * shorten(), and the width is capped at 150.
   */
  private fun durationUnitComboBox(lifetime: Lifetime, property: ConnectionConfigDurationProperty): BeControl {
    return combobox(property.unit, lifetime, ConnectionConfigInternalWidgetModel.getDurationUnitValues()) { unit ->
      label(unit.shorten())
    }.withMargin(5).withMaxSize(150)
  }

  /**
   * Shared with subclasses so their added rows line up with the built-in section labels.
   */
  protected fun BeControl.withSubItemMargin(): BeControl =
    withMargin(SUB_ITEM_MARGIN_LEFT)

  /**
   * MILLISECONDS gets a short fixed label. Every other unit shows its enum name, for example
   * SECONDS.
   */
  @NlsSafe
  private fun DurationUnit.shorten(): String {
    return when (this) {
      DurationUnit.MILLISECONDS -> decodeString(-608820150 - -27455, -608820150 - -(-9417).toChar().code, 82970787003144L.toInt())
      else -> name
    }
  }

  /**
   * Names of stored properties that requireReset ignores, so collapsing or expanding a section
   * never makes the reset link appear.
   */
  private val propertiesExpandState = arrayOf(
    decodeString(-510124440 + -(-22885).toChar().code, -510124440 + -(-21211).toChar().code, 73629134537562L.toInt()),
    decodeString(-510124440 + -(-22884).toChar().code, 510124440 + (-1102).toChar().code, 73629134537562L.toInt()),
    decodeString(-510124440 + -(-22887).toChar().code, -510124440 + -(-6583).toChar().code, 73629134537562L.toInt()),
    decodeString(-510124440 + -(-22886).toChar().code, 510255510 - (-5658).toChar().code, 73629134537562L.toInt()),
  )
}
