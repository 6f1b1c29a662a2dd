/*
 * Keeps a registry of Lux component adapters, indexed both by an integer id and by window, and
 * binds those adapters to the controller connection once one exists. luxifyComponent swaps a Swing
 * component for a placeholder in its parent, wraps it in a LuxHostPanelDialog or
 * LuxHostPanelWindow, and binds the new adapter. It also ties teardown to the caller's lifetime so
 * the component goes back to its parent when that lifetime ends. attachConnection binds every
 * registered adapter when a controller connection arrives, and UI settings or look-and-feel
 * changes refresh all registered windows. Log text and client property keys come from table
 * lookups that are decoded on first use and cached per slot.
 */
package com.jetbrains.rdserver.lux.services

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.ui.LafManagerListener
import com.intellij.ide.ui.UISettingsListener
import com.intellij.openapi.MnemonicHelper
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.application.impl.LaterInvocator
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.diagnostic.traceThrowable
import com.intellij.openapi.editor.impl.view.FontLayoutService
import com.intellij.openapi.wm.IdeFrame
import com.intellij.openapi.wm.ex.WindowManagerEx
import com.intellij.openapi.wm.impl.IdeFrameImpl
import com.intellij.openapi.wm.impl.welcomeScreen.WelcomeFrame
import com.intellij.ui.components.JBLabel
import com.intellij.util.IJSwingUtilities
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.jetbrains.rd.ide.model.LuxLayoutSource
import com.jetbrains.rd.ide.model.LxIdeFrameRef
import com.jetbrains.rd.ide.model.LxLuxWindowRef
import com.jetbrains.rd.ide.model.LxNonLuxWindowRef
import com.jetbrains.rd.ide.model.LxWindowRef
import com.jetbrains.rd.platform.codeWithMe.lux.LuxImageCache
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.platform.util.subscribe
import com.jetbrains.rd.ui.bindable.showingProperty
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.jetbrains.rdserver.lux.adapter.LuxDialogAdapter
import com.jetbrains.rdserver.lux.adapter.LuxFrameAdapter
import com.jetbrains.rdserver.lux.adapter.LuxPanelAdapter
import com.jetbrains.rdserver.lux.awt.LuxHostPanelDialog
import com.jetbrains.rdserver.lux.awt.LuxHostPanelWindow
import com.jetbrains.rdserver.lux.awt.LuxWindowWithAdapter
import java.awt.Component
import java.awt.Dialog
import java.awt.Frame
import java.awt.Image
import java.awt.Window
import javax.swing.JComponent
import javax.swing.JFrame
import javax.swing.RootPaneContainer
import javax.swing.SwingConstants
import javax.swing.SwingUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Seven ints that unpackStrings cycles through by character position (i % 7), starting again at 0
 * for each chunk.
 */
private val SERVICE_STRING_MASK = intArrayOf(9, 62, 121, 42, 3, 58, 6)

/**
 * A 256-entry table indexed by the low byte of the first encoded character; the value it returns
 * is subtracted from both starting keys in decodeString.
 */
private val SERVICE_SHIFT_TABLE = intArrayOf(
  250, 246, 233, 167, 97, 15, 189, 229, 136, 178, 44, 106, 38, 155, 235, 68,
  247, 84, 142, 83, 12, 28, 4, 165, 159, 245, 168, 214, 199, 123, 218, 92,
  52, 219, 104, 220, 72, 39, 212, 2, 236, 36, 169, 224, 58, 90, 79, 185,
  150, 230, 161, 244, 231, 127, 153, 25, 239, 14, 95, 77, 41, 91, 129, 33,
  109, 73, 47, 222, 9, 98, 51, 253, 115, 32, 134, 202, 241, 193, 171, 13,
  16, 135, 49, 63, 147, 67, 215, 145, 197, 216, 137, 148, 210, 1, 188, 238,
  160, 209, 59, 65, 208, 138, 182, 234, 22, 6, 78, 34, 74, 56, 223, 196,
  30, 82, 164, 105, 113, 157, 43, 24, 42, 86, 121, 243, 195, 48, 70, 5,
  194, 3, 183, 252, 93, 66, 75, 207, 0, 204, 225, 237, 54, 19, 8, 94,
  111, 179, 26, 240, 102, 205, 112, 158, 7, 89, 186, 130, 139, 71, 27, 76,
  46, 96, 80, 154, 211, 45, 120, 122, 103, 146, 114, 181, 190, 53, 35, 184,
  232, 221, 40, 20, 10, 174, 31, 88, 55, 50, 62, 107, 144, 170, 128, 57,
  85, 242, 81, 133, 100, 255, 116, 203, 191, 108, 37, 125, 206, 141, 173, 156,
  175, 143, 132, 117, 198, 226, 18, 11, 254, 23, 110, 131, 213, 201, 180, 200,
  101, 217, 60, 118, 249, 192, 126, 227, 99, 119, 124, 64, 172, 162, 69, 151,
  61, 176, 248, 166, 29, 149, 140, 152, 21, 177, 228, 251, 163, 87, 17, 187,
)

