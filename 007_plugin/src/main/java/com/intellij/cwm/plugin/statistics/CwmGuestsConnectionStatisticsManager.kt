/*
 * Tracks one guest's connection to a shared project session and reports its connect and disconnect
 * events to usage statistics, to a lobby session client and to the project's
 * CwmSessionStatisticsManager. onGuestConnected stores the guest's wire, transport info, session
 * id and lobby client in fields, then launches a background coroutine for the reports.
 * onGuestDisconnected reads those fields back, so it must follow onGuestConnected on the same
 * instance. A companion-level isDisabled flag is shared by every instance and gates most
 * reporting. Log messages come from a packed string table that decrypt unpacks on first use and
 * caches per slot.
 */
package com.intellij.cwm.plugin.statistics

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.lobby.LobbySessionClient
import com.intellij.cwm.plugin.connection.ConnectionService
import com.intellij.cwm.plugin.following.FollowMeManager
import com.intellij.cwm.plugin.licensing.SessionService
import com.intellij.cwm.plugin.licensing.require
import com.intellij.cwm.plugin.permissions.CwmSharedPermissionManager
import com.intellij.cwm.plugin.permissions.toStatisticsData
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.util.launchChildBackground
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.ReflectionUtil
import com.jetbrains.codeWithMe.protocol.TransportType
import com.jetbrains.rd.platform.codeWithMe.network.TimeoutState
import com.jetbrains.rd.platform.codeWithMe.network.Wire
import com.jetbrains.rd.platform.codeWithMe.network.transport.info.TransportInfo
import com.jetbrains.rd.platform.codeWithMe.network.wire.TokenWire
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector
import com.jetbrains.rd.platform.codeWithMe.util.getUserMoniker
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rdserver.connection.GuestConnectionManager
import com.jetbrains.rdserver.unattendedHost.UnattendedHostManager

import java.lang.reflect.InvocationTargetException

import kotlinx.coroutines.CoroutineScope

/**
 * One instance per ClientProjectSession; coroutineScope hosts the background reporting jobs
 * launched by both event methods.
 */
class CwmGuestsConnectionStatisticsManager(private val projectSession: ClientProjectSession, private val coroutineScope: CoroutineScope) : LifetimedService() {
  /**
   * Set by onGuestConnected and dereferenced with !! in onGuestDisconnected, so a disconnect
   * without a prior connect on this instance throws.
   */
  private var wire: Wire? = null
  /**
   * Null whenever reporting was disabled at connect time; reportGuestDisconnectedLobby then logs
   * an error and skips the lobby report, and reportGuestConnectedFus fails on it and only logs a
   * warning.
   */
  var lastTransportInfo: TransportInfo? = null
  /**
   * Start point of the connection duration: onGuestDisconnected subtracts it from a value obtained
   * the same way. Set in init and overwritten in the connect coroutine after the reports.
   */
  private var guestConnectedTimestamp: Long

  /**
   * Captured at connect time; a null here makes onGuestDisconnected log an error and return before
   * launching any disconnect report.
   */
  private var sessionId: String? = null
  /**
   * Null when disabled at connect, or when the backend session yields no lobby client; both lobby
   * reporters then return without sending.
   */
  private var sessionClient: LobbySessionClient? = null

  init {
    // The value comes from a static method found by ReflectionUtil from two constants and invoked
    // with a null receiver; the result is cast to Long.
    val args = ReflectionUtil.arguments()
    val method = ReflectionUtil.method(-4346561253102936333L, 84297450046163L)
    guestConnectedTimestamp = try {
      method.invoke(null, *args) as Long
    }
    catch (e: InvocationTargetException) {
      // Unwraps the reflection wrapper so callers see the invoked method's own exception instead
      // of InvocationTargetException; the same pattern repeats below.
      throw e.targetException
    }
  }

