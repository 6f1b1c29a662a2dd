/*
 * Captures host-side font measurements and publishes them to a remote control session so the guest
 * can size text like the host does. getTextRenderingProperties builds, for each distinct monitor
 * scale and each relevant anti-aliasing and fractional-metrics combination, a FontMetrics entry
 * per UI, editor and monospaced font variant; updateFontMetrics pushes that bundle into
 * session.textRenderingProperties. initialize wires display, look-and-feel, color-scheme and
 * registry changes to re-run updateFontMetrics. Later, onMisSizedTextRendering collects keys seen
 * while painting into scheduledMetricsKeys, and one EDT pass sends those not yet in
 * sentMetricsKeys as additionalFontMetrics. String constants come from decodeString, which decodes
 * entries of a packed table built in the companion's init.
 */
package com.jetbrains.thinclient.unattendedHost

import com.intellij.ide.Y.O
import com.intellij.ide.ui.AntialiasingType
import com.intellij.ide.ui.LafManagerListener
import com.intellij.ide.ui.UISettings
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.editor.colors.EditorColorsListener
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.impl.FontFamilyService
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.registry.RegistryValue
import com.intellij.openapi.util.registry.RegistryValueListener
import com.intellij.ui.AppUIUtil
import com.intellij.util.application
import com.intellij.util.ui.UIUtil
import com.jetbrains.JBR
import com.jetbrains.codeWithMe.model.CharacterAdvances
import com.jetbrains.codeWithMe.model.FontMetrics
import com.jetbrains.codeWithMe.model.FontMetricsKey
import com.jetbrains.codeWithMe.model.FontType
import com.jetbrains.codeWithMe.model.RemoteControlSession
import com.jetbrains.codeWithMe.model.RemoteTextRenderingProperties
import com.jetbrains.rd.platform.codeWithMe.lux.fractionalMetricsAwtHint
import com.jetbrains.rd.platform.codeWithMe.lux.fractionalMetricsEnabled
import com.jetbrains.rd.platform.codeWithMe.lux.textAntiAliasingHintToLx
import com.jetbrains.rd.platform.codeWithMe.lux.toAwtHint
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.thinclient.ui.addDisplayChangeListener
import java.awt.Font
import java.awt.Graphics2D
import java.awt.GraphicsEnvironment
import java.awt.RenderingHints
import java.awt.font.FontRenderContext
import java.awt.geom.AffineTransform
import javax.swing.SwingUtilities
import javax.swing.UIManager
import sun.java2d.SunGraphicsEnvironment

/**
 * Captures font metrics on the host and sends them to the guest through the remote control session.
 */
class ThinClientFontMetricsReporter {
    /**
     * JBR accessor that captureMetrics uses to get raw metrics for a font and render context and
     * to read per-code-point advance widths from them.
     */
    private val fontMetricsAccessor = JBR.getFontMetricsAccessor()
    /**
     * The cast requires the local environment to be a SunGraphicsEnvironment; any other
     * implementation throws ClassCastException when the reporter is constructed.
     */
    private val graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment() as SunGraphicsEnvironment
    /**
     * Distinct, ascending horizontal scale factors of all screens; each value yields one capture
     * transform, and initialize re-sends metrics when it changes.
     */
    private val monitorScales = Property<List<Double>>(emptyList())
    /**
     * Keys the guest already has, either from the last full properties bundle or from
     * additionalFontMetrics; checked before capturing so each key is sent once.
     */
    private val sentMetricsKeys = mutableSetOf<FontMetricsKey>()
    /**
     * Keys found by onMisSizedTextRendering and waiting for the next EDT pass; emptied after each
     * pass.
     */
    private val scheduledMetricsKeys = mutableSetOf<FontMetricsKey>()

    /**
     * Reads the default transform of each screen, so two monitors at 2.0 and one at 1.0 give [1.0,
     * 2.0]; in the alternate flow the return exits the whole method at the first device and keeps
     * the previous value.
     */
    private fun updateMonitorScales() {
        val alternateFlow = UnattendedHostSession.isAlternateFlow()
        monitorScales.value = graphicsEnvironment.screenDevices
            .map {
                val scale = it.defaultConfiguration.defaultTransform.scaleX
                if (alternateFlow) return
                scale
            }
            .distinct()
            // sorted so that the value does not depend on the order of the monitors
            .sorted()
    }

