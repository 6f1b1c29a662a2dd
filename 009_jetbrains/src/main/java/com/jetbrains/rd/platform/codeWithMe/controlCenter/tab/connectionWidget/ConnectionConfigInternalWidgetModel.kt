/*
 * Builds the observable model behind a connection settings widget: ping readouts, an enabled flag,
 * a transport-speed line, the wire's connection state and a set of editable duration properties.
 * During construction each duration property is loaded from the persisted widget state and then
 * subscribed so later edits are written back. The enabled flag moves in both directions: it is
 * seeded from the widget service, written back to it on change, and updated by a message-bus
 * listener. Direct-ping delay edits are halved and pushed to the current transport and to every
 * wire when it connects, while UI-ping delay edits go to a UI delay processor.
 */
package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget

import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.util.launchChildOnUi
import com.intellij.openapi.rd.util.launchNonUrgentBackground
import com.intellij.util.application
import com.jetbrains.rd.platform.codeWithMe.config.connection.ConnectionConfig
import com.jetbrains.rd.platform.codeWithMe.session.EstablishedState
import com.jetbrains.rd.platform.codeWithMe.lifetimes.ClientWireRegistry
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionConfigDurationProperty
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionConfigProperty
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionPropertyFactory
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.state.ConnectionConfigDurationStateProperty
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.state.ConnectionConfigurationWidgetState
import com.jetbrains.rd.platform.codeWithMe.ui.WireStatsPresentationUtil
import com.jetbrains.rd.platform.codeWithMe.ui.WireStatsRegistryService
import com.jetbrains.rd.platform.util.subscribe
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.adviseNotNull
import com.jetbrains.rd.util.reactive.flowInto
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.time.Duration
import kotlin.time.DurationUnit
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
@Suppress("UnstableApiUsage")
abstract class ConnectionConfigInternalWidgetModel(protected val lifetime: Lifetime, private val project: Project) {
  /**
   * Persisted widget state that seeds the duration properties at construction and receives their
   * later edits.
   */
  abstract val componentState: ConnectionConfigurationWidgetState

  /**
   * Source of UI ping values, which are rendered in milliseconds by delayPresentation into
   * pingUiProperty.
   */
  abstract fun getUiPings(project: Project): IPropertyView<Int>

  abstract fun getDirectPings(project: Project): IPropertyView<Int>

  /**
   * Registry used to find the current client's wire entry and transport info, and to visit every
   * wire entry.
   */
  abstract fun getWireStorage(): ClientWireRegistry

  /**
   * Keeps enabledProperty in step with state broadcasts on the application message bus until the
   * given lifetime ends.
   */
  fun subscribeOnProxyState(lifetime: Lifetime) {
    val messageBusConnection = application.messageBus
    messageBusConnection.subscribe(lifetime,
                                   ConnectionConfigurationWidgetInternalListener.TOPIC,
                                   object : ConnectionConfigurationWidgetInternalListener {
                                     private val tracePrefix = decodeTracePrefix("")

                                     override fun onStateChanged(state: Boolean) {
                                       if (logger.isTraceEnabled) {
                                         logger.trace(tracePrefix + state)
                                       }
                                       // Setting this also writes the flag back to the widget
                                       // service through the advise registered in init.
                                       enabledProperty.set(state)
                                     }

                                   })
  }

  /**
   * Refreshes the transport-speed text from all registered wires about twice a second until the
   * lifetime ends.
   */
  fun startWireStatsUpdater(lifetime: Lifetime) {
    lifetime.launchNonUrgentBackground {
      while (isActive) {
        // The text is computed and set on the UI thread, while the loop and its wait stay on a
        // background coroutine.
        launchChildOnUi {
          transportSpeedStateProperty.set(
            WireStatsPresentationUtil.getWireStatsPresentableText(WireStatsRegistryService.getInstance().registeredWires))
        }

        delay(500L)
      }
    }
  }

  /**
   * Resets only the properties that are not at their default, covering both ping delay properties
   * and whatever connectionConfigProperties returns, so an override of that list also changes what
   * gets reset.
   */
  open fun resetConfiguration() {
    _allConfigProperties.forEach { if (!it.isDefault) it.reset() }
  }

  /**
   * Starts from the service's stored flag and is written back to the service by the advise in
   * init.
   */
  val enabledProperty: IProperty<Boolean> = Property(service<ConnectionConfigurationWidgetService>().isEnabled)

  /**
   * Mirrors direct ping values as formatted text for the widget's lifetime.
   */
  val pingsDirectProperty: IProperty<String> = Property("").apply {
    getDirectPings(project).flowInto(lifetime, this) {
      delayPresentation(it)
    }
  }