  fun onGuestConnected() {
    // Reads the shared flag once so every decision in this method uses the same snapshot, even if
    // another instance flips it.
    val enabled = isEnabled
    val connectionManager = ConnectionService.getInstance(projectSession.project).connectionManager()
    // Looks up this guest's connection by its client id; the stored wire and transport info come
    // from it.
    val gwmSession = connectionManager.connections().findConnection(projectSession.clientId)
    val session = SessionService.getInstance(projectSession.project)
    sessionId = session.sessionId()

    wire = gwmSession.channel().wire()
    lastTransportInfo = if (enabled) wire?.transportInfo() else null

    sessionClient = if (enabled) session.backendSession()?.lobbyApi()?.sessionClient() else null
    // A missing lobby client is only an error outside a source run; the same check guards each
    // lobby report later.
    if (enabled && sessionClient == null && !PluginManagerCore.isRunningFromSources()) {
      logger.error(decrypt(-287037574, -287023833, 66442857035353L.toInt()))
    }

    // Reports run off the caller's thread, and the flag is read again here, so this snapshot may
    // differ from enabled above.
    coroutineScope.launchChildBackground {
      val disabled = isDisabled
      if (!disabled) {
        reportGuestConnectedFus()
        reportGuestConnectedLobby(connectionManager)
      }
      // The timestamp is taken after the reports finish, so their running time is not counted in
      // the duration measured on disconnect; a disconnect arriving before this point uses the
      // value from init.
      val args = ReflectionUtil.arguments()
      val method = ReflectionUtil.method(-2025280734850203974L, 110896744358554L)
      guestConnectedTimestamp = try {
        method.invoke(null, *args) as Long
      }
      catch (e: InvocationTargetException) {
        throw e.targetException
      }
      // The session manager is told only after the timestamp is set, and only when this
      // coroutine's snapshot says enabled.
      if (!disabled)
        projectSession.project.service<CwmSessionStatisticsManager>().guestConnected()
    }
  }

