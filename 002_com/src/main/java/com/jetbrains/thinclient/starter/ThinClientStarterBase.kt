/*
 * Starts a thin-client session: it reads a join link from the launch arguments, may switch the new
 * UI on for that session, passes prefixed arguments to registered consumers and asks
 * ConnectionLauncher to connect. premain runs first and may set needsToStoreNewUiInStart. start
 * and openProjectIfNeeded then lead to connectAndOpenProject, which saves the UI choice on the EDT
 * and clears the flag. Later command lines from another process take the same connect path and
 * wait on ReconnectTrigger's state flow for an exit result. The companion turns numeric triples
 * into text through a lazily filled table, and the log texts, URI keys and argument prefixes come
 * from it.
 */
package com.jetbrains.thinclient.starter

import com.intellij.featureStatistics.fusCollectors.LifecycleUsageTriggerCollector
import com.intellij.ide.AppLifecycleListener
import com.intellij.ide.CliResult
import com.intellij.idea.IdeStarter
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.ProjectManager
import com.intellij.platform.diagnostic.telemetry.impl.span
import com.intellij.remoteDev.util.LocalUserSettings
import com.intellij.ui.ExperimentalUI
import com.intellij.ui.NewUiValue
import com.intellij.util.Restarter
import com.intellij.util.SystemProperties
import com.intellij.util.fragmentParameters
import com.jetbrains.rd.platform.codeWithMe.client.state.Connected
import com.jetbrains.rd.platform.codeWithMe.client.state.ConnectionFailed
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.connection.ConnectionErrorCode
import com.jetbrains.thinclient.connection.ConnectionLauncher
import com.jetbrains.thinclient.connection.ThinClientLogger
import com.jetbrains.thinclient.connection.launch.ConnectionParams
import com.jetbrains.thinclient.connection.launch.Failed
import com.jetbrains.thinclient.connection.launch.Ready
import com.jetbrains.thinclient.connection.launch.Starting
import com.jetbrains.thinclient.connection.launch.VersionMismatch
import com.jetbrains.thinclient.connection.reconnect.ReconnectTrigger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URI