/**
 * Both unpack calls append to the same list in order, so every entry from the second call comes
 * after the entries from the first; decryptServiceString uses its slot as an index into this list.
 */
private val serviceStrings: List<String> = ArrayList<String>().also {
  unpackStrings("", 16, 71, SERVICE_STRING_MASK, it)
  unpackStrings("", 30, 28, SERVICE_STRING_MASK, it)
}

/**
 * Holds one decoded string per slot of serviceStrings; a null entry means that slot has not been
 * decoded yet.
 */
private val serviceStringCache = arrayOfNulls<String>(51)

// Each chunk of the packed table is followed by the length of the next one
private fun unpackStrings(packed: String, firstLength: Int, seed: Int, mask: IntArray, out: MutableList<String>) {
  // index starts at -1 so the first index++ lands on 0. After each chunk, the character at index
  // is the next chunk's length, and the next index++ steps past it. Example with firstLength 3:
  // the chunk is 0..2, index becomes 3, the char at 3 gives the length L, and the next chunk
  // starts at 4.
  var index = -1
  var length = firstLength
  while (true) {
    index++
    val chars = packed.substring(index, index + length).toCharArray()
    for (i in chars.indices) {
      // Each character is XORed with seed XOR the mask entry for its position inside the chunk.
      chars[i] = (chars[i].code xor (seed xor mask[i % 7])).toChar()
    }
    // Interning makes equal decoded strings share one instance.
    out.add(String(chars).intern())
    index += length
    // The loop stops as soon as the position just past a chunk reaches the end, so no length
    // character follows the last chunk.
    if (index >= packed.length) break
    length = packed[index].code
  }
}

/**
 * Decodes with two rolling byte keys, one for even positions and one for odd ones. Their starting
 * values are the low byte and the second byte of seed XOR key, each minus the table shift and
 * wrapped into 0..255. After each character is decoded, the key for its parity becomes the 8-bit
 * right rotation by 3 XOR that decoded character, so every output depends on the earlier
 * characters of the same parity.
 */
private fun decodeString(encoded: String, shiftTable: IntArray, seed: Int, key: Int): String {
  val chars = encoded.toCharArray()
  // The shift comes from the still-encoded first character, read before the loop overwrites it.
  val shift = shiftTable[chars[0].code and 0xff]
  val mixed = seed xor key
  var evenKey = (mixed and 0xff) - shift
  // Wraps negatives back into byte range, e.g. 0x10 minus a shift of 0x20 gives -16, which becomes
  // 240.
  if (evenKey < 0) evenKey += 256
  var oddKey = ((mixed and 0xffff) ushr 8) - shift
  if (oddKey < 0) oddKey += 256
  for (i in chars.indices) {
    if (i % 2 == 0) {
      chars[i] = (chars[i].code xor evenKey).toChar()
      // Rotation example: a key of 0x01 becomes (0x00 or 0x20) = 0x20 before the XOR with the
      // decoded character.
      evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
    }
    else {
      chars[i] = (chars[i].code xor oddKey).toChar()
      oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
    }
  }
  return String(chars).intern()
}

/**
 * The slot is id XOR key XOR 0x5899, cut to 16 bits. Only the decoding is cached; the XOR is
 * recomputed on every call.
 */
