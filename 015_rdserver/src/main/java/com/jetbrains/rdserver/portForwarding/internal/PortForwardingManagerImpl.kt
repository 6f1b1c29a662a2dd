/*
 * Keeps the set of forwarded ports for the server side as a reactive list and lets subclasses add
 * ports to it and callers remove or query ports. Adding a port needs the EDT and an enabled
 * `portForwardingEnabled` property. The port is then built by `ForwardedPortImpl.create`, checked
 * by `ForwardedPortValidator` against a snapshot of the list, logged, and appended, and that
 * append notifies anyone watching `forwardedPorts`. Removal marks the port invalid before taking
 * it out of the list. Log and error texts are built at run time by the companion's
 * `decryptString`, which decodes and caches entries of a string table.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortAlreadyForwardedException
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingManager
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isGlobalForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rdserver.portForwarding.PortForwardingConfiguration
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpForwardingConfigurationImpl
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpReversedForwardingConfigurationImpl

/**
 * Abstract, so ports are created only through subclasses via the protected `createPort` and
 * `tryCreatePort`.
 */
abstract class PortForwardingManagerImpl : LifetimedService(), PortForwardingManager {
  /**
   * Starts false, so every `tryCreatePort` call throws until something sets this to true.
   */
  val portForwardingEnabled: Property<Boolean> = Property(false)

  /**
   * Only this class mutates the list; `forwardedPorts` hands out the same object typed read-only,
   * so subscribers still see each add and remove.
   */
  private val mutableForwardedPortsList = ViewableList<ForwardedPortImpl>()

  internal val forwardedPorts: IViewableList<ForwardedPortImpl>
    get() = mutableForwardedPortsList

  @Deprecated("Please use tryCreatePort() method instead.")
  protected fun createPort(
    portNumber: Int,
    labels: Set<String>,
    configuration: PortConfiguration,
    presentation: PortPresentation
  ): ForwardedPort {
    // Turns the result-based API back into exceptions: `error()` throws IllegalStateException for
    // any validation error other than PortAlreadyForwarded.
    when (val result = tryCreatePort(portNumber, labels, configuration, presentation)) {
      is PortForwardingResult.Success -> return result.port
      is PortForwardingResult.Error -> {
        if (result !is PortForwardingResult.PortAlreadyForwarded) error(result.message)
        // Per-client reversed ports live on the frontend, so the clashing port must be searched
        // for among frontend ports; all others are searched among backend ports.
        val isForwardedOnFrontend = configuration.isPerClientReversedForwardedPort()
        val sameForwardedPort =
          if (isForwardedOnFrontend) ForwardedPortsFilter.filterFrontendForwardedPorts(forwardedPorts, portNumber)
          else ForwardedPortsFilter.filterBackendForwardedPorts(forwardedPorts, portNumber)
        // `single()` throws unless exactly one existing port matches the number, so that exception
        // replaces PortAlreadyForwardedException if the filter finds none or several.
        throw PortAlreadyForwardedException(result.message, sameForwardedPort.single())
      }
    }
  }

  /**
   * Creates forwarded port. Should be called on Dispatch thread
   *
   * @param configuration used to establish forwarded port
   * @param presentation port presentation
   *
   * @return [PortForwardingResult.Success] with the new port, or the validation error
   */
  protected fun tryCreatePort(
    portNumber: Int,
    labels: Set<String>,
    configuration: PortConfiguration,
    presentation: PortPresentation
  ): PortForwardingResult {
    // `toInt()` keeps only the low 32 bits of the literal; the value is passed to each
    // `decryptString` call below.
    val salt = 82921511345918L.toInt()
    // Both assertions throw rather than return an error, and they run before any port object is
    // built.
    ThreadingAssertions.assertEventDispatchThread()
    assertPortForwardingEnabled()

    val newForwardedPort = ForwardedPortImpl.create(portNumber, labels, configuration, presentation)
    // Validates against a copy of the current list, so the new port is not yet part of what it is
    // compared with.
    val validationResult = ForwardedPortValidator.validatePort(mutableForwardedPortsList.toList(), newForwardedPort)
    // On error nothing is logged or added, and the list is left unchanged.
    if (validationResult is PortForwardingResult.Error) return validationResult

    logger.info(
      decryptString(1422240570 + 8355, 1422240570 - 8959, salt) + portNumber +
      decryptString(1422240570 + 8344, 1422240570 + 14704, salt) + newForwardedPort.configuration.javaClass.simpleName +
      decryptString(1422240570 + 8345, 1422240570 - 8936, salt) + getMoniker(configuration) +
      decryptString(1422240570 + 8342, -1422240570 - -10560, salt) + labels
    )

    // Adding to the ViewableList fires its change notification, so any listener sees the port only
    // after validation has passed.
    mutableForwardedPortsList.add(newForwardedPort)

    return PortForwardingResult.Success(newForwardedPort)
  }

