/*
 * Keeps the port forwarding tab's table in step with per-client port events. Each listener
 * callback first drops non-user TCP ports, then finds the matching row with
 * findForwardedPortUiDataForPort and adds, removes or edits that row in the shared
 * PortForwardingTabState. Rows are matched by target port number, within one of three lists picked
 * by the port's configuration kind. Log messages come from a packed string table in the companion
 * object, which is decoded on first use and cached by index.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PerClientPortListener
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortState
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.portForwarding.utils.ForwardedPortUtil
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardPortUiDataFactory
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedPortUiData
import javax.swing.Icon

/**
 * Every row it creates is bound to the lifetime it holds, and its callbacks only edit the given
 * tab state.
 */
internal class PortForwardingTabStateUpdater(
  private val lifetime: Lifetime,
  private val state: PortForwardingTabState,
) : PerClientPortListener {
  override fun portAdded(session: ClientAppSession, port: ForwardedPort) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return

    // While the state reports it is saving, a new port is dropped rather than queued, so this call
    // creates no row for it.
    if (state.isSaving()) return

    val existingUiData = findForwardedPortUiDataForPort(port)
    // Skip port if it's already in the table
    if (existingUiData != null) return
    // The new row is tied to this updater's lifetime, not to the session passed in.
    val uiData = ForwardPortUiDataFactory.createUiDataFromForwardedPort(lifetime, port)

    state.addForwardedPort(uiData)
  }

  override fun portRemoved(session: ClientAppSession, port: ForwardedPort) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return

    val forwardedPortUiData = findForwardedPortUiDataForPort(port)
    // A removal with no matching row is only logged, and the state is left unchanged.
    if (forwardedPortUiData == null) {
      logger.info(decryptString(1201611367, 1201609701, 49451051827917L.toInt()))
      return
    }
    state.removeForwardedPort(forwardedPortUiData)
  }

  override fun nameChanged(session: ClientAppSession, port: ForwardedPort, oldName: String?, newName: String?) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return
    val itemData = findForwardedPortUiDataForPort(port) ?: return
    // If the row has no name property the update is dropped, and a null new name becomes an empty
    // string.
    itemData.nameProperty?.set(newName ?: "")
  }

  override fun descriptionChanged(session: ClientAppSession, port: ForwardedPort, oldDescription: String?, newDescription: String?) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return
    val itemData = findForwardedPortUiDataForPort(port) ?: return
    itemData.descriptionProperty?.set(newDescription ?: "")
  }

  override fun iconChanged(session: ClientAppSession, port: ForwardedPort, oldIcon: Icon?, newIcon: Icon?) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return
    // A null new icon leaves the row's current icon in place instead of clearing it.
    val icon = newIcon ?: return
    val itemData = findForwardedPortUiDataForPort(port) ?: return
    itemData.statusProperty?.icon?.set(icon)
  }

  override fun tooltipChanged(session: ClientAppSession, port: ForwardedPort, oldTooltip: String?, newTooltip: String?) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return
    val itemData = findForwardedPortUiDataForPort(port) ?: return
    // Unlike name and description, a null tooltip is stored as null rather than as an empty
    // string.
    itemData.tooltipProperty?.set(newTooltip)
  }

  override fun becameReadOnly(session: ClientAppSession, port: ForwardedPort, reason: String?) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return

    val itemData = findForwardedPortUiDataForPort(port)
    if (itemData == null) {
      logger.info(decryptString(-557656492, 557677194, 47605975168767L.toInt()))
      return
    }
    // Read-only is set here but never cleared by this class. The reason replaces the tooltip, so a
    // null reason sets a null tooltip.
    itemData.isReadOnlyProperty.set(true)
    itemData.tooltipProperty.set(reason)
  }

  override fun exposedUrlChanged(session: ClientAppSession, port: ForwardedPort, newUrl: String) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return
    val data = findForwardedPortUiDataForPort(port) ?: return
    // The exposed URL is written into the row's local port column.
    data.localPortValueProperty?.set(newUrl)
  }

  override fun stateChanged(session: ClientAppSession, port: ForwardedPort, newState: ServerSocketPortState) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return
    val data = findForwardedPortUiDataForPort(port)
    // A port with no row is ignored without a log entry, unlike in portRemoved and becameReadOnly.
    data?.updateStateDependentData(newState)
  }

  private fun findForwardedPortUiDataForPort(port: ForwardedPort): ForwardedPortUiData? {
    // The per-client reverse check runs before the exposed check, so a configuration that passes
    // both is searched among reverse forwards.
    val goodPorts = when {
      port.configuration.isPerClientReversedForwardedPort() -> {
        state.reverseForwardPorts
      }
      port.configuration.isExposedPort() -> {
        state.exposedPorts
      }
      else -> {
        state.directForwardPorts
      }
    }
    // The first match wins. A row matches if its bound ForwardedPort has the same target port
    // number, or otherwise if its remote port text parses to that number. For example, text "8080"
    // matches target 8080, while text "abc" parses to null and never matches.
    val existingPort = goodPorts.find { uiData ->
      val uiPort = uiData.forwardedPortProperty.value
      val portSame = uiPort?.targetPortNumber?.equals(port.targetPortNumber) == true
      if (portSame) return@find true

      val uiDataPort = uiData.remotePortValueProperty.value.toIntOrNull()
      uiDataPort != null && uiDataPort == port.targetPortNumber
    }
    // The result is logged on every lookup, including misses, where both values print as null.
    logger.info(
      "${decryptString(-1292051002, 1292050866, 7882557046112L.toInt())}${existingPort?.name}" +
      "${decryptString(-1292051001, -1292045143, 7882557046112L.toInt())}${existingPort?.forwardedPortProperty?.value}"
    )
    return existingPort
  }

  companion object {
    // Per-position xor keys used when unpacking the string table
    private val STRING_XOR_KEYS = intArrayOf(111, 65, 126, 73, 104, 118, 9)

    // Initial key offsets, selected by the low byte of the first character of a packed string
    private val KEY_SUBSTITUTION = intArrayOf(
      184, 26, 21, 34, 136, 100, 177, 24, 2, 195,
      93, 107, 164, 54, 106, 27, 192, 38, 171, 217,
      130, 122, 215, 110, 157, 126, 242, 233, 84, 149,
      253, 175, 230, 161, 153, 142, 129, 208, 58, 30,
      86, 47, 246, 243, 135, 210, 23, 12, 172, 4,
      236, 244, 213, 109, 105, 3, 75, 204, 66, 143,
      221, 68, 49, 145, 113, 202, 144, 167, 118, 226,
      237, 25, 218, 165, 252, 199, 127, 19, 190, 13,
      178, 212, 89, 63, 154, 162, 234, 240, 116, 196,
      15, 33, 70, 132, 37, 185, 152, 8, 88, 225,
      42, 87, 60, 41, 11, 1, 166, 194, 170, 112,
      139, 211, 10, 57, 174, 148, 193, 189, 36, 71,
      155, 32, 176, 103, 85, 6, 147, 229, 131, 191,
      76, 181, 51, 61, 216, 91, 55, 31, 219, 83,
      245, 201, 159, 235, 78, 156, 160, 254, 140, 77,
      46, 102, 209, 200, 186, 168, 220, 183, 81, 179,
      133, 123, 231, 90, 73, 227, 125, 138, 173, 115,
      158, 128, 79, 205, 150, 50, 228, 67, 108, 241,
      214, 198, 97, 0, 17, 92, 96, 20, 207, 250,
      141, 238, 9, 224, 16, 7, 65, 59, 182, 121,
      247, 39, 169, 56, 94, 45, 232, 188, 117, 248,
      104, 119, 223, 255, 95, 251, 14, 35, 124, 80,
      249, 5, 114, 82, 206, 101, 98, 52, 22, 197,
      44, 222, 28, 187, 29, 146, 40, 239, 53, 111,
      203, 43, 64, 120, 137, 163, 99, 69, 72, 134,
      74, 48, 180, 62, 18, 151,
    )

    /**
     * Built once when the companion object is initialised, and read by index in decryptString.
     */
    private val encryptedStrings: Array<String?> = unpackStrings()

    /**
     * Same size as the packed table. A slot is filled on its first decode and returned from then
     * on.
     */
    private val decryptedStrings = arrayOfNulls<String>(13)

    private val logger: Logger = Logger.getInstance(javaClass)

    // Splits the length-prefixed blobs into the packed string table
    private fun unpackStrings(): Array<String?> {
      val result = arrayOfNulls<String>(13)
      var count = 0
      val blobs = arrayOf("", "")
      val firstLengths = intArrayOf(8, 13)
      val blobKeys = intArrayOf(65, 60)
      // Within a blob, the first segment's length comes from firstLengths, and each later segment
      // is preceded by one char whose code gives that segment's length. Each char is xored with
      // the blob key combined with STRING_XOR_KEYS at position j mod 7.
      for (blobIndex in blobs.indices) {
        val blob = blobs[blobIndex]
        val key = blobKeys[blobIndex]
        var length = firstLengths[blobIndex]
        var offset = 0
        while (true) {
          val chars = blob.substring(offset, offset + length).toCharArray()
          for (j in chars.indices) {
            chars[j] = (chars[j].code xor (key xor STRING_XOR_KEYS[j % 7])).toChar()
          }
          result[count++] = String(chars).intern()
          offset += length
          if (offset >= blob.length) break
          length = blob[offset].code
          offset++
        }
      }
      return result
    }

    // Decrypts and caches an entry of the packed string table
    private fun decryptString(selector: Int, seed: Int, key: Int): String {
      // The index is the low 16 bits of selector xor key xor a fixed mask, so all three arguments
      // together choose the entry.
      val index = (selector xor key xor 0xffffe0ac.toInt()) and 0xffff
      decryptedStrings[index]?.let { return it }
      val chars = encryptedStrings[index]!!.toCharArray()
      // The low byte of the first packed char selects an offset, which is subtracted from both
      // starting keys and wrapped into 0..255. For example, with a low byte of 10 and an offset of
      // 20, the key becomes 10 - 20 + 256 = 246.
      val offset = KEY_SUBSTITUTION[chars[0].code and 0xff]
      val mixed = seed xor key
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use separate running keys. After a char is decoded, its key is
      // rotated right by 3 within 8 bits and xored with that decoded char, so each key depends on
      // the earlier chars of the same parity.
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      // The result is interned and cached, so a later call with the same index skips decoding.
      val decrypted = String(chars).intern()
      decryptedStrings[index] = decrypted
      return decrypted
    }
  }
}
