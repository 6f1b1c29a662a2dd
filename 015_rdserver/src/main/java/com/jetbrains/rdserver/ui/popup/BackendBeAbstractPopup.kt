package com.jetbrains.rdserver.ui.popup

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.LightweightWindowEvent
import com.intellij.openapi.ui.popup.StackingPopupDispatcher
import com.intellij.openapi.wm.WindowManager
import com.intellij.ui.CaptionPanel
import com.intellij.ui.ComponentUtil
import com.intellij.ui.TitlePanel
import com.intellij.ui.awt.RelativePoint
import com.intellij.ui.popup.AbstractPopup
import com.intellij.ui.popup.PopupFactoryImpl
import com.intellij.util.ui.UIUtil
import com.jetbrains.ide.model.uiautomation.BeControlSize
import com.jetbrains.ide.model.uiautomation.BeControlSizeCustom
import com.jetbrains.ide.model.uiautomation.DialogResult
import com.jetbrains.ide.model.uiautomation.UIElementId
import com.jetbrains.rd.ide.model.BeAbstractPopup
import com.jetbrains.rd.ide.model.BeComponentAnchor
import com.jetbrains.rd.ide.model.BeEditorAnchor
import com.jetbrains.rd.ide.model.BePopupPositionActiveWindowContext
import com.jetbrains.rd.ide.model.BePopupPositionComponentContext
import com.jetbrains.rd.ide.model.BePopupPositionContext
import com.jetbrains.rd.ide.model.BePopupPositionDataContextContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorAnchorContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorContext
import com.jetbrains.rd.ide.model.BePopupPositionFocusContext
import com.jetbrains.rd.ide.model.BePopupPositionScreenPointContext
import com.jetbrains.rd.ide.model.BePopupRelativePoint
import com.jetbrains.rd.platform.rdProjectId
import com.jetbrains.rd.protocol.PermittedModalityProtocolEntities
import com.jetbrains.rd.ui.bedsl.dsl.text
import com.jetbrains.rd.ui.bedsl.dsl.util.BeControlSizes
import com.jetbrains.rd.ui.bindable.ConverterStorage
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.fire
import com.jetbrains.rdserver.editors.textControlId
import com.jetbrains.rdserver.lux.util.isUnderDirectTransfer
import com.jetbrains.rdserver.ui.BeBackendContextProvider
import com.jetbrains.rdserver.ui.feelLuckUi.BackendFeelLuckyUiHelper
import com.jetbrains.rdserver.ui.feelLuckUi.BeControlsFeelLuckyUiMarker
import com.jetbrains.rdserver.ui.popup.settings.BeLuxPopupContentProvider
import com.jetbrains.rdserver.ui.popup.settings.BePopupContentProvider
import com.jetbrains.rdserver.ui.popup.settings.BePopupSettings
import java.awt.Component
import java.awt.Dimension
import java.awt.Point
import java.awt.Window
import java.awt.event.InputEvent
import java.util.concurrent.atomic.AtomicInteger
import javax.swing.JComponent
import javax.swing.JWindow
import javax.swing.SwingUtilities

/**
 * Popup whose behaviour splits on whether a reflection handler is present; the shared settings
 * object is what the client-side model is built from, so setters write to it even on the reflected
 * path in several methods.
 */