private fun decryptServiceString(id: Int, seed: Int, key: Int): String {
  val slot = (id xor key xor 0x5899) and 0xffff
  return serviceStringCache[slot]
         ?: decodeString(serviceStrings[slot], SERVICE_SHIFT_TABLE, seed, key).also { serviceStringCache[slot] = it }
}

/**
 * Application-level service; callers obtain the single instance through getInstance.
 */
@Service
class LuxHostService : LifetimedService() {
  companion object {
    /**
     * Uses the same scheme as the file-level tables but with a separate mask, table, list and
     * cache.
     */
    private val INSTANCE_STRING_MASK = intArrayOf(108, 82, 116, 31, 42, 79, 101)

    private val INSTANCE_SHIFT_TABLE = intArrayOf(
      197, 29, 164, 146, 122, 52, 3, 147, 18, 161, 31, 185, 77, 207, 215, 252,
      54, 135, 191, 136, 53, 35, 24, 9, 184, 187, 219, 1, 2, 43, 59, 247,
      66, 151, 69, 209, 138, 121, 105, 125, 40, 239, 177, 55, 250, 12, 19, 107,
      94, 153, 157, 228, 4, 134, 11, 79, 178, 232, 160, 253, 5, 89, 68, 106,
      162, 75, 6, 182, 10, 99, 174, 81, 223, 117, 132, 181, 216, 166, 16, 158,
      167, 148, 196, 49, 221, 245, 70, 206, 130, 101, 128, 190, 163, 183, 22, 98,
      227, 102, 85, 170, 156, 67, 248, 143, 255, 198, 0, 237, 28, 176, 243, 82,
      217, 109, 8, 211, 113, 57, 111, 33, 14, 226, 149, 150, 152, 95, 41, 212,
      124, 47, 126, 188, 27, 172, 236, 171, 204, 64, 201, 194, 92, 224, 7, 96,
      78, 87, 119, 129, 60, 93, 169, 213, 137, 238, 30, 203, 37, 193, 74, 32,
      230, 83, 140, 159, 116, 17, 208, 73, 244, 200, 34, 115, 61, 233, 72, 144,
      112, 84, 229, 139, 76, 214, 46, 20, 192, 210, 173, 127, 254, 145, 118, 104,
      141, 15, 218, 199, 179, 225, 21, 71, 114, 13, 36, 205, 25, 142, 88, 246,
      58, 38, 90, 100, 165, 155, 50, 56, 249, 65, 202, 241, 186, 154, 242, 251,
      62, 131, 123, 222, 240, 234, 120, 48, 91, 231, 220, 175, 180, 108, 63, 168,
      86, 45, 23, 42, 97, 189, 235, 133, 80, 26, 195, 44, 51, 103, 39, 110,
    )

    /**
     * Entries are read by slot in decryptInstanceString.
     */
    private val instanceStrings: List<String> = ArrayList<String>().also {
      unpackStrings("", 20, 43, INSTANCE_STRING_MASK, it)
    }

    /**
     * Three cache slots, filled lazily in the same way as serviceStringCache.
     */
    private val instanceStringCache = arrayOfNulls<String>(3)

    /**
     * The companion initializer runs once when the class is initialized, before any instance
     * exists. The current FontLayoutService instance is wrapped, so the previous one stays
     * reachable through the wrapper.
     */
    init {
      // Route font layout through the Lux-aware service
      FontLayoutService.setInstance(LuxFontLayoutService(FontLayoutService.getInstance()))
    }

    private fun decryptInstanceString(id: Int, seed: Int, key: Int): String {
      // Same slot derivation as decryptServiceString but with the constant 0x8ee1.
      val slot = (id xor key xor 0x8ee1) and 0xffff
      return instanceStringCache[slot]
             ?: decodeString(instanceStrings[slot], INSTANCE_SHIFT_TABLE, seed, key).also { instanceStringCache[slot] = it }
    }

    /**
     * Looks the service up from the application. If the lookup returns null, it throws, and the
     * message joins decoded text with the class name, its class loader and the current client id,
     * showing which loader and client made the request.
     */
    @JvmStatic
    fun getInstance(): LuxHostService {
      val key = 120604281594714L
      val serviceClass = LuxHostService::class.java
      return ApplicationManager.getApplication().getService(serviceClass)
        ?: throw RuntimeException(decryptInstanceString(-1599840420 - 61857, 1599971490 - 44196, key.toInt()) +
                                  serviceClass.name +
                                  decryptInstanceString(-1599840420 - 61858, 1599840420 + 62284, key.toInt()) +
                                  serviceClass.classLoader +
                                  decryptInstanceString(-1599840420 - 61859, 1599840420 + 61139, key.toInt()) +
                                  ClientId.currentOrNull + ")")
    }
  }