  override fun isPortForwardingEnabled(): Boolean = portForwardingEnabled.value

  @RequiresEdt
  override fun removePort(port: ForwardedPort): Boolean {
    val salt = 114232232918897L.toInt()
    val portNumber = port.targetPortNumber
    // Logged before the membership check, so every call leaves a log line, including calls for
    // unknown ports.
    logger.info(decryptString(1012253610 - 6481, 1012253610 - 14834, salt) + portNumber)

    // A port not held by this manager yields false and leaves its `isValid` flag untouched.
    if (!mutableForwardedPortsList.contains(port)) {
      logger.debug {
        decryptString(1012253610 - 6482, 1012253610 - 7333, salt) + port.targetPortNumber +
        decryptString(1012253610 - 6479, -1012253610 - -13715, salt)
      }
      return false
    }

    (port as ForwardedPortImpl).isValid = false
    // `isValid` is cleared before removal, so listeners reacting to the removal already see the
    // port as invalid.
    return mutableForwardedPortsList.remove(port)
  }

  @RequiresEdt
  override fun getPorts(label: String): List<ForwardedPort> {
    // Matches ports whose label set contains the label exactly; an unknown label gives an empty
    // list.
    return mutableForwardedPortsList.filter { label in it.labels }
  }

  @RequiresEdt
  override fun getPorts(): List<ForwardedPort> {
    // Returns a copy, so later adds and removes do not change a list already handed out.
    return forwardedPorts.toList()
  }

  @Deprecated("Please use getPorts() method instead or consider using methods from one of the dedicated interfaces: [GlobalPortForwardingManager] or [PerClientPortForwardingManager].")
  @RequiresEdt
  override fun getPorts(hostPortNumber: Int): List<ForwardedPort> {
    // Only DIRECT ports are matched, by their target port number.
    return ForwardedPortsFilter.filterForwardedPortsByTargetPortNumber(forwardedPorts, PortDirectionType.DIRECT, hostPortNumber)
  }

  private fun assertPortForwardingEnabled() {
    // Called from `tryCreatePort`; the exception type is IllegalArgumentException, not the
    // IllegalStateException that `check` would give.
    if (!isPortForwardingEnabled()) throw IllegalArgumentException(decryptString(805031940 - 35720, 805031940 - 47247, 112591762673992L.toInt()))
  }

  private fun getMoniker(configuration: PortConfiguration): String {
    // Gives the exposed URL for URL exposures or the forwarding type for TCP forwarding, for use
    // in the creation log line; any other configuration throws.
    return when (configuration) {
      is PortConfiguration.UrlExposure -> configuration.exposedUrl
      is PortConfiguration.TcpForwarding -> configuration.type.toString()
      else -> error(decryptString(256766130 + 29709, 256766130 + 8841, 98964379660682L.toInt()) + configuration.javaClass)
    }
  }