abstract class ThinClientStarterBase : IdeStarter() {
  companion object {
    /**
     * Filled once when the companion initializes, and must be declared before decryptedStrings and
     * THIN_CLIENT_COMMAND, because decrypt reads both arrays while THIN_CLIENT_COMMAND is being
     * initialized.
     */
    private val encryptedStrings: Array<String?> = unpackStrings()

    /**
     * Cache indexed by the same slot as encryptedStrings; a null entry means the slot has not been
     * decoded yet, so each slot is decoded at most once.
     */
    private val decryptedStrings: Array<String?> = arrayOfNulls(32)

    @JvmField
    val THIN_CLIENT_COMMAND: String = decrypt(-645343626, 645360270, 107515270963274L.toInt())

    private val logger = Logger.getInstance(ThinClientStarterBase::class.java)

    // Splits the packed data into length-prefixed chunks and unmasks each of them
    private fun unpackStrings(): Array<String?> {
      // Both arrays hold 32 entries, so the two sections together must produce no more than 32
      // chunks.
      val strings = arrayOfNulls<String>(32)
      var count = 0
      var data = ""
      // Length of the first chunk; after that, the character right after each chunk gives the
      // length of the next one.
      var chunkLength = 42
      var mask = 32
      var offset = -1
      var secondSection = false
      while (true) {
        offset++
        val chars = data.substring(offset, offset + chunkLength).toCharArray()
        for (i in chars.indices) {
          // The salt cycles with the position inside the chunk, so index 7 reuses the salt of
          // index 0.
          val salt = when (i % 7) {
            0 -> 99
            1 -> 41
            2 -> 25
            3 -> 55
            4 -> 124
            5 -> 11
            else -> 103
          }
          chars[i] = (chars[i].code xor (mask xor salt)).toChar()
        }
        strings[count++] = String(chars).intern()
        offset += chunkLength
        // When characters remain, the one at offset is a length marker; the next pass first moves
        // offset past it.
        if (offset < data.length) {
          chunkLength = data[offset].code
          continue
        }
        // Two sections are read, each with its own mask and first chunk length; the loop stops
        // after the second section runs out.
        if (secondSection) break
        secondSection = true
        data = ""
        chunkLength = 16
        mask = 70
        offset = -1
      }
      return strings
    }

    // Decodes a string table entry on first use and caches the result
    private fun decrypt(index: Int, seed: Int, key: Int): String {
      // The slot comes from the low 16 bits of index xor key xor 0x7623, and it must fall in
      // 0..31, or the array access throws.
      val slot = (index xor key xor 0x7623) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The first encoded character picks a shift value from this byte table, and that shift
        // adjusts both running keys.
        val shift = when (chars[0].code and 0xff) {
          0 -> 218
          1 -> 210
          2 -> 170
          3 -> 155
          4 -> 57
          5 -> 254
          6 -> 189
          7 -> 76
          8 -> 222
          9 -> 200
          10 -> 192
          11 -> 27
          12 -> 146
          13 -> 71
          14 -> 31
          15 -> 47
          16 -> 203
          17 -> 202
          18 -> 150
          19 -> 122
          20 -> 159
          21 -> 240
          22 -> 89
          23 -> 145
          24 -> 84
          25 -> 134
          26 -> 58
          27 -> 126
          28 -> 118
          29 -> 237
          30 -> 109
          31 -> 106
          32 -> 255
          33 -> 153
          34 -> 0
          35 -> 19
          36 -> 69
          37 -> 137
          38 -> 208
          39 -> 80
          40 -> 52
          41 -> 215
          42 -> 162
          43 -> 125
          44 -> 212
          45 -> 18
          46 -> 120
          47 -> 211
          48 -> 17
          49 -> 151
          50 -> 11
          51 -> 180
          52 -> 95
          53 -> 247
          54 -> 194
          55 -> 193
          56 -> 21
          57 -> 204
          58 -> 78
          59 -> 152
          60 -> 79
          61 -> 22
          62 -> 45
          63 -> 229
          64 -> 181
          65 -> 173
          66 -> 244
          67 -> 74
          68 -> 32
          69 -> 29
          70 -> 8
          71 -> 10
          72 -> 37
          73 -> 75
          74 -> 216
          75 -> 184
          76 -> 68
          77 -> 161
          78 -> 253
          79 -> 217
          80 -> 88
          81 -> 252
          82 -> 250
          83 -> 40
          84 -> 199
          85 -> 121
          86 -> 70
          87 -> 81
          88 -> 139
          89 -> 123
          90 -> 119
          91 -> 179
          92 -> 248
          93 -> 34
          94 -> 62
          95 -> 168
          96 -> 110
          97 -> 96
          98 -> 103
          99 -> 4
          100 -> 128
          101 -> 91
          102 -> 26
          103 -> 156
          104 -> 114
          105 -> 167
          106 -> 191
          107 -> 182
          108 -> 43
          109 -> 140
          110 -> 99
          111 -> 239
          112 -> 44
          113 -> 138
          114 -> 249
          115 -> 148
          116 -> 157
          117 -> 13
          118 -> 86
          119 -> 41
          120 -> 228
          121 -> 90
          122 -> 234
          123 -> 223
          124 -> 14
          125 -> 112
          126 -> 241
          127 -> 85
          128 -> 15
          129 -> 16
          130 -> 72
          131 -> 135
          132 -> 55
          133 -> 177
          134 -> 117
          135 -> 30
          136 -> 172
          137 -> 7
          138 -> 42
          139 -> 113
          140 -> 227
          141 -> 129
          142 -> 87
          143 -> 143
          144 -> 171
          145 -> 35
          146 -> 23
          147 -> 220
          148 -> 201
          149 -> 107
          150 -> 214
          151 -> 50
          152 -> 28
          153 -> 132
          154 -> 46
          155 -> 160
          156 -> 207
          157 -> 39
          158 -> 33
          159 -> 197
          160 -> 232
          161 -> 174
          162 -> 245
          163 -> 226
          164 -> 176
          165 -> 115
          166 -> 251
          167 -> 24
          168 -> 92
          169 -> 235
          170 -> 38
          171 -> 178
          172 -> 186
          173 -> 124
          174 -> 230
          175 -> 169
          176 -> 59
          177 -> 66
          178 -> 136
          179 -> 213
          180 -> 233
          181 -> 185
          182 -> 131
          183 -> 195
          184 -> 144
          185 -> 101
          186 -> 246
          187 -> 236
          188 -> 97
          189 -> 205
          190 -> 25
          191 -> 183
          192 -> 175
          193 -> 67
          194 -> 9
          195 -> 49
          196 -> 63
          197 -> 127
          198 -> 238
          199 -> 54
          200 -> 77
          201 -> 158
          202 -> 104
          203 -> 64
          204 -> 165
          205 -> 2
          206 -> 111
          207 -> 98
          208 -> 56
          209 -> 219
          210 -> 196
          211 -> 154
          212 -> 206
          213 -> 102
          214 -> 164
          215 -> 221
          216 -> 53
          217 -> 5
          218 -> 187
          219 -> 149
          220 -> 231
          221 -> 65
          222 -> 61
          223 -> 3
          224 -> 93
          225 -> 209
          226 -> 188
          227 -> 242
          228 -> 147
          229 -> 94
          230 -> 198
          231 -> 163
          232 -> 130
          233 -> 6
          234 -> 36
          235 -> 225
          236 -> 60
          237 -> 190
          238 -> 48
          239 -> 116
          240 -> 20
          241 -> 12
          242 -> 100
          243 -> 141
          244 -> 108
          245 -> 83
          246 -> 243
          247 -> 142
          248 -> 166
          249 -> 224
          250 -> 82
          251 -> 1
          252 -> 51
          253 -> 73
          254 -> 105
          else -> 133
        }
        val mixed = seed xor key
        // Both starting keys come from seed xor key: the low byte feeds the even positions and the
        // second byte feeds the odd ones. Each is reduced by shift modulo 256, for example 10 -
        // 200 = -190, plus 256 gives 66.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // The key is rotated right by 3 within 8 bits and mixed with the decoded character, so
            // every later character depends on the ones before it at the same parity. Example: key
            // 1 rotates to 32 before the xor.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Interning makes repeated calls for the same slot return the same String instance.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }

  /**
   * Set by premain only when the join link asks for a UI mode other than the current one;
   * connectAndOpenProject saves that mode on the EDT and then clears the flag.
   */
  private var needsToStoreNewUiInStart = false

  /**
   * Returning true sends later command lines aimed at this running instance to
   * processExternalCommandLine.
   */
  override fun canProcessExternalCommandLine(): Boolean {
    return true
  }

  override suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CliResult {
    val key = 58925181357611L.toInt()
    logger.info(decrypt(-1769969280 - -20104, -1769969280 - -20815, key))
    // A null scope is passed, so argument consumers get no coroutine scope on this path.
    connectAndOpenProject(args, null)
    // Suspends until the shared connection reaches either Connected or ConnectionFailed; earlier
    // states are skipped.
    val connectionStateKind = ReconnectTrigger.getInstance().connection.stateFlow.first {
      it is Connected || it is ConnectionFailed
    }
    logger.info(decrypt(-1769969280 - -20105, 1769969280 - 6017, key))
    // A failure becomes a CliResult carrying its exit code and message, so the calling process can
    // report why the connection failed.
    return when (connectionStateKind) {
      is ConnectionFailed -> CliResult(connectionStateKind.exitCode, connectionStateKind.message)
      is Connected -> CliResult.OK
      else -> throw IllegalStateException(decrypt(-1769969280 - -20107, 1769969280 - 32485, key) + connectionStateKind)
    }
  }

  override fun premain(args: List<String>) {
    val key = 113630251438372L.toInt()
    // args[1] must be a join link URI, and its fragment parameters carry the session options; too
    // few arguments or a malformed URI throws here.
    val clientParams =
      URI(args[1]).fragmentParameters
    // A missing parameter, or one that does not parse through toBoolean, leaves the UI setting
    // alone only when absent; any value other than "true" in any case reads as false.
    val newUiFromRemDev = clientParams[decrypt(-1698322687, 1698313496, key)]?.toBoolean()
    if (newUiFromRemDev == null) return
    if (newUiFromRemDev == ExperimentalUI.isNewUI()) return
    logger.info(decrypt(-1698322688, -1698316292, key) + newUiFromRemDev)
    // The override is applied only for this session here; saving it is deferred to
    // connectAndOpenProject.
    NewUiValue.overrideNewUiForOneRemDevSession(newUiFromRemDev)
    needsToStoreNewUiInStart = true
  }

  override suspend fun start(args: List<String>) {
    val key = 80335125014687L.toInt()
    logger.info(decrypt(2056691380, 2056693947, key))

    // The launch arguments are handed to Restarter before the base startup runs.
    Restarter.setMainAppArgs(args)

    super.start(args)

    logger.info(decrypt(2056691381, 2056693108, key))
  }

  protected override suspend fun openProjectIfNeeded(args: List<String>, app: Application, cs: CoroutineScope, publisher: AppLifecycleListener): Unit {
    val key = 85521907998375L.toInt()

    // appFrameCreated is published inside a telemetry span so its duration is recorded.
    span(decrypt(519168270 + 18305, 519168270 + 30943, key)) {
      publisher.appFrameCreated(args)
    }

    // In headless mode the start event is recorded inline; otherwise it runs in the given scope so
    // it does not hold up the connection step.
    if (app.isHeadlessEnvironment) {
      LifecycleUsageTriggerCollector.onIdeStart()
    }
    else {
      cs.launch {
        LifecycleUsageTriggerCollector.onIdeStart()
      }
    }

    connectAndOpenProject(args, cs)
  }

  private fun runArgConsumers(args: List<String>, cs: CoroutineScope?): List<String> {
    val extractedArgs: MutableList<String> = args.toMutableList()
    // Every argument is checked against every registered consumer, so one argument can be passed
    // to more than one consumer if their prefixes match.
    for (arg in args) {
      ThinClientStarterArgConsumer.EP.forEachExtensionSafe {
        val key = 103298344911898L.toInt()
        val prefix = decrypt(86506200 - 2218, 86506200 - 19291, key) + it.argName
        if (arg.startsWith(prefix)) {
          logger.info(decrypt(86506200 - 2231, -86506200 - -20137, key) + it.javaClass.name +
                      decrypt(86506200 - 2232, -86506200 - -6782, key) + arg)
          // The consumer gets the argument with the prefix text removed and the whitespace
          // trimmed, along with the scope, which may be null.
          it.consume(arg.replace(prefix, "").trim(), cs)
          // remove fails when an earlier consumer already took this argument, and that case is
          // logged as a warning.
          if (!extractedArgs.remove(arg)) {
            logger.warn(decrypt(86506200 - 2229, 86506200 - 30985, key) + it.argName +
                        decrypt(86506200 - 2230, -86506200 - -22701, key))
          }
        }
      }
    }
    // The result is the original list minus the consumed arguments, in their original order.
    return extractedArgs
  }

  private suspend fun connectAndOpenProject(args: List<String>, asyncCoroutineScope: CoroutineScope?) {
    val key = 29486498749490L.toInt()
    // The join link is read from the raw arguments before the consumers run, so it stays at index
    // 1 even if consumed arguments are removed later.
    val rawServerJoinLink = args[1]

    ThinClientLogger.logJoinLink(rawServerJoinLink)

    // From here on, args means the arguments left after the consumers, so index 2 below refers to
    // that shorter list.
    val args = runArgConsumers(args, asyncCoroutineScope)

    ReconnectTrigger.setJoinUri(URI.create(rawServerJoinLink))

    run {
      if (needsToStoreNewUiInStart) {
        // Running on the EDT with any modality lets the save happen even while a modal dialog is
        // open.
        withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) { // we need to store ui value in EDT
          ExperimentalUI.setNewUI(ExperimentalUI.isNewUI())
          needsToStoreNewUiInStart = false // reset flag after setting UI
        }
      }
    }

    // An optional third remaining argument overrides the stored user name.
    var username = args.getOrNull(2) ?: LocalUserSettings.userName

    val newUiFromCommandLine = URI(rawServerJoinLink).fragmentParameters[decrypt(1548282399, -1548262143, key)]?.toBoolean()

    if (newUiFromCommandLine != null) {
      val project = ProjectManager.getInstance().openProjects.firstOrNull()

      // An already open project whose UI mode differs from the mode the link asks for is reported
      // as a failed connection state; the code continues to the connection attempt afterwards.
      if (project != null && newUiFromCommandLine != ExperimentalUI.isNewUI()) {
        ReconnectTrigger.reportState(
          ConnectionFailed(
            ConnectionErrorCode.TWO_CLIENTS_DIFFERENT_NEW_UI.code,
            PlatformFrontendSplitBundle.message(decrypt(1548282369, -1548282312, key))
          )
        )
      }

      if (newUiFromCommandLine != ExperimentalUI.isNewUI()) {
        logger.info(decrypt(1548282368, -1548272726, key) + newUiFromCommandLine +
                    decrypt(1548282371, 1548272405, key) + ExperimentalUI.isNewUI() +
                    decrypt(1548282370, 1548261660, key))
      }
    }

    // A name starting with either of two prefixes is replaced with the system user name, and the
    // stored setting is corrected the same way when it has the same form.
    if (connectAndOpenProjectIsUsernameFromCommandLineBug(username)) {
      username = SystemProperties.getUserName()
      if (connectAndOpenProjectIsUsernameFromCommandLineBug(LocalUserSettings.userName)) {
        LocalUserSettings.userName = SystemProperties.getUserName()
      }
    }

    ThinClientLogger.logConnectionStart()
    // Ready, Starting and VersionMismatch each continue through their own proceed call. Failed is
    // logged and reported as LAUNCHED_IN_OTHER_PROCESS, which processExternalCommandLine turns
    // into an exit result.
    when (val status = ConnectionLauncher.connect(ConnectionParams(username, URI.create(rawServerJoinLink)))) {
      is Ready, is Starting, is VersionMismatch -> {
        status.proceed()
      }
      is Failed -> {
        logger.error(decrypt(1548282373, -1548274740, key))
        ReconnectTrigger.reportState(
          ConnectionFailed(
            ConnectionErrorCode.LAUNCHED_IN_OTHER_PROCESS.code,
            PlatformFrontendSplitBundle.message(decrypt(1548282372, 1548264662, key))
          )
        )
      }
    }
  }

  private fun connectAndOpenProjectIsUsernameFromCommandLineBug(username: String): Boolean {
    val key = 15399554397713L.toInt()
    // Only a prefix match counts; a name that merely contains either text elsewhere returns false.
    if (username.startsWith(decrypt(2096644142, 2096650614, key)) || username.startsWith(decrypt(2096644143, 2096659215, key)))  return true
    return false
  }
}