  /**
   * logger is for ordinary traces and errors. paranoidLogger has its own category name (decoded
   * text plus the class name), so the stack traces it records can be switched on separately.
   */
  private val logger = Logger.getInstance(LuxHostService::class.java)
  private val paranoidLogger = Logger.getInstance(
    decryptServiceString(-1373744670 + 15067, -1373744670 + 18023, 83484200588325L.toInt()) + LuxHostService::class.java.name)

  /**
   * Backend image cache; the init block flushes images when the cache removes them.
   */
  val imageCache = LuxImageCache.Backend()

  /**
   * The subscriptions and the coroutine scope below use the service lifetime, so they stop when
   * the service is disposed.
   */
  init {
    val key = 83484200588325L
    logger.trace { decryptServiceString(-1373744670 + 15062, 1373744670 - 12783, key.toInt()) }

    // UI settings changes and look-and-feel changes both lead to the same refresh of all
    // registered windows.
    ApplicationManager.getApplication().messageBus.subscribe(lifetime, UISettingsListener.TOPIC, UISettingsListener {
      updateUIForLuxComponents()
    })

    ApplicationManager.getApplication().messageBus.subscribe(lifetime, LafManagerListener.TOPIC, LafManagerListener {
      updateUIForLuxComponents()
    })

    // Flushing runs on the EDT with any modality state, so it is not held back while a modal
    // dialog is open; removed items that are not Images are skipped by the safe cast.
    imageCache.onItemsRemoved { items ->
      lifetime.coroutineScope.launch(Dispatchers.EDT + ModalityState.any().asContextElement()) {
        items.forEach { (it as? Image)?.flush() }
      }
    }
  }

  // Set while the welcome frame waits for the controller connection
  private var welcomeFramePostponed : Boolean = false
  /**
   * Only sets the flag; showWelcomeFrameIfPostponed acts on it once a controller connection
   * attaches.
   */
  fun postponeWelcomeFrameShowing() {
    val key = 24963088555128L
    logger.trace { decryptServiceString(738579450 + 61678, 738579450 + 51536, key.toInt()) }
    welcomeFramePostponed = true
  }

  /**
   * The flag is not cleared here, so every later call repeats showIfNoProjectOpened.
   */
  fun showWelcomeFrameIfPostponed() {
    val key = 93892339089233L
    if (welcomeFramePostponed) {
      logger.trace { decryptServiceString(58981500 + 60230, 58981500 + 52635, key.toInt()) }
      @Suppress("DEPRECATION")
      WelcomeFrame.showIfNoProjectOpened()
    }
  }

  /**
   * Exposes the base class's serviceLifetime; the init block subscriptions and the image flush
   * scope depend on it.
   */
  val lifetime: Lifetime
    get() = serviceLifetime

  /**
   * Connections that are not controller connections are logged as errors and ignored. For a
   * controller connection, the postponed welcome frame is handled first, then every registered
   * adapter goes through bindIfPossible, which filters again.
   */
  internal fun attachConnection(connection: LuxHostConnection) {
    val key = 6119203057879L
    if (connection.isControllerConnection) {
      showWelcomeFrameIfPostponed()
    } else {
      logger.error(decryptServiceString(-1125367020 + 42286, 1125367020 - 36902, key.toInt()))
      return
    }

    logger.trace { decryptServiceString(-1125367020 + 42287, 1125367020 - 35156, key.toInt()) + connection }
    for (adapter in adapters.values) {
      bindIfPossible(adapter)
    }
  }