  private fun checkPort(port: ForwardedPort, isPerClient: Boolean) {
    val salt = 65161664854907L.toInt()
    // A target port outside `validPortsRange` throws IllegalStateException before the
    // configuration is looked at.
    check(port.targetPortNumber in PortForwardingConfiguration.validPortsRange) {
      decryptString(1579000290 - 13205, -1579000290 + 39829, salt) + port.targetPortNumber +
      decryptString(1579000290 - 13206, -1579000290 - -26541, salt)
    }
    val portConfiguration = port.configuration
    // Branches are tried top to bottom and the first match wins. A configuration that matches none
    // of them, including a global port checked with `isPerClient` true, reaches `error()` unless
    // it is an exposed port.
    when {
      portConfiguration.isGlobalForwardedPort() && !isPerClient -> {
        assertPortNotForwarded(port.targetPortNumber)
      }
      portConfiguration is PerClientTcpForwardingConfigurationImpl && isPerClient -> {
        assertPortNumber(portConfiguration.attributes.preferredPortNumber)
        assertPortNotForwarded(port.targetPortNumber)
      }
      portConfiguration is PerClientTcpReversedForwardingConfigurationImpl && isPerClient -> {
        assertPortNumber(portConfiguration.attributes.preferredPortNumber)
        assertPortNotForwarded(port.targetPortNumber)
      }
      // Exposed ports pass with no further checks.
      portConfiguration.isExposedPort() -> {}
      else -> error(decryptString(1579000290 - 13207, -1579000290 - -21315, salt) + portConfiguration::class.java.name)
    }
  }

  private fun assertPortNumber(portNumber: Int) {
    // Checks the preferred port of a per-client configuration, which can differ from the target
    // port already checked in `checkPort`.
    check(portNumber in PortForwardingConfiguration.validPortsRange) {
      decryptString(1181071770 + 479, 1181071770 + 17910, 57748949184072L.toInt()) + portNumber
    }
  }

  private fun assertPortNumberInRange(portNumber: Int) {
    val salt = 35324212275812L.toInt()
    // Same range check as `assertPortNumber`, but the message also includes the range itself.
    check(portNumber in PortForwardingConfiguration.validPortsRange) {
      decryptString(1893699360 + 61494, 1893699360 + 31780, salt) + PortForwardingConfiguration.validPortsRange +
      decryptString(1893699360 + 61495, -1893699360 - 48754, salt) + portNumber
    }
  }

  private fun assertPortNotForwarded(portNumber: Int) {
    val salt = 60524958143638L.toInt()
    // Only backend-forwarded ports count as clashes here; if several match, the first one is
    // reported in the exception.
    val sameForwardedPorts = ForwardedPortsFilter.filterBackendForwardedPorts(forwardedPorts, portNumber)
    if (sameForwardedPorts.isNotEmpty()) {
      throw PortAlreadyForwardedException(
        decryptString(-279048030 + 45320, 279048030 - 39907, salt) + portNumber +
        decryptString(-279048030 + 45321, 279048030 - 59599, salt),
        sameForwardedPorts.first()
      )
    }
  }

