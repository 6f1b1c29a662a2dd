/*
 * Implements the platform Balloon interface on the backend by publishing a BeBalloon model into a
 * session-wide reactive map, instead of painting a Swing window. show converts the content
 * component to a Be model and attaches a position context taken from the tracked component (editor
 * text, editor gutter or any other point). It subscribes to hide requests from the model and to
 * removal of its own map key, and only then inserts the model under a per-instance id. The hide
 * and dispose paths funnel into hideAndDispose, whose lifetime check makes every call after the
 * first return early.
 */
package com.jetbrains.rdserver.ui.popup

import com.intellij.ide.DataManager
import com.intellij.ide.ui.ShowingContainer
import com.intellij.notification.impl.NotificationsManagerImpl
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.EditorGutterComponentEx
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.rd.defineNestedLifetime
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.ui.popup.BalloonListener
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.LightweightWindowEvent
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.impl.status.InfoAndProgressPanel
import com.intellij.ui.awt.RelativePoint
import com.intellij.ui.popup.PopupFactoryImpl
import com.intellij.util.ui.PositionTracker
import com.jetbrains.ide.model.uiautomation.BeBehaviorControl
import com.jetbrains.rd.ide.model.BeBalloon
import com.jetbrains.rd.ide.model.BeEditorAnchor
import com.jetbrains.rd.ide.model.BePopupPositionEditorAnchorContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorGutterContext
import com.jetbrains.rd.platform.util.getProject
import com.jetbrains.rd.ui.bedsl.util.BeUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.AddRemove
import com.jetbrains.rd.util.reactive.IMutableViewableMap
import com.jetbrains.rdserver.editors.BackendEditorHost
import com.jetbrains.rdserver.editors.getTextControlId
import com.jetbrains.rdserver.ui.BeBackendContextProvider
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import com.jetbrains.rdserver.ui.popup.settings.RdBalloonSettings
import java.awt.Dimension
import java.awt.Point
import java.awt.Rectangle
import java.awt.event.ActionListener
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger
import javax.swing.JComponent
import javax.swing.JLayeredPane

/**
 * Sizing, bounds and animation are no-ops here, and layout changes are forwarded to the model only
 * as updateLayout signals.
 */
class RdBalloon(private val session: ClientAppSession, private val settings: RdBalloonSettings) : Balloon {
    /**
     * Nested under the popup host's lifetime, so the balloon also ends when the host does; its
     * liveness is the single flag that hideAndDispose uses to detect an earlier teardown.
     */
    private val lifetimeDefinition: LifetimeDefinition
    private val lifetime: Lifetime
    private val beBalloons: IMutableViewableMap<Int, BeBalloon>
    /**
     * Key of this balloon in beBalloons, taken from the companion counter and so distinct for
     * every instance in the process.
     */
    private val balloonRdMapId: Int
    /**
     * Stays null until show builds the model, so revalidate before show does nothing through its
     * safe calls.
     */
    private var balloonBeModel: BeBalloon? = null

    /**
     * A set ignores duplicate listeners, and copy-on-write iteration walks a snapshot, so a
     * listener may add listeners while beforeShown or onClosed is being delivered.
     */
    private val myPopupListeners: MutableCollection<JBPopupListener> = CopyOnWriteArraySet()

    private var myOnClickListener: ActionListener? = null

    /**
     * Set after beforeShown fires and cleared in hideAndDispose; a second show while it is true
     * returns without building another model.
     */
    private var isShown = false

    /**
     * Kept so hideAndDispose removes the content from the same container that show added it to.
     */
    private var showingContainer: ShowingContainer? = null

    init {
        val host = BackendPopupModelHost.getInstance(session)
        beBalloons = host.uiModel.beBalloons
        lifetimeDefinition = host.defineNestedLifetime()
        lifetime = lifetimeDefinition.lifetime
        // incrementAndGet starts from zero, so the first balloon gets key 1, the next 2, and so
        // on.
        balloonRdMapId = idCounter.incrementAndGet()
    }

    override fun show(target: RelativePoint?, preferredPosition: Balloon.Position?) {
        // Wraps the fixed point in a static tracker; enrichContext then takes the component from
        // the point itself rather than from the tracker.
        show(PositionTracker.Static(target), preferredPosition)
    }

