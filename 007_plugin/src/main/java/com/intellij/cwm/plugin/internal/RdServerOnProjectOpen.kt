/*
 * Runs once per IDE process, when the first project opens. It fetches three startup values through
 * reflected calls and uses them either to start a listening server on a fixed port or to write a
 * session join link into a file. The port and interface values drive the server branch, which uses
 * RdServerStarter in unattended mode and SessionService otherwise. The link-file value drives the
 * other branch: any old file is removed, the lobby configuration is awaited, a background session
 * is started and its URI is written out. All message text comes from decryptString, which decodes
 * entries of a companion-level table on demand and caches them, and any failure is caught and
 * logged rather than thrown out of the activity.
 */
package com.intellij.cwm.plugin.internal

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.licensing.SessionService
import com.intellij.cwm.plugin.options.CodeWithMeSystemSettings
import com.intellij.cwm.plugin.options.LobbyServerConfiguration
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.util.RdCoroutineHost
import com.intellij.openapi.rd.util.lifetime
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.refactoring.rename.inplace.InplaceRefactoring
import com.jetbrains.codeWithMe.model.ReflectionUtil
import com.jetbrains.rd.platform.util.IdeaRdLoggerFactor
import com.jetbrains.rd.util.ILoggerFactory
import com.jetbrains.rd.util.Statics
import com.jetbrains.rdserver.server.FixedPortProvider
import com.jetbrains.rdserver.server.RdServerStarter
import com.jetbrains.rdserver.unattendedHost.UnattendedHostManager
import kotlinx.coroutines.flow.first
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.net.URI
import java.net.URL
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.io.path.exists
import kotlin.io.path.writeText

class RdServerOnProjectOpen : ProjectActivity {