  fun onGuestDisconnected() {
    val enabled = isEnabled
    val connectionManager = ConnectionService.getInstance(projectSession.project).connectionManager()
    // Throws if onGuestConnected never ran for this instance.
    val wire = wire!!

    // A wire in TimeoutState picks the first reason string, any other state the second; the chosen
    // text goes into the lobby report.
    val isTimeoutDisconnect = wire.state().value is TimeoutState
    val disconnectReason = if (isTimeoutDisconnect) decrypt(-772761506, 772760434, 116942596770172L.toInt())
    else decrypt(-772761511, -772756580, 116942596770172L.toInt())

    val args = ReflectionUtil.arguments()
    val method = ReflectionUtil.method(-8646120318740277924L, 116942596770172L)
    val disconnectTimestamp = try {
      method.invoke(null, *args) as Long
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
    // Example: values 10,000 and 130,000 give 120,000 ms, which reportGuestDisconnectedFus turns
    // into 2 minutes.
    val clientConnectionDurationInMillis = disconnectTimestamp - guestConnectedTimestamp

    if (enabled) {
      // Guest count and user are read now, on the caller's thread, not when the coroutine runs.
      val currentGuestsCount = projectSession.project.service<CwmSessionStatisticsManager>().getCurrentGuestsCount()
      val user = FollowMeManager.getInstance(projectSession.project).getUser(projectSession.clientId)
      val sessId = sessionId
      if (sessId == null) {
        logger.error(decrypt(-772761512, -772758854, 116942596770172L.toInt()))
        return
      }
      // Inside the coroutine the lobby report and the session manager update follow a fresh flag
      // read, while the usage-statistics report runs whenever the coroutine was launched.
      coroutineScope.launchChildBackground {
        val disabled = isDisabled
        if (!disabled)
          reportGuestDisconnectedLobby(connectionManager, clientConnectionDurationInMillis, disconnectReason)

        reportGuestDisconnectedFus(clientConnectionDurationInMillis, currentGuestsCount, user, sessId)

        if (!disabled)
          projectSession.project.service<CwmSessionStatisticsManager>().guestDisconnected()
      }
    }

    // While a SessionService instance is current the flag is left untouched.
    if (SessionService.currentInstance() != null) {
      return
    }
    // Writes back the value the flag had at entry, undoing any change made by another caller in
    // the meantime.
    isDisabled = enabled.not()
  }

  private suspend fun reportGuestDisconnectedLobby(connectionManager: GuestConnectionManager,
                                                   clientConnectionDurationInMillis: Long,
                                                   disconnectReason: String) {
    // Checked again because the flag may have changed since the coroutine started.
    if (isDisabled) return
    // Any failure here, including in the lobby call, is logged as a warning with the exception
    // message and never reaches the coroutine.
    try {
      val transportInfo = lastTransportInfo
      if (transportInfo == null) {
        logger.error(decrypt(-740661088, -740659153, 7425257798023L.toInt()))
        return
      }

      val wire = wire
      // Moniker and subject exist only on a TokenWire with a session token; otherwise both stay
      // null and are passed on as null.
      val userId = (wire as? TokenWire)?.sessionToken()
      val connectedClientMoniker = userId?.getUserMoniker()
      val connectedUserSubject = userId?.subject()

      // Client info for the transport supplies the anonymized install id sent with the report.
      val s = connectionManager.clientInfo(transportInfo)
      val p = transportInfo.transportType()
      val clientAnonymizedInstallId = s.anonymizedInstallId()
      onClientDisconnectedLobby(p, clientAnonymizedInstallId, clientConnectionDurationInMillis, connectedClientMoniker, disconnectReason, connectedUserSubject)
    }
    catch (t: Throwable) {
      logger.warn(decrypt(-740661087, -740675307, 7425257798023L.toInt()) + t.message, t)
    }
  }

  private suspend fun reportGuestConnectedLobby(connectionManager: GuestConnectionManager) {
    val enabled = isEnabled
    try {
      // Unlike the disconnect path, this resolves the wire again from the connection manager
      // instead of using the stored field.
      val wire = connectionManager.connections().findConnection(projectSession.clientId).channel().wire()
      val transportInfo = wire.transportInfo()
      // The lookup above runs even when disabled, so lookup failures are still logged as warnings.
      if (!enabled) return
      if (transportInfo == null) {
        logger.error(decrypt(255507350, 255520371, 127573669096126L.toInt()))
        return
      }

      val userId = (wire as? TokenWire)?.sessionToken()
      val connectedClientMoniker = userId?.getUserMoniker()
      val connectedUserSubject = userId?.subject()

      val s = connectionManager.clientInfo(transportInfo)
      val p = transportInfo.transportType()
      val clientAnonymizedInstallId = s.anonymizedInstallId()
      onClientConnectedLobby(p, clientAnonymizedInstallId, connectedClientMoniker, connectedUserSubject)
    }
    catch (t: Throwable) {
      logger.warn(decrypt(255507349, 255521585, 127573669096126L.toInt()) + t.message, t)
    }
  }

  private fun reportGuestConnectedFus() {
    try {
      // The count is taken when the coroutine runs, so it can differ from the count at the moment
      // of connection.
      val currentGuestsCount = ClientSessionsManager.getProjectSessions(projectSession.project, ClientKind.GUEST).size
      val permissionModel = CwmSharedPermissionManager.getInstance(projectSession.project).getClientPermissionModel(projectSession)
      // A null session id here, or a null lastTransportInfo below, throws inside the try and ends
      // up only as a warning.
      val sessId = SessionService.getInstance(projectSession.project).sessionId()!!
      CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onCwmGuestConnected(sessId, projectSession.clientId, currentGuestsCount, permissionModel.toStatisticsData(),
                                   lastTransportInfo!!.transportType(), UnattendedHostManager.getInstance().isUnattendedMode)
    }
    catch (t: Throwable) {
      logger.warn(decrypt(611807062, -611783270, 112322596535931L.toInt()) + t.message, t)
    }
  }

  private fun reportGuestDisconnectedFus(clientConnectionDurationInMillis: Long,
                                         currentGuestsCount: Int,
                                         user: RdUserModel,
                                         sessionId: String) {
    try {
      // Integer division truncates: 119,999 ms gives 1 minute, and anything under 60,000 ms gives
      // 0.
      val clientConnectionDurationInMinutes = (clientConnectionDurationInMillis / 1000 / 60).toInt()
      // The guest is identified by the client id held in the RdUserModel from FollowMeManager, not
      // by projectSession.clientId.
      CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onCwmGuestDisconnected(sessionId, ClientId(user.userId.clientIdValue), currentGuestsCount, clientConnectionDurationInMinutes)
    }
    catch (t: Throwable) {
      logger.warn(decrypt(37170034, -37174873, 97908111653470L.toInt()) + t.message, t)
    }
  }

  private suspend fun onClientConnectedLobby(transportType: TransportType,
                                             clientAnonymizedInstallId: String,
                                             connectedClientMoniker: String?,
                                             connectedUserSubject: String?) {
    // Guard repeated so the lobby call is skipped if the flag flipped after the caller checked it.
    if (!isEnabled) return
    if (sessionClient == null) {
      if (!PluginManagerCore.isRunningFromSources())
        logger.error(decrypt(885752344, -885783575, 90354112762679L.toInt()))
      return
    }
    // The report runs as a block passed to SessionService.require with arguments 2.0 and 3; the !!
    // relies on the null check just above.
    SessionService.require(2.0, 3) {
      sessionClient!!.reportClientConnected(transportType, clientAnonymizedInstallId, connectedClientMoniker, connectedUserSubject)
    }
  }

  private suspend fun onClientDisconnectedLobby(transportType: TransportType,
                                                clientAnonymizedInstallId: String,
                                                clientConnectionDurationInMillis: Long,
                                                disconnectedClientMoniker: String?,
                                                disconnectReason: String,
                                                disconnectedUserSubject: String?) {
    if (!isEnabled) return
    if (sessionClient == null) {
      if (!PluginManagerCore.isRunningFromSources())
        logger.error(decrypt(-657337829, -657342940, 76342386344757L.toInt()))
      return
    }
    SessionService.require(2.0, 3) {
      // Argument order differs from this method's parameter order: duration and reason come before
      // the install id.
      sessionClient!!.reportClientDisconnected(transportType,
                                   clientConnectionDurationInMillis, disconnectReason,
                                   clientAnonymizedInstallId, disconnectedClientMoniker, disconnectedUserSubject)
    }
  }

  companion object {
    /**
     * Built once when the companion is initialised; decrypt indexes it by slot.
     */
    private val encodedStrings: Array<String> = readStringTable()
    /**
     * Cache of unpacked entries, one per table slot, filled on first use by decrypt.
     */
    private val decodedStrings = arrayOfNulls<String>(17)
    private val logger = Logger.getInstance(CwmGuestsConnectionStatisticsManager::class.java)
    /**
     * Shared by every instance in the process; within this class only onGuestDisconnected writes
     * it, and all reporting paths read it.
     */
    var isDisabled: Boolean = false
    val isEnabled: Boolean
      get() = !isDisabled

    // The string table is stored as two blocks of length-prefixed entries, each entry masked with a position-dependent XOR.
    private fun readStringTable(): Array<String> {
      // The two blocks are appended in order, so entries of the second block take slot numbers
      // after all entries of the first.
      val table = ArrayList<String>(17)
      readBlock("", '\u000e'.code, 30, table)
      readBlock("", 'G'.code, 120, table)
      return table.toTypedArray()
    }

    /**
     * The first entry's length is given by firstLength, and each later entry is preceded by one
     * char holding its length. Each char is XORed with mask combined with a 7-step cycle from
     * blockMask, keyed on the char's index within its entry, so the cycle restarts for every
     * entry.
     */
    private fun readBlock(block: String, firstLength: Int, mask: Int, table: MutableList<String>) {
      var length = firstLength
      var offset = 0
      while (true) {
        val chars = block.substring(offset, offset + length).toCharArray()
        for (i in chars.indices) {
          chars[i] = (chars[i].code xor (mask xor blockMask(i))).toChar()
        }
        table.add(String(chars).intern())
        offset += length
        // Stops once the offset reaches the block end, so the last entry has to end exactly there.
        if (offset >= block.length) return
        length = block[offset].code
        offset++
      }
    }

    /**
     * The position is reduced modulo 7, so for example index 9 uses the value for 2.
     */
    private fun blockMask(position: Int): Int = when (position % 7) {
      0 -> 123
      1 -> 126
      2 -> 75
      3 -> 96
      4 -> 38
      5 -> 97
      else -> 114
    }

    // Decodes a table entry on first use and caches it; slot and key come from the constants at the call site.
    private fun decrypt(index: Int, key: Int, seed: Int): String {
      // Only the low 16 bits are kept, and the result has to be below 17, the size of both arrays.
      val slot = (index xor seed xor 0x1121) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot].toCharArray()
        // The low byte of the entry's first char selects a shift from entryShift, which is
        // subtracted from both starting keys.
        val shift = entryShift(chars[0].code and 0xff)
        val mixed = key xor seed
        // Subtraction wraps into 0..255: a result of -5 becomes 251.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        // Odd positions start from bits 8 to 15 of the mixed key, even positions from bits 0 to 7.
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate rolling keys; after each char its key is rotated
        // right by 3 within 8 bits and XORed with the char just produced, so each output char
        // depends on earlier ones of the same parity.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Interned and cached, so later calls for the same slot return the same String without
        // recomputing it.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }

    /**
     * The argument is masked to 0..255 by the caller; codes 0 to 254 have explicit cases and only
     * 255 reaches the else branch.
     */
    private fun entryShift(code: Int): Int = when (code) {
      0 -> 213
      1 -> 242
      2 -> 246
      3 -> 113
      4 -> 248
      5 -> 12
      6 -> 196
      7 -> 164
      8 -> 201
      9 -> 168
      10 -> 197
      11 -> 177
      12 -> 86
      13 -> 22
      14 -> 249
      15 -> 59
      16 -> 9
      17 -> 255
      18 -> 25
      19 -> 70
      20 -> 187
      21 -> 198
      22 -> 21
      23 -> 176
      24 -> 64
      25 -> 254
      26 -> 1
      27 -> 16
      28 -> 174
      29 -> 87
      30 -> 78
      31 -> 153
      32 -> 180
      33 -> 7
      34 -> 148
      35 -> 119
      36 -> 10
      37 -> 222
      38 -> 69
      39 -> 170
      40 -> 142
      41 -> 55
      42 -> 40
      43 -> 121
      44 -> 47
      45 -> 218
      46 -> 104
      47 -> 89
      48 -> 79
      49 -> 231
      50 -> 172
      51 -> 96
      52 -> 160
      53 -> 166
      54 -> 82
      55 -> 117
      56 -> 185
      57 -> 162
      58 -> 2
      59 -> 252
      60 -> 135
      61 -> 20
      62 -> 71
      63 -> 43
      64 -> 206
      65 -> 65
      66 -> 184
      67 -> 51
      68 -> 129
      69 -> 235
      70 -> 27
      71 -> 157
      72 -> 195
      73 -> 37
      74 -> 154
      75 -> 14
      76 -> 140
      77 -> 136
      78 -> 35
      79 -> 208
      80 -> 156
      81 -> 18
      82 -> 28
      83 -> 122
      84 -> 56
      85 -> 202
      86 -> 186
      87 -> 48
      88 -> 67
      89 -> 221
      90 -> 209
      91 -> 223
      92 -> 137
      93 -> 54
      94 -> 83
      95 -> 5
      96 -> 74
      97 -> 253
      98 -> 77
      99 -> 225
      100 -> 141
      101 -> 192
      102 -> 247
      103 -> 128
      104 -> 147
      105 -> 193
      106 -> 138
      107 -> 66
      108 -> 44
      109 -> 124
      110 -> 227
      111 -> 161
      112 -> 3
      113 -> 214
      114 -> 149
      115 -> 93
      116 -> 165
      117 -> 107
      118 -> 102
      119 -> 169
      120 -> 232
      121 -> 29
      122 -> 112
      123 -> 88
      124 -> 134
      125 -> 188
      126 -> 76
      127 -> 42
      128 -> 127
      129 -> 90
      130 -> 224
      131 -> 175
      132 -> 81
      133 -> 15
      134 -> 207
      135 -> 50
      136 -> 217
      137 -> 183
      138 -> 52
      139 -> 146
      140 -> 181
      141 -> 73
      142 -> 144
      143 -> 94
      144 -> 62
      145 -> 194
      146 -> 85
      147 -> 80
      148 -> 139
      149 -> 105
      150 -> 155
      151 -> 84
      152 -> 75
      153 -> 191
      154 -> 145
      155 -> 118
      156 -> 111
      157 -> 6
      158 -> 72
      159 -> 133
      160 -> 106
      161 -> 91
      162 -> 158
      163 -> 130
      164 -> 34
      165 -> 251
      166 -> 239
      167 -> 4
      168 -> 98
      169 -> 33
      170 -> 19
      171 -> 216
      172 -> 182
      173 -> 60
      174 -> 243
      175 -> 61
      176 -> 241
      177 -> 200
      178 -> 125
      179 -> 226
      180 -> 199
      181 -> 179
      182 -> 100
      183 -> 23
      184 -> 152
      185 -> 26
      186 -> 203
      187 -> 236
      188 -> 210
      189 -> 171
      190 -> 92
      191 -> 115
      192 -> 212
      193 -> 234
      194 -> 39
      195 -> 229
      196 -> 36
      197 -> 215
      198 -> 237
      199 -> 163
      200 -> 114
      201 -> 108
      202 -> 238
      203 -> 101
      204 -> 211
      205 -> 103
      206 -> 244
      207 -> 68
      208 -> 8
      209 -> 57
      210 -> 230
      211 -> 110
      212 -> 13
      213 -> 99
      214 -> 178
      215 -> 45
      216 -> 150
      217 -> 205
      218 -> 250
      219 -> 116
      220 -> 17
      221 -> 245
      222 -> 97
      223 -> 46
      224 -> 173
      225 -> 131
      226 -> 219
      227 -> 0
      228 -> 95
      229 -> 220
      230 -> 24
      231 -> 58
      232 -> 63
      233 -> 49
      234 -> 32
      235 -> 159
      236 -> 109
      237 -> 132
      238 -> 167
      239 -> 190
      240 -> 151
      241 -> 53
      242 -> 120
      243 -> 233
      244 -> 126
      245 -> 189
      246 -> 240
      247 -> 41
      248 -> 11
      249 -> 123
      250 -> 204
      251 -> 143
      252 -> 228
      253 -> 38
      254 -> 30
      else -> 31
    }
  }
}