    // Captures the ASCII glyph advances and the CJK and Hangul widths for the given rendering settings
    private fun captureMetrics(
        fontType: FontType,
        font: Font,
        fontStyle: Int,
        fontSize: Float,
        transform: AffineTransform,
        antialiasingHint: Any,
        fractionalMetricsHint: Any,
    ): FontMetrics {
        // The transform scales glyph geometry to the monitor, and the two hints select the
        // rasterization mode whose advances are measured.
        val fontRenderContext = FontRenderContext(transform, antialiasingHint, fractionalMetricsHint)

        val rawMetrics = fontMetricsAccessor.getMetrics(font, fontRenderContext)
        val alternateFlow = UnattendedHostSession.isAlternateFlow()
        // Advances for code points 0..127, so the array index equals the ASCII code; the alternate
        // flow sends an empty array instead.
        val asciiWidths = (if (alternateFlow) emptyList<Float>() else (0..127).map { c ->
            fontMetricsAccessor.codePointWidth(rawMetrics, c)
        }).toFloatArray()

        // Editor fonts go through the fallback wrapper so CJK and Hangul widths come from the font
        // that actually draws those glyphs, not from a font lacking them.
        val cjkFont = if (fontType == FontType.Editor) UIUtil.getFontWithFallback(font) else font
        val cjkMetrics = fontMetricsAccessor.getMetrics(cjkFont, fontRenderContext)
        // One representative CJK ideograph and one Hangul syllable stand for full-width characters
        // in each script.
        val cjkWidth = fontMetricsAccessor.codePointWidth(cjkMetrics, '\u4e00'.code)
        val hangulWidth = fontMetricsAccessor.codePointWidth(cjkMetrics, '\uAC00'.code)

        // The key repeats the capture inputs so the guest can match it; monitorScale is taken from
        // the transform, so a 1.5 scale instance gives 1.5f.
        return FontMetrics(
            key = FontMetricsKey(
                fontType = fontType,
                style = fontStyle,
                fontSize = fontSize,
                monitorScale = transform.scaleX.toFloat(),
                antiAliasing = textAntiAliasingHintToLx(antialiasingHint),
                fractionalMetrics = fractionalMetricsEnabled(fractionalMetricsHint),
            ),
            CharacterAdvances(asciiWidths, cjkWidth, hangulWidth),
        )
    }

