/*
 * Holds the reactive state for one row of a port-forwarding table and builds that row's controls,
 * for a single forwarded port whose direction is supplied by subclasses through the abstract
 * target and counterpart members. Setting forwardedPortProperty runs reset, which copies the
 * port's number, name and description into string properties and writes name and description edits
 * back to the port's presentation. asLineInTable builds every control once and returns them in the
 * order of the requested columns. The local-port cell is a grid whose content is replaced on
 * status changes, on URL exposure and on the read-only flag. Validation of the port text boxes
 * feeds a shared hasError flag, and updateStateDependentData turns server socket states into the
 * status that drives the cell.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data

import com.intellij.icons.AllIcons
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.ui.SimpleTextAttributes
import com.intellij.util.application
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeLink
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.ValidationStates
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PerClientPortForwardingManager
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortState
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortState.NotAssigned
import com.jetbrains.rd.ui.bedsl.dsl.util.BeMarginsBuilder
import com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.reactive.IOptPropertyView
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.toRichText
import com.jetbrains.rdserver.portForwarding.PortForwardingConfiguration
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortsFilter
import com.jetbrains.rdserver.unattendedHost.getControllerSession
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingBackendControlCenterColumns
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingStatus
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingStatusProperty
import com.jetbrains.rd.ui.bedsl.dsl.icon
import com.jetbrains.rd.ui.bedsl.dsl.textBox
import com.jetbrains.rd.ui.bedsl.dsl.horizontalGrid
import com.jetbrains.rd.ui.bedsl.dsl.setElement
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.dsl.richText
import com.jetbrains.rd.ui.bedsl.dsl.withMargin
import com.jetbrains.rd.ui.bedsl.dsl.withValidationRule
import com.jetbrains.rd.ui.bedsl.link
import com.jetbrains.rd.util.reactive.whenTrue
import com.jetbrains.rd.util.reactive.flowInto
import javax.swing.Icon
import org.jetbrains.annotations.Nls

abstract class ForwardedPortUiData(
  val lifetime: Lifetime,
  forwardedPort: ForwardedPort? = null
) {

  /**
   * Current port of the row: each change runs reset through the init block and, in
   * createLocalPortWithUrl, decides again whether the row is shown as a URL exposure or by status.
   */
  val forwardedPortProperty = Property(forwardedPort)

  /**
   * Holds both the status and the icon of the row; status changes swap the content of the
   * local-port grid, and updatePortStatus writes the icon.
   */
  val statusProperty = PortForwardingStatusProperty()

  /**
   * Text of the remote port box; updatePortStatus and updateRowAsReadonly read it when they build
   * the local URL link.
   */
  internal val remotePortValueProperty = Property("")

  /**
   * Text of the local port; it is bound to the box shown while Pending, and updateRowAsExposed
   * overwrites it with the exposed URL.
   */
  internal val localPortValueProperty = Property("")

  /**
   * Both the remote box and the local box write this flag on every validation, so it holds
   * whichever of the two results came last.
   */
  private val myHasError: IOptProperty<Boolean> = OptProperty(false)
  val hasError: IOptPropertyView<Boolean> get() = myHasError


  /**
   * After reset has run for a port, edits to this property are written into that port's
   * presentation name.
   */
  val nameProperty = Property("") as IProperty<String>
  val isReadOnlyProperty = Property(false) as IProperty<Boolean>
  val descriptionProperty = Property("") as IProperty<String>
  /**
   * Shown as the tooltip of the status icon; asLineInTable flows it into the icon, and the update
   * methods set it by state.
   */
  val tooltipProperty = Property<String?>("")


  abstract val name: String

  abstract val targetPortPrefix: String
  /**
   * Set by reset to the port's targetPortNumber as text.
   */
  abstract val targetPortValueProperty: IProperty<String>

  abstract val counterpartPortPrefix: String
  /**
   * updateStateDependentData sets this to the assigned server socket port once the state is
   * Assigned.
   */
  abstract val counterpartPortValueProperty: IProperty<String>

  abstract val isReadOnly: Boolean


  /**
   * Both methods receive the same local-port grid and remote text box, so a subclass decides which
   * of the two controls appears in the target column and which in the counterpart column.
   */
  abstract fun getTargetPortControl(localPortUrl: BeGrid, remotePortTextBox: BeTextBox): BeControl
  abstract fun getCounterpartPortControl(localPortUrl: BeGrid, remotePortTextBox: BeTextBox): BeControl

  abstract val portToForwardOrNull: Int?

  abstract val preferedServerSocketPortNumberOrNull: Int?

  abstract fun onReset(forwardedPort: ForwardedPort)

  /**
   * On an rd Property, advise also runs with the current value; reset returns at once while no
   * port is set.
   */
  init {
    forwardedPortProperty.advise(lifetime) { reset() }
  }

  /**
   * Steps run in this order so that onReset is last and a subclass sees the target, name and
   * description properties already filled from the port.
   */
  fun reset() {
    val port = forwardedPortProperty.value ?: return
    updateTargetPortValueProperty(port)
    updateNameProperty(port)
    updateDescriptionProperty(port)
    onReset(port)
  }

  /**
   * Builds all controls even when a column is not requested; a null column set gives an empty
   * list. Each column enum maps to exactly one control, so the result has one element per
   * requested column, in the set's iteration order.
   */
  fun asLineInTable(lifetime: Lifetime, columns: Set<PortForwardingBackendControlCenterColumns>?): List<BeControl> {
    val statusIcon = icon(lifetime, statusProperty.icon).apply {
      tooltipProperty.flowInto(lifetime, tooltip)
    }

    val nameTextBox = nameProperty.textBox(lifetime)

    // The prefix is lowercased and its first char title-cased, e.g. "LOCAL PORT" becomes "Local
    // port"; it is grey with 20 of left and right margin.
    val forwardPortTextRichText = richText(
      targetPortPrefix
        .lowercase()
        .replaceFirstChar { it.titlecaseChar() }
        .toRichText(SimpleTextAttributes.GRAY_ATTRIBUTES))
      .withMargin(BeMarginsBuilder.margin(20, 0, 20, 0)
      )

    // Unlike the target prefix, the counterpart prefix is lowercased in full with no capital.
    val forwardFromTextRichText = richText(
      counterpartPortPrefix
        .lowercase()
        .toRichText(SimpleTextAttributes.GRAY_ATTRIBUTES))
      .withMargin(BeMarginsBuilder.margin(20, 0, 20, 0)
      )

    val arrowRichText = richText(
      "".toRichText(SimpleTextAttributes.GRAY_ATTRIBUTES))

    // The remote box is created before the grid because the grid's subscriptions enable and
    // disable it and read its properties.
    val remotePortValueTextBox = createRemotePortTextBox(lifetime, remotePortValueProperty)
    val localPortWithUrlGrid = createLocalPortWithUrl(lifetime, remotePortValueTextBox, nameTextBox)

    val targetPortControl = getTargetPortControl(localPortWithUrlGrid, remotePortValueTextBox)
    val counterpartPortControl = getCounterpartPortControl(localPortWithUrlGrid, remotePortValueTextBox)


    return columns?.map {
      when (it) {
        PortForwardingBackendControlCenterColumns.STATUS -> statusIcon
        PortForwardingBackendControlCenterColumns.TARGET_PORT_PREFIX_TEXT -> forwardPortTextRichText
        PortForwardingBackendControlCenterColumns.TARGET_PORT_VALUE -> targetPortControl
        PortForwardingBackendControlCenterColumns.ARROW_TEXT -> arrowRichText
        PortForwardingBackendControlCenterColumns.COUNTERPART_PORT_PREFIX_TEXT -> forwardFromTextRichText
        PortForwardingBackendControlCenterColumns.COUNTERPART_PORT_VALUE -> counterpartPortControl
        PortForwardingBackendControlCenterColumns.NAME -> nameTextBox
      }
    }.orEmpty()
  }

  /**
   * For Assigned, the counterpart value is set before the status, so the status handlers see the
   * new port number; FailedToAssign carries its reason into the Error status.
   */
  fun updateStateDependentData(newState: ServerSocketPortState) {
    statusProperty.status.set(when (newState) {
      is ServerSocketPortState.Assigned -> {
        counterpartPortValueProperty.set(newState.port.toString())
        PortForwardingStatus.Success
      }
      is ServerSocketPortState.FailedToAssign -> PortForwardingStatus.Error(newState.reason)
      is NotAssigned -> PortForwardingStatus.Pending
    })
  }

  private fun updateTargetPortValueProperty(forwardedPort: ForwardedPort) {
    targetPortValueProperty.set(forwardedPort.targetPortNumber.toString())
  }

  private fun updateNameProperty(forwardedPort: ForwardedPort) {
    // A missing name is shown as an empty string; edits are written back to the port presentation
    nameProperty.apply {
      set(forwardedPort.presentation.name ?: "")
      advise(lifetime) {
        forwardedPort.presentation.name = it
      }
    }
  }

  private fun updateDescriptionProperty(forwardedPort: ForwardedPort) {
    descriptionProperty.apply {
      set(forwardedPort.presentation.description ?: "")
      advise(lifetime) {
        forwardedPort.presentation.description = it
      }
    }
  }

  /**
   * Copies each new source text into the other property only if it parses as an Int within
   * validPortsRange; otherwise the other property is cleared, e.g. "abc" gives "".
   */
  protected fun advisePortValueUpdate(lifetime: Lifetime, sourcePortProperty: IProperty<String>, portToUpdateProperty: IProperty<String>) {
    sourcePortProperty.advise(lifetime) { portToSetText ->
      portToUpdateProperty.set(
        if (portToSetText.toIntOrNull()?.isPortNumberValid() == true)
          portToSetText
        else
          ""
      )
    }
  }

  /**
   * Returns the parsed port, or null when the text is not an Int or lies outside validPortsRange,
   * logging each step at debug level.
   */
  protected fun getValidPortNumberOrNull(portString: String): Int? {
    val stringSeed = 38523556504404L.toInt()
    val portNumber = portString.toIntOrNull()
    logger.debug { decryptString(1994836503, 1994836293, stringSeed) + portNumber }

    if (portNumber == null) {
      logger.debug { decryptString(1994836496, -1994831480, stringSeed) + portString }
      return null
    }

    val isPortNumberValid = portNumber.isPortNumberValid()
    logger.debug {
      decryptString(1994836497, -1994841299, stringSeed) + portString +
      decryptString(1994836498, 1994846487, stringSeed) + isPortNumberValid
    }

    if (!isPortNumberValid) return null

    logger.debug {
      decryptString(1994836499, 1994847068, stringSeed) + portNumber
    }

    return portNumber
  }

  /**
   * The link shows the local port value, and its target is a string from the table with the remote
   * port value appended.
   */
  private fun createLocalUrlLink(
    lifetime: Lifetime,
    localPortValue: String,
    remotePortValue: String,
  ): BeLink {
    return link(localPortValue, lifetime, decryptString(636012760, 635995772, 99403359101312L.toInt()) + remotePortValue)
  }


  /**
   * Each validation result of this box updates the shared hasError flag: any state other than
   * validationPassed counts as an error.
   */
  private fun createRemotePortTextBox(lifetime: Lifetime, portProperty: IProperty<String>): BeTextBox {
    val remotePortTextBoxValidator = getRemotePortTextBoxValidator()
    val textBox = portProperty
      .textBox(lifetime)
      .withValidationRule(
        lifetime,
        remotePortTextBoxValidator,
      )
    textBox.validationResult.advise(lifetime) {
      myHasError.set(it.state != ValidationStates.validationPassed)
    }

    return textBox
  }

  /**
   * Sets up three subscriptions on one grid. A status change runs reset first, so port-derived
   * properties are current, and then rebuilds the cell. A port change shows an exposed URL if the
   * configuration is an exposure and otherwise falls back to the current status. The read-only
   * flag disables the row when it turns true.
   */
  protected fun createLocalPortWithUrl(
    lifetime: Lifetime,
    remotePortValueTextBox: BeTextBox,
    nameTextBox: BeTextBox
  ): BeGrid {
    val portUrlGrid = horizontalGrid {}

    statusProperty.status.advise(lifetime) { portForwardingStatus ->
      reset()
      updatePortStatus(portForwardingStatus, remotePortValueTextBox, portUrlGrid)
    }

    forwardedPortProperty.advise(lifetime) { port ->
      val isForwardedToUrl = port != null && port.configuration.isExposedPort()
      if (isForwardedToUrl) {
        updateRowAsExposed(remotePortValueTextBox, portUrlGrid)
      }
      else {
        updatePortStatus(statusProperty.status.value, remotePortValueTextBox, portUrlGrid)
      }
    }


    isReadOnlyProperty.whenTrue(lifetime) {
      updateRowAsReadonly(remotePortValueTextBox, portUrlGrid, nameTextBox)
    }

    return portUrlGrid
  }

  /**
   * An empty or blank field passes, so no port is required. Text that is not an Int, e.g. "80a" or
   * " 80", gives an error; an Int outside validPortsRange gives an error whose message includes
   * the number and the range.
   */
  protected fun validatePortString(portString: String): ValidationCheckResult {
    val stringSeed = 77165115806035L.toInt()
    if (portString.isBlank()) {
      return ValidationCheckResult(states = ValidationStates.validationPassed)
    }
    val portNumber = portString.toIntOrNull()
    return when {
      portNumber == null
        -> ValidationCheckResult(SplitBackendBundle.message(decryptString(1733392399, 1733366709, stringSeed)), states = ValidationStates.validationError)
      !portNumber.isPortNumberValid()
        -> ValidationCheckResult(
        PlatformSplitBundle.message(decryptString(1733392398, -1733373987, stringSeed),
                                    portNumber,
                                    PortForwardingConfiguration.validPortsRange.toString()
        ),
        states = ValidationStates.validationError
      )
      else -> ValidationCheckResult(states = ValidationStates.validationPassed)
    }
  }

  /**
   * Adds a check for frontend ports that are already forwarded. toInt cannot throw here, because
   * text that is not blank and passes validatePortString always parses as an Int.
   */
  open fun getLocalPortTextBoxValidator(): (String) -> ValidationCheckResult = { portString ->
    val result = validatePortString(portString)

    if (result.states != ValidationStates.validationPassed) {
      result
    }
    else if (portString.isNotBlank() && isFrontendPortAlreadyForwarded(portString.toInt())) {
      ValidationCheckResult(SplitBackendBundle.message(decryptString(-658066587, -658051292, 124789616728627L.toInt())),
                            states = ValidationStates.validationError)
    }
    else {
      ValidationCheckResult(states = ValidationStates.validationPassed)
    }
  }

  /**
   * Same structure as the local validator, but it checks backend ports that are already forwarded.
   */
  open fun getRemotePortTextBoxValidator(): (String) -> ValidationCheckResult = { portString ->
    val result = validatePortString(portString)

    if (result.states != ValidationStates.validationPassed) {
      result
    }
    else if (portString.isNotBlank() && isBackendPortAlreadyForwarded(portString.toInt())) {
      ValidationCheckResult(SplitBackendBundle.message(decryptString(1400085569, -1400078926, 39978955699478L.toInt())),
                            states = ValidationStates.validationError)
    }
    else {
      ValidationCheckResult(states = ValidationStates.validationPassed)
    }
  }

  /**
   * Asks the per-client forwarding manager of the controller session for its ports and treats any
   * match from the backend filter as taken.
   */
  private fun isBackendPortAlreadyForwarded(port: Int): Boolean {
    val backendManagerPorts = PerClientPortForwardingManager.getInstance(getControllerSession(application)).ports
    val alreadyForwardedBackendPorts = ForwardedPortsFilter.filterBackendForwardedPorts(backendManagerPorts, port)
    return alreadyForwardedBackendPorts.isNotEmpty()
  }

  private fun isFrontendPortAlreadyForwarded(port: Int): Boolean {
    val backendManagerPorts = PerClientPortForwardingManager.getInstance(getControllerSession(application)).ports
    val alreadyForwardedBackendPorts = ForwardedPortsFilter.filterFrontendForwardedPorts(backendManagerPorts, port)
    return alreadyForwardedBackendPorts.isNotEmpty()
  }

  /**
   * Replaces the content of the local-port grid and sets the icon and tooltip for the given
   * status: Success shows a link, Pending shows an editable local port box and Error shows a
   * label.
   */
  private fun updatePortStatus(
    status: PortForwardingStatus,
    remotePortValueTextBox: BeTextBox,
    localPortWithUrlGrid: BeGrid) {
    // These defaults remain on Success when no port is set, so the row then shows the error icon
    // and tooltip.
    var icon: Icon = AllIcons.General.BalloonError
    var tooltipText: @Nls String = errorTooltipMessage

    val port = forwardedPortProperty.value
    val localPortValue = localPortValueProperty.value
    val remotePortValue = remotePortValueProperty.value

    when (status) {
      is PortForwardingStatus.Success -> {
        val localUrlLink = createLocalUrlLink(lifetime,
                                              localPortValue,
                                              remotePortValue
        )
        localPortWithUrlGrid.setElement(localUrlLink)

        // Once forwarding succeeds, the remote port can no longer be edited; this method does not
        // enable the box again in any branch.
        remotePortValueTextBox.enabled.set(false)

        port?.let {
          // The port's own presentation icon and tooltip take priority; the built-in forwarded
          // icon and message are used only when these are null.
          icon = it.presentation.icon ?: forwardedIcon
          tooltipText = it.presentation.tooltip ?: forwardedStateTooltipMessage
        }
        tooltipProperty.set(tooltipText)
        statusProperty.icon.set(icon)
      }
      is PortForwardingStatus.Pending -> {
        icon = status.defaultIcon
        tooltipText = status.getMessage(port)
        // Each Pending update builds a new local text box, bound to localPortValueProperty and
        // validated against frontend ports already forwarded.
        val localPortTextBoxValidator = getLocalPortTextBoxValidator()

        val localPortTextBox = localPortValueProperty.textBox(lifetime).withValidationRule(lifetime,
                                                                                           localPortTextBoxValidator
        )
        // Like the remote box, this box reports its validation into the shared hasError flag.
        localPortTextBox.validationResult.advise(lifetime) { validationResult ->
          myHasError.set(validationResult.state != ValidationStates.validationPassed)

        }

        localPortWithUrlGrid.setElement(localPortTextBox)

        tooltipProperty.set(tooltipText)
        statusProperty.icon.set(icon)
      }
      is PortForwardingStatus.Error -> {
        icon = errorIcon
        tooltipText = errorTooltipMessage
        // The label and tooltip use the fixed error message, not the reason carried by the Error
        // status.
        localPortWithUrlGrid.setElement(label(errorTooltipMessage))
        tooltipProperty.set(tooltipText)
        statusProperty.icon.set(icon)
      }
    }
  }

  /**
   * Shows the current local and remote values as a link and disables the remote box, the grid and
   * the name box; the tooltip switches to the read-only message.
   */
  private fun updateRowAsReadonly(
    remotePortValueTextBox: BeTextBox,
    localPortWithUrlGrid: BeGrid,
    nameTextBox: BeTextBox
  ) {
    tooltipProperty.set(readOnlyTooltipText)
    localPortWithUrlGrid.setElement(
      createLocalUrlLink(lifetime, localPortValueProperty.value, remotePortValueProperty.value),
    )
    remotePortValueTextBox.enabled.set(false)
    localPortWithUrlGrid.enabled.set(false)
    nameTextBox.enabled.set(false)
  }

  private fun updateRowAsExposed(forwardPortValueTextBox: BeTextBox, forwardToUrlGrid: BeGrid) {
    // Only UrlExposure configurations are handled; any other configuration, or no port at all,
    // leaves the row unchanged.
    val port = forwardedPortProperty.value?.configuration as? PortConfiguration.UrlExposure ?: return

    // The exposed URL replaces the local port text and serves as both the link's text and its
    // target; both controls are then disabled.
    localPortValueProperty.set(port.exposedUrl)

    forwardToUrlGrid.setElement(
      link(localPortValueProperty.value, lifetime, port.exposedUrl)
    )
    forwardPortValueTextBox.enabled.set(false)
    forwardToUrlGrid.enabled.set(false)
  }

  /**
   * Shared by all rows: the string tables, the logger and the cached messages and icons.
   */
  companion object {
    private val encryptedStrings: Array<String>
    private val decryptedStrings = arrayOfNulls<String>(39)

    init {
      // Unpacks two blobs of length-prefixed chunks, each XORed with its own key
      val unpacked = arrayOfNulls<String>(39)
      var count = 0
      var packed = ""
      var chunkLength = 8
      var key = 125
      var position = -1
      var secondBlob = false
      // Each pass decodes one chunk. The char right after a chunk gives the length of the next
      // chunk. When the first blob runs out, the loop switches to the second blob with its own key
      // and initial length, and it stops at the end of the second blob.
      while (true) {
        position++
        val chars = packed.substring(position, position + chunkLength).toCharArray()
        for (index in chars.indices) {
          // Each char is XORed with the blob key combined with a mask that cycles with period 7
          // over the chunk position.
          chars[index] = (chars[index].code xor (key xor chunkMask(index % 7))).toChar()
        }
        // Chunks are stored in decoding order, so a chunk's position in the sequence is its index
        // in encryptedStrings.
        unpacked[count++] = String(chars).intern()
        position += chunkLength
        if (position < packed.length) {
          chunkLength = packed[position].code
          continue
        }
        if (secondBlob) break
        packed = ""
        chunkLength = 13
        key = 72
        position = -1
        secondBlob = true
      }
      @Suppress("UNCHECKED_CAST")
      encryptedStrings = unpacked as Array<String>
    }

    /**
     * One logger for the class, used only by the debug traces in getValidPortNumberOrNull.
     */
    private val logger: Logger = Logger.getInstance(Companion::class.java)

    /**
     * These messages are resolved once when the class loads and are shared by all rows.
     */
    private val errorTooltipMessage = SplitBackendBundle.message(decryptString(1213039812, 1213066800, 99949397011886L.toInt()))
    private val errorIcon: Icon = AllIcons.General.BalloonError

    private val forwardedStateTooltipMessage = SplitBackendBundle.message(decryptString(1213039810, -1213067135, 99949397011886L.toInt()))
    private val forwardedIcon: Icon = AllIcons.General.InspectionsOK

    private val readOnlyTooltipText = SplitBackendBundle.message(decryptString(1213039808, -1213048535, 99949397011886L.toInt()))

    /**
     * The validation rules and advisePortValueUpdate all rely on this single range check.
     */
    private fun Int.isPortNumberValid(): Boolean {
      val validPortsRange = PortForwardingConfiguration.validPortsRange
      return this in validPortsRange
    }

    // Decodes an entry of the packed string table on first use and caches it
    private fun decryptString(slotCode: Int, keyCode: Int, methodKey: Int): String {
      // The slot is the low 16 bits of slotCode XOR methodKey XOR a constant, so the same slotCode
      // gives different slots under different seeds at the call sites.
      val index = (slotCode xor methodKey xor 0x6948) and 0xffff
      var decrypted = decryptedStrings[index]
      if (decrypted == null) {
        val chars = encryptedStrings[index].toCharArray()
        // The low byte of the entry's first char selects a table value that is subtracted from
        // both starting keys.
        val tableKey = keyTable(chars[0].code and 0xff)
        val combined = keyCode xor methodKey
        // Two running keys are used: even positions start from the low byte of the combined code
        // and odd positions from the next byte. Each start is reduced by tableKey and wrapped into
        // 0..255, e.g. 10 - 20 = -10 becomes 246.
        var evenKey = (combined and 0xff) - tableKey
        if (evenKey < 0) evenKey += 256
        var oddKey = ((combined and 0xffff) ushr 8) - tableKey
        if (oddKey < 0) oddKey += 256
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // After each char, its key is rotated right by 3 within 8 bits (1 becomes 32) and
            // XORed with the decoded char, so every char depends on the earlier chars of the same
            // parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // The decoded string is interned and cached in its slot, so later calls with the same slot
        // return it without decoding again.
        decrypted = String(chars).intern()
        decryptedStrings[index] = decrypted
      }
      return decrypted
    }

    /**
     * Gives the per-position mask used while unpacking; only positions 0 to 6 occur because the
     * caller passes index % 7.
     */
    private fun chunkMask(index: Int): Int = when (index) {
      0 -> 100
      1 -> 21
      2 -> 91
      3 -> 98
      4 -> 110
      5 -> 102
      else -> 65
    }

    /**
     * Substitutes one byte value by lookup; inputs 0 to 254 are listed, and any other input falls
     * to the else branch.
     */
    private fun keyTable(value: Int): Int = when (value) {
      0 -> 4; 1 -> 75; 2 -> 116; 3 -> 130; 4 -> 225; 5 -> 236; 6 -> 249; 7 -> 136; 8 -> 129; 9 -> 213
      10 -> 230; 11 -> 131; 12 -> 97; 13 -> 218; 14 -> 13; 15 -> 118; 16 -> 69; 17 -> 16; 18 -> 178; 19 -> 106
      20 -> 176; 21 -> 114; 22 -> 99; 23 -> 60; 24 -> 253; 25 -> 171; 26 -> 52; 27 -> 226; 28 -> 107; 29 -> 167
      30 -> 139; 31 -> 50; 32 -> 237; 33 -> 68; 34 -> 190; 35 -> 144; 36 -> 28; 37 -> 5; 38 -> 250; 39 -> 49
      40 -> 228; 41 -> 14; 42 -> 188; 43 -> 20; 44 -> 44; 45 -> 151; 46 -> 154; 47 -> 170; 48 -> 133; 49 -> 177
      50 -> 41; 51 -> 210; 52 -> 86; 53 -> 102; 54 -> 152; 55 -> 73; 56 -> 185; 57 -> 2; 58 -> 191; 59 -> 239
      60 -> 222; 61 -> 88; 62 -> 166; 63 -> 183; 64 -> 63; 65 -> 21; 66 -> 109; 67 -> 121; 68 -> 38; 69 -> 111
      70 -> 168; 71 -> 235; 72 -> 98; 73 -> 142; 74 -> 57; 75 -> 112; 76 -> 132; 77 -> 244; 78 -> 216; 79 -> 39
      80 -> 58; 81 -> 205; 82 -> 207; 83 -> 82; 84 -> 31; 85 -> 67; 86 -> 184; 87 -> 53; 88 -> 209; 89 -> 220
      90 -> 10; 91 -> 193; 92 -> 18; 93 -> 156; 94 -> 105; 95 -> 159; 96 -> 95; 97 -> 189; 98 -> 90; 99 -> 0
      100 -> 255; 101 -> 198; 102 -> 71; 103 -> 3; 104 -> 148; 105 -> 238; 106 -> 223; 107 -> 128; 108 -> 40; 109 -> 83
      110 -> 24; 111 -> 140; 112 -> 80; 113 -> 206; 114 -> 56; 115 -> 155; 116 -> 62; 117 -> 243; 118 -> 22; 119 -> 48
      120 -> 232; 121 -> 127; 122 -> 203; 123 -> 91; 124 -> 36; 125 -> 169; 126 -> 153; 127 -> 125; 128 -> 7; 129 -> 8
      130 -> 158; 131 -> 175; 132 -> 163; 133 -> 211; 134 -> 108; 135 -> 227; 136 -> 217; 137 -> 72; 138 -> 219; 139 -> 194
      140 -> 180; 141 -> 224; 142 -> 43; 143 -> 252; 144 -> 187; 145 -> 201; 146 -> 35; 147 -> 59; 148 -> 179; 149 -> 145
      150 -> 245; 151 -> 113; 152 -> 165; 153 -> 70; 154 -> 160; 155 -> 76; 156 -> 79; 157 -> 93; 158 -> 61; 159 -> 51
      160 -> 25; 161 -> 200; 162 -> 85; 163 -> 172; 164 -> 138; 165 -> 124; 166 -> 141; 167 -> 74; 168 -> 196; 169 -> 42
      170 -> 103; 171 -> 215; 172 -> 195; 173 -> 47; 174 -> 65; 175 -> 241; 176 -> 174; 177 -> 150; 178 -> 34; 179 -> 199
      180 -> 197; 181 -> 94; 182 -> 247; 183 -> 66; 184 -> 78; 185 -> 164; 186 -> 146; 187 -> 9; 188 -> 30; 189 -> 162
      190 -> 192; 191 -> 240; 192 -> 137; 193 -> 87; 194 -> 161; 195 -> 204; 196 -> 32; 197 -> 126; 198 -> 246; 199 -> 123
      200 -> 26; 201 -> 254; 202 -> 45; 203 -> 64; 204 -> 101; 205 -> 11; 206 -> 248; 207 -> 181; 208 -> 212; 209 -> 33
      210 -> 135; 211 -> 134; 212 -> 27; 213 -> 229; 214 -> 81; 215 -> 104; 216 -> 242; 217 -> 1; 218 -> 115; 219 -> 55
      220 -> 117; 221 -> 119; 222 -> 143; 223 -> 19; 224 -> 221; 225 -> 15; 226 -> 182; 227 -> 89; 228 -> 202; 229 -> 92
      230 -> 37; 231 -> 6; 232 -> 100; 233 -> 120; 234 -> 251; 235 -> 147; 236 -> 12; 237 -> 46; 238 -> 149; 239 -> 84
      240 -> 157; 241 -> 17; 242 -> 214; 243 -> 233; 244 -> 186; 245 -> 23; 246 -> 77; 247 -> 208; 248 -> 29; 249 -> 234
      250 -> 173; 251 -> 54; 252 -> 122; 253 -> 110; 254 -> 96; else -> 231
    }
  }
}
