/*
 * Connects a Swing `LuxFrontendPanel` to a remote `LxPanel` model, with data flowing both ways.
 * Size limits and the cursor arrive from the model and are applied to the panel. The panel's size,
 * screen position, visibility and graphics configuration go back to the model. Size changes after
 * the first one go through a merging queue, whose time span follows a registry value. Local
 * components are bound through extension-point binders and stay on the panel for their own
 * lifetime. A `LuxRenderer` paints the panel and is rebuilt when the panel starts showing, becomes
 * visible or changes graphics configuration.
 */
package com.jetbrains.thinclient.lux.adapter

import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.registry.RegistryValue
import com.intellij.openapi.util.registry.RegistryValueListener
import com.intellij.ui.ScreenUtil
import com.intellij.util.ui.UIUtil
import com.intellij.util.ui.update.MergingUpdateQueue
import com.intellij.util.ui.update.Update
import com.jetbrains.rd.framework.impl.startAndAdviseSuccess
import com.jetbrains.rd.ide.model.LuxLayoutSource
import com.jetbrains.rd.ide.model.LxLocalComponent
import com.jetbrains.rd.ide.model.LxPanel
import com.jetbrains.rd.ide.model.LxWindow
import com.jetbrains.rd.platform.codeWithMe.lux.fromLx
import com.jetbrains.rd.platform.codeWithMe.lux.toLx
import com.jetbrains.rd.platform.codeWithMe.statistics.entity.data.EntityStats
import com.jetbrains.rd.platform.codeWithMe.statistics.wire.WireStatsMode
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.valueOrDefault
import com.jetbrains.thinclient.lux.LuxClientService
import com.jetbrains.thinclient.lux.local.LuxFrontendLocalComponentBinder
import com.jetbrains.thinclient.lux.rendering.LuxRenderer
import com.jetbrains.thinclient.lux.rendering.LuxRendererListener
import com.jetbrains.thinclient.lux.swing.LuxFrontendPanel
import com.jetbrains.thinclient.ui.addDisplayChangeListener
import com.jetbrains.thinclient.unattendedHost.toModel
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.GraphicsConfiguration
import java.awt.event.HierarchyEvent
import javax.swing.SwingUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Every advise, listener and coroutine created here is tied to `lifetime`, so ending it detaches
 * the adapter from both the model and the panel.
 */