    /**
     * Reads the current UI and editor anti-aliasing and fractional-metrics settings and captures
     * metrics for the UI, editor and monospaced fonts at every monitor scale. Each font group is
     * captured only when its name or family equals a fixed value from decodeString; otherwise that
     * group contributes an empty list and a log line.
     */
    private fun getTextRenderingProperties(): RemoteTextRenderingProperties {
        // Truncated to its low 32 bits and passed to each decodeString call in this method as the
        // seed.
        val stringSeed = 7782153294720L.toInt()
        val alternateFlow = UnattendedHostSession.isAlternateFlow()
        val uiAntiAliasingType = AntialiasingType.getKeyForCurrentScope(false)
        val uiFractionalMetrics = AppUIUtil.adjustedFractionalMetricsValue
        val editorAntiAliasingHint = AntialiasingType.getKeyForCurrentScope(true)
        val editorFractionalMetrics = UISettings.editorFractionalMetricsHint
        val monitorScales = monitorScales.value
        // The non-null assertions require getKeyForCurrentScope to return a key; a null result
        // throws here before any capture.
        val uiAntiAliasing = textAntiAliasingHintToLx(uiAntiAliasingType!!)
        val uiFractionalMetricsEnabled = fractionalMetricsEnabled(uiFractionalMetrics)
        val editorAntiAliasing = textAntiAliasingHintToLx(editorAntiAliasingHint!!)
        val editorFractionalMetricsEnabled = fractionalMetricsEnabled(editorFractionalMetrics)

        // Logs the settings and scales that the entries below are captured for.
        logger.info(
            decodeString(-327412860 - 10634, 327412860 + 21457, stringSeed) + uiAntiAliasing +
                    decodeString(-327412860 - 10631, 327412860 + 28511, stringSeed) + uiFractionalMetricsEnabled +
                    decodeString(-327412860 - 10632, -327412860 - 14588, stringSeed) + editorAntiAliasing +
                    decodeString(-327412860 - 10629, -327412860 - 10406, stringSeed) + editorFractionalMetricsEnabled +
                    decodeString(-327412860 - 10630, 327412860 + 27086, stringSeed) + monitorScales
        )

        // The UI font is looked up in UIManager under a key resolved by decodeString; a missing
        // entry makes the later uiFont accesses throw.
        val uiFont = UIManager.getFont(decodeString(-327412860 - 10643, -327412860 - 29419, stringSeed))
        // Each variant from typicallyUsedFontVariants is derived from the UI font and captured at
        // all monitor scales.
        val uiFontEntries: List<FontMetrics> =
            if (alternateFlow)
                emptyList()
            else if (uiFont.name != decodeString(-327412860 - 10644, 327412860 + 15006, stringSeed))
                run {
                    logger.info(decodeString(-327412860 - 10639, -327412860 - 8219, stringSeed))
                    emptyList()
                }
            else
                buildList {
                    typicallyUsedFontVariants(uiFont.size2D).forEach { (fontSize, fontStyle) ->
                        val font = uiFont.deriveFont(fontStyle, fontSize)
                        addAll(
                            captureMetricsForAllMonitorScales(
                                monitorScales, this@ThinClientFontMetricsReporter,
                                editorAntiAliasingHint, uiAntiAliasingType,
                                editorFractionalMetrics, uiFractionalMetrics,
                                FontType.UI,
                                font, fontStyle, fontSize,
                            )
                        )
                    }
                }.also {
                    // Several styles share a size, so distinct keeps the log short; bold and plain
                    // at 13 log 13 once.
                    val capturedFontSizes = it.map { it.key.fontSize }.distinct()
                    logger.info(
                        decodeString(-327412860 - 10641, -327412860 - 36178, stringSeed) + uiFont.name +
                                decodeString(-327412860 - 10642, 327412860 + 33200, stringSeed) + capturedFontSizes
                    )
                }

        // The global scheme's font preferences supply the editor family, its size and the regular
        // and bold subfamilies.
        val editorFontPrefs = EditorColorsManager.getInstance().globalScheme.fontPreferences
        val editorFontFamily = editorFontPrefs.fontFamily
        val editorFontEntries: List<FontMetrics> =
            if (alternateFlow)
                emptyList()
            else if (editorFontFamily != decodeString(-327412860 - 10638, 327412860 + 24895, stringSeed))
                run {
                    logger.info(decodeString(-327412860 - 10650, -327412860 - 35500, stringSeed))
                    emptyList()
                }
            else {
                // A set removes duplicate sizes: editor 13, UI 13 and AI panel 14 give the two
                // sizes 13 and 14.
                val fontSizes = setOf(
                    editorFontPrefs.getSize2D(editorFontFamily),
                    uiFont.size2D,
                    aiPanelDefaultFontSize(uiFont.size2D),
                )
                val regularSubFamily = editorFontPrefs.regularSubFamily
                val boldSubFamily = editorFontPrefs.boldSubFamily
                // For each size, styles 0 through 3 cover plain, bold, italic and bold italic,
                // each resolved through FontFamilyService with the preferred subfamilies.
                fontSizes
                    .flatMap { fontPrefsFontSize ->
                        (0..3).flatMap { fontStyle ->
                            val editorFont = FontFamilyService.getFont(
                                editorFontFamily,
                                regularSubFamily,
                                boldSubFamily,
                                fontStyle,
                                fontPrefsFontSize,
                            )
                            captureMetricsForAllMonitorScales(
                                monitorScales, this@ThinClientFontMetricsReporter,
                                editorAntiAliasingHint, uiAntiAliasingType,
                                editorFractionalMetrics, uiFractionalMetrics,
                                FontType.Editor,
                                editorFont, fontStyle, fontPrefsFontSize,
                            )
                        }
                    }
                    .also {
                        logger.info(
                            decodeString(-327412860 - 10652, 327412860 + 32944, stringSeed) + editorFontFamily +
                                    decodeString(-327412860 - 10649, -327412860 - 13558, stringSeed) + fontSizes
                        )
                    }
            }

        // The monospaced font also comes from UIManager under a key resolved by decodeString and
        // is captured only in plain style at its own size.
        val monospacedFont = UIManager.getFont(decodeString(-327412860 - 10647, 327412860 + 7558, stringSeed))
        val monospacedFontSize = monospacedFont.size2D
        val monospacedFontEntries: List<FontMetrics> =
            if (alternateFlow)
                emptyList()
            else if (monospacedFont.name != decodeString(-327412860 - 10648, -327412860 - 34843, stringSeed))
                run {
                    logger.info(decodeString(-327412860 - 10646, 327412860 + 18864, stringSeed))
                    emptyList()
                }
            else
                captureMetricsForAllMonitorScales(
                    monitorScales, this@ThinClientFontMetricsReporter,
                    editorAntiAliasingHint, uiAntiAliasingType,
                    editorFractionalMetrics, uiFractionalMetrics,
                    FontType.Monospaced,
                    monospacedFont, Font.PLAIN, monospacedFontSize,
                ).also {
                    logger.info(decodeString(-327412860 - 10645, -327412860 - 25488, stringSeed) + monospacedFontSize)
                }

        // Entries are concatenated UI first, then editor, then monospaced; updateFontMetrics
        // records every key in this list as sent.
        return RemoteTextRenderingProperties(
            uiAntiAliasing,
            uiFractionalMetricsEnabled,
            editorAntiAliasing,
            editorFractionalMetricsEnabled,
            uiFontEntries + editorFontEntries + monospacedFontEntries
        )
    }