    override fun show(pane: JLayeredPane?) {
        // A null pane throws at the !! before anything is shown; the balloon is anchored at the
        // pane's origin (0, 0).
        show(RelativePoint(pane!!, Point()), Balloon.Position.above)
    }

    override fun showInCenterOf(component: JComponent?) {
        // Integer division truncates, so a 201x50 component gives the point (100, 25).
        val size = component!!.size
        show(RelativePoint(component, Point(size.width / 2, size.height / 2)), Balloon.Position.above)
    }

    /**
     * Four guards run in order (fake balloon, notification balloon, already shown, invisible
     * component); each returns before any listener fires or any model exists.
     */
    override fun show(tracker: PositionTracker<Balloon>?, preferredPosition: Balloon.Position?) {
        logger.trace(decodeString(1163901600 - 1735, 1163901600 + 953, 118269350511938L.toInt()))

        val fakeBalloon = settings.content.getClientProperty(InfoAndProgressPanel.FAKE_BALLOON)
        if (fakeBalloon != null) {
            logger.trace(decodeString(1163901600 - 1736, -1163901600 - 9338, 118269350511938L.toInt()))
            return
        }

        val notificationBalloon = settings.content.getClientProperty(NotificationsManagerImpl.NOTIFICATION_BALLOON_FLAG)
        if (notificationBalloon != null) {
            logger.trace(decodeString(1163901600 - 1729, 1163901600 + 15568, 118269350511938L.toInt()))
            return
        }

        if (isShown) {
            logger.trace(decodeString(1163901600 - 1730, 1163901600 - 8412, 118269350511938L.toInt()))
            return
        }

        // Comparing with false lets a null tracker or a tracker without a component pass; only a
        // component that is present and hidden stops the show.
        if (tracker?.component?.isVisible == false) {
            logger.trace(decodeString(1163901600 - 1731, 1163901600 - 6962, 118269350511938L.toInt()))
            return
        }

        // beforeShown is delivered before isShown is set and before the model exists, so listeners
        // see the balloon as not yet shown.
        fireBeforeShown()
        isShown = true

        // The project comes from the data context of the tracked component; with no tracker or
        // component it is null, and that null is still passed to ShowingContainer.getInstance.
        val project = tracker?.component?.let { trackedComponent ->
            val dataContext = DataManager.getInstance().getDataContext(trackedComponent)
            dataContext.getProject()
        }
        showingContainer = ShowingContainer.getInstance(project)
        showingContainer?.add(settings.content)

        // Conversion is bound to the balloon lifetime, so tracking of the content component ends
        // when hideAndDispose terminates it.
        val beContent = settings.content.toBeModel(TrackOptions(session, conversionContext = BeConversionContext.POPUP), lifetime)
        val beControl = BeBehaviorControl(beContent)
        val beBalloon = BeBalloon(beControl, settings.toBeModel())

        // The position context is set on the model before it is put into the map.
        enrichContext(beBalloon, tracker, preferredPosition)

        balloonBeModel = beBalloon
        // A hide coming from the model carries its ok flag into hideAndDispose and on to the
        // onClosed listeners.
        beBalloon.hideWithResult.advise(lifetime) {
            logger.trace { decodeString(-2062386450 - 1251, 2062386450 + 11987, 24182728278149L.toInt()) + it }
            hideAndDispose(it)
        }

        // Subscribed before the put below, so a later removal of this balloon's key tears the
        // balloon down as not ok; adds and other keys only log. hideAndDispose terminates the
        // lifetime before removing the key, so its own removal reaches the early return rather
        // than a second teardown.
        beBalloons.adviseAddRemove(lifetime) { addRemove, rdMapId, _ ->
            logger.trace {
                decodeString(-1357098780 + 31131, -1357098780 + 26028, 111906729983228L.toInt()) + addRemove +
                    decodeString(-1357098780 + 31130, -1357098780 + 29154, 111906729983228L.toInt()) + rdMapId
            }
            if (rdMapId == balloonRdMapId && addRemove == AddRemove.Remove) {
                logger.trace { decodeString(-1357098780 + 31125, -1357098780 + 29408, 111906729983228L.toInt()) + rdMapId }
                hideAndDispose(false)
            }
            else {
                logger.trace(decodeString(-1357098780 + 31124, -1357098780 + 26297, 111906729983228L.toInt()))
            }
        }

        logger.trace {
            decodeString(1163901600 - 1741, -1163901600 - 11003, 118269350511938L.toInt()) + balloonRdMapId +
                decodeString(1163901600 - 1742, -1163901600 - 10212, 118269350511938L.toInt())
        }

        // Inserting the model under this balloon's key is what publishes the balloon through the
        // shared map.
        beBalloons[balloonRdMapId] = beBalloon

        // A layout update is requested only after the model is in the map; then balloonShown goes
        // out on the application message bus.
        beBalloon.updateLayout.fire(Unit)
        getBalloonListener().balloonShown(this)
    }