  val pingUiProperty: IProperty<String> = Property("").apply {
    getUiPings(project).flowInto(lifetime, this) {
      delayPresentation(it)
    }
  }

  /**
   * Half of the configured direct ping delay; for example, a 200 ms setting stores 100 ms here,
   * and this value is what transports receive.
   */
  private val delayPingDirectOneSideProperty: IProperty<Duration> = Property(Duration.ZERO)

  /**
   * The entered value is applied only when it converts to a Kotlin Duration, so unparsable input
   * leaves the current delay unchanged.
   */
  val delayPingDirectProperty: ConnectionConfigDurationProperty =
    ConnectionPropertyFactory.createDurationProperty(lifetime, decryptString(371771534, -371764754, -371778138),
                                                     unit = DurationUnit.MILLISECONDS) { entry ->
      entry.toKotlinDurationOrNull()?.let { onDirectPingDelayChanged(it) }
    }

  val delayPingUiProperty: ConnectionConfigDurationProperty =
    ConnectionPropertyFactory.createDurationProperty(lifetime, decryptString(371771533, 371782266, -371778138),
                                                     unit = DurationUnit.MILLISECONDS) { entry ->
      entry.toKotlinDurationOrNull()?.let { onUiPingDelayChanged(it) }
    }

  /**
   * Only the two ping delay settings, kept apart from connectionConfigProperties so
   * resetConfiguration can combine both groups.
   */
  private val _pingDelayProperties = arrayOf<ConnectionConfigProperty<*>>(
    delayPingDirectProperty,
    delayPingUiProperty,
  )

  val transportSpeedStateProperty: IProperty<String> = Property("")

  /**
   * Starts with the established-state text and then follows the current session's wire connection
   * state.
   */
  val wireConnectionStateProperty: IProperty<String> = Property(EstablishedState.toString()).apply {
    val wireStorage = getWireStorage()
    val currentWireEntry = wireStorage.getEntry(ClientSessionsUtil.getCurrentSession(application).clientId)
    // If the current client has no wire entry, an error is logged, the text stays at its initial
    // value, and no per-wire delay hooks are installed.
    if (currentWireEntry == null) {
      logger.error(decryptString(371771532, 371757299, -371778138))
    }
    else {
      currentWireEntry.session.connection.connectionState.flowInto(lifetime, this) {
        it.toString()
      }
      // On every connect event of each wire, the current one-way delay is reapplied, but only when
      // the widget is enabled and the transport exposes a lifetime handle.
      for (wireEntry in wireStorage.getAllEntries()) {
        wireEntry.session.connection.connected.advise(lifetime) { connected ->
          if (!connected) return@advise
          if (!service<ConnectionConfigurationWidgetService>().isEnabled) return@advise
          val transportInfo = wireEntry.session.connection.getTransportInfo() ?: return@advise
          val lifetimeHandle = transportInfo.lifetimeHandle ?: return@advise

          lifetimeHandle.setDelay(delayPingDirectOneSideProperty.value)
        }
      }
    }
  }

  private fun onDirectPingDelayChanged(delay: Duration) {
    // Splits the configured delay in half; for example, 300 ms becomes 150 ms for the delay
    // applied by each transport handle.
    delayPingDirectOneSideProperty.set(delay / 2)
  }

  private fun onUiPingDelayChanged(delay: Duration) {
    uiThreadDelayProcessor.setDelay(delay)
  }

  /**
   * Subclasses may override this to expose a different list of connection settings, and
   * resetConfiguration follows the override.
   */
  open val connectionConfigProperties: Array<ConnectionConfigProperty<*>>
    get() = _connectionConfigProperties

  /**
   * Created lazily, but this happens during construction because _connectionConfigProperties below
   * reads it; each valid edit is written into ConnectionConfig.
   */
  private val connectionIdleTimeoutProperty: ConnectionConfigDurationProperty by lazy {
    ConnectionPropertyFactory.createDurationProperty(lifetime, ConnectionConfig::connectionIdleTimeout) {
      it.toKotlinDurationOrNull()?.let { duration -> ConnectionConfig.connectionIdleTimeout = duration }
    }
  }

  private val pingsIntervalProperty: ConnectionConfigDurationProperty by lazy {
    ConnectionPropertyFactory.createDurationProperty(lifetime, ConnectionConfig::pingsInterval) {
      it.toKotlinDurationOrNull()?.let { duration -> ConnectionConfig.pingsInterval = duration }
    }
  }