  companion object {
    /**
     * Built once when the companion is initialised; its slots are indexed by the slot number
     * computed in `decryptString`.
     */
    private val encryptedStrings: Array<String?> = decodeStringTable()
    /**
     * Per-slot cache of decoded texts, the same size as the encrypted table, filled lazily by
     * `decryptString`.
     */
    private val decryptedStrings = arrayOfNulls<String>(27)

    /**
     * Indexed by the low byte of a table entry's first character, so any index from 0 to 255 falls
     * inside it.
     */
    private val keyPermutation = intArrayOf(
      92, 93, 173, 29, 215, 115, 249, 56, 90, 254,
      33, 102, 63, 204, 74, 226, 104, 48, 182, 252,
      125, 50, 38, 142, 137, 69, 75, 129, 17, 239,
      91, 225, 62, 166, 234, 180, 20, 159, 55, 112,
      36, 54, 64, 34, 88, 111, 100, 61, 236, 67,
      235, 157, 7, 170, 76, 136, 146, 237, 147, 231,
      116, 101, 188, 224, 246, 89, 217, 19, 201, 176,
      172, 39, 171, 161, 199, 60, 105, 24, 94, 160,
      227, 150, 141, 72, 35, 134, 49, 156, 132, 6,
      5, 158, 95, 126, 71, 81, 23, 211, 213, 165,
      185, 79, 117, 31, 202, 82, 51, 106, 209, 44,
      15, 70, 203, 108, 183, 25, 152, 192, 131, 22,
      240, 128, 65, 144, 66, 85, 208, 107, 177, 196,
      58, 4, 97, 3, 9, 200, 46, 2, 223, 86,
      169, 113, 214, 193, 98, 175, 10, 247, 233, 121,
      162, 96, 145, 216, 174, 118, 232, 14, 238, 59,
      194, 245, 37, 1, 0, 243, 220, 155, 139, 123,
      110, 205, 52, 163, 207, 32, 130, 138, 120, 114,
      195, 8, 222, 228, 99, 103, 179, 68, 18, 153,
      42, 26, 198, 143, 73, 230, 47, 119, 184, 135,
      109, 30, 87, 41, 219, 242, 154, 21, 122, 45,
      78, 197, 80, 229, 149, 190, 206, 250, 191, 181,
      127, 12, 212, 124, 241, 178, 253, 83, 218, 43,
      27, 187, 168, 189, 251, 186, 133, 148, 40, 11,
      77, 84, 53, 13, 151, 28, 221, 210, 255, 244,
      16, 248, 167, 140, 57, 164
    )

    private val logger = Logger.getInstance(PortForwardingManagerImpl::class.java)

    // Splits the length-prefixed blobs into chunks and unmasks each chunk into the encrypted string table
    private fun decodeStringTable(): Array<String?> {
      // Masks are used cyclically by character index, so index 7 reuses `masks[0]`.
      val masks = intArrayOf(23, 80, 48, 37, 89, 65, 47)
      val table = arrayOfNulls<String>(27)
      var count = 0
      var blob = ""
      // Only the first chunk has a preset length; each later chunk is preceded by one character
      // giving its length. For example, a first chunk of 6 spans positions 0..5, its successor's
      // length sits at 6, and that chunk starts at 7.
      var chunkLength = 6
      var position = -1
      var key = 98
      var lastBlob = false
      while (true) {
        position++
        val chars = blob.substring(position, position + chunkLength).toCharArray()
        var index = 0
        do {
          chars[index] = (chars[index].code xor (key xor masks[index % 7])).toChar()
          index++
        } while (index < chars.size)
        table[count++] = String(chars).intern()
        position += chunkLength
        // A character left in the current blob means another chunk follows, and that character
        // sets the chunk's length.
        if (position < blob.length) {
          chunkLength = blob[position].code
          continue
        }
        // After the current blob runs out, the loop switches once to a second blob with its own
        // first length and key, then stops.
        if (lastBlob) break
        blob = ""
        chunkLength = 22
        position = -1
        key = 52
        lastBlob = true
      }
      return table
    }

    // Lazily decrypts and caches an entry of the encrypted string table
    private fun decryptString(index: Int, key: Int, salt: Int): String {
      // XOR with the salt and a constant, then masking to 16 bits, maps each call site's `index`
      // to a slot number.
      val slot = (index xor salt xor 0xffff9524.toInt()) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // Read before the loop overwrites `chars[0]`, so the shift comes from the encoded first
        // character.
        val shift = keyPermutation[chars[0].code and 0xff]
        val mixedKey = key xor salt
        var evenKey = (mixedKey and 0xff) - shift
        // Wraps the difference back into 0..255. For example, a low byte of 16 and a shift of 40
        // give -24, which becomes 232.
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixedKey and 0xffff) ushr 8) - shift
        if (oddKey < 0) oddKey += 256
        // Even and odd characters use separate keys. After each character its key is rotated right
        // by 3 within 8 bits and XORed with the decoded character, so each key depends on the text
        // decoded so far. For example, 232 rotates to 29.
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
        // The cache is filled without locking, so two threads may both decode the same slot, but
        // each stores an equal interned string.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }
}