class LuxFrontendPanelAdapter(private val lifetime: Lifetime,
                              private val panel: LuxFrontendPanel,
                              private val model: LxPanel) {
  private val logger = Logger.getInstance(LuxFrontendPanelAdapter::class.java)
  /**
   * Second logger, named by a decoded prefix plus the class name. When its trace level is on, each
   * outgoing update traces a fresh `Throwable`, which records the caller's stack.
   */
  private val paranoidLogger = Logger.getInstance(
    decodeString(-2005308665, 2005309645, 83204396092402L.toInt()) + LuxFrontendPanelAdapter::class.java.name)

  /**
   * Merging time span of the resize queue, taken from the registry
   */
  private val resizingTimespan = Registry.get(decodeString(-2005308667, -2005304122, 83204396092402L.toInt()))
  /**
   * Created active with the registry's current span. `ANY_COMPONENT` means no particular component
   * decides when the queue may run.
   */
  private val resizingQueue: MergingUpdateQueue = MergingUpdateQueue(decodeString(-2005308668, 2005327643, 83204396092402L.toInt()),
                                                                     resizingTimespan.asInteger(), true,
                                                                     MergingUpdateQueue.ANY_COMPONENT)
  /**
   * Draws from `model.graphics` into the panel. `paintComponent` calls it on every paint, and
   * `updateRenderer` rebuilds its state.
   */
  private val renderer = LuxRenderer(lifetime, panel, model.graphics)

  /**
   * Public and mutable. Each property received from the model and each value sent to it is
   * reported to every listener, in list order, before the change is applied or sent.
   */
  val signalListeners = mutableListOf<LuxFrontendPanel.LuxComponentSignalListener>()

  /**
   * Stays null until `enableStatisticsGathering` succeeds. Only this class can assign it.
   */
  var statisticsData: EntityStats? = null
    private set

  init {
    // Minimum size from the model becomes the panel's minimum size. `revalidate` makes the
    // enclosing layout take the new limit into account.
    model.minimumSize.advise(lifetime) {
      if (logger.isTraceEnabled) {
        logger.trace(decodeString(-865619694, -865629779, 63968377295356L.toInt()) + it +
                     decodeString(-865619683, 865630837, 63968377295356L.toInt()) + model.location)
      }
      notifyListenersReceived(decodeString(-865619667, 865619513, 63968377295356L.toInt()), it)
      panel.minimumSize = it.fromLx()
      panel.revalidate()
    }
    model.maximumSize.advise(lifetime) {
      if (logger.isTraceEnabled) {
        logger.trace(decodeString(-915610544, -915604969, 104633077630083L.toInt()) + it +
                     decodeString(-915610526, 915615498, 104633077630083L.toInt()) + model.location)
      }
      notifyListenersReceived(decodeString(-915610543, -915609913, 104633077630083L.toInt()), it)
      panel.maximumSize = it.fromLx()
      panel.revalidate()
    }
    // Besides revalidating, this repaints, because a new preferred size can change what is drawn.
    model.preferredSize.advise(lifetime) {
      if (logger.isTraceEnabled) {
        logger.trace(decodeString(-1881324233, 1881309544, 119123331589602L.toInt()) + it +
                     decodeString(-1881324285, 1881312875, 119123331589602L.toInt()) + model.location)
      }
      notifyListenersReceived(decodeString(-1881324234, -1881316198, 119123331589602L.toInt()), it)
      panel.preferredSize = it.fromLx()
      panel.revalidate()
      panel.repaint()
      // a top-level window follows its preferred size, kept on screen
      if ((model as Any) is LxWindow) {
        // Skipped when the panel is not yet inside a window. `pack` sizes the window to its
        // preferred size. `fitToScreen` then changes the copied bounds in place, shrinking or
        // moving them onto the screen, and the result is written back.
        SwingUtilities.windowForComponent(panel)?.let { window ->
          window.pack()
          val bounds = window.bounds
          ScreenUtil.fitToScreen(bounds)
          window.bounds = bounds
        }
      }
    }
    model.cursor.advise(lifetime) {
      notifyListenersReceived(decodeString(1479999451, -1479973993, 47203170557708L.toInt()), it)
      UIUtil.setCursor(panel, it.fromLx())
    }

    // Both listeners are added once per adapter; the resize listener gets the panel, the parent
    // listener also gets the lifetime.
    panel.addComponentListener(LuxPanelResizeListener(panel))
    panel.addHierarchyListener(LuxPanelParentListener(lifetime, panel))

    // Keeps the queue's merge span in step with the registry. The nested disposable removes this
    // listener when `lifetime` ends.
    resizingTimespan.addListener(object : RegistryValueListener {
      override fun afterValueChanged(value: RegistryValue) = resizingQueue.setMergingTimeSpan(value.asInteger())
    }, lifetime.createNestedDisposable())

    // Each local component is bound with its own entry lifetime, so removing it from the model
    // removes it from the panel. The id is not used.
    model.localComponents.view(lifetime) { lf, id, lcModel ->
      bindLocalComponent(lf, lcModel)
    }

    // Reacts only when the showing state changes and the panel is now showing; becoming hidden
    // leaves the renderer alone.
    panel.addHierarchyListener { e ->
      if ((e.changeFlags and HierarchyEvent.SHOWING_CHANGED.toLong()) != 0L && panel.isShowing) {
        updateRenderer()
      }
    }

    // `newValue` that is not a `GraphicsConfiguration`, or that converts to null, is ignored.
    // Otherwise the converted value goes to the model, whose advise below rebuilds the renderer.
    panel.addPropertyChangeListener(decodeString(-2005308661, 2005325011, 83204396092402L.toInt())) { e ->
      val graphicsConfiguration = e.newValue as? GraphicsConfiguration
      graphicsConfiguration?.toModel()?.let {
        if (logger.isTraceEnabled) {
          logger.trace(decodeString(924269006, -924270889, 117554179168533L.toInt()) + model +
                       decodeString(924269007, -924267059, 117554179168533L.toInt()) + it)
        }
        model.graphicsConfiguration.set(it)
      }
    }
    // After a display change, re-reads the panel's graphics configuration on the event thread and
    // pushes it to the model. Nothing is sent while the panel has no configuration.
    addDisplayChangeListener(lifetime) {
      UIUtil.invokeLaterIfNeeded {
        panel.graphicsConfiguration?.apply {
          val it = this.toModel()
          if (logger.isTraceEnabled) {
            logger.trace(decodeString(-497347529, -497327176, 32134447985898L.toInt()) + model +
                         decodeString(-497347530, -497335712, 32134447985898L.toInt()) + it)
          }
          model.graphicsConfiguration.set(it)
        }
      }
    }
    // Every value of this property, including those set by the two listeners above, rebuilds the
    // renderer.
    model.graphicsConfiguration.advise(lifetime) {
      updateRenderer()
    }
  }

  /**
   * Looked up again on every access rather than cached.
   */
  private val clientService get() = LuxClientService.getInstance()

  private fun notifyListenersReceived(propertyName: String, value: kotlin.Any?) =
    signalListeners.forEach { it.signalReceived(propertyName, value) }

  private fun notifyListenersSent(propertyName: String, value: kotlin.Any?) =
    signalListeners.forEach { it.signalSent(propertyName, value) }

  /**
   * The listener stays in the renderer's list only while the given `lifetime` is alive.
   */
  fun addRendererListener(lifetime: Lifetime, listener: LuxRendererListener) {
    renderer.listeners.addUnique(lifetime, listener)
  }

  /**
   * The first registered binder whose `accept` returns true handles the component. If none
   * accepts, the component is only reported to signal listeners and never shown.
   */
  private fun bindLocalComponent(lifetime: Lifetime, lcModel: LxLocalComponent) {
    if (logger.isTraceEnabled) {
      logger.trace(
        decodeString(-1813168260, -1813165098, 127803528667014L.toInt()) + lcModel::class.simpleName +
        decodeString(-1813168261, -1813177099, 127803528667014L.toInt()) + model.location)
    }
    notifyListenersReceived(decodeString(-1813168262, 1813159024, 127803528667014L.toInt()), lcModel)
    LuxFrontendLocalComponentBinder.EP_NAME.extensionList.find { it.accept(lcModel) }?.let { binder ->
      val jbComponent = binder.bind(lifetime, lcModel, this.panel)

      // Model bounds are applied directly to the bound Swing component, which is then revalidated.
      lcModel.bounds.advise(lifetime) {
        if (logger.isTraceEnabled) {
          logger.trace(decodeString(1866827035, -1866832589, 74029923165637L.toInt()) + it +
                       decodeString(1866827044, -1866838452, 74029923165637L.toInt()) + lcModel.location)
        }
        notifyListenersReceived(decodeString(1866827012, 1866853567, 74029923165637L.toInt()) + lcModel.location +
                                decodeString(1866827013, -1866833778, 74029923165637L.toInt()), it)

        jbComponent.bounds = it.fromLx()
        jbComponent.revalidate()
      }

      lcModel.visible.advise(lifetime) {
        if (logger.isTraceEnabled) {
          logger.trace(decodeString(1047663059, -1047666341, 41314338107664L.toInt()) + it +
                       decodeString(1047663089, -1047668071, 41314338107664L.toInt()) + lcModel.location)
        }
        notifyListenersReceived(decodeString(1047663058, 1047687362, 41314338107664L.toInt()) + lcModel.location +
                                decodeString(1047663061, 1047676615, 41314338107664L.toInt()), it)
        jbComponent.isVisible = it
      }
      // Adds the component now if `lifetime` is still alive and removes it when `lifetime` ends.
      // If it has already ended, the component is never added.
      lifetime.bracketIfAlive(
        { panel.add(jbComponent) },
        { panel.remove(jbComponent) }
      )
    }
  }

  /**
   * When showing, the renderer is rebuilt before `model.visible` is set, so it is ready before the
   * model sees the panel as visible. Hiding only updates the model.
   */
  fun setVisible(v: Boolean) {
    if (logger.isTraceEnabled) {
      logger.trace(decodeString(344668427, -344664223, 101017975478772L.toInt()) + model.visible.valueOrNull +
                   decodeString(344668426, 344673804, 101017975478772L.toInt()) + v +
                   decodeString(344668437, -344657283, 101017975478772L.toInt()) + model.location)
    }
    if (paranoidLogger.isTraceEnabled) {
      paranoidLogger.trace(Throwable())
    }
    notifyListenersSent(decodeString(344668436, 344654916, 101017975478772L.toInt()), v)
    if (v) {
      updateRenderer()
    }
    model.visible.set(v)
  }

  /**
   * Each instance has its own identity object. `canEat` returns true for any other `ResizeUpdate`,
   * so a burst of queued resizes collapses into one. That one reads `panel.size` when it runs, so
   * the latest size wins.
   */
  private inner class ResizeUpdate() : Update(Any()) {
    override fun run() {
      // Runs on the EDT with any modality, so the resize still reaches the model while a modal
      // dialog is open.
      launchOnEDT { doUpdateSizeForModel() }
    }

    override fun canEat(update: Update): Boolean {
      return update is ResizeUpdate
    }

  }

  /**
   * Reports false while `model.visible` has no value yet.
   */
  fun isVisible() = model.visible.valueOrDefault(false)


  /**
   * `require` throws `IllegalArgumentException` unless wire stats exist and are in per-entity
   * mode. A null `wireStats` fails the mode check, so it is non-null by the `!!` below.
   */
  fun enableStatisticsGathering() {
    require(clientService.wireStats?.getMode() == WireStatsMode.PerEntity) {
      decodeString(-18035030, 18024496, 89605884653129L.toInt())
    }
    statisticsData = clientService.wireStats!!.getEntityStats(model.rdid)
  }

  /**
   * Sends the panel's on-screen location to the model. `locationOnScreen` throws
   * `IllegalComponentStateException` when the panel is not showing.
   */
  fun updatePositionForModel() {
    val locationOnScreen = panel.locationOnScreen
    notifyListenersSent(decodeString(-1361882987, 1361879031, 8395299172471L.toInt()), locationOnScreen.toLx())
    if (logger.isTraceEnabled) {
      logger.trace(decodeString(-1361882990, -1361892034, 8395299172471L.toInt()) + model.position.valueOrNull +
                   decodeString(-1361882989, -1361889296, 8395299172471L.toInt()) + locationOnScreen.toLx() +
                   decodeString(-1361882986, 1361878014, 8395299172471L.toInt()) + model.location)
    }
    if (paranoidLogger.isTraceEnabled) {
      paranoidLogger.trace(Throwable())
    }
    model.position.set(locationOnScreen.toLx())
  }

  /**
   * Example: the model has no size and the panel is 800x600, so `firstUpdate` holds and the size
   * is sent at once. A later 810x600 with a span of 300 is queued and merged; a span of 0 sends it
   * immediately. An unchanged size returns early.
   */
  fun updateSizeForModel() {
    val curLxSize = panel.size.toLx()

    if (curLxSize == model.size.valueOrNull) {
      return
    }

    val firstUpdate = model.size.valueOrNull == null
    val frontendOwned = model.layoutSource == LuxLayoutSource.Frontend

    // When the frontend owns layout, a size change on a hidden panel makes it visible first.
    if (frontendOwned && !isVisible()) {
      setVisible(true)
    }

    if (!firstUpdate && resizingTimespan.asInteger() != 0) {
      resizingQueue.queue(ResizeUpdate())
    } else {
      doUpdateSizeForModel()
    }
  }

  /**
   * Example: a width of 1 returns at once. A size of 500x1 passes the width check but fails the
   * height check, so nothing is sent. 500x400 is reported to listeners and set on the model.
   */
  private fun doUpdateSizeForModel() {
    val size = panel.size
    // Degenerate sizes are not sent to the model
    if (size.width <= 1) {
      return
    }
    if (size.height > 1) {
      notifyListenersSent(decodeString(-1477891236, -1477892274, 83763269290938L.toInt()), size.toLx())
      if (logger.isTraceEnabled) {
        logger.trace(decodeString(-1477891245, 1477875214, 83763269290938L.toInt()) + model.size.valueOrNull +
                     decodeString(-1477891234, -1477882819, 83763269290938L.toInt()) + size.toLx() +
                     decodeString(-1477891237, 1477894195, 83763269290938L.toInt()) + model.location)
      }
      if (paranoidLogger.isTraceEnabled) {
        paranoidLogger.trace(Throwable())
      }

      model.size.set(size.toLx())
    }
  }

  fun updateRenderer() {
    renderer.updateRenderer()
  }

  /**
   * The cast assumes Swing passes a `Graphics2D`; any other `Graphics` throws
   * `ClassCastException`.
   */
  fun paintComponent(g: Graphics) {
    val g2d = g as Graphics2D
    renderer.draw(g2d)
  }

  /**
   * Runs in the lifetime's coroutine scope, so pending work is cancelled when `lifetime` ends.
   * `ModalityState.any()` lets it run under any modal state.
   */
  protected fun launchOnEDT(runnable: () -> Unit): Job = lifetime.coroutineScope.launch(Dispatchers.EDT + ModalityState.any().asContextElement()) {
    runnable()
  }

  /**
   * Asks the model to repaint. The callback runs only when the call succeeds. With the registry
   * flag on it is deferred to the Swing event queue; otherwise it runs right inside the success
   * handler.
   */
  internal fun forceHostToRepaint(repaintFinishCb: (() -> Unit)? = null) {
    notifyListenersSent(decodeString(-116662892, 116678899, 63131607612798L.toInt()), null)
    if (logger.isTraceEnabled) {
      logger.trace(decodeString(-116662893, -116654740, 63131607612798L.toInt()) + model.location)
    }
    if (paranoidLogger.isTraceEnabled) {
      paranoidLogger.trace(Throwable())
    }
    model.forceRepaint.startAndAdviseSuccess(Unit) {
      if (logger.isTraceEnabled) {
        logger.trace(decodeString(1894414743, 1894392909, 15734359595347L.toInt()) + model.location)
      }
      if (repaintFinishCb != null) {
        if (Registry.`is`(decodeString(1894414740, -1894402423, 15734359595347L.toInt()))) {
          SwingUtilities.invokeLater { repaintFinishCb() }
        } else {
          repaintFinishCb()
        }
      }
    }
  }

  /**
   * Delegates to the renderer.
   */
  internal fun getBitmapSizeInBytes(): Long = renderer.getBitmapSizeInBytes()

  /**
   * Class name followed by a decoded separator and the panel's `luxId`.
   */
  override fun toString(): String {
    return this::class.simpleName + decodeString(-625715133, 625714431, 115087317940399L.toInt()) + panel.luxId
  }

  companion object {
    // Strings are kept encoded and decoded on first use
    private val BLOB_KEYS = intArrayOf(6, 4, 95, 127, 72, 85, 63)
    /**
     * 256 entries, indexed by the low byte of a string's first encoded char, so every index lands
     * in range. The entry found there is the shift subtracted from both decode keys.
     */
    private val CHAR_KEYS = intArrayOf(
      17, 211, 202, 11, 243, 94, 35, 245, 66, 149,
      227, 6, 101, 63, 46, 223, 188, 50, 29, 220,
      53, 210, 96, 69, 20, 78, 195, 241, 24, 198,
      9, 246, 99, 231, 216, 145, 27, 49, 136, 127,
      84, 89, 110, 175, 146, 161, 105, 12, 112, 180,
      120, 197, 181, 26, 14, 91, 76, 219, 163, 19,
      177, 156, 199, 68, 205, 116, 159, 242, 97, 172,
      167, 10, 158, 178, 23, 71, 40, 152, 87, 59,
      222, 200, 137, 212, 98, 165, 131, 39, 7, 176,
      123, 38, 171, 37, 48, 108, 189, 134, 255, 174,
      238, 126, 2, 207, 138, 201, 102, 125, 54, 183,
      107, 254, 249, 173, 190, 218, 13, 75, 3, 221,
      214, 65, 103, 235, 192, 226, 228, 130, 36, 67,
      179, 62, 204, 83, 8, 230, 191, 187, 61, 135,
      244, 33, 45, 18, 208, 144, 250, 25, 118, 194,
      139, 95, 237, 142, 93, 229, 217, 51, 1, 55,
      143, 225, 74, 85, 196, 5, 170, 60, 115, 252,
      122, 166, 0, 119, 111, 253, 121, 43, 124, 117,
      64, 42, 86, 30, 58, 147, 44, 239, 28, 128,
      113, 185, 31, 100, 154, 193, 109, 57, 168, 247,
      206, 140, 81, 251, 169, 32, 213, 133, 34, 106,
      232, 104, 82, 153, 184, 56, 16, 164, 4, 90,
      92, 203, 114, 141, 21, 77, 132, 182, 236, 52,
      47, 79, 155, 129, 240, 248, 150, 148, 234, 72,
      186, 151, 80, 233, 70, 157, 88, 224, 209, 160,
      73, 22, 15, 162, 215, 41)
    /**
     * Both arrays have 55 slots. A slot's decoded string is cached after first use and returned
     * as-is afterwards.
     */
    private val encodedStrings = arrayOfNulls<String>(55)
    private val decodedStrings = arrayOfNulls<String>(55)

    init {
      // The second call starts at the count returned by the first, so its strings fill the next
      // free slots.
      val count = unpackStrings("", 8, 5, 0)
      unpackStrings("", 29, 21, count)
    }

    // Splits a length-prefixed blob into encoded strings, returns the next free slot
    private fun unpackStrings(blob: String, firstLength: Int, seed: Int, start: Int): Int {
      var count = start
      var length = firstLength
      var offset = 0
      while (true) {
        val chars = blob.substring(offset, offset + length).toCharArray()
        for (i in chars.indices) {
          chars[i] = (chars[i].code xor (seed xor BLOB_KEYS[i % 7])).toChar()
        }
        encodedStrings[count++] = String(chars).intern()
        offset += length
        if (offset >= blob.length) {
          return count
        }
        length = blob[offset].code
        offset++
      }
    }

    private fun decodeString(index: Int, key: Int, seed: Int): String {
      // `index xor seed xor 0x60f1`, masked to 16 bits, selects the slot. The result must fall
      // within the 55 slots.
      val slot = (index xor seed xor 0x60f1) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        val shift = CHAR_KEYS[chars[0].code and 0xff]
        val mixed = key xor seed
        // `mixed` supplies two bytes: the low byte seeds the even-position key and the next byte
        // seeds the odd one, each less the shift and wrapped into 0..255. Example: a low byte of
        // 10 with a shift of 20 gives -10, which becomes 246.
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
            // Rotates the key right by 3 within 8 bits, then mixes in the decoded char. Example: a
            // key of 1 rotates to 32 before the XOR.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Cached by slot only, so a later call with the same slot returns this text whatever key
        // it passes.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
