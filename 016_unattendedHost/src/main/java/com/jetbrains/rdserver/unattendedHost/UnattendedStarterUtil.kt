/*
 * Prepares and starts a remote-development host in unattended mode. premain runs first. It takes a
 * New UI preference from a reflectively invoked lookup or from a marker file in the config
 * directory, may override New UI for this session, and sets needsToStoreNewUiInStart. start reads
 * that flag, so premain must run before start. When UnattendedHostRemoteControlHandler.loadPorts()
 * returns non-null, start applies settings through reflection and persists the New UI choice. It
 * then parses the port and listen address, records restart arguments and initializes the host
 * manager. Every literal text comes from decryptString, which reads the tables built in init.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.logger
import com.intellij.ui.ExperimentalUI
import com.intellij.ui.IconManager
import com.intellij.ui.NewUiValue
import com.intellij.util.Restarter
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.ReflectionHelper
import com.jetbrains.rdserver.tcp.ExactPort
import com.jetbrains.rdserver.tcp.PortSpec
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedPortUiData
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.nio.file.Files
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.commons.cli.CommandLine
import org.apache.commons.cli.DefaultParser
import org.apache.commons.cli.Option
import org.apache.commons.cli.Options

object UnattendedStarterUtil {
  /**
   * Filled once by init with 29 encoded entries. decryptString indexes into it.
   */
  private val encryptedStrings: Array<String?>
  /**
   * Lazily filled cache, parallel to encryptedStrings, holding each entry after its first decode.
   */
  private val decryptedStrings: Array<String?>

  // Unpacks the encoded string table: every entry after the first one is preceded by its length
  init {
    val strings = arrayOfNulls<String>(29)
    var count = 0
    var packed = ""
    var packedLength = packed.length
    var entryLength = 25
    var key = 17
    var lastBlock = false
    var offset = -1
    while (true) {
      offset++
      val chars = packed.substring(offset, offset + entryLength).toCharArray()
      var index = 0
      do {
        // The mask cycles with period 7, so characters 0, 7, 14… share a mask, and each character
        // is XORed with key xor that mask.
        val mask = when (index % 7) {
          0 -> 63
          1 -> 63
          2 -> 101
          3 -> 16
          4 -> 25
          5 -> 62
          else -> 19
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
        index++
      }
      while (index < chars.size)
      strings[count++] = String(chars).intern()
      offset += entryLength
      if (offset < packedLength) {
        entryLength = packed[offset].code
        continue
      }
      // Two blocks are processed. The second starts with entry length 4 and key 9, and the loop
      // stops once that block is used up.
      if (lastBlock) break
      packed = ""
      packedLength = packed.length
      entryLength = 4
      offset = -1
      key = 9
      lastBlock = true
    }
    encryptedStrings = strings
    decryptedStrings = arrayOfNulls(29)
  }

  private val logger = logger<UnattendedStarterUtil>()

  /**
   * Set by premain and read by start to decide whether the New UI choice must be written back on
   * the EDT.
   */
  private var needsToStoreNewUiInStart = false;


  internal fun premain() {
    val seed = 75136763182836L
    val modelPorts: Array<ForwardedPortUiData>? = UnattendedHostRemoteControlHandler.loadPorts()
    val newUiValueArgs = ReflectionHelper.args(decryptString(605318360, -605293967, seed.toInt()))
    val newUiValueMethod = ReflectionHelper.findMethod(4463095637029757584L, seed)
    val newUiValueText = try {
      // An InvocationTargetException is unwrapped so callers see the exception thrown by the
      // invoked method itself.
      newUiValueMethod.invoke(null, *newUiValueArgs) as String?
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
    // The result is nullable. Null means no usable preference was found, and the branches below
    // fall back to the marker file.
    var newUiValue = UnattendedHostManager.toBooleanWithNumerics(newUiValueText)
    // With ports present and a known value, the value is only logged. Otherwise the marker file
    // decides: with no ports the value is whether the marker exists, and with ports but no marker
    // it becomes true. With ports and a marker, it stays null.
    if (modelPorts != null && newUiValue != null) {
      logger.info(decryptString(605318361, 605305013, seed.toInt()) + newUiValue +
                  decryptString(605318362, 605300725, seed.toInt()))
    }
    else {
      val markerPath = PathManager.getConfigDir().resolve(decryptString(605318363, -605317694, seed.toInt()))
      val markerExists = Files.exists(markerPath)
      if (modelPorts == null) {
        newUiValue = markerExists
      }
      else if (!markerExists) {
        logger.info(decryptString(605318365, 605299985, seed.toInt()))
        newUiValue = true
      }
    }
    if (modelPorts == null) {
      needsToStoreNewUiInStart = newUiValue == ExperimentalUI.isNewUI()
    }
    else if (newUiValue != null && newUiValue != ExperimentalUI.isNewUI()) {
      NewUiValue.overrideNewUiForOneRemDevSession(newUiValue)
      needsToStoreNewUiInStart = true
    }
    UnattendedHostManager.getInstance().setUnattendedMode(true)
  }

  /**
   * Does nothing when loadPorts() returns null. Otherwise it makes up to three calls to the same
   * reflectively found method, each with a pair of arguments. The first call happens only when
   * shouldTrustAllProjects is set.
   */
  private fun setupInitialConfiguration() {
    val seed = 126406197646384L
    val modelPorts: Array<ForwardedPortUiData>? = UnattendedHostRemoteControlHandler.loadPorts()
    logger.info(decryptString(1015170586, 1015158593, seed.toInt()))
    if (modelPorts != null) {
      if (UnattendedHostManager.shouldTrustAllProjects) {
        val trustSettingArgs =
          ReflectionHelper.args(decryptString(1015170587, -1015157154, seed.toInt()),
                                decryptString(1015170580, 1015173761, seed.toInt()))
        val trustSettingMethod = ReflectionHelper.findMethod(1233212116045609655L, seed)
        try {
          trustSettingMethod.invoke(null, *trustSettingArgs)
        }
        catch (e: InvocationTargetException) {
          throw e.targetException
        }
      }
      val firstSettingArgs =
        ReflectionHelper.args(decryptString(1015170581, -1015167870, seed.toInt()),
                              decryptString(1015170582, -1015165778, seed.toInt()))
      val firstSettingMethod = ReflectionHelper.findMethod(1233212116045609655L, seed)
      try {
        firstSettingMethod.invoke(null, *firstSettingArgs)
      }
      catch (e: InvocationTargetException) {
        throw e.targetException
      }
      val secondSettingArgs = ReflectionHelper.args(decryptString(1015170583, -1015168168, seed.toInt()),
                                                    decryptString(1015170576, -1015177870, seed.toInt()))
      val secondSettingMethod = ReflectionHelper.findMethod(1233212116045609655L, seed)
      try {
        secondSettingMethod.invoke(null, *secondSettingArgs)
      }
      catch (e: InvocationTargetException) {
        throw e.targetException
      }
    }
  }

  internal fun stripRemoteDevArguments(args: List<String>): Array<String> {
    val parser = DefaultParser()
    val options = buildCommonRemoteModeCliOptions()
    // stopAtNonOption is true, so the first unknown token and everything after it are kept in
    // cmd.args instead of raising an error. Recognized remote-dev options are dropped.
    val cmd: CommandLine = parser.parse(options, args.toTypedArray(), true)
    return cmd.args
  }

  internal suspend fun start(defaultPort: PortSpec,
                             args: List<String>,
                             overrideOptionSet: Options? = null) {
    val seed = 10218885170988L
    val modelPorts: Array<ForwardedPortUiData>? = UnattendedHostRemoteControlHandler.loadPorts()
    if (modelPorts != null) {
      // Icons are activated only in headless environments with ports present, before any settings
      // are applied.
      if (application.isHeadlessEnvironment) {
        IconManager.activate(null)
      }

      setupInitialConfiguration()

      CustomInstallPathHelper.checkPath()
      if (needsToStoreNewUiInStart) {
        withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
          // Persists the New UI choice made in premain
          ExperimentalUI.setNewUI(ExperimentalUI.isNewUI())
        }
      }
    }
    val parser = DefaultParser()
    // A caller-supplied option set is used only when ports are present. Otherwise the common
    // options apply.
    val options = if (modelPorts != null && overrideOptionSet != null) overrideOptionSet else buildCommonRemoteModeCliOptions()

    // With an override set, stopAtNonOption is false, so an unrecognized option makes parse throw.
    val cmd: CommandLine = parser.parse(options, args.toTypedArray(), overrideOptionSet == null)
    val targetPortFromCommand = if (modelPorts != null) cmd.getOptionValue('p') else null
    // A port value of "5990" becomes ExactPort(5990). Non-numeric text makes toInt throw
    // NumberFormatException, and with no value defaultPort is used.
    val port: PortSpec = if (targetPortFromCommand != null) ExactPort(targetPortFromCommand.toInt()) else defaultPort
    val newAddress = if (modelPorts != null) {
      val addressFromComand = cmd.getOptionValue('l')
      if (addressFromComand != null)
        // getByName may perform a name lookup and throws UnknownHostException when the name cannot
        // be resolved.
        InetAddress.getByName(addressFromComand)
      else null
    } else null

    // These arguments are handed to Restarter so that a restart reuses the same address and port.
    // Each value is preceded by its own flag token.
    val mainAppArgs: MutableList<String> = mutableListOf(decryptString(1157960976, 1157956621, seed.toInt()))
    val addressAsText = if (modelPorts != null) cmd.getOptionValue('l') else null
    if (addressAsText != null) {
      mainAppArgs.addAll(listOf(decryptString(1157960977, 1157962228, seed.toInt()), addressAsText))
    }
    // The port text is added whenever the option is present, without the ports check used for the
    // address.
    val portAsText = cmd.getOptionValue('p')
    if (portAsText != null) {
      mainAppArgs.addAll(listOf(decryptString(1157960978, -1157980259, seed.toInt()), portAsText))
    }
    Restarter.setMainAppArgs(mainAppArgs)
    UnattendedHostManager.getInstance().initUnattendedMode(newAddress, port)
    // Throws NullPointerException if the manager produced no link after initUnattendedMode.
    val remoteDevDirectLink = UnattendedHostManager.getInstance().remoteDevDirectLink()!!
    val remoteDirectLink = decryptString(1157960979, 1157988059, seed.toInt()) + remoteDevDirectLink
    // The link goes to standard output as well as to the log.
    println(remoteDirectLink)
    logger.info(decryptString(1157960980, -1157987342, seed.toInt()) + remoteDevDirectLink)
  }

  /**
   * Builds two long-name-only options, each taking one argument. Both have an empty short name.
   */
  internal fun buildCommonRemoteModeCliOptions(): Options {
    val seed = 52376055026136L
    val options = Options()
    options.addOption(Option.builder("").longOpt(decryptString(-1071135774, -1071123968, seed.toInt()))
                        .desc(decryptString(-1071135773, -1071151892, seed.toInt())).hasArg()
                        .argName(decryptString(-1071135764, -1071128661, seed.toInt())).build())
    options.addOption(
      Option.builder("").longOpt(decryptString(-1071135763, 1071147793, seed.toInt()))
        .desc(decryptString(-1071135762, -1071142182, seed.toInt())).hasArg()
        .argName(decryptString(-1071135761, 1071138290, seed.toInt())).build())

    return options
  }

  // Decodes an entry of the string table once and caches it
  private fun decryptString(id: Int, key: Int, seed: Int): String {
    // Only the low 16 bits of id xor seed xor 0x522c are kept. The result must fall in 0..28, or
    // the array access throws.
    val index = (id xor seed xor 0x522c) and 0xffff
    if (decryptedStrings[index] == null) {
      val chars = encryptedStrings[index]!!.toCharArray()
      // The table is indexed by the low byte of the entry's first character, which selects the
      // shift subtracted from both keys.
      val shift = intArrayOf(
        74, 80, 145, 49, 44, 34, 225, 231, 210, 221,
        48, 45, 37, 180, 181, 41, 193, 222, 109, 242,
        133, 192, 57, 16, 255, 30, 103, 157, 184, 162,
        148, 151, 139, 21, 199, 245, 172, 38, 123, 154,
        53, 164, 235, 211, 28, 66, 249, 110, 219, 15,
        128, 20, 124, 132, 113, 93, 63, 100, 239, 129,
        153, 54, 156, 195, 120, 62, 127, 236, 202, 89,
        165, 224, 130, 25, 31, 167, 188, 68, 107, 47,
        212, 228, 14, 51, 105, 186, 8, 81, 90, 135,
        116, 122, 17, 61, 131, 159, 77, 246, 155, 134,
        208, 12, 176, 230, 97, 185, 158, 39, 223, 143,
        126, 58, 190, 161, 85, 1, 82, 7, 240, 191,
        118, 67, 106, 23, 136, 86, 253, 163, 46, 96,
        233, 56, 22, 171, 141, 252, 18, 11, 179, 226,
        102, 216, 4, 215, 117, 13, 204, 137, 69, 98,
        87, 26, 170, 72, 121, 183, 114, 83, 9, 243,
        99, 42, 213, 194, 33, 138, 175, 5, 2, 218,
        254, 43, 237, 140, 201, 214, 52, 95, 238, 32,
        76, 55, 200, 0, 144, 70, 227, 166, 27, 84,
        3, 234, 196, 248, 78, 24, 198, 251, 173, 174,
        29, 146, 206, 112, 160, 142, 152, 115, 169, 19,
        217, 6, 79, 125, 119, 35, 168, 75, 247, 101,
        178, 64, 88, 60, 197, 149, 147, 111, 189, 71,
        229, 91, 104, 36, 187, 232, 92, 94, 241, 177,
        65, 207, 244, 205, 203, 182, 10, 209, 220, 73,
        50, 250, 108, 40, 59, 150
      )[chars[0].code and 0xff]
      // The two 8-bit starting keys come from bits 0–7 and 8–15 of key xor seed, less the shift,
      // wrapped into 0..255. For example, a byte of 10 with a shift of 30 gives -20 + 256 = 236.
      val mixed = key xor seed
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use separate keys. After each use, a key is rotated right by 3
      // within 8 bits (1 becomes 32) and XORed with the decoded character, so each output depends
      // on earlier characters of the same parity.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // Interning and caching mean later calls for the same index skip decoding and return the
      // same instance.
      decryptedStrings[index] = String(chars).intern()
    }
    return decryptedStrings[index]!!
  }
}