    /**
     * syncPublisher delivers balloonShown to subscribers on the calling thread.
     */
    private fun getBalloonListener(): BalloonListener = ApplicationManager.getApplication().messageBus.syncPublisher(BalloonListener.TOPIC)

    /**
     * Sets at most one of three context kinds; it returns without a context when the tracker is
     * null, no location can be computed, or the editor, synchronizer or text control id is
     * missing.
     */
    private fun enrichContext(beBalloon: BeBalloon, tracker: PositionTracker<Balloon>?, preferredPosition: Balloon.Position?) {
        val relativePoint = tracker?.recalculateLocation(this) ?: return
        val positionOnHover = BeUtil.toBePosition(preferredPosition)
        val component = if (tracker is PositionTracker.Static<Balloon>) relativePoint.originalComponent else tracker?.component

        if (component is EditorComponentImpl) {
            // For editor text the generic resolver is asked first with no hover position; an
            // editor context it returns is used as is, otherwise one is built from the text
            // control id.
            val pointContext = BeBackendContextProvider.getPointContext(session, relativePoint, null)

            if (pointContext is BePopupPositionEditorContext) {
                beBalloon.context.set(pointContext)
                return
            }

            val editorImpl = component.editor
            val editor = editorImpl as Editor
            val textControlId = editor.getTextControlId() ?: return

            beBalloon.context.set(
                when (val anchor = editorImpl.getUserData(PopupFactoryImpl.ANCHOR_POPUP_POSITION)) {
                    null -> BePopupPositionEditorContext(textControlId, positionOnHover)
                    else -> {
                        // The anchor is a visual position; converting it keeps the logical line,
                        // column and leansForward for the model.
                        val logicalPosition = editorImpl.visualToLogicalPosition(anchor)
                        BePopupPositionEditorAnchorContext(BeEditorAnchor(logicalPosition.line, logicalPosition.column, logicalPosition.leansForward), textControlId, positionOnHover)
                    }
                }
            )
        }
        else if (component is EditorGutterComponentEx) {
            // The gutter branch needs an EditorImpl, a backend synchronizer and its text control
            // id; if any is missing, no context is set.
            val editorImpl = component.editor as? EditorImpl ?: return
            val editor = editorImpl as Editor
            val editorSynchronizer = BackendEditorHost.getSynchronizer(editor) ?: return
            val textControlId = editorSynchronizer.textControlId ?: return
            // Only the line of the clicked point is kept; the column of the logical position is
            // dropped for gutter balloons.
            val position = editorImpl.xyToLogicalPosition(relativePoint.originalPoint)
            beBalloon.context.set(BePopupPositionEditorGutterContext(position.line, textControlId = textControlId, positionOnHover = positionOnHover))
        }
        else {
            // Any other component falls back to the generic point context with the hover position;
            // a null result leaves the context unset.
            val pointContext = BeBackendContextProvider.getPointContext(session, relativePoint, positionOnHover = positionOnHover) ?: return
            beBalloon.context.set(pointContext)
        }
    }

    /**
     * Reports a zero size, and setBounds ignores its input, so local layout code never changes the
     * balloon.
     */
    override fun getPreferredSize() = Dimension(0, 0)

    override fun setBounds(bounds: Rectangle?) {}