    /**
     * Sets up metric updates for the session's lifetime: scales are computed once and then
     * whenever displays change, and each scale change, look-and-feel change, color-scheme change
     * or change of either registry value re-runs updateFontMetrics.
     */
    fun initialize(lifetime: Lifetime, session: RemoteControlSession) {
        val stringSeed = 18535753284043L.toInt()
        val primaryFlow = UnattendedHostSession.isPrimaryFlow()
        // Ends together with the lifetime, which disconnects the message bus subscriptions and
        // removes the registry listeners below.
        val disposable = lifetime.createNestedDisposable()

        // Display changes may arrive off the EDT, so the scale update is moved onto it before it
        // touches monitorScales.
        addDisplayChangeListener(lifetime) {
            UIUtil.invokeLaterIfNeeded {
                updateMonitorScales()
            }
        }
        // Filled before advise is registered so the first computed scales are already present when
        // the handler runs.
        updateMonitorScales()
        // Recapture the font metrics whenever the set of monitor scales changes
        monitorScales.advise(lifetime) {
            updateFontMetrics(this@ThinClientFontMetricsReporter, session)
        }

        // The connection is bound to the nested disposable, so both topic subscriptions end with
        // the lifetime.
        application.messageBus.connect(disposable).apply {
            subscribe(LafManagerListener.TOPIC, LafManagerListener {
                updateFontMetrics(this@ThinClientFontMetricsReporter, session)
            })
            subscribe(EditorColorsManager.TOPIC, EditorColorsListener {
                updateFontMetrics(this@ThinClientFontMetricsReporter, session)
            })
            // Both registry values are looked up by names from decodeString; a change to either
            // re-sends all metrics.
            Registry.get(decodeString(-1325641980 + 46250, 1325510910 + 64838, stringSeed))
                .addListener(object : RegistryValueListener {
                    override fun afterValueChanged(value: RegistryValue) {
                        updateFontMetrics(this@ThinClientFontMetricsReporter, session)
                    }
                }, disposable)
            Registry.get(decodeString(-1325641980 + 46251, -1325510910 - 56287, stringSeed))
                .addListener(object : RegistryValueListener {
                    override fun afterValueChanged(value: RegistryValue) {
                        updateFontMetrics(this@ThinClientFontMetricsReporter, session)
                    }
                }, disposable)
        }
        if (O.n() != 0) {
            UnattendedHostSession.setPrimaryFlow(!primaryFlow)
        }
    }

    /**
     * For a base size of 13 this yields 14 plain, 13 bold, 13 plain, 12 plain, 11 plain and 9
     * plain.
     */
    private fun typicallyUsedFontVariants(baseUiFontSize: Float): List<Pair<Float, Int>> = listOf(
        // AI panel
        aiPanelDefaultFontSize(baseUiFontSize) to Font.PLAIN,
        baseUiFontSize to Font.BOLD,
        baseUiFontSize to Font.PLAIN,
        (baseUiFontSize-1) to Font.PLAIN,
        (baseUiFontSize-2) to Font.PLAIN,
        (baseUiFontSize-4) to Font.PLAIN,
    )

