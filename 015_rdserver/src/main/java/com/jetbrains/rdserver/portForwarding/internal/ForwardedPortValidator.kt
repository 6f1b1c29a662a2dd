/*
 * Checks whether a forwarded port may be added next to the ports already present. It returns a
 * PortForwardingResult naming the problem, or null when the port passes. validatePort picks a
 * check by configuration kind. Global and per-client direct ports get the backend duplicate and
 * cycle checks, per-client reversed ports get the frontend ones, and exposed ports get only the
 * range check. Message texts are held encoded in encryptedStrings, which the init block fills
 * once, and decryptString decodes them on demand into decryptedStrings.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isGlobalForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientDirectForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rdserver.portForwarding.PortForwardingConfiguration

object ForwardedPortValidator {
  // Start key for each encoded string, looked up by its first character
  private val keyTable = intArrayOf(
    222, 0, 28, 253, 254, 14, 223, 71, 158, 224,
    121, 144, 19, 251, 76, 187, 69, 214, 153, 235,
    29, 225, 109, 81, 57, 78, 136, 249, 175, 21,
    139, 142, 188, 220, 91, 95, 184, 241, 122, 3,
    34, 86, 59, 1, 96, 226, 67, 134, 221, 200,
    191, 22, 33, 183, 30, 75, 4, 123, 185, 230,
    74, 53, 119, 247, 44, 233, 23, 120, 196, 38,
    90, 17, 166, 100, 170, 85, 232, 37, 2, 179,
    133, 180, 132, 177, 127, 12, 167, 192, 131, 8,
    203, 160, 234, 199, 169, 93, 212, 218, 45, 16,
    15, 143, 118, 42, 210, 94, 165, 162, 201, 149,
    151, 227, 213, 248, 216, 138, 46, 240, 202, 26,
    186, 126, 47, 31, 11, 231, 208, 207, 252, 176,
    56, 9, 92, 236, 209, 211, 135, 156, 87, 10,
    157, 198, 63, 124, 195, 106, 73, 194, 190, 206,
    163, 40, 84, 189, 25, 152, 18, 79, 172, 62,
    147, 105, 130, 24, 49, 168, 83, 250, 101, 70,
    155, 140, 137, 164, 35, 154, 5, 229, 193, 173,
    219, 242, 246, 159, 115, 148, 98, 108, 97, 112,
    102, 80, 103, 245, 6, 239, 39, 116, 50, 197,
    237, 217, 255, 32, 128, 243, 129, 178, 228, 182,
    125, 68, 66, 110, 52, 60, 205, 72, 244, 107,
    204, 117, 27, 82, 55, 77, 161, 61, 51, 111,
    150, 141, 58, 43, 113, 41, 48, 104, 54, 145,
    174, 171, 238, 215, 99, 13, 65, 146, 7, 114,
    64, 181, 88, 89, 20, 36,
  )
  /**
   * Both arrays have eight slots. decryptString reads an encoded entry by index and caches its
   * decoded form in the same slot of decryptedStrings.
   */
  private val encryptedStrings = arrayOfNulls<String>(8)
  private val decryptedStrings = arrayOfNulls<String>(8)

  /**
   * Each pass takes chunkLength characters after offset, XORs each with key combined with a
   * seven-entry mask, and stores the interned result in the next slot. The character right after a
   * chunk holds the next chunk's length. When the first block runs out, a second block is read
   * once with its own key and first length, then the loop stops.
   */
  init {
    // Split the packed data into length-prefixed chunks and unmask each one
    val mask = intArrayOf(32, 102, 2, 102, 109, 125, 40)
    var count = 0
    var data = ""
    var dataLength = data.length
    var chunkLength = 5
    var key = 95
    var offset = -1
    var secondPart = false
    while (true) {
      offset++
      val chars = data.substring(offset, offset + chunkLength).toCharArray()
      for (index in chars.indices) {
        // The mask repeats by position: index 9 uses mask[2], since 9 % 7 is 2.
        chars[index] = (chars[index].code xor (key xor mask[index % 7])).toChar()
      }
      encryptedStrings[count++] = String(chars).intern()
      offset += chunkLength
      if (offset < dataLength) {
        chunkLength = data[offset].code
        continue
      }
      if (secondPart) {
        break
      }
      secondPart = true
      data = ""
      dataLength = data.length
      chunkLength = 'C'.code
      key = 99
      offset = -1
    }
  }

  private val logger = Logger.getInstance(ForwardedPortValidator::class.java)

  fun validatePort(
    ports: List<ForwardedPort>,
    port: ForwardedPort,
  ): PortForwardingResult? {
    // toInt keeps only the low 32 bits of the Long literal. The result is the key for both
    // decryptString calls in this method.
    val stringKey = 453540982969L.toInt()
    val config = port.configuration
    // The first matching branch wins. A configuration of any other kind reaches error, which
    // throws IllegalStateException with the decoded text followed by the class name.
    val result = when {
      config.isGlobalForwardedPort() -> validateDirectPort(ports, port)
      config.isPerClientDirectForwardedPort() -> validateDirectPort(ports, port)
      config.isPerClientReversedForwardedPort() -> validateReversePort(ports, port)
      config.isExposedPort() -> validateExposedPort(port)
      else -> error(decryptString(-1725536550 - -4163, -1725536550 - 5490, stringKey) + config::class.simpleName)
    }

    // The guard means the decoded text and the concatenation are only built when debug logging is
    // enabled.
    if (logger.isDebugEnabled) {
      logger.debug(decryptString(-1725536550 - -4162, -1725536550 - 2388, stringKey) + result, null)
    }

    return result
  }

  /**
   * A null result means the number lies inside PortForwardingConfiguration.validPortsRange.
   * Otherwise the result carries both the number and the range.
   */
  fun validatePortInRange(portNumber: Int): PortForwardingResult? {
    return when {
      portNumber !in PortForwardingConfiguration.validPortsRange -> {
        PortForwardingResult.PortOutOfValidRange(portNumber, PortForwardingConfiguration.validPortsRange)
      }
      else -> null
    }
  }

  private fun validateDirectPort(
    ports: List<ForwardedPort>,
    forwardedPort: ForwardedPort,
  ): PortForwardingResult? {
    val stringKey = 2587084961168L.toInt()
    val config = forwardedPort.configuration
    // require throws IllegalArgumentException for other configuration kinds, and its message
    // lambda runs only on failure. validatePort sends only global and per-client direct ports
    // here.
    require(config.isGlobalForwardedPort() || config.isPerClientDirectForwardedPort()) {
      decryptString(1514644920 + 19578, -1514644920 - 32, stringKey) + config.javaClass.simpleName
    }
    val newPort = forwardedPort.targetPortNumber
    val portRangeValidator = validatePortInRange(newPort)
    // The order decides which error is reported. For example, a number outside the range that is
    // also already forwarded yields PortOutOfValidRange, not PortAlreadyForwarded.
    return when {
      portRangeValidator != null -> portRangeValidator
      // A non-empty list from filterBackendForwardedPorts for this number means it is already in
      // use.
      ForwardedPortsFilter.filterBackendForwardedPorts(ports, newPort).isNotEmpty() -> {
        PortForwardingResult.PortAlreadyForwarded(newPort)
      }
      isBackendCyclicForwarding(ports, newPort) -> {
        PortForwardingResult.CyclicForwardingError(newPort)
      }
      else -> null
    }
  }

  private fun validateReversePort(
    ports: List<ForwardedPort>,
    forwardedPort: ForwardedPort,
  ): PortForwardingResult? {
    val stringKey = 91928722571767L.toInt()
    val config = forwardedPort.configuration
    require(config.isPerClientReversedForwardedPort()) {
      decryptString(-757453530 - -39214, 757453530 - 50088, stringKey) + config.javaClass.simpleName
    }
    val newPort = forwardedPort.targetPortNumber
    val portRangeValidator = validatePortInRange(newPort)
    // This uses the same sequence as validateDirectPort, but with the frontend filter and the
    // frontend cycle check.
    return when {
      portRangeValidator != null -> portRangeValidator
      ForwardedPortsFilter.filterFrontendForwardedPorts(ports, newPort).isNotEmpty() -> {
        PortForwardingResult.PortAlreadyForwarded(newPort)
      }
      isFrontendCyclicForwarding(ports, newPort) -> {
        PortForwardingResult.CyclicForwardingError(newPort)
      }
      else -> null
    }
  }

  private fun validateExposedPort(forwardedPort: ForwardedPort): PortForwardingResult? {
    val stringKey = 85707179837753L.toInt()
    val config = forwardedPort.configuration
    require(config.isExposedPort()) {
      decryptString(1107410430 + 20635, -1107410430 - 44068, stringKey) + config::class.simpleName
    }
    val newPort = forwardedPort.targetPortNumber
    // Exposed ports skip the duplicate and cycle checks, so only the range can reject them.
    return validatePortInRange(newPort)
  }

  private fun isCyclicForwarding(ports: List<ForwardedPort>, portNumber: Int): Boolean {
    return isBackendCyclicForwarding(ports, portNumber)
           || isFrontendCyclicForwarding(ports, portNumber)
  }

  /**
   * We can consider that we have cyclic forwarding on the backend
   * if we can find a forwarded port, target port number of which equals to
   * port number of direct forwarded port and local port number of reversed forwarded port.
   */
  private fun isBackendCyclicForwarding(ports: List<ForwardedPort>, portNumber: Int): Boolean {
    // Direct ports are matched on target number and reversed ports on counterpart number. The
    // early returns avoid the pairwise scan, which compares every direct port with every reversed
    // port.
    val directPortsForCurrentNumber = ForwardedPortsFilter
      .filterForwardedPortsByTargetPortNumber(ports, PortDirectionType.DIRECT, portNumber)
    if (directPortsForCurrentNumber.isEmpty()) {
      return false
    }
    val reversedPortsForCurrentNumber = ForwardedPortsFilter
      .filterForwardedPortsByCounterpartPortNumber(ports, PortDirectionType.REVERSED, portNumber)
    if (reversedPortsForCurrentNumber.isEmpty()) {
      return false
    }
    return directPortsForCurrentNumber.any { directPort ->
      reversedPortsForCurrentNumber.any { reversedPort ->
        isPortsCauseCyclicForwarding(directPort, reversedPort)
      }
    }
  }

  /**
   * See [isBackendCyclicForwarding]. The same logic, but opposite directions of ports are considered.
   */
  private fun isFrontendCyclicForwarding(ports: List<ForwardedPort>, portNumber: Int): Boolean {
    // The two filters trade places compared with the backend check, so the number is matched
    // against the direct counterpart and the reversed target.
    val directPortsForCurrentNumber = ForwardedPortsFilter
      .filterForwardedPortsByCounterpartPortNumber(ports, PortDirectionType.DIRECT, portNumber)
    if (directPortsForCurrentNumber.isEmpty()) {
      return false
    }
    val reversedPortsForCurrentNumber = ForwardedPortsFilter
      .filterForwardedPortsByTargetPortNumber(ports, PortDirectionType.REVERSED, portNumber)
    if (reversedPortsForCurrentNumber.isEmpty()) {
      return false
    }
    return directPortsForCurrentNumber.any { directPort ->
      reversedPortsForCurrentNumber.any { reversedPort ->
        isPortsCauseCyclicForwarding(directPort, reversedPort)
      }
    }
  }

  /**
   * How to determine cyclic forwarding with two ports:
   * - If directPort has targetPortNumber that equals to reversedPort targetPortNumber
   *   and directPort has counterpartPortNumber that equals to reversedPort counterpartPortNumber
   *   than this pair of ports create a cyclic forwarding.
   */
  private fun isPortsCauseCyclicForwarding(directPort: ForwardedPort, reversePort: ForwardedPort): Boolean {
    // Example: a direct port with target 8080 and counterpart 3000, paired with a reversed port
    // with the same 8080 and 3000, forms a cycle. A reversed counterpart of 3001 would not.
    return directPort.targetPortNumber == reversePort.targetPortNumber
           && directPort.counterpartPortNumber == reversePort.counterpartPortNumber
  }

  private fun decryptString(id: Int, seed: Int, key: Int): String {
    // The slot comes from id XOR key XOR 0x47a6, keeping the low 16 bits. Each call site pairs its
    // arithmetic on id and seed with that method's stringKey.
    val index = (id xor key xor 0x47a6) and 0xffff
    // Each slot is decoded at most once. Later calls return the cached string.
    if (decryptedStrings[index] == null) {
      val chars = encryptedStrings[index]!!.toCharArray()
      // The low 8 bits of the first character index keyTable, whose 256 entries cover every
      // possible byte.
      val shift = keyTable[chars[0].code and 0xff]
      val mixed = seed xor key
      // The even key comes from the low byte of seed XOR key, and the odd key from the second
      // byte, each minus shift and wrapped into 0 to 255. Example: a low byte of 10 with a shift
      // of 30 gives -20, which wraps to 236.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use separate running keys. After each character, its key is rotated
      // right by 3 bits within a byte and XORed with the decoded character, so every output
      // depends on all earlier characters of the same parity.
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
      // The interned result goes into the cache slot, so later calls for this index skip decoding.
      decryptedStrings[index] = String(chars).intern()
    }
    return decryptedStrings[index]!!
  }
}