  /**
   * Suspends while waiting on the lobby configuration flow, and also blocks the current thread for
   * up to one minute on the session link future.
   */
  override suspend fun execute(project: Project) {
    // key.toInt() keeps only the low 32 bits, and every decryptString call in this method passes
    // that same truncated value.
    val key = 120913217398551L
    try {
      // getAndSet flips the shared flag atomically, so only the first call in the process goes
      // past here. Later projects return at once, even if that first call failed further down.
      if (initiatedListening.getAndSet(true)) {
        return
      }

      // Installs the IDE logger factory for rd logging and initializes the coroutine host before
      // any server is started below.
      Statics.of(ILoggerFactory::class).push(IdeaRdLoggerFactor)
      RdCoroutineHost.init()
      InplaceRefactoring.setShowBalloonInHeadlessMode(true)

      // Startup parameters are read through a reflectively resolved accessor
      val portArgs = ReflectionUtil.decodeArgs(decryptString(-1298102296, 1298080922, key.toInt()))
      // The same reflected method is found for all three lookups. Only the decoded argument arrays
      // differ, so each invoke yields a different startup value or null.
      val portMethod = ReflectionUtil.findMethod(2701759294691381042L, key)
      val portNumberString = try {
        portMethod.invoke(null, *portArgs) as String?
      } catch (e: InvocationTargetException) {
        // Unwraps the reflection wrapper so the outer catch logs the real cause rather than
        // InvocationTargetException.
        throw e.targetException
      }
      // toIntOrNull turns a missing or non-numeric value into null, which skips the whole server
      // branch; for example "8080" gives 8080 and "80a" gives null.
      val portNumber = portNumberString?.toIntOrNull()

      val interfaceArgs = ReflectionUtil.decodeArgs(decryptString(-1298102295, 1298081446, key.toInt()))
      val interfaceMethod = ReflectionUtil.findMethod(2701759294691381042L, key)
      val interfaceName = try {
        interfaceMethod.invoke(null, *interfaceArgs) as String?
      } catch (e: InvocationTargetException) {
        throw e.targetException
      }

      val sessionJoinLinkFileArgs = ReflectionUtil.decodeArgs(decryptString(-1298102294, 1298101350, key.toInt()))
      val sessionJoinLinkFileMethod = ReflectionUtil.findMethod(2701759294691381042L, key)
      val sessionJoinLinkFilePath = try {
        sessionJoinLinkFileMethod.invoke(null, *sessionJoinLinkFileArgs) as String?
      } catch (e: InvocationTargetException) {
        throw e.targetException
      }
      // A relative path is resolved against the process working directory, so later log lines and
      // writes use the absolute form.
      val sessionJoinLinkFile = sessionJoinLinkFilePath?.let { Path.of(it).toAbsolutePath() }

      // A port and a join link file cannot be requested together
      check(portNumber == null || sessionJoinLinkFile == null) {
        decryptString(-1298102293, -1298090409, key.toInt())
      }

      if (portNumber != null) {
        logger.info(decryptString(-1298102292, -1298096038, key.toInt()) + portNumber +
                    decryptString(-1298102291, 1298076050, key.toInt()) + interfaceName)

        // In unattended mode the server is tied to the project lifetime and uses the unattended
        // connection manager. Otherwise SessionService opens a debug server for this project.
        if (UnattendedHostManager.getInstance().isUnattendedMode) {
          logger.info(decryptString(-1298102290, -1298078395, key.toInt()) + portNumber +
                      decryptString(-1298102289, 1298076434, key.toInt()) + interfaceName)

          // A null interface leaves the address null. getByName throws UnknownHostException for a
          // name it cannot resolve, which ends in the outer catch.
          val address = interfaceName?.let { InetAddress.getByName(it) }
          RdServerStarter.getInstance().startServer(
            project.lifetime,
            service<UnattendedHostManager>().connectionManager,
            address,
            FixedPortProvider(portNumber),
            true,
            true,
          )
        }
        else {
          // Here a missing interface is replaced by a decoded default string instead of being
          // passed as null.
          SessionService
            .lookupForProject(project)
            .startDebugServerAsync(
              interfaceName ?: decryptString(-1298102304, -1298082249, key.toInt()),
              portNumber,
            )
        }
      }

      sessionJoinLinkFile?.let { sessionJoinLinkFile ->
        logger.info(decryptString(-1298102303, -1298092643, key.toInt()) + sessionJoinLinkFile)
        // An existing link file is first moved to a new temp file in the same directory and then
        // deleted, so the path is free before the new link is written at the end of this block.
        if (sessionJoinLinkFile.exists()) {
          logger.info(sessionJoinLinkFile.toString() + decryptString(-1298102302, -1298103326, key.toInt()))
          val tmpFile = Files.createTempFile(sessionJoinLinkFile.parent, "", decryptString(-1298102301, 1298096761, key.toInt())).toAbsolutePath()
          Files.move(sessionJoinLinkFile, tmpFile)
          logger.info(decryptString(-1298102298, 1298083428, key.toInt()) + sessionJoinLinkFile +
                      decryptString(-1298102297, -1298073613, key.toInt()) + tmpFile)
          Files.delete(tmpFile)
          logger.info(decryptString(-1298102280, 1298080597, key.toInt()) + tmpFile)
        }

        // A missing service becomes a RuntimeException whose message names the class, its class
        // loader and the current client id.
        val codeWithMeSystemSettings = ApplicationManager.getApplication().getService(CodeWithMeSystemSettings::class.java)
                                       ?: throw RuntimeException(decryptString(-1298102279, 1298081594, key.toInt()) +
                                                                 CodeWithMeSystemSettings::class.java.name +
                                                                 decryptString(-1298102278, 1298083182, key.toInt()) +
                                                                 CodeWithMeSystemSettings::class.java.classLoader +
                                                                 decryptString(-1298102277, 1298083493, key.toInt()) +
                                                                 ClientId.currentOrNull + ')')

        // first suspends until the configuration flow emits something other than Loading. Disabled
        // and Enterprise end in error(), which the outer catch logs, so no link file is written
        // for them.
        when (val lobbyConfiguration = codeWithMeSystemSettings.currentConfig.first { it !is LobbyServerConfiguration.Loading }) {
          LobbyServerConfiguration.Disabled -> error(decryptString(-1298102276, 1298102390, key.toInt()))
          is LobbyServerConfiguration.Enterprise -> error(decryptString(-1298102275, -1298075719, key.toInt()))
          is LobbyServerConfiguration.Public -> {
            // When the URL is still editable and equals the default, an error is logged and a
            // decoded URL is stored through the settings service. The rest of this branch still
            // reads serverURL from the lobbyConfiguration already captured above.
            if (lobbyConfiguration.url.isEditable && lobbyConfiguration.url.serverURL == CodeWithMeSystemSettings.DEFAULT_LOBBY_URL) {
              logger.error(decryptString(-1298102274, -1298074491, key.toInt()))
              (ApplicationManager.getApplication().getService(CodeWithMeSystemSettings::class.java)
               ?: throw RuntimeException(decryptString(-1298102273, -1298097350, key.toInt()) +
                                         CodeWithMeSystemSettings::class.java.name +
                                         decryptString(-1298102288, -1298084509, key.toInt()) +
                                         CodeWithMeSystemSettings::class.java.classLoader +
                                         decryptString(-1298102287, -1298088675, key.toInt()) +
                                         ClientId.currentOrNull + ')')
              ).setLobbyUrlToPropertiesComponent(URL(decryptString(-1298102286, -1298081181, key.toInt())))
            }

            val lobbyServerURL = lobbyConfiguration.url.serverURL
            logger.info(decryptString(-1298102284, 1298101565, key.toInt()) + lobbyServerURL)

            // get waits at most one minute. A timeout or failed future throws, the outer catch
            // logs it, and the link file is left unwritten.
            val link: URI = SessionService.lookupForProject(project).startBackgroundConnectAsync().toCompletableFuture().get(1, TimeUnit.MINUTES)
            logger.info(decryptString(-1298102283, -1298089090, key.toInt()) + link +
                        decryptString(-1298102282, -1298079630, key.toInt()) + sessionJoinLinkFile)
            // writeText creates or truncates the file and writes the link string in UTF-8.
            sessionJoinLinkFile.writeText(link.toString())
            logger.info(decryptString(-1298102328, 1298084992, key.toInt()) + link +
                        decryptString(-1298102327, 1298089851, key.toInt()) + sessionJoinLinkFile)
          }
          // The first call above never yields Loading, so this arm is not reached from that value.
          LobbyServerConfiguration.Loading -> error(decryptString(-1298102285, 1298076450, key.toInt()))
        }
      }
    }
    catch (e: Throwable) {
      // Catches Throwable, so a failure at any step ends here as a logged error made of a decoded
      // prefix plus e.message.
      Logger.getInstance(javaClass).error(decryptString(-1298102326, -1298076619, key.toInt()) + e.message, e)
    }
  }