    override fun addListener(listener: JBPopupListener) {
        myPopupListeners.add(listener)
    }

    private fun fireBeforeShown() {
        myPopupListeners.forEach { it.beforeShown(LightweightWindowEvent(this)) }
    }

    /**
     * Each listener gets its own event carrying the ok flag from the hide path.
     */
    private fun fireOnClosed(isOk: Boolean) {
        myPopupListeners.forEach { it.onClosed(LightweightWindowEvent(this, isOk)) }
    }

    override fun hide() {
        logger.trace(decodeString(-35651040 + 25809, -35651040 + 2335, 46441517011045L.toInt()))
        // A plain hide counts as not ok.
        hideAndDispose(false)
    }

    override fun hide(ok: Boolean) {
        logger.trace(
            decodeString(472376280 - 33011, -472376280 + 47788, 23754991785074L.toInt()) + ok +
                decodeString(472376280 - 33012, 472376280 - 49036, 23754991785074L.toInt())
        )
        hideAndDispose(ok)
    }

    /**
     * Steps run in this order: clear isShown, take the content out of the container, terminate the
     * lifetime (ending conversion and both subscriptions), notify onClosed, remove the map key,
     * then dispose. Disposer.dispose calls dispose, which comes back here and stops at the
     * liveness check, as do repeated hide calls.
     */
    private fun hideAndDispose(isOk: Boolean) {
        logger.trace(decodeString(858246360 - 49510, -858246360 + 20438, 113867314740731L.toInt()) + isOk)
        if (lifetimeDefinition.isNotAlive) {
            logger.trace(decodeString(858246360 - 49509, -858246360 + 36723, 113867314740731L.toInt()))
            return
        }

        logger.trace(decodeString(858246360 - 49512, 858246360 - 50676, 113867314740731L.toInt()))
        isShown = false

        showingContainer?.remove(settings.content)
        logger.trace(decodeString(858246360 - 49511, -858246360 + 24178, 113867314740731L.toInt()))
        // Terminating before the key is removed means the removal event below no longer drives a
        // second teardown through the subscription in show.
        lifetimeDefinition.terminate()
        fireOnClosed(isOk)
        logger.trace(
            decodeString(858246360 - 49506, 858246360 - 41333, 113867314740731L.toInt()) + balloonRdMapId +
                decodeString(858246360 - 49505, 858246360 - 31023, 113867314740731L.toInt())
        )
        beBalloons.remove(balloonRdMapId)
        Disposer.dispose(this)
    }

    override fun setAnimationEnabled(enabled: Boolean) {}

    /**
     * True from the moment show passes its guards until hideAndDispose runs.
     */
    override fun wasFadedIn(): Boolean = isShown

    override fun wasFadedOut(): Boolean = lifetime.isAlive

    /**
     * True once hideAndDispose has terminated the lifetime; a balloon that was never shown reports
     * false.
     */
    override fun isDisposed() = !lifetime.isAlive

    /**
     * Only stores the listener; nothing in this class reads it.
     */
    fun setOnClickListener(onClickListener: ActionListener?) {
        myOnClickListener = onClickListener
    }

    override fun setTitle(title: String?) {
        // The title is handed to the settings, which also supply the model when show runs.
        settings.setTitle(title)
    }

    override fun dispose() {
        hideAndDispose(false)
    }

    override fun revalidate() {
        balloonBeModel?.updateLayout?.fire(Unit)
    }

    override fun revalidate(tracker: PositionTracker<Balloon>) {
        // The tracker argument is ignored; both revalidate forms only ask the model to update its
        // layout.
        balloonBeModel?.updateLayout?.fire(Unit)
    }