  private val transportLifetimeTerminationDelayProperty: ConnectionConfigDurationProperty by lazy {
    ConnectionPropertyFactory.createDurationProperty(lifetime, ConnectionConfig::transportLifetimeTerminationDelay) {
      it.toKotlinDurationOrNull()?.let { duration -> ConnectionConfig.transportLifetimeTerminationDelay = duration }
    }
  }

  private val _connectionConfigProperties = arrayOf<ConnectionConfigProperty<*>>(
    connectionIdleTimeoutProperty,
    pingsIntervalProperty,
    transportLifetimeTerminationDelayProperty,
  )

  /**
   * Rebuilt on every access, so it reflects the current connectionConfigProperties override.
   */
  private val _allConfigProperties: Array<ConnectionConfigProperty<*>>
    get() = _pingDelayProperties + connectionConfigProperties

  /**
   * Bound to the lifetime's coroutine scope; UI ping delay changes are routed here through
   * onUiPingDelayChanged.
   */
  private val uiThreadDelayProcessor = ConnectionWidgetDelayableUiProcessor(lifetime.coroutineScope)

  init {
    // Saved values are loaded before the change subscriptions exist, so loading them does not
    // write back into the state.
    applyValuesFromState()
    subscribeStateOnPropertiesChange()
    uiThreadDelayProcessor.launchUiDelaysProcessor()

    enabledProperty.adviseNotNull(lifetime) {
      service<ConnectionConfigurationWidgetService>().isEnabled = it
    }

    // Pushes each new one-way delay to the current session's transport; when there is no
    // transport, an info line is logged and nothing else happens.
    delayPingDirectOneSideProperty.advise(lifetime) {
      val transportInfo = getWireStorage().getTransportInfo(ClientSessionsUtil.getCurrentSession(application).clientId)
      if (transportInfo == null) {
        logger.info(decryptString(1867712315, 1867716801, -1867722226))
        return@advise
      }

      // When the widget is disabled, the new value stays stored here and is applied on a later
      // change or on the next wire connect.
      if (service<ConnectionConfigurationWidgetService>().isEnabled) {
        transportInfo.lifetimeHandle.setDelay(it)
      }
    }
  }

  /**
   * Each property writes its value and unit into the matching state field whenever it changes, for
   * as long as the model's lifetime lasts.
   */
  private fun subscribeStateOnPropertiesChange() {
    delayPingDirectProperty.updateStatePropertyOnChange(lifetime, componentState.delayPingDirect)
    delayPingUiProperty.updateStatePropertyOnChange(lifetime, componentState.delayPingUi)
    connectionIdleTimeoutProperty.updateStatePropertyOnChange(lifetime, componentState.connectionIdleTimeout)
    pingsIntervalProperty.updateStatePropertyOnChange(lifetime, componentState.pingsInterval)
    transportLifetimeTerminationDelayProperty.updateStatePropertyOnChange(lifetime,
                                                                         componentState.transportLifetimeTerminationDelay)
  }

  private fun applyValuesFromState() {
    delayPingDirectProperty.applyStateProperty(componentState.delayPingDirect)
    delayPingUiProperty.applyStateProperty(componentState.delayPingUi)
    connectionIdleTimeoutProperty.applyStateProperty(componentState.connectionIdleTimeout)
    pingsIntervalProperty.applyStateProperty(componentState.pingsInterval)
    transportLifetimeTerminationDelayProperty.applyStateProperty(componentState.transportLifetimeTerminationDelay)
  }

  /**
   * Picks seconds for values of 1000 ms or more, so 1500 passes 1.5 to the format pattern padded
   * to five characters, while 42 becomes "  42" plus the milliseconds suffix.
   */
  private fun delayPresentation(valueMs: Int): String {
    return if (valueMs >= 1000) {
      decryptString(-1850721299, -1850723128, 1850732235).format(valueMs / 1000.0).padStart(5) +
      decryptString(-1850721301, -1850718515, 1850732235)
    }
    else {
      "$valueMs".padStart(4) + decryptString(-1850721300, -1850712347, 1850732235)
    }
  }

  /**
   * Copies a persisted number, as text, and its unit into the editable property.
   */
  protected fun ConnectionConfigDurationProperty.applyStateProperty(property: ConnectionConfigDurationStateProperty) {
    value.set(property.value.toString())
    unit.set(property.unit)
  }

  protected fun ConnectionConfigDurationProperty.updateStatePropertyOnChange(
    lifetime: Lifetime,
    stateProperty: ConnectionConfigDurationStateProperty,
  ) {
    subscribeOnChange(lifetime) {
      // Text that does not parse as a Long is stored as 0; for example, "abc" saves 0 with the
      // chosen unit.
      stateProperty.value = it.value.toLongOrNull() ?: 0L
      stateProperty.unit = it.unit
    }
  }