  /**
   * Skips IDE frames and ignored windows. With no controller connection yet, it only logs the
   * adapter and the caller's stack, leaving binding to attachConnection when the controller
   * connects.
   */
  fun bindIfPossible(adapter: LuxComponentAdapter) {
    val key = 64908434404185L
    if (!shouldBindAdapter(adapter)) return

    val connection = LuxHostConnection.getControllerInstance()
    if (connection == null) {
      logger.trace {
        decryptServiceString(-1406381100 + 22542, -1406381100 + 30744, key.toInt()) + adapter +
        decryptServiceString(-1406381100 + 22543, -1406381100 + 18423, key.toInt())
      }
      paranoidLogger.traceThrowable { Throwable() }
    } else {
      adapter.bindTo(connection)
    }
  }

  /**
   * Does nothing without a controller connection. Otherwise it runs updateComponentTreeUI on each
   * registered window under the connection's client id, so the update is attributed to that
   * client.
   */
  private fun updateUIForLuxComponents() {
    val key = 126529422892625L
    val connection = LuxHostConnection.getControllerInstance() ?: run {
      logger.trace { decryptServiceString(-313650510 + 13333, 313650510 + 1070, key.toInt()) }
      return
    }

    logger.trace { decryptServiceString(-313650510 + 13350, 313650510 - 21550, key.toInt()) }

    ClientId.withExplicitClientId(connection.session.clientId) {
      for (adapter in adapters.values) {
        IJSwingUtilities.updateComponentTreeUI(adapter.window)
      }
    }
  }

  /**
   * Ids come from register. Both maps get their entries through addUnique together with the
   * caller's lifetime. They are plain HashMaps with no synchronization.
   */
  private val adapters = HashMap<Int, LuxComponentAdapter>()
  private val windowToAdapter = HashMap<Window, LuxComponentAdapter>()
  /**
   * A weak set, so marking a window with doNotLuxifyWindow does not by itself keep that window
   * reachable.
   */
  private val ignoredWindows = ContainerUtil.createWeakSet<Window>()

  /**
   * Starts at 0 and only increases, so ids are not reused within one service instance.
   */
  private var componentCounter = 0
  fun register(lifetime: Lifetime, adapter: LuxComponentAdapter): Int {
    val id = componentCounter++
    adapters.addUnique(lifetime, id, adapter)
    windowToAdapter.addUnique(lifetime, adapter.window, adapter)
    return id
  }

  fun getAdapterByWindow(window: Window?): LuxComponentAdapter? {
    return windowToAdapter[window]
  }

  /**
   * The checks run in a fixed order: null gives null; any IdeFrame gives LxIdeFrameRef; any other
   * Frame gives LxNonLuxWindowRef even when it is registered; a registered non-Frame window gives
   * LxLuxWindowRef with its adapter's luxId; everything else gives LxNonLuxWindowRef. Example: a
   * registered JDialog yields LxLuxWindowRef, while a registered JFrame does not.
   */
  fun wrapWindowToLxRef(window: Window?): LxWindowRef? {
    val lxWindowAdapter = windowToAdapter[window]
    return if (window == null) {
      null
    }
    else if (window is IdeFrame) {
      LxIdeFrameRef()
    }
    else if (window is Frame) {
      LxNonLuxWindowRef()
    }
    else if (lxWindowAdapter != null) {
      LxLuxWindowRef(lxWindowAdapter.luxId)
    }
    else {
      LxNonLuxWindowRef()
    }
  }

  fun getAdapter(id: Int): LuxComponentAdapter? {
    return adapters[id]
  }

  /**
   * Returns the first frame adapter whose window is an IdeFrameImpl, in HashMap iteration order,
   * so with several candidates registration order does not decide which one is returned.
   */
  val mainWindow: LuxFrameAdapter?
    get() = adapters.values
              .filterIsInstance<LuxFrameAdapter>()
              .filter { it.window is IdeFrameImpl }
              .firstOrNull()

  /**
   * Also follows HashMap iteration order, so with several modal dialogs the result is not
   * necessarily the topmost one.
   */
  val currentModalWindow: LuxDialogAdapter?
    get() = adapters.values.filterIsInstance<LuxDialogAdapter>().filter { it.isModal }.firstOrNull()