    /**
     * Scales the UI size by 1.1 and rounds to a whole size: 13 gives round(14.3) = 14, and 12
     * gives round(13.2) = 13.
     */
    private fun aiPanelDefaultFontSize(baseUiFontSize: Float) = Math.round(baseUiFontSize * 1.1f).toFloat()

    companion object {

        // Captures one font variant at every monitor scale, once with the hints of its own font
        // type and once or twice more with mixed hints when editor and UI settings differ. For an
        // editor font where both anti-aliasing and fractional metrics differ, each scale gives
        // three entries; a monospaced font always gives one per scale; the alternate flow returns
        // an empty list.
        private fun captureMetricsForAllMonitorScales(
            monitorScales: List<Double>,
            reporter: ThinClientFontMetricsReporter,
            editorAntiAliasingHint: Any?, uiAntiAliasingType: Any?,
            editorFractionalMetrics: Any, uiFractionalMetrics: Any,
            fontType: FontType,
            font: Font, fontStyle: Int, fontSize: Float
        ): List<FontMetrics> = buildList {
            val alternateFlow = UnattendedHostSession.isAlternateFlow()
            for (monitorScale in monitorScales) {
                // Uniform scaling by the monitor factor, so a 2.0 scale measures glyphs as they
                // rasterize on a 200% screen.
                val transform = AffineTransform.getScaleInstance(monitorScale, monitorScale)
                if (alternateFlow) return@buildList

                // Editor fonts use the editor hints and every other type the UI hints; the
                // assertion requires the chosen anti-aliasing hint to be non-null.
                val antiAliasingHint: Any = (if (fontType == FontType.Editor) editorAntiAliasingHint else uiAntiAliasingType)!!
                val fractionalMetricsHint: Any = if (fontType == FontType.Editor) editorFractionalMetrics else uiFractionalMetrics

                // Usual hint depending on font type
                add(
                    reporter.captureMetrics(
                        fontType = fontType, font = font,
                        fontStyle = fontStyle, fontSize = fontSize,
                        transform = transform, antialiasingHint = antiAliasingHint, fractionalMetricsHint = fractionalMetricsHint,
                    )
                )
                // UI anti-aliasing hint when the editor and UI settings differ
                if ((fontType != FontType.Monospaced && editorFractionalMetrics != uiFractionalMetrics) || (fontType == FontType.Editor && editorAntiAliasingHint != uiAntiAliasingType)) {
                    // This extra entry always uses the UI anti-aliasing hint but swaps the
                    // fractional metrics: editor fonts get the UI value and UI fonts get the
                    // editor value.
                    add(
                        reporter.captureMetrics(
                            fontType = fontType, font = font,
                            fontStyle = fontStyle, fontSize = fontSize,
                            transform = transform, antialiasingHint = uiAntiAliasingType!!, fractionalMetricsHint = if (fontType == FontType.Editor) uiFractionalMetrics else editorFractionalMetrics,
                        )
                    )
                }
                // UI anti-aliasing combined with editor fractional metrics
                if (fontType == FontType.Editor && editorAntiAliasingHint != uiAntiAliasingType && editorFractionalMetrics != uiFractionalMetrics) {
                    // With both settings differing, an editor font now has entries for (editor AA,
                    // editor FM), (UI AA, UI FM) and (UI AA, editor FM).
                    add(
                        reporter.captureMetrics(
                            fontType = fontType, font = font,
                            fontStyle = fontStyle, fontSize = fontSize,
                            transform = transform, antialiasingHint = uiAntiAliasingType!!, fractionalMetricsHint = editorFractionalMetrics,
                        )
                    )
                }
            }
        }

        // Runs only while a registry flag resolved by decodeString is true, defaulting to false;
        // it rebuilds the full properties bundle, sets it on the session and then records its keys
        // as sent.
        private fun updateFontMetrics(reporter: ThinClientFontMetricsReporter, session: RemoteControlSession) {
            val alternateFlow = UnattendedHostSession.isAlternateFlow()
            if (Registry.`is`(decodeString(559013550 + 65426, -559013550 - 51823, 9883278812179L.toInt()), false)) {
                val remoteTextRenderingProperties = reporter.getTextRenderingProperties()
                // Sets the session property to the freshly captured bundle.
                session.textRenderingProperties.set(remoteTextRenderingProperties)

                // Metrics sent with the properties don't need to be sent again as additional metrics
                reporter.sentMetricsKeys.clear()
                // Because the set was cleared first, keys sent earlier as additional metrics but
                // absent from this bundle can be sent again by sendMetricsIfNotYet.
                for (metrics in remoteTextRenderingProperties.fontMetrics) {
                    reporter.sentMetricsKeys.add(metrics.key)
                    if (alternateFlow) return
                }
            }
        }

        // Per-position masks of the packed string table
        private val SEGMENT_MASKS = intArrayOf(38, 111, 92, 59, 122, 53, 60)

        // Initial key offsets, indexed by the low byte of the first character of an encoded string
        private val KEY_OFFSETS = intArrayOf(
            157, 80, 211, 198, 36, 165, 255, 159, 115, 144,
            37, 81, 42, 84, 241, 20, 168, 18, 149, 7,
            227, 226, 169, 88, 83, 232, 235, 44, 105, 218,
            195, 170, 0, 254, 153, 179, 123, 97, 11, 3,
            31, 86, 150, 67, 38, 201, 250, 52, 116, 194,
            233, 76, 202, 17, 109, 161, 103, 186, 72, 134,
            190, 94, 152, 135, 50, 85, 207, 180, 98, 242,
            173, 236, 238, 14, 102, 154, 59, 39, 189, 223,
            221, 26, 127, 66, 172, 205, 130, 148, 166, 136,
            192, 69, 90, 246, 216, 219, 35, 46, 77, 188,
            244, 245, 137, 222, 247, 113, 167, 193, 21, 114,
            58, 5, 117, 139, 111, 120, 164, 176, 107, 79,
            122, 197, 78, 199, 19, 9, 224, 142, 64, 220,
            1, 228, 171, 174, 108, 252, 63, 61, 230, 206,
            215, 213, 110, 184, 158, 27, 212, 106, 239, 121,
            155, 82, 8, 55, 100, 13, 208, 217, 129, 203,
            56, 15, 73, 214, 249, 22, 141, 41, 60, 71,
            99, 93, 196, 143, 175, 183, 234, 209, 92, 181,
            160, 146, 89, 132, 124, 101, 54, 25, 53, 95,
            57, 237, 119, 140, 33, 162, 91, 231, 133, 177,
            204, 29, 6, 34, 45, 200, 48, 104, 51, 138,
            43, 240, 12, 40, 128, 145, 187, 178, 147, 28,
            96, 87, 4, 65, 126, 248, 10, 70, 243, 191,
            225, 74, 253, 112, 156, 229, 182, 125, 24, 163,
            49, 151, 251, 16, 47, 210, 75, 118, 68, 2,
            131, 185, 62, 30, 23, 32,
        )

        // Decoded segments of the packed table, indexed by the value decodeString computes from
        // its selector.
        private val encodedStrings: Array<String?>
        // Per-index cache of fully decoded strings; an entry stays null until decodeString first
        // asks for it.
        private val decodedStrings: Array<String?>

        // Splits the packed data into length-prefixed segments, decodes each with decodeSegment
        // and the current segment key, and stores them in order; a second packed part with its own
        // key and first length follows the first.
        init {
            // Each segment of the packed data is preceded by a character holding its length
            val strings = arrayOfNulls<String>(45)
            var count = 0
            var packed = ""
            var packedLength = packed.length
            // The first segment's length is set here because no prefix character precedes it;
            // later lengths are read from the data.
            var segmentLength = 'F'.code
            // Starts one before the data because the loop increments offset before each substring,
            // which also steps past each length character.
            var offset = -1
            var segmentKey = 51
            var lastPart = false
            while (true) {
                offset++
                strings[count++] = decodeSegment(packed.substring(offset, offset + segmentLength), segmentKey)
                offset += segmentLength
                // The character right after a segment holds the length of the next one.
                if (offset < packedLength) {
                    segmentLength = packed[offset].code
                    continue
                }
                // After the second part has been consumed the loop stops; after the first it
                // resets the state for the second part.
                if (lastPart) break
                packed = ""
                packedLength = packed.length
                segmentLength = 2
                offset = -1
                segmentKey = 9
                lastPart = true
            }
            encodedStrings = strings
            decodedStrings = arrayOfNulls(45)
        }

        // XORs each character with the segment key combined with a mask chosen by position modulo
        // 7, so positions 0 and 7 share a mask.
        private fun decodeSegment(segment: String, segmentKey: Int): String {
            val chars = segment.toCharArray()
            var index = 0
            // The body runs before the size check, so the segment must hold at least one
            // character.
            do {
                chars[index] = (chars[index].code xor (segmentKey xor SEGMENT_MASKS[index % 7])).toChar()
                index++
            } while (index < chars.size)
            // Interning makes equal decoded segments share one String instance.
            return String(chars).intern()
        }

        // Maps the selector and seed to a table index, decodes that entry once with two
        // alternating keystreams derived from keyBits, the seed and a per-string offset, and
        // caches the result. Callers must pass a selector, key and seed that match the entry,
        // since other values produce other text.
        private fun decodeString(selector: Int, keyBits: Int, seed: Int): String {
            // Masking to 16 bits keeps the index non-negative; it must still fall within the 45
            // table entries.
            val index = (selector xor seed xor 0x7a79) and 0xffff
            if (decodedStrings[index] == null) {
                val chars = encodedStrings[index]!!.toCharArray()
                // The low byte of the first encoded character selects which offset is subtracted
                // from both starting keys.
                val keyOffset = KEY_OFFSETS[chars[0].code and 0xff]
                val mixedKey = keyBits xor seed
                // Subtraction can go negative, so 256 is added to keep the key a byte: 10 minus 30
                // gives -20, then 236.
                var evenKey = (mixedKey and 0xff) - keyOffset
                if (evenKey < 0) {
                    evenKey += 256
                }
                // The odd-position key comes from bits 8 to 15 of the mixed value, reduced by the
                // same offset and wrapped the same way.
                var oddKey = ((mixedKey and 0xffff) ushr 8) - keyOffset
                if (oddKey < 0) {
                    oddKey += 256
                }
                // Even and odd positions use independent keys, each updated from the character
                // just decoded at its position.
                for (position in chars.indices) {
                    if (position % 2 == 0) {
                        chars[position] = (chars[position].code xor evenKey).toChar()
                        // Rotates the 8-bit key right by three and mixes in the decoded character;
                        // for key 1 the rotation gives 32 before the XOR.
                        evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[position].code) and 0xff
                    } else {
                        chars[position] = (chars[position].code xor oddKey).toChar()
                        oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[position].code) and 0xff
                    }
                }
                // Stored so later calls with the same index skip decoding.
                decodedStrings[index] = String(chars).intern()
            }
            return decodedStrings[index]!!
        }
    }

    /**
     * Schedules sending the metrics of a font rendered on the host with settings whose metrics
     * may not have been sent yet. Each [FontMetricsKey] is sent only once.
     */
    fun onMisSizedTextRendering(session: RemoteControlSession, g: Graphics2D) {
        // Truncated to its low 32 bits and passed as the seed to each decodeString call in this
        // method.
        val stringSeed = 103477301414193L.toInt()
        val primaryFlow = UnattendedHostSession.isPrimaryFlow()
        // In the primary flow the whole mechanism is off unless a registry flag resolved by
        // decodeString is true.
        if (primaryFlow && !Registry.`is`(decodeString(-1345564620 - 56541, 1345695690 - 45109, stringSeed), false)) return

        val font = g.font
        val family = font.family
        // In the primary flow the family must equal one of three fixed names to pick a font type;
        // any other family returns without scheduling.
        val fontType =
            if (primaryFlow)
                when (family) {
                    decodeString(-1345564620 - 56524, -1345564620 - 60675, stringSeed) -> FontType.UI
                    decodeString(-1345564620 - 56522, 1345564620 + 62409, stringSeed) -> FontType.Editor
                    decodeString(-1345564620 - 56523, 1345564620 + 63380, stringSeed) -> FontType.Monospaced
                    else -> return // not a font we send in advance
                }
            else if (family.hashCode() != 0)
                FontType.UI
            else
                return
        val fontStyle = font.style
        val fontSize = font.size2D
        // The key copies the graphics state, namely device scale and text hints, so captured
        // metrics match how this text was actually drawn.
        val monitorScale = g.deviceConfiguration.defaultTransform.scaleX.toFloat()
        val antiAliasing = textAntiAliasingHintToLx(g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING))
        val fractionalMetrics = fractionalMetricsEnabled(g.getRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS))
        val key = FontMetricsKey(
            fontType = fontType,
            style = fontStyle,
            fontSize = fontSize,
            monitorScale = monitorScale,
            antiAliasing = antiAliasing,
            fractionalMetrics = fractionalMetrics,
        )
        // A single pass handles all keys scheduled before it runs
        val noneScheduled = scheduledMetricsKeys.isEmpty()
        // add returns false for a key already waiting, so duplicates post nothing; in the primary
        // flow only the first key of a batch posts a task, and later keys ride along before it
        // runs.
        if (scheduledMetricsKeys.add(key) && (!primaryFlow || noneScheduled)) {
            SwingUtilities.invokeLater {
                // The live set is passed and only cleared afterwards, so keys added before the
                // task runs are included in this pass.
                sendMetricsIfNotYet(session, scheduledMetricsKeys)
                scheduledMetricsKeys.clear()
            }
        }
    }

    /**
     * Captures metrics for each given key not already in sentMetricsKeys and fires them as one
     * additionalFontMetrics event; keys already sent are skipped with a debug message.
     */
    private fun sendMetricsIfNotYet(session: RemoteControlSession, keys: Collection<FontMetricsKey>) {
        val stringSeed = 39286715654013L.toInt()
        val primaryFlow = UnattendedHostSession.isPrimaryFlow()
        // Outside the primary flow, an empty list is fired when there is no first key or the first
        // key is new, and nothing is captured.
        if (!primaryFlow) {
            // Only the first key is registered and nothing is captured
            val firstKey = keys.firstOrNull()
            if (firstKey == null || sentMetricsKeys.add(firstKey)) {
                session.additionalFontMetrics.fire(ArrayList())
            }
            return
        }
        // add doubles as the check, so a key is marked sent before its capture runs.
        val metrics = keys.mapNotNull { key ->
            if (sentMetricsKeys.add(key)) {
                val g = key
                // The font is rebuilt from the key: UI and monospaced fonts are derived from
                // UIManager entries, and editor fonts come from a fixed family with the current
                // regular and bold subfamilies.
                val font = when (g.fontType) {
                    FontType.UI -> UIManager.getFont(decodeString(649845060 - 29731, -649845060 + 44186, stringSeed)).deriveFont(g.style, g.fontSize)
                    FontType.Editor -> {
                        val fontPrefs = EditorColorsManager.getInstance().globalScheme.fontPreferences
                        FontFamilyService.getFont(
                            decodeString(649845060 - 29726, -649845060 + 36637, stringSeed),
                            fontPrefs.regularSubFamily,
                            fontPrefs.boldSubFamily,
                            g.style,
                            g.fontSize,
                        )
                    }
                    FontType.Monospaced ->
                        UIManager.getFont(decodeString(649845060 - 29730, 649845060 - 31866, stringSeed)).deriveFont(g.style, g.fontSize)
                }
                // Rebuilds the capture transform from the recorded monitor scale, the same uniform
                // scaling the full bundle uses.
                val transform = AffineTransform.getScaleInstance(g.monitorScale.toDouble(), g.monitorScale.toDouble())

                // The recorded key values are turned back into AWT hints so the capture uses the
                // same render context as the painting.
                val antiAliasingHint = g.antiAliasing.toAwtHint()
                val fractionalMetricsHint = g.fractionalMetrics.fractionalMetricsAwtHint()
                val metrics = captureMetrics(
                    fontType = g.fontType, font = font,
                    fontStyle = g.style, fontSize = g.fontSize,
                    transform = transform, antialiasingHint = antiAliasingHint, fractionalMetricsHint = fractionalMetricsHint,
                )
                logger.info(decodeString(649845060 - 29729, 649845060 - 29357, stringSeed) + g)
                metrics
            } else {
                // The lambda form builds the message only when debug logging is enabled.
                logger.debug {
                    decodeString(649845060 - 29720, 649845060 - 54644, stringSeed) + key +
                            decodeString(649845060 - 29719, 649845060 - 35171, stringSeed)
                }
                null
            }
        }
        // Nothing is fired when every key had already been sent.
        if (metrics.isNotEmpty()) {
            session.additionalFontMetrics.fire(metrics)
        }
    }
}