    companion object {
        // Packed string table, unpacked once here and decoded on demand by decodeString
        private val encodedStrings = arrayOfNulls<String>(31)

        init {
            val charKeys = intArrayOf(37, 81, 25, 96, 5, 46, 4)
            var count = 0
            var packed = ""
            var packedLength = packed.length
            var chunkLength = 7
            var offset = -1
            var xorKey = 100
            var lastBlock = false
            while (true) {
                offset++
                val chars = packed.substring(offset, offset + chunkLength).toCharArray()
                var j = 0
                do {
                    chars[j] = (chars[j].code xor (xorKey xor charKeys[j % 7])).toChar()
                    j++
                } while (j < chars.size)
                encodedStrings[count++] = String(chars).intern()
                offset += chunkLength
                if (offset < packedLength) {
                    // each following chunk is prefixed by its length
                    chunkLength = packed[offset].code
                    continue
                }
                if (lastBlock) {
                    break
                }
                packed = ""
                packedLength = packed.length
                chunkLength = 28
                offset = -1
                xorKey = 2
                lastBlock = true
            }
        }

        /**
         * Cache per slot, filled the first time decodeString asks for that slot and reused
         * afterwards.
         */
        private val decodedStrings = arrayOfNulls<String>(31)

        private val substitution = intArrayOf(
            16, 202, 89, 106, 43, 27, 242, 253, 11, 185,
            251, 188, 143, 217, 206, 79, 21, 158, 5, 68,
            88, 13, 250, 189, 146, 161, 114, 90, 57, 40,
            110, 183, 235, 87, 67, 132, 18, 19, 157, 166,
            154, 96, 10, 24, 244, 22, 66, 144, 200, 52,
            70, 91, 64, 192, 228, 81, 239, 142, 7, 237,
            17, 153, 93, 152, 172, 28, 54, 41, 58, 248,
            12, 193, 103, 60, 135, 220, 221, 198, 215, 73,
            122, 119, 232, 176, 150, 182, 141, 124, 184, 62,
            247, 53, 45, 46, 214, 194, 9, 210, 222, 219,
            254, 174, 180, 227, 80, 234, 108, 95, 115, 51,
            83, 231, 29, 72, 48, 225, 168, 218, 145, 252,
            249, 233, 1, 187, 39, 130, 128, 213, 8, 195,
            230, 84, 105, 125, 209, 42, 36, 25, 71, 138,
            111, 246, 162, 149, 63, 199, 223, 181, 113, 123,
            243, 173, 102, 118, 20, 75, 14, 120, 211, 245,
            59, 159, 134, 109, 112, 179, 85, 226, 55, 201,
            77, 191, 156, 224, 3, 76, 86, 56, 147, 164,
            0, 170, 34, 100, 126, 165, 216, 148, 238, 169,
            197, 116, 186, 177, 47, 255, 23, 131, 190, 178,
            15, 33, 205, 129, 151, 101, 35, 61, 240, 38,
            74, 229, 175, 2, 171, 121, 208, 133, 30, 99,
            97, 207, 104, 50, 26, 139, 127, 31, 167, 241,
            137, 117, 160, 44, 163, 32, 78, 49, 98, 107,
            212, 69, 155, 136, 65, 92, 140, 6, 204, 94,
            203, 82, 196, 37, 4, 236
        )

        /**
         * Shared by all instances; every message it writes is at trace level.
         */
        private val logger: Logger = logger<RdBalloon>()

        /**
         * Shared across all sessions in the process, so map keys never repeat even between
         * different beBalloons maps.
         */
        private val idCounter = AtomicInteger()

        // Decodes and caches the table entry selected by index and key
        private fun decodeString(index: Int, seed: Int, key: Int): String {
            // The slot is worked out from index and key and masked to 16 bits, then used for both
            // tables.
            val slot = (index xor key xor 0xffffb699.toInt()) and 0xffff
            if (decodedStrings[slot] == null) {
                val chars = encodedStrings[slot]!!.toCharArray()
                // The first character picks a shift from the substitution table, which is taken
                // off the low and high bytes of seed xor key, wrapping below zero by adding 256.
                val shift = substitution[chars[0].code and 0xff]
                val mixed = seed xor key
                var evenKey = (mixed and 0xff) - shift
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((mixed and 0xffff) ushr 8) - shift
                if (oddKey < 0) {
                    oddKey += 256
                }
                // Even and odd positions use separate keys; after each character a key is rotated
                // right by three bits within a byte and mixed with the character just decoded, so
                // each output depends on all earlier ones of the same parity.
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
                decodedStrings[slot] = String(chars).intern()
            }
            return decodedStrings[slot]!!
        }
    }
}