  /**
   * Only stops future binding through shouldBindAdapter; an adapter that is already bound stays
   * bound.
   */
  fun doNotLuxifyWindow(window: Window) {
    val key = 16629671720574L
    logger.trace { decryptServiceString(-441705900 + 38049, -441705900 + 35559, key.toInt()) + window }
    ignoredWindows.add(window)
  }

  /**
   * Moves the component into a new Lux host window owned by an explicit owner, its old window, the
   * last modal dialog or a visible frame, whichever is found first. It binds the host's adapter,
   * installs teardown on the lifetime, and returns the adapter.
   */
  fun luxifyComponent(
    lifetime: Lifetime,
    component: Component,
    fosterParent: Component? = null,
    explicitOwner: Window? = null,
    trackVisibility: Boolean = false,
    useDialogHost: Boolean = true,
    layoutSource: LuxLayoutSource = LuxLayoutSource.Frontend,
  ): LuxPanelAdapter {
    val key = 88874995380680L
    // A dead lifetime is logged as an error, but execution continues.
    if (lifetime.isNotAlive) {
      logger.error(decryptServiceString(-762958470 + 64461, 762958470 - 55449, key.toInt()))
    }
    logger.trace { decryptServiceString(-762958470 + 64460, 762958470 - 60407, key.toInt()) + component }
    paranoidLogger.traceThrowable { Throwable() }

    // Captured before substituteComponent runs, because substitution removes the component from
    // this parent.
    val originalParent = component.parent
    // Only components that have a parent get a placeholder; for parentless ones substitute is null
    // and trackVisibility has no effect.
    val substitute =
      if (originalParent != null) substituteComponent(lifetime, component) else null

    MnemonicHelper.init(component)

    // Uses originalParent because the component itself has already been detached at this point.
    val parentWindow =
      if (originalParent != null) SwingUtilities.windowForComponent(originalParent) else null
    logger.assertTrue(parentWindow !is LuxWindowWithAdapter,
                      decryptServiceString(-762958470 + 64463, 762827400 + 61214, key.toInt()))

    // The owner can still be null here when there is no explicit owner, no parent and no modal
    // dialog.
    val owner = explicitOwner
                ?: parentWindow
                ?: LaterInvocator.getCurrentModalEntities().filterIsInstance<Dialog>()
                  .lastOrNull() // Find last dialog in modality stack

    // A dialog host needs a Frame or Dialog owner, and any other window type falls back to a
    // visible frame. A window host accepts any Window as owner.
    val luxWindow = if (useDialogHost) {
      val dialog = owner as? Frame
                   ?: owner as? Dialog
                   ?: fallbackParentWindow()
      LuxHostPanelDialog(lifetime, dialog, component, originalParent, layoutSource)
    } else {
      val frame = owner
                  ?: fallbackParentWindow()
      LuxHostPanelWindow(lifetime, frame, component, originalParent, layoutSource)
    }

    logger.trace {
      decryptServiceString(-762958470 + 64465, -762827400 - 62144, key.toInt()) + luxWindow +
      decryptServiceString(-762958470 + 64464, 762827400 + 54332, key.toInt()) + explicitOwner +
      decryptServiceString(-762958470 + 64467, 762827400 + 46969, key.toInt()) + luxWindow.parent
    }

    // auto-register
    bindIfPossible(luxWindow.adapter)

    // Defaults to the old parent, which may be null for components that had none.
    val fosterParentAdjusted = fosterParent ?: originalParent
    UIUtil.setFosterParent(luxWindow, fosterParentAdjusted)

    // On termination, the foster parent is cleared before the host window is disposed.
    lifetime.onTerminationIfAlive {
      val releaseKey = 7170446405263L
      logger.trace {
        decryptServiceString(2146009110 - 2519, 2146009110 - 17515, releaseKey.toInt()) + luxWindow +
        decryptServiceString(2146009110 - 2522, 2146009110 - 8847, releaseKey.toInt()) + component
      }
      UIUtil.setFosterParent(luxWindow, null)
      luxWindow.dispose()

      // Without a placeholder the component still sits in the host window -- detach it
      if (originalParent == null && SwingUtilities.isDescendingFrom(component, luxWindow)) {
        component.parent.remove(component)
      }
    }

    // Makes the host's content pane follow the placeholder's showing state, hiding the content
    // whenever the placeholder is not on screen.
    if (trackVisibility && substitute != null) {
      substitute.showingProperty().advise(lifetime) { becameVisible ->
        val visibilityKey = 28082988177551L
        logger.trace {
          decryptServiceString(-1802998920 + 5314, -1802998920 + 13340, visibilityKey.toInt()) + component +
          decryptServiceString(-1802998920 + 5315, 1802998920 - 9714, visibilityKey.toInt()) +
          (if (!becameVisible) decryptServiceString(-1802998920 + 5317, 1802998920 - 7154, visibilityKey.toInt()) else "") +
          decryptServiceString(-1802998920 + 5312, -1802998920 + 19148, visibilityKey.toInt())
        }
        (luxWindow as RootPaneContainer).contentPane.isVisible = becameVisible
      }
    }

    return luxWindow.adapter
  }