  @Suppress("unused")
  companion object {
    /**
     * Initializers run in declaration order. encryptedStrings and decryptedStrings must be set
     * before the three property fields below call decryptString, or those calls would meet null
     * arrays.
     */
    private val encryptedStrings: Array<String?> = unpackStrings()
    /**
     * Cache of decoded strings, one slot per table entry, filled lazily by decryptString. Its size
     * of 40 matches the array that unpackStrings fills.
     */
    private val decryptedStrings = arrayOfNulls<String>(40)

    @JvmField
    val listenOnProjectOpenPortProperty: String = decryptString(836027553, -836035619, 61872462849147L.toInt())

    @JvmField
    val listenOnInterfaceProperty: String = decryptString(836027554, -836013680, 61872462849147L.toInt())

    private val createSessionJoinLinkFileOnProjectOpenProperty: String = decryptString(836027555, -836026424, 61872462849147L.toInt())

    private val logger = Logger.getInstance(RdServerOnProjectOpen::class.java)

    /**
     * Shared by every instance of the activity; it is set once and never reset.
     */
    private val initiatedListening = AtomicBoolean()

    // Splits the packed string data into its length-prefixed, masked segments
    private fun unpackStrings(): Array<String?> {
      // The second chunk continues at the index returned by the first, so both chunks fill one
      // 40-slot array.
      val strings = arrayOfNulls<String>(40)
      val count = unpackChunk("", '+'.code, 83, strings, 0)
      unpackChunk("", '\u001c'.code, 44, strings, count)
      return strings
    }

    /**
     * Reads segments back to back. The first has length firstLength, and each later one is
     * preceded by a char whose code gives its length. Returns the next free index in target.
     */
    private fun unpackChunk(packed: String, firstLength: Int, mask: Int, target: Array<String?>, startIndex: Int): Int {
      var index = startIndex
      var length = firstLength
      var position = 0
      while (true) {
        val chars = packed.substring(position, position + length).toCharArray()
        for (offset in chars.indices) {
          // The XOR key cycles every seven chars. For example, offset 8 gives offset % 7 = 1 and
          // rotation 68, so with mask 83 that char is XORed with 83 xor 68 = 23.
          val rotation = when (offset % 7) {
            0 -> 15
            1 -> 68
            2 -> 49
            3 -> 127
            4 -> 81
            5 -> 25
            else -> 6
          }
          chars[offset] = (chars[offset].code xor (mask xor rotation)).toChar()
        }
        // intern keeps one shared instance for each distinct decoded string.
        target[index++] = String(chars).intern()
        position += length
        // Reaching or passing the end returns before any further length char is read.
        if (position >= packed.length) {
          return index
        }
        length = packed[position].code
        position++
      }
    }

    // Strings are kept encrypted and decoded once on first use
    private fun decryptString(id: Int, seed: Int, key: Int): String {
      // Only the low 16 bits of the mixed id select the slot, so the result must fall within the
      // 40 entries or the array access throws.
      val index = (id xor key xor 0xffffa0ff.toInt()) and 0xffff
      // Decoding happens only on the first request for a slot; later calls return the cached
      // string.
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The low byte of the first encrypted char selects a shift from the table below, and codes
        // not listed map to 249.
        val shift = when (chars[0].code and 0xff) {
          0 -> 144; 1 -> 179; 2 -> 117; 3 -> 207; 4 -> 226; 5 -> 2; 6 -> 30; 7 -> 239; 8 -> 141; 9 -> 212
          10 -> 36; 11 -> 181; 12 -> 191; 13 -> 85; 14 -> 215; 15 -> 188; 16 -> 35; 17 -> 129; 18 -> 132; 19 -> 13
          20 -> 23; 21 -> 76; 22 -> 39; 23 -> 229; 24 -> 128; 25 -> 243; 26 -> 68; 27 -> 38; 28 -> 185; 29 -> 19
          30 -> 55; 31 -> 187; 32 -> 46; 33 -> 192; 34 -> 37; 35 -> 115; 36 -> 170; 37 -> 96; 38 -> 150; 39 -> 88
          40 -> 196; 41 -> 48; 42 -> 64; 43 -> 231; 44 -> 235; 45 -> 7; 46 -> 177; 47 -> 22; 48 -> 238; 49 -> 16
          50 -> 57; 51 -> 27; 52 -> 242; 53 -> 211; 54 -> 171; 55 -> 94; 56 -> 93; 57 -> 247; 58 -> 77; 59 -> 157
          60 -> 98; 61 -> 199; 62 -> 95; 63 -> 193; 64 -> 14; 65 -> 75; 66 -> 204; 67 -> 105; 68 -> 17; 69 -> 156
          70 -> 74; 71 -> 12; 72 -> 28; 73 -> 6; 74 -> 8; 75 -> 97; 76 -> 134; 77 -> 45; 78 -> 24; 79 -> 73
          80 -> 200; 81 -> 197; 82 -> 100; 83 -> 158; 84 -> 213; 85 -> 125; 86 -> 183; 87 -> 142; 88 -> 3; 89 -> 119
          90 -> 149; 91 -> 99; 92 -> 127; 93 -> 218; 94 -> 56; 95 -> 65; 96 -> 106; 97 -> 50; 98 -> 114; 99 -> 1
          100 -> 86; 101 -> 103; 102 -> 236; 103 -> 254; 104 -> 26; 105 -> 228; 106 -> 221; 107 -> 155; 108 -> 62; 109 -> 15
          110 -> 69; 111 -> 11; 112 -> 210; 113 -> 47; 114 -> 107; 115 -> 111; 116 -> 252; 117 -> 219; 118 -> 148; 119 -> 42
          120 -> 251; 121 -> 151; 122 -> 112; 123 -> 246; 124 -> 160; 125 -> 180; 126 -> 169; 127 -> 53; 128 -> 81; 129 -> 173
          130 -> 124; 131 -> 10; 132 -> 121; 133 -> 145; 134 -> 139; 135 -> 205; 136 -> 92; 137 -> 217; 138 -> 67; 139 -> 80
          140 -> 224; 141 -> 130; 142 -> 89; 143 -> 104; 144 -> 140; 145 -> 70; 146 -> 9; 147 -> 40; 148 -> 137; 149 -> 165
          150 -> 83; 151 -> 255; 152 -> 194; 153 -> 79; 154 -> 186; 155 -> 116; 156 -> 91; 157 -> 241; 158 -> 113; 159 -> 135
          160 -> 122; 161 -> 240; 162 -> 189; 163 -> 166; 164 -> 63; 165 -> 71; 166 -> 87; 167 -> 51; 168 -> 153; 169 -> 138
          170 -> 233; 171 -> 184; 172 -> 118; 173 -> 146; 174 -> 123; 175 -> 61; 176 -> 220; 177 -> 232; 178 -> 168; 179 -> 175
          180 -> 82; 181 -> 101; 182 -> 54; 183 -> 147; 184 -> 72; 185 -> 203; 186 -> 29; 187 -> 172; 188 -> 159; 189 -> 248
          190 -> 222; 191 -> 31; 192 -> 216; 193 -> 152; 194 -> 208; 195 -> 209; 196 -> 201; 197 -> 0; 198 -> 110; 199 -> 230
          200 -> 163; 201 -> 206; 202 -> 164; 203 -> 182; 204 -> 84; 205 -> 120; 206 -> 33; 207 -> 5; 208 -> 102; 209 -> 162
          210 -> 195; 211 -> 190; 212 -> 131; 213 -> 234; 214 -> 25; 215 -> 43; 216 -> 126; 217 -> 49; 218 -> 20; 219 -> 167
          220 -> 66; 221 -> 227; 222 -> 136; 223 -> 245; 224 -> 143; 225 -> 225; 226 -> 52; 227 -> 32; 228 -> 202; 229 -> 90
          230 -> 174; 231 -> 78; 232 -> 214; 233 -> 244; 234 -> 108; 235 -> 161; 236 -> 109; 237 -> 59; 238 -> 133; 239 -> 44
          240 -> 58; 241 -> 18; 242 -> 60; 243 -> 198; 244 -> 4; 245 -> 34; 246 -> 154; 247 -> 21; 248 -> 237; 249 -> 41
          250 -> 250; 251 -> 178; 252 -> 253; 253 -> 223; 254 -> 176
          else -> 249
        }
        // seed xor key supplies two starting bytes, bits 0-7 for even positions and bits 8-15 for
        // odd ones, each reduced by shift modulo 256. For example, a low byte of 10 with a shift
        // of 30 gives -20, which wraps to 236.
        val mixed = seed xor key
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (position in chars.indices) {
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor evenKey).toChar()
            // After each char, the key is rotated right by three bits within a byte and XORed with
            // the char just decoded, so every output depends on all earlier chars at the same
            // parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
          }
          else {
            chars[position] = (chars[position].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
          }
        }
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }
}