  companion object {
    // Packed string table: two blocks, each entry XOR-masked and prefixed by its length
    private val encryptedStrings: Array<String?> = arrayOfNulls<String>(27).also { table ->
      val count = unpackStrings("", 8, 19, table, 0)
      unpackStrings("", 13, 9, table, count)
    }

    /**
     * Per-index cache for decryptString, with the same 27 slots as the packed table, so each entry
     * is decoded at most once.
     */
    private val decryptedStrings = arrayOfNulls<String>(27)

    /**
     * Leaves the five units from milliseconds up to days, which are the choices offered for
     * duration settings.
     */
    private val durationUnitValues = DurationUnit.entries
      .filter { it != DurationUnit.NANOSECONDS && it != DurationUnit.MICROSECONDS }

    fun getDurationUnitValues(): List<DurationUnit> = durationUnitValues

    private val logger = Logger.getInstance(Companion::class.java)

    /**
     * Fills table slots from start onward and returns the next free index. The first entry's
     * length is given by the caller, and every later entry's length is read from the character
     * just before it.
     */
    private fun unpackStrings(packed: String, firstLength: Int, seed: Int, table: Array<String?>, start: Int): Int {
      var count = start
      var length = firstLength
      var offset = 0
      while (true) {
        val chars = packed.substring(offset, offset + length).toCharArray()
        for (i in chars.indices) {
          // The mask repeats every seven characters, so index 9 uses the same mask as index 2,
          // combined with the block's seed.
          val mask = when (i % 7) {
            0 -> 89; 1 -> 124; 2 -> 104; 3 -> 71; 4 -> 77; 5 -> 45; else -> 64
          }
          chars[i] = (chars[i].code xor (seed xor mask)).toChar()
        }
        table[count++] = String(chars).intern()
        offset += length
        // Stops once the offset reaches the end of the packed text; otherwise the next character
        // holds the following entry's length.
        if (offset >= packed.length) return count
        length = packed[offset].code
        offset++
      }
    }

    // Decodes one entry of the string table and caches the result
    private fun decryptString(token: Int, keyBits: Int, seed: Int): String {
      // The slot index is the low 16 bits of the mixed arguments and must fall inside the 27-slot
      // table.
      val index = (token xor seed xor 0xffffd52d.toInt()) and 0xffff
      decryptedStrings[index]?.let { return it }
      val chars = encryptedStrings[index]!!.toCharArray()
      // The lookup is keyed on the low byte of the entry's first character and gives the amount
      // subtracted from both starting keys.
      val shift = when (chars[0].code and 0xff) {
        0 -> 123; 1 -> 144; 2 -> 234; 3 -> 195; 4 -> 56; 5 -> 92; 6 -> 79; 7 -> 227; 8 -> 233; 9 -> 141
        10 -> 80; 11 -> 183; 12 -> 111; 13 -> 216; 14 -> 102; 15 -> 140; 16 -> 63; 17 -> 186; 18 -> 231; 19 -> 44
        20 -> 146; 21 -> 2; 22 -> 106; 23 -> 192; 24 -> 133; 25 -> 0; 26 -> 7; 27 -> 74; 28 -> 18; 29 -> 244
        30 -> 185; 31 -> 85; 32 -> 112; 33 -> 121; 34 -> 205; 35 -> 21; 36 -> 224; 37 -> 33; 38 -> 220; 39 -> 175
        40 -> 55; 41 -> 52; 42 -> 30; 43 -> 72; 44 -> 95; 45 -> 40; 46 -> 89; 47 -> 17; 48 -> 54; 49 -> 15
        50 -> 131; 51 -> 110; 52 -> 76; 53 -> 6; 54 -> 212; 55 -> 151; 56 -> 105; 57 -> 253; 58 -> 208; 59 -> 162
        60 -> 14; 61 -> 197; 62 -> 249; 63 -> 169; 64 -> 238; 65 -> 163; 66 -> 3; 67 -> 148; 68 -> 150; 69 -> 23
        70 -> 93; 71 -> 94; 72 -> 118; 73 -> 71; 74 -> 160; 75 -> 43; 76 -> 37; 77 -> 211; 78 -> 35; 79 -> 184
        80 -> 73; 81 -> 90; 82 -> 57; 83 -> 119; 84 -> 196; 85 -> 158; 86 -> 98; 87 -> 248; 88 -> 201; 89 -> 145
        90 -> 240; 91 -> 217; 92 -> 16; 93 -> 107; 94 -> 135; 95 -> 75; 96 -> 152; 97 -> 215; 98 -> 103; 99 -> 69
        100 -> 13; 101 -> 204; 102 -> 25; 103 -> 143; 104 -> 178; 105 -> 124; 106 -> 116; 107 -> 11; 108 -> 19; 109 -> 235
        110 -> 51; 111 -> 159; 112 -> 84; 113 -> 10; 114 -> 26; 115 -> 96; 116 -> 236; 117 -> 53; 118 -> 255; 119 -> 82
        120 -> 113; 121 -> 9; 122 -> 209; 123 -> 66; 124 -> 242; 125 -> 239; 126 -> 218; 127 -> 108; 128 -> 28; 129 -> 47
        130 -> 132; 131 -> 39; 132 -> 87; 133 -> 177; 134 -> 168; 135 -> 99; 136 -> 214; 137 -> 50; 138 -> 139; 139 -> 149
        140 -> 126; 141 -> 200; 142 -> 251; 143 -> 179; 144 -> 86; 145 -> 245; 146 -> 243; 147 -> 81; 148 -> 128; 149 -> 60
        150 -> 252; 151 -> 223; 152 -> 254; 153 -> 176; 154 -> 68; 155 -> 166; 156 -> 203; 157 -> 115; 158 -> 247; 159 -> 120
        160 -> 78; 161 -> 246; 162 -> 27; 163 -> 59; 164 -> 207; 165 -> 29; 166 -> 67; 167 -> 24; 168 -> 165; 169 -> 34
        170 -> 199; 171 -> 213; 172 -> 129; 173 -> 171; 174 -> 97; 175 -> 154; 176 -> 134; 177 -> 232; 178 -> 101; 179 -> 170
        180 -> 58; 181 -> 48; 182 -> 164; 183 -> 136; 184 -> 127; 185 -> 42; 186 -> 122; 187 -> 31; 188 -> 172; 189 -> 125
        190 -> 104; 191 -> 70; 192 -> 142; 193 -> 138; 194 -> 174; 195 -> 188; 196 -> 137; 197 -> 46; 198 -> 5; 199 -> 157
        200 -> 1; 201 -> 226; 202 -> 45; 203 -> 190; 204 -> 32; 205 -> 229; 206 -> 41; 207 -> 155; 208 -> 193; 209 -> 153
        210 -> 147; 211 -> 222; 212 -> 241; 213 -> 198; 214 -> 109; 215 -> 180; 216 -> 173; 217 -> 91; 218 -> 167; 219 -> 189
        220 -> 194; 221 -> 250; 222 -> 202; 223 -> 225; 224 -> 88; 225 -> 181; 226 -> 117; 227 -> 62; 228 -> 83; 229 -> 65
        230 -> 114; 231 -> 228; 232 -> 191; 233 -> 206; 234 -> 100; 235 -> 8; 236 -> 22; 237 -> 64; 238 -> 4; 239 -> 210
        240 -> 77; 241 -> 230; 242 -> 38; 243 -> 130; 244 -> 219; 245 -> 36; 246 -> 49; 247 -> 161; 248 -> 156; 249 -> 182
        250 -> 221; 251 -> 237; 252 -> 20; 253 -> 61; 254 -> 187
        else -> 12
      }
      val mixed = keyBits xor seed
      // The even-position key is the low byte of the mixed key bits minus shift, wrapped into
      // 0..255; for example, a low byte of 10 with shift 30 gives 236.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      // The odd-position key is built the same way from the second byte of the mixed bits.
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions each keep their own rolling key, so decoding has to run from the
      // first character onward.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // The 8-bit key is rotated right by three and then mixed with the just-decoded
          // character; for example, a key of 1 rotates to 32 before the mix.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // Interned and cached, so repeated calls for the same index return the same String instance.
      val decrypted = String(chars).intern()
      decryptedStrings[index] = decrypted
      return decrypted
    }

    // Unmasks the proxy state listener's trace message prefix
    private fun decodeTracePrefix(masked: String): String {
      val chars = masked.toCharArray()
      for (i in chars.indices) {
        val mask = when (i % 7) {
          0 -> 93; 1 -> 75; 2 -> 98; 3 -> 13; 4 -> 101; 5 -> 31; else -> 59
        }
        // Each character is masked with a seven-step cycle combined with a fixed seed, so only
        // position modulo 7 decides its mask.
        chars[i] = (chars[i].code xor (62 xor mask)).toChar()
      }
      return String(chars).intern()
    }
  }
}