  /**
   * Used when no suitable owner was found; the result is whatever visible frame the window manager
   * reports.
   */
  private fun fallbackParentWindow(): JFrame {
    val windowManager = WindowManagerEx.getInstanceEx()
    return windowManager.findVisibleFrame()
  }

  /**
   * The first block runs now: it marks the component and placeholder with client properties and
   * swaps the placeholder into the parent. The second block runs when the lifetime ends, under the
   * local client id. It removes the component from wherever it sits, usually the host window, and
   * puts it back only if the placeholder is still in the original parent; otherwise the component
   * is left detached.
   */
  private fun substituteComponent(lifetime: Lifetime, component: Component): Component {
    val placeholderComponent = generatePlaceholder(component)
    val originalParent = component.parent

    lifetime.bracketIfAlive(
      {
        val key = 3850004926185L
        logger.trace { decryptServiceString(1714264530 - 17267, -1714264530 + 11554, key.toInt()) + component }

        if (component is JComponent) {
          component.putClientProperty(decryptServiceString(1714264530 - 17298, 1714264530 - 36986, key.toInt()), true)
        }
        placeholderComponent.putClientProperty(decryptServiceString(1714264530 - 17297, -1714264530 + 7114, key.toInt()), true)

        originalParent.remove(component)
        // Container.add without an index appends, so the placeholder takes the last position in
        // the parent rather than the component's old slot.
        originalParent.add(placeholderComponent)
      },
      {
        ClientId.withExplicitClientId(ClientId.localId) {
          val key = 98578773507802L
          logger.trace { decryptServiceString(684054330 + 53047, -684054330 - 44549, key.toInt()) + component }

          component.parent?.remove(component)

          if (placeholderComponent.parent == originalParent) {
            originalParent.remove(placeholderComponent)
            originalParent.add(component)
          }

          if (component is JComponent) {
            component.putClientProperty(decryptServiceString(684054330 + 53048, -684054330 - 46843, key.toInt()), null)
          }
          placeholderComponent.putClientProperty(decryptServiceString(684054330 + 53048, -684054330 - 46843, key.toInt()), null)
        }
      })
    return placeholderComponent
  }

  /**
   * The panel copies the component's bounds and background, so it covers the same area in the same
   * colour until the next layout pass.
   */
  private fun generatePlaceholder(component: Component): JComponent {
    val key = 35567379437682L
    val label = JBLabel(SplitBackendBundle.message(decryptServiceString(755225340 + 11770, 755225340 + 25191, key.toInt())))
    label.horizontalAlignment = SwingConstants.CENTER

    val result = JBUI.Panels.simplePanel(label)
    result.bounds = component.bounds
    result.background = component.background

    return result
  }

  /**
   * IdeFrameImpl windows and windows passed to doNotLuxifyWindow never get bound to a connection.
   */
  private fun shouldBindAdapter(adapter: LuxComponentAdapter) : Boolean {
    val window = adapter.window
    if (window is IdeFrameImpl) return false
    return !ignoredWindows.contains(window)
  }
}