open class BackendBeAbstractPopup(
  val settings: BePopupSettings,
  popupContentProvider: BePopupContentProvider,
  private val reflectionHandler: BackendBePopupReflectionHandler? = null
) : AbstractPopup() {
  /**
   * Mutable provider of the initial content and the final runnable; init lets it adjust settings
   * before any setter runs.
   */
  var popupContentProvider: BePopupContentProvider = popupContentProvider

  // True when the calls are handled by the reflected original popup
  private val isOriginalWithReflection: Boolean
    get() = reflectionHandler != null

  private var isShown = false

  /** Tracked for [isVisible] requests */
  private var isVisible = false

  /**
   * Guards dispose against running its teardown twice; isDisposed() reports it only on the
   * non-reflected path.
   */
  private var isDisposed = false

  /** Model of the popup while it is shown */
  private var popupModel: BeAbstractPopup? = null

  /**
   * Taken from the shared AtomicInteger, so each instance gets a distinct id, starting at 1; it
   * keys activePopups and is the fallback id when looking up the popup window.
   */
  private val popupId = idCounter.incrementAndGet()

  init {
    this.popupContentProvider.modifySettings(settings)
  }

  /**
   * Without reflection there is no Swing state to check, so showing is always allowed.
   */
  override fun canShow(): Boolean {
    return if (isOriginalWithReflection) super.canShow() else true
  }

  override fun getContent(): JComponent {
    return if (isOriginalWithReflection) {
      super.getContent()
    } else popupContentProvider.initialContent
  }

  /**
   * On the reflected path the super call does not return early: the active-window context is still
   * recorded and the backend show still runs.
   */
  override fun showCenteredInCurrentWindow(project: Project) {
    if (isOriginalWithReflection) {
      super.showCenteredInCurrentWindow(project)
    }
    trySetContext(BePopupPositionActiveWindowContext(project.rdProjectId))
    show(AbstractPopup.getCurrentWindow(project))
  }

  /**
   * First context wins: for example, if showInScreenCoordinates ran earlier and recorded a screen
   * point, a later active-window or data-context request leaves that point in place.
   */
  private fun trySetContext(popupContext: BePopupPositionContext) {
    // The first position context that was set is kept
    if (settings.context == null) {
      settings.context = popupContext
    }
  }

  /**
   * Stores the size in settings on both paths; a resize is only pushed to the client for Lux
   * content providers and only while a model exists, i.e. while the popup is shown.
   */
  override fun setSize(size: Dimension) {
    if (isOriginalWithReflection) {
      super.setSize(size)
    }

    settings.size = size

    if (popupContentProvider !is BeLuxPopupContentProvider) return

    // The stored Dimension becomes a custom control size, e.g. 400x300 becomes
    // BeControlSizeCustom(400, 300); the default size is used only when settings hold no size.
    popupModel?.resize?.let { signal ->
      val size: BeControlSize = settings.size
        ?.let { toBeControlSize(it) }
        ?: BeControlSizes.getDefaultSize()

      signal.fire(size)
    }
  }

  /**
   * Falls back from the recorded size to the superclass size and then to the initial content's
   * preferred size.
   */
  override fun getSize(): Dimension {
    return settings.size
      ?: super.getSize()
      ?: popupContentProvider.initialContent.preferredSize
  }

  /**
   * The client model learns of the cancel before the superclass runs; the stacking dispatcher is
   * only touched when an Application instance exists.
   */
  override fun cancel(e: InputEvent?) {
    popupModel?.result?.set(DialogResult.CANCEL)

    if (ApplicationManager.getApplication() != null) {
      StackingPopupDispatcher.getInstance().onPopupHidden(this)
    }

    super.cancel(e)
  }

  /**
   * The width and height flags only affect the reflected super call; the client is always told to
   * return to the default size.
   */
  override fun pack(width: Boolean, height: Boolean) {
    if (isOriginalWithReflection) {
      super.pack(width, height)
    }
    popupModel?.resize?.also { signal ->
      signal.fire(BeControlSizes.getDefaultSize())
    }
  }

  /**
   * Reports CLOSE to the client model, then runs cancel(null), which reports CANCEL on the same
   * model before the flags are reset.
   */
  override fun dispose() {
    if (isDisposed) return

    popupModel?.result?.set(DialogResult.CLOSE)
    cancel(null)

    isDisposed = true
    // Undoes the showing mark that show(owner) sets on the content.
    UIUtil.markAsShowing(content, false)
    isShown = false
    isVisible = false

    val session = settings.session

    if (session.isRemote && !isDisposed) {
      BackendPopupModelHost.getInstance(session).uiModel.activePopups.remove(popupId)
    }

    super.dispose()
  }

  override fun isDisposed(): Boolean {
    return if (isOriginalWithReflection) super.isDisposed() else isDisposed
  }

  /**
   * Without reflection the position is described by a recorded context, not a point, so the origin
   * (0, 0) is returned.
   */
  override fun getBestPositionFor(dataContext: DataContext): Point {
    return if (isOriginalWithReflection) super.getBestPositionFor(dataContext)
    else Point()
  }

  /**
   * Listeners are kept in settings as well, because show(owner) calls beforeShown on the settings
   * list.
   */
  override fun addListener(listener: JBPopupListener) {
    super.addListener(listener)
    settings.popupListeners.add(listener)
  }

  override fun removeListener(listener: JBPopupListener) {
    super.removeListener(listener)
    settings.popupListeners.remove(listener)
  }

  override fun isFocused(): Boolean {
    return if (isOriginalWithReflection) super.isFocused() else false
  }

  override fun moveToFitScreen() {
    if (!this.isOriginalWithReflection) return
    super.moveToFitScreen()
  }

  override fun isNativePopup(): Boolean {
    return if (isOriginalWithReflection) super.isNativePopup() else false
  }

  /**
   * On the reflected path the ad text goes only to the superclass and settings are left unchanged.
   */
  override fun setAdText(s: String, alignment: Int) {
    if (this.isOriginalWithReflection) {
      super.setAdText(s, alignment)
      return
    }

    settings.setAdText(s)
  }

  /**
   * Builds a new panel on every call; a TitlePanel with the settings' regular and inactive icons
   * is used only when the title text is non-empty, otherwise a plain CaptionPanel.
   */
  override fun getTitle(): CaptionPanel {
    if (!this.isOriginalWithReflection) {
      var panel = CaptionPanel()
      val text = settings.title?.text
      if (!text.isNullOrEmpty()) {
        panel = TitlePanel(settings.titleIcon.regular, settings.titleIcon.inactive)
          .apply { setText(text) }
      }
      return panel
    }
    return super.getTitle()
  }

  override fun setCaption(title: String) {
    if (this.isOriginalWithReflection) {
      super.setCaption(title)
    }
    settings.setTitle(title)
  }

  override fun isModalContext(): Boolean {
    if (this.isOriginalWithReflection) return super.isModalContext()

    return settings.isModal
  }

  /**
   * Stored on the provider, not the superclass; it is run after the model's activePopups entry has
   * been removed.
   */
  override fun setFinalRunnable(finalRunnable: Runnable?) {
    if (!this.isOriginalWithReflection) {
      popupContentProvider.finalRunnable = finalRunnable
      return
    }

    super.setFinalRunnable(finalRunnable)
  }

  override fun setRequestFocus(requestFocus: Boolean) {
    if (this.isOriginalWithReflection) {
      super.setRequestFocus(requestFocus)
    }
    settings.setRequestFocus(requestFocus)
  }

  override fun setMinimumSize(size: Dimension?) {
    if (this.isOriginalWithReflection) {
      super.setMinimumSize(size)
    }
    settings.setMinimumSize(size)
  }

  /**
   * Visible only while a model exists, the local flag is set, and the model is still bound to the
   * protocol.
   */
  override fun isVisible(): Boolean {
    return if (this.isOriginalWithReflection) super.isVisible()
    else (popupModel != null && isVisible && popupModel!!.isBound)
  }

  /**
   * Persistent means neither clicking outside nor opening another window cancels the popup.
   */
  override fun isPersistent(): Boolean {
    if (this.isOriginalWithReflection) return super.isPersistent()
    return !settings.cancelOnClickOutside && !settings.cancelOnOtherWindowOpen
  }

  /**
   * A component unknown to ConverterStorage for this session has no id the client could anchor to,
   * so it falls back to the superclass.
   */
  override fun showInCenterOf(aComponent: Component) {
    if (this.isOriginalWithReflection) {
      super.showInCenterOf(aComponent)
      return
    }

    val componentId = ConverterStorage.getComponentId(aComponent, settings.session)
    if (componentId == null) {
      super.showInCenterOf(aComponent)
      return
    }

    // Anchors to the component's id with the CENTER and TOP_LEFT anchors.
    val dimension = BePopupRelativePoint(
      UIElementId(componentId.toString()),
      BeComponentAnchor.CENTER,
      BeComponentAnchor.TOP_LEFT
    )

    trySetContext(BePopupPositionComponentContext(dimension))
  }

  /**
   * Same lookup and fallback as showInCenterOf, but with a BOTTOM_LEFT anchor, and the backend
   * show runs afterwards.
   */
  override fun showUnderneathOf(aComponent: Component, useAlignment: Boolean) {
    if (this.isOriginalWithReflection) {
      super.showUnderneathOf(aComponent)
      return
    }

    val componentId = ConverterStorage.getComponentId(aComponent, settings.session)
    if (componentId == null) {
      super.showUnderneathOf(aComponent, useAlignment)
      return
    }

    val dimension = BePopupRelativePoint(
      UIElementId(componentId.toString()),
      BeComponentAnchor.BOTTOM_LEFT,
      BeComponentAnchor.TOP_LEFT
    )

    trySetContext(BePopupPositionComponentContext(dimension))

    show(aComponent)
  }

  /**
   * The preferred size, if one was set, otherwise the current size, is passed so the context
   * provider can place the popup by its extent.
   */
  override fun show(point: RelativePoint) {
    if (this.isOriginalWithReflection) {
      super.show(point)
      return
    }

    val dimension = if (content.isPreferredSizeSet) {
      content.preferredSize
    } else content.size

    val context = BeBackendContextProvider.getPointContext(settings.session, point, dimension)

    // When no context can be derived, the popup is still shown on the point's component with
    // whatever context was recorded earlier.
    if (context != null) {
      trySetContext(context)
    }

    show(point.component)
  }

  /**
   * Three of the four branches record the same data-context context; a component under direct
   * transfer instead goes through a guessed RelativePoint, which records a point context in
   * show(RelativePoint).
   */
  override fun showInBestPositionFor(dataContext: DataContext) {
    if (this.isOriginalWithReflection) {
      super.showInBestPositionFor(dataContext)
      return
    }

    val component = dataContext.getData(PlatformCoreDataKeys.CONTEXT_COMPONENT)

    if (component == null) {
      trySetContext(BePopupPositionDataContextContext())
    } else if (component == content) {
      trySetContext(BePopupPositionDataContextContext())
    } else if (component.isUnderDirectTransfer()) {
      show(JBPopupFactory.getInstance().guessBestPopupLocation(dataContext))
      return
    } else {
      trySetContext(BePopupPositionDataContextContext())
    }

    show(component)
  }

  override fun showInBestPositionFor(editor: Editor) {
    if (this.isOriginalWithReflection) {
      super.showInBestPositionFor(editor)
      return
    }

    // An editor without a text control id gives the client nothing to anchor to, so the popup is
    // not shown at all.
    val textId = editor.textControlId ?: return

    // An anchor hint stored on the editor is turned into a logical line, column and leansForward
    // flag so the client can anchor to a text position rather than the whole editor.
    val hint = editor.getUserData(PopupFactoryImpl.ANCHOR_POPUP_POSITION)
    if (hint == null) {
      trySetContext(BePopupPositionEditorContext(textId))
    } else {
      val position = editor.visualToLogicalPosition(hint)

      val anchor = BeEditorAnchor(
        position.line,
        position.column,
        position.leansForward
      )

      val context = BePopupPositionEditorAnchorContext(
        anchor,
        textId
      )

      trySetContext(context)
    }
    show(editor.contentComponent)
  }

  override fun showInScreenCoordinates(owner: Component, point: Point) {
    if (this.isOriginalWithReflection) {
      super.showInScreenCoordinates(owner, point)
      return
    }

    trySetContext(BePopupPositionScreenPointContext(point.x, point.y))

    show(owner)
  }

  override fun showInFocusCenter() {
    if (this.isOriginalWithReflection) {
      super.showInFocusCenter()
      return
    }
    trySetContext(BePopupPositionFocusContext())
    show(WindowManager.getInstance().getFocusedComponent(project))
  }

  /**
   * Records the screen coordinates as a point context; considerForcedXY affects only the reflected
   * super call.
   */
  override fun show(owner: Component, aScreenX: Int, aScreenY: Int, considerForcedXY: Boolean) {
    if (this.isOriginalWithReflection) {
      super.show(owner, aScreenX, aScreenY, considerForcedXY)
    }

    trySetContext(BePopupPositionScreenPointContext(aScreenX, aScreenY))

    show(owner)
  }

  /**
   * The cast selects the internal nullable overload, where the real work happens.
   */
  open fun show(owner: Component) {
    show(owner as Component?)
  }

  /**
   * Main show path: notifies beforeShown listeners, builds the model under a fresh lifetime nested
   * in Lifetime.Eternal, and, for non-local sessions, publishes it and wires its removal to
   * cleanup.
   */
  internal fun show(owner: Component?) {
    for (listener in settings.popupListeners) {
      listener?.beforeShown(LightweightWindowEvent(this))
    }

    // Everything registered for this showing is bound to this lifetime and is released when the
    // removal handler terminates it.
    val lifetimeDefinition = Lifetime.Eternal.createNested()

    // The owner is set before the model is built from settings.
    settings.setOwner(owner)

    popupModel = settings.getBeModel(lifetimeDefinition, this, popupContentProvider)

    content.putClientProperty(decodeString(-1991477580 - 54353, -1991477580 - 34210, 136522133924239L.toInt()), true)

    // Captured once so protocol pumping and the removal callback both use the modality of the code
    // that showed the popup.
    val currentModalityState = ModalityState.current()

    if (!settings.session.isLocal) {
      val session = settings.session
      val beModel = BackendPopupModelHost.getInstance(session).uiModel
      // Only focusable popups on the controller session get a backend window stored against the
      // model; a CLOSE result then disposes that window, found by the model's data id or, when
      // none is set, by popupId.
      if (settings.focusable && session.isController) {
        ConverterStorage.getInstance(session)
          .storeComponent(BackendPopupWindow(ComponentUtil.getWindow(owner)), popupModel!!, lifetimeDefinition)

        popupModel!!.result.advise(lifetimeDefinition) { result ->
          if (result == DialogResult.CLOSE) {
            val id = popupModel!!.dataId.valueOrNull ?: popupId
            getPopupWindow(id, session)?.dispose()
          }
        }
      }

      thisLogger().trace(
        decodeString(-1991477580 - 54352, -1991477580 - 33683, 136522133924239L.toInt()) + popupId +
        decodeString(-1991477580 - 54349, 1991477580 + 36455, 136522133924239L.toInt()) + session.clientId
      )

      // Lets protocol messages for this model be pumped in the captured modality state for as long
      // as the lifetime lives.
      PermittedModalityProtocolEntities.getInstance()
        .setModalityForPumping(lifetimeDefinition, popupModel!!, currentModalityState)

      // Adding the model to activePopups is what makes it appear on the client.
      beModel.activePopups[popupId] = popupModel!!

      // Runs when this popup's entry leaves activePopups, whether the client or the backend
      // removes it.
      adviseRemoveItem(beModel.activePopups, lifetimeDefinition, popupId, currentModalityState) { _ ->
        thisLogger().trace(
          decodeString(1209120750 + 10385, -1209120750 - 184, 60710571846562L.toInt()) + popupId +
          decodeString(1209120750 + 10378, -1209120750 - 15813, 60710571846562L.toInt()) + session.clientId
        )
        setOk(settings.ok)
        // Clearing the model first means the cancel below finds no model and writes no CANCEL
        // result to the one being removed.
        popupModel = null
        BackendFeelLuckyUiHelper.getInstance(session)
          .tryExecuteWithUiInteractionMarker(BeControlsFeelLuckyUiMarker()) {
            thisLogger().trace(
              decodeString(1640603190 + 2200, -1640603190 - 14651, 3124081847569L.toInt()) + session.clientId
            )
            // Terminating the lifetime drops the result subscription, the stored window and
            // modality pumping before cancel and the final runnable run.
            lifetimeDefinition.terminate()
            cancel()
            popupContentProvider.finalRunnable?.run()
          }
      }
    }

    // The superclass's pre-show step is only run for the controller session.
    if (settings.session.isController) {
      beforeShow()
    }

    if (this.isOriginalWithReflection) {
      reflectionHandler?.reflectedPopupWasShown(this, popupModel!!)
    }

    // Signals the client that the model is loaded, then requests the default size.
    popupModel!!.loaded.fire()

    popupModel!!.resize.fire(BeControlSizes.getDefaultSize())

    UIUtil.markAsShowing(content, true)
    // Ties the content to the owner as foster parent without placing it in a real window.
    UIUtil.setFosterParent(content, owner)

    // When the component does sit inside a JWindow, its root pane gets a client property pointing
    // back at this popup.
    val popupAbstractionWindow = SwingUtilities.getWindowAncestor(component) as? JWindow

    popupAbstractionWindow?.rootPane
      ?.putClientProperty(decodeString(-1991477580 - 54350, 1991477580 + 40972, 136522133924239L.toInt()), this)

    isShown = true
    isVisible = true
  }

  /**
   * Holds the packed string table, its decoded cache, the substitution table and the shared popup
   * id counter.
   */
  companion object {
    // Packed string table and its lazily decoded values
    private val strings: Array<String?> = arrayOfNulls(37)
    private val decodedStrings: Array<String?> = arrayOfNulls(37)

    /**
     * 256 entries, indexed by the low byte of a string's first character, giving the shift
     * subtracted from both running keys in decodeString.
     */
    private val SUBSTITUTION_TABLE = intArrayOf(
      161, 4, 216, 31, 26, 113, 88, 16, 86, 3, 224, 203, 102, 148, 5, 54,
      220, 249, 237, 206, 25, 154, 177, 143, 169, 59, 37, 27, 85, 204, 248, 254,
      218, 7, 227, 79, 46, 67, 219, 167, 225, 53, 42, 1, 215, 111, 188, 30,
      13, 134, 245, 211, 49, 213, 150, 20, 176, 145, 157, 78, 253, 6, 247, 103,
      56, 28, 48, 235, 129, 173, 114, 214, 146, 84, 61, 230, 128, 23, 242, 251,
      64, 11, 151, 246, 244, 117, 65, 159, 250, 12, 252, 10, 51, 8, 40, 119,
      77, 149, 22, 0, 192, 141, 163, 138, 44, 120, 183, 196, 122, 45, 96, 223,
      181, 155, 209, 165, 92, 105, 116, 156, 55, 63, 228, 104, 200, 172, 140, 72,
      60, 69, 243, 226, 121, 175, 239, 212, 87, 52, 115, 201, 222, 152, 189, 118,
      107, 18, 166, 21, 136, 17, 91, 233, 202, 130, 50, 131, 39, 144, 210, 207,
      93, 185, 80, 240, 205, 2, 184, 158, 197, 168, 47, 132, 241, 98, 126, 82,
      36, 179, 135, 97, 14, 234, 193, 110, 127, 199, 125, 90, 142, 171, 89, 29,
      24, 19, 106, 194, 32, 81, 160, 76, 236, 139, 147, 221, 73, 112, 83, 187,
      174, 75, 58, 255, 94, 231, 123, 162, 178, 74, 66, 33, 68, 43, 34, 108,
      133, 164, 170, 238, 62, 137, 35, 232, 101, 38, 95, 217, 195, 229, 70, 190,
      57, 71, 186, 41, 191, 153, 9, 15, 180, 109, 208, 100, 124, 182, 99, 198
    )

    /**
     * Fills the packed table in two passes; the second pass starts at the slot count returned by
     * the first.
     */
    init {
      val count = unpackStrings(0, "", 8, 36)
      unpackStrings(count, "", 12, 61)
    }

    private val idCounter: AtomicInteger = AtomicInteger()

    // Splits a packed blob into length-prefixed chunks and unmasks each one
    private fun unpackStrings(start: Int, packed: String, firstLength: Int, key: Int): Int {
      // Seven-entry cycle: character i of a chunk is XORed with key XOR mask[i % 7].
      val mask = intArrayOf(19, 32, 100, 46, 70, 101, 66)
      var count = start
      var index = 0
      var length = firstLength
      while (true) {
        // Each chunk is read at its length; after it, the next character holds the length of the
        // following chunk, so with firstLength 3 the chunk after characters 0 to 2 has the length
        // given by character 3 and starts at index 4.
        val chars = packed.substring(index, index + length).toCharArray()
        for (i in chars.indices) {
          chars[i] = (chars[i].code xor (key xor mask[i % 7])).toChar()
        }
        strings[count++] = String(chars).intern()
        index += length
        // Returns the next free slot so a later call can append after these strings.
        if (index >= packed.length) return count
        length = packed[index].code
        index++
      }
    }

    /**
     * Decodes a packed string once per slot and caches it; the slot is index XOR key XOR 0x4bfe
     * kept to 16 bits.
     */
    private fun decodeString(index: Int, seed: Int, key: Int): String {
      val slot = (index xor key xor 0x4bfe) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = strings[slot]!!.toCharArray()
        val shift = SUBSTITUTION_TABLE[chars[0].code and 0xff]
        // Even and odd positions use separate running keys, taken from the low and second bytes of
        // seed XOR key minus the table shift and wrapped into 0 to 255, e.g. 10 minus 30 gives
        // -20, which becomes 236.
        val mixed = seed xor key
        var even = (mixed and 0xff) - shift
        if (even < 0) {
          even += 256
        }
        var odd = ((mixed and 0xffff) ushr 8) - shift
        if (odd < 0) {
          odd += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor even).toChar()
            // After each character the key is rotated right by 3 within 8 bits and XORed with the
            // just-decoded character, so every output depends on all earlier characters of the
            // same parity.
            even = (((even ushr 3) or (even shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor odd).toChar()
            odd = (((odd ushr 3) or (odd shl 5)) xor chars[i].code) and 0xff
          }
        }
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }

    /**
     * Finds the component ConverterStorage holds for that data id in the session; anything that is
     * not a Window yields null.
     */
    fun getPopupWindow(
      popupId: Int,
      session: ClientAppSession
    ): Window? {
      return ConverterStorage.getInstance(session).tryGetComponentByDataId(popupId) as? Window
    }
  }

  private fun toBeControlSize(size: Dimension): BeControlSize {
    return BeControlSizeCustom(size.width, size.height)
  }

  open fun setShowHints(show: Boolean) {
    // Intentionally does nothing
  }
}
