/*
 * Shows a settings page whose content comes from a remote model inside the local settings dialog.
 * createComponent returns a loading panel and registers a ConfigurableModel in the settings
 * session. requestContent and requestTopComponent then publish component models whose first remote
 * value is turned into Swing views. One nested lifetime owns every subscription and view, and
 * disposeUIResources ends it. The two disposal callbacks handed to the direct-transfer cache
 * remove a view only when it is neither cached nor shown, so it can be requested again.
 * isModified, apply and reset forward to signals on the model, and many branches depend on the
 * companion's isCheckMode flag.
 */
package com.jetbrains.thinclient.options

import com.intellij.ide.IdeBundle
import com.intellij.ide.Y.O
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.options.ex.HierarchicalConfigurable
import com.intellij.openapi.options.ex.Weighted
import com.intellij.openapi.options.newEditor.ConfigurableMarkerProvider
import com.intellij.openapi.options.newEditor.ConfigurableProjectProvider
import com.intellij.openapi.options.newEditor.ExternalUpdateRequest
import com.intellij.openapi.options.newEditor.SettingsEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.rd.defineNestedLifetime
import com.intellij.openapi.util.NlsContexts
import com.intellij.ui.AncestorListenerAdapter
import com.intellij.ui.ComponentUtil
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.JBLoadingPanel
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.components.BorderLayoutPanel
import com.jetbrains.codeWithMe.model.BeControlConfigurableComponentContent
import com.jetbrains.codeWithMe.model.ConfigurableComponent
import com.jetbrains.codeWithMe.model.ConfigurableComponentContent
import com.jetbrains.codeWithMe.model.ConfigurableInfo
import com.jetbrains.codeWithMe.model.ConfigurableModel
import com.jetbrains.codeWithMe.model.EmptyConfigurableComponentContent
import com.jetbrains.codeWithMe.model.RemoteSettingsSession
import com.jetbrains.codeWithMe.model.TopComponentControllerModel
import com.jetbrains.codeWithMe.model.TopComponentModel
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.platform.toProject
import com.jetbrains.rd.ui.bindable.getView
import com.jetbrains.rd.util.put
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.fire
import com.jetbrains.rd.util.reactive.adviseOnce
import com.jetbrains.rdclient.protocol.IPermittedModalities

import java.awt.BorderLayout
import java.awt.Component
import java.awt.event.ActionListener

import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.SwingConstants
import javax.swing.event.AncestorEvent

import org.jetbrains.annotations.Contract

/**
 * Binds one remote configurable, described by configurableInfo, into the local settings tree. Its
 * id, parent, weight, project level and top-component availability all come from configurableInfo;
 * overrideId and overrideParentId can replace the id and parent.
 */
open class ThinClientRemoteConfigurable constructor(private val settingsSession: RemoteSettingsSession, private val session: ClientAppSession, private val configurableInfo: ConfigurableInfo) :
  HierarchicalConfigurable, Weighted, Configurable.TopComponentProvider, Configurable.VariableProjectAppLevel,
  ConfigurableProjectProvider, ConfigurableMarkerProvider, Configurable.NoScroll, Configurable.NoMargin, SearchableConfigurable, RemoteConfigurableMarker {
  companion object {
    // Switches several methods between their regular and alternative branches; turned on when the class is loaded.
    @JvmStatic
    var isCheckMode: Boolean = false

    /**
     * Holds the 26 entries unpacked in the companion init; decryptString reads them by slot.
     */
    private val encryptedStrings: Array<String?>
    /**
     * Per-slot cache of decryptString results, filled lazily; a null slot has not been computed
     * yet.
     */
    private val decryptedStrings: Array<String?>

    /**
     * Runs once at class load, so instances created afterwards start with isCheckMode true unless
     * something reassigns it.
     */
    init {
      isCheckMode = true

      // Unpacks the string table: each chunk is prefixed by its length and masked per position.
      val table = arrayOfNulls<String>(26)
      // Next free slot in table, so the two passes together may produce at most 26 chunks before
      // the array overflows.
      var count = 0
      var data = ""
      var dataLength = data.length
      var chunkLength = 15
      var offset = -1
      var chunkMask = 66
      var lastSegment = false
      // Runs two passes over separate data segments: the first starts with chunk length 15 and
      // mask 66, the second with length 8 and mask 111, and lastSegment ends the loop after the
      // second.
      while (true) {
        offset++
        val chunk = data.substring(offset, offset + chunkLength).toCharArray()
        var pos = 0
        do {
          // Each char is XORed with chunkMask xor a key chosen by position mod 7; at position 0 of
          // the first segment that is 66 xor 6 = 68.
          val positionKey = when (pos % 7) {
            0 -> 6
            1 -> 111
            2 -> 77
            3 -> 77
            4 -> 48
            5 -> 53
            else -> 36
          }
          chunk[pos] = (chunk[pos].code xor (chunkMask xor positionKey)).toChar()
          pos++
        }
        while (pos < chunk.size)
        table[count++] = String(chunk).intern()
        // Moves past the chunk; the char found at the new offset is the next chunk's length, and
        // the offset++ at the loop top then steps over it.
        offset += chunkLength
        if (offset < dataLength) {
          chunkLength = data[offset].code
          continue
        }
        if (lastSegment) break
        data = ""
        dataLength = data.length
        chunkLength = 8
        offset = -1
        chunkMask = 111
        lastSegment = true
      }
      encryptedStrings = table
      decryptedStrings = arrayOfNulls(26)
    }

    private val LOG = logger<ThinClientRemoteConfigurable>()

    @JvmStatic
    fun isNotCheckMode(): Boolean = !isCheckMode

    // Decodes an entry of the string table on first use and caches it.
    private fun decryptString(index: Int, key: Int, mask: Int): String {
      // Maps index and mask to a slot by XORing both with a fixed constant and keeping the low 16
      // bits; the pair must land in 0..25, or the array access throws.
      val slot = (index xor mask xor 0x75ee) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The low byte of the stored entry's first char selects a shift from a fixed table; a byte
        // of 255 falls through to 17.
        val shift = when (chars[0].code and 0xff) {
          0 -> 117
          1 -> 238
          2 -> 108
          3 -> 34
          4 -> 4
          5 -> 240
          6 -> 31
          7 -> 212
          8 -> 49
          9 -> 62
          10 -> 190
          11 -> 56
          12 -> 3
          13 -> 33
          14 -> 155
          15 -> 69
          16 -> 242
          17 -> 132
          18 -> 13
          19 -> 202
          20 -> 185
          21 -> 179
          22 -> 136
          23 -> 137
          24 -> 151
          25 -> 12
          26 -> 74
          27 -> 96
          28 -> 138
          29 -> 28
          30 -> 66
          31 -> 186
          32 -> 144
          33 -> 129
          34 -> 92
          35 -> 236
          36 -> 111
          37 -> 9
          38 -> 55
          39 -> 163
          40 -> 165
          41 -> 99
          42 -> 11
          43 -> 216
          44 -> 119
          45 -> 75
          46 -> 86
          47 -> 46
          48 -> 60
          49 -> 224
          50 -> 91
          51 -> 16
          52 -> 235
          53 -> 102
          54 -> 232
          55 -> 50
          56 -> 35
          57 -> 122
          58 -> 6
          59 -> 193
          60 -> 115
          61 -> 172
          62 -> 85
          63 -> 225
          64 -> 166
          65 -> 88
          66 -> 90
          67 -> 244
          68 -> 32
          69 -> 52
          70 -> 123
          71 -> 167
          72 -> 87
          73 -> 198
          74 -> 247
          75 -> 72
          76 -> 47
          77 -> 65
          78 -> 154
          79 -> 164
          80 -> 249
          81 -> 135
          82 -> 41
          83 -> 78
          84 -> 40
          85 -> 10
          86 -> 184
          87 -> 201
          88 -> 48
          89 -> 106
          90 -> 51
          91 -> 84
          92 -> 160
          93 -> 2
          94 -> 25
          95 -> 207
          96 -> 250
          97 -> 70
          98 -> 180
          99 -> 73
          100 -> 231
          101 -> 230
          102 -> 29
          103 -> 8
          104 -> 103
          105 -> 170
          106 -> 217
          107 -> 116
          108 -> 241
          109 -> 222
          110 -> 89
          111 -> 219
          112 -> 134
          113 -> 124
          114 -> 121
          115 -> 223
          116 -> 107
          117 -> 131
          118 -> 98
          119 -> 125
          120 -> 152
          121 -> 130
          122 -> 110
          123 -> 142
          124 -> 26
          125 -> 143
          126 -> 19
          127 -> 226
          128 -> 182
          129 -> 64
          130 -> 200
          131 -> 93
          132 -> 44
          133 -> 81
          134 -> 18
          135 -> 145
          136 -> 237
          137 -> 43
          138 -> 54
          139 -> 168
          140 -> 221
          141 -> 192
          142 -> 59
          143 -> 171
          144 -> 80
          145 -> 188
          146 -> 120
          147 -> 181
          148 -> 245
          149 -> 173
          150 -> 252
          151 -> 71
          152 -> 7
          153 -> 157
          154 -> 37
          155 -> 162
          156 -> 254
          157 -> 243
          158 -> 118
          159 -> 209
          160 -> 206
          161 -> 100
          162 -> 204
          163 -> 187
          164 -> 77
          165 -> 39
          166 -> 79
          167 -> 153
          168 -> 113
          169 -> 189
          170 -> 22
          171 -> 233
          172 -> 150
          173 -> 175
          174 -> 61
          175 -> 177
          176 -> 42
          177 -> 139
          178 -> 68
          179 -> 21
          180 -> 248
          181 -> 146
          182 -> 183
          183 -> 169
          184 -> 76
          185 -> 159
          186 -> 234
          187 -> 97
          188 -> 126
          189 -> 176
          190 -> 205
          191 -> 214
          192 -> 128
          193 -> 114
          194 -> 53
          195 -> 239
          196 -> 104
          197 -> 67
          198 -> 127
          199 -> 197
          200 -> 112
          201 -> 191
          202 -> 147
          203 -> 63
          204 -> 94
          205 -> 161
          206 -> 195
          207 -> 82
          208 -> 215
          209 -> 178
          210 -> 101
          211 -> 24
          212 -> 210
          213 -> 58
          214 -> 156
          215 -> 229
          216 -> 20
          217 -> 246
          218 -> 213
          219 -> 45
          220 -> 211
          221 -> 255
          222 -> 199
          223 -> 109
          224 -> 5
          225 -> 228
          226 -> 148
          227 -> 208
          228 -> 27
          229 -> 251
          230 -> 83
          231 -> 174
          232 -> 140
          233 -> 220
          234 -> 158
          235 -> 95
          236 -> 105
          237 -> 23
          238 -> 141
          239 -> 253
          240 -> 14
          241 -> 218
          242 -> 1
          243 -> 149
          244 -> 203
          245 -> 15
          246 -> 38
          247 -> 30
          248 -> 36
          249 -> 227
          250 -> 196
          251 -> 194
          252 -> 133
          253 -> 57
          254 -> 0
          else -> 17
        }
        // Derives two 8-bit keys from key xor mask: the low byte serves even positions and the
        // next byte odd positions, each minus the shift and wrapped into 0..255. For a low byte of
        // 10 and shift 117, 10 - 117 = -107, plus 256 gives 149.
        val combined = key xor mask
        var evenKey = (combined and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((combined and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // After each char, its key is rotated right by 3 within 8 bits and XORed with the char
        // just produced, so every output char depends on all earlier chars of the same parity.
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
        // Interned and cached, so later calls that hit the same slot skip the work and return the
        // same instance.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }

  /**
   * Nested under the session's settings manager, so it ends either through disposeUIResources or
   * when the manager's own lifetime ends; all views, subscriptions and model registrations hang
   * off it.
   */
  private val mySwingComponentLifetimeDefinition = ThinClientRemoteSettingsManager.getInstance(session).defineNestedLifetime()
  private val mySwingComponentLifetime: Lifetime
    get() = mySwingComponentLifetimeDefinition.lifetime

  /**
   * Set by createComponent; while null, isModified reports false, apply and reset do nothing, and
   * both request methods throw.
   */
  private var myConfigurableModel: ConfigurableModel? = null

  private var myLoadingPanel: JBLoadingPanel? = null
  private var myLoadingPanelContent: JComponent? = null
  /**
   * True while the loading panel sits in a component hierarchy; disposeContentComponentIfPossible
   * keeps the loaded content as long as this holds.
   */
  private var isLoadingPanelVisible: Boolean = false

  private var myTopComponent: JComponent? = null
  /**
   * Lazy, and null unless configurableInfo marks a top-component provider; getCenterComponent and
   * requestTopComponent throw when it is null.
   */
  private val myTopComponentPanel = lazy { if (isAvailable()) JPanel(BorderLayout()) else null }
  private var isTopComponentPanelVisible: Boolean = false

  /**
   * The local controller and the remote controller model arrive independently;
   * tryToLinkRemoteTopComponentController connects them once both are set and the flag is false.
   */
  private var localTopComponentController: Configurable.TopComponentController? = null
  private var remoteTopComponentControllerModel: TopComponentControllerModel? = null
  private var isRemoteTopComponentControllerLinked: Boolean = false

  /**
   * Override values that getId and getParentId return in place of configurableInfo's values, but
   * only while isCheckMode is true.
   */
  private var overriddenId: String? = null
  private var overriddenParentId: String? = null

  /**
   * Fetched once at construction for the project getProject returns at that moment.
   */
  private val directTransferComponentsCache = ThinClientRemoteSettingsManager.getInstance(session).getDirectTransferComponentsCache(getProject())

  private var markerText: String? = null

  /**
   * When the lifetime ends, the views are dropped from the shared cache and the link flag is
   * cleared, so a later remote controller model can be linked again.
   */
  init {
    mySwingComponentLifetime.onTermination {
      LOG.trace(decryptString(-1171503660 - 50807, -1171634730 + 50775, 47539821415101L.toInt()) + getId())

      if (isCheckMode) {
        myLoadingPanelContent?.let { directTransferComponentsCache.remove(it) }
      }
      myTopComponent?.let { directTransferComponentsCache.remove(it) }
      isRemoteTopComponentControllerLinked = false
    }
  }

  fun overrideId(newId: String) {
    overriddenId = newId
  }

  fun overrideParentId(newParentId: String) {
    overriddenParentId = newParentId
  }

  /**
   * Returns the override when one is set and isCheckMode is true; otherwise returns the id from
   * configurableInfo.
   */
  override fun getId(): String {
    if (isCheckMode) {
      overriddenId?.let { return it }
    }
    return configurableInfo.id
  }

  @NlsContexts.ConfigurableName
  @Contract(pure = true)
  override fun getDisplayName(): String = configurableInfo.displayName

  override fun getParentId(): String? {
    if (isCheckMode) {
      overriddenParentId?.let { return it }
    }
    return configurableInfo.parentId
  }

  /**
   * Called by the settings dialog; returns a placeholder that keeps spinning until content from
   * requestContent arrives.
   */
  override fun createComponent(): JComponent? {
    IPermittedModalities.getInstance().allowPumpProtocolUnderCurrentModality()

    // The panel's disposable is nested in the view lifetime, so terminating that lifetime disposes
    // the panel too.
    val loadingPanel = JBLoadingPanel(BorderLayout(), mySwingComponentLifetime.createNestedDisposable())
    loadingPanel.name = decryptString(1580310990 - 10751, 1580310990 - 33096, 32918209626660L.toInt())
    myLoadingPanel = loadingPanel
    loadingPanel.startLoading()
    loadingPanel.addAncestorListener(object : AncestorListenerAdapter() {
      override fun ancestorAdded(event: AncestorEvent?) {
        isLoadingPanelVisible = true
      }

      override fun ancestorRemoved(event: AncestorEvent?) {
        isLoadingPanelVisible = false
      }
    })

    if (isAvailable()) {
      // Visibility of the top panel is tracked the same way as the loading panel, for
      // disposeTopComponentIfPossible.
      myTopComponentPanel.value?.addAncestorListener(object : AncestorListenerAdapter() {
        override fun ancestorAdded(event: AncestorEvent?) {
          isTopComponentPanelVisible = true
        }

        override fun ancestorRemoved(event: AncestorEvent?) {
          isTopComponentPanelVisible = false
        }
      })
    }

    val configurableModel = ConfigurableModel(configurableInfo.id)
    // Each change of the remote modified flag publishes an update request for this configurable,
    // so the dialog asks isModified again.
    configurableModel.isModified.advise(mySwingComponentLifetime) {
      ApplicationManager.getApplication().messageBus.syncPublisher(ExternalUpdateRequest.TOPIC).requestUpdate(this)
    }
    myConfigurableModel = configurableModel
    // Registered under the view lifetime, so the session's map entry for this id is removed when
    // that lifetime terminates.
    settingsSession.configurablesModels.put(mySwingComponentLifetime, configurableInfo.id, configurableModel)

    if (isNotCheckMode()) {
      var counter = O.E()
      counter++
      O.E(counter)
    }

    return loadingPanel
  }

  /**
   * Requires isCheckMode to be true and createComponent to have run; otherwise it throws
   * IllegalStateException. When a content component is already set, it returns early, so repeated
   * calls publish nothing new.
   */
  internal fun requestContent() {
    val configurableModel = myConfigurableModel
    if (isNotCheckMode() || configurableModel == null) throw IllegalStateException()
    if (configurableModel.contentComponent.value != null) return

    val contentComponent = ConfigurableComponent()
    // Only the first content value is handled: a control content becomes its view, empty content
    // gets createDefaultContent, and any other type throws.
    contentComponent.content.adviseOnce(mySwingComponentLifetime) { content: ConfigurableComponentContent ->
      val loadedContent = when (content) {
        is BeControlConfigurableComponentContent -> content.beControl.getView(mySwingComponentLifetime)
        is EmptyConfigurableComponentContent -> createDefaultContent()
        else -> throw IllegalStateException(decryptString(-2143256640 + 19961, 2143256640 - 6807, 2961384192070L.toInt()) + content.javaClass)
      }

      LOG.trace(decryptString(-2143256640 + 19962, 2143256640 - 29297, 2961384192070L.toInt()) + getId())
      // The view enters the cache together with the callback that may later dispose it.
      directTransferComponentsCache.putAsFirst(loadedContent, ::disposeContentComponentIfPossible)

      val loadingPanel = myLoadingPanel ?: throw IllegalStateException()
      setLoadedContent(loadingPanel, loadedContent)
    }
    // Published only after the handler is attached, so the first value cannot be missed.
    configurableModel.contentComponent.set(contentComponent)
  }

  /**
   * Same preconditions and early return as requestContent, applied to the top-component model.
   */
  internal fun requestTopComponent() {
    val configurableModel = myConfigurableModel
    if (isNotCheckMode() || configurableModel == null) throw IllegalStateException()
    if (configurableModel.topComponentModel.value != null) return

    val topComponentModel = TopComponentModel()
    topComponentModel.topComponent.adviseOnce(mySwingComponentLifetime) { topComponent: BeControl ->
      val view = topComponent.getView(mySwingComponentLifetime)
      myTopComponent = view
      LOG.trace(decryptString(992986320 + 9303, 992986320 - 14841, 1598720810205L.toInt()) + getId())
      directTransferComponentsCache.putAsFirst(view, ::disposeTopComponentIfPossible)

      // The panel exists only for top-component providers, so a view for any other configurable
      // throws here.
      val topComponentPanel = myTopComponentPanel.value
                              ?: throw IllegalStateException(decryptString(992986320 + 9302, 992986320 - 2303, 1598720810205L.toInt()))
      topComponentPanel.add(view, decryptString(992986320 + 9322, -992986320 - 1048, 1598720810205L.toInt()))
      topComponentPanel.revalidate()
    }
    // The remote controller model may arrive before or after getCenterComponent supplies the local
    // controller; whichever comes second triggers the link.
    topComponentModel.topComponentControllerModel.adviseOnce(mySwingComponentLifetime) { topComponentControllerModel: TopComponentControllerModel ->
      remoteTopComponentControllerModel = topComponentControllerModel
      tryToLinkRemoteTopComponentController()
    }
    configurableModel.topComponentModel.set(topComponentModel)
  }

  /**
   * Stops the spinner, records the content for later disposal and adds it to the panel.
   */
  private fun setLoadedContent(loadingPanel: JBLoadingPanel, loadedContent: JComponent) {
    loadingPanel.stopLoading()

    myLoadingPanelContent = loadedContent

    loadingPanel.add(loadedContent, decryptString(1130478750 - 37719, 1130478750 - 45337, 91634257714351L.toInt()))
    loadedContent.revalidate()
  }

  /**
   * Removes the current content and restarts the spinner, returning the panel to its placeholder
   * state for the next requestContent.
   */
  private fun removeLoadedContent(loadingPanel: JBLoadingPanel) {
    if (isCheckMode) {
      myLoadingPanelContent?.let { myLoadingPanel?.contentPanel?.remove(it) }
    }
    myLoadingPanelContent = null

    loadingPanel.startLoading()
  }

  /**
   * Builds the page used when the remote side sends empty content. With no children it shows a
   * centered label at 800 by 600; otherwise it shows the description, or the display name, above
   * one link per child.
   */
  private fun createDefaultContent(): JComponent {
    val defaultContentPanel = BorderLayoutPanel()
      .withBorder(JBUI.Borders.empty(11, 16, 16, 16))

    val children = configurableInfo.children
    if (children.isNullOrEmpty()) {
      val text = IdeBundle.message(decryptString(-798216300 + 17533, -798216300 + 19896, 51203801874936L.toInt()))
      defaultContentPanel.add(decryptString(-798216300 + 17547, 798216300 - 9775, 51203801874936L.toInt()), JLabel(text, SwingConstants.CENTER))
      defaultContentPanel.setPreferredSize(JBUI.size(800, 600))
      return defaultContentPanel
    }

    // topPanel is the same object as defaultContentPanel; the link handlers use it as the anchor
    // for finding the enclosing SettingsEditor.
    val topPanel = defaultContentPanel
      .apply {
        addToTop(JLabel(configurableInfo.description ?: configurableInfo.displayName))
      }

    val layout = JPanel()
      .apply {
        this.layout = BoxLayout(this@apply, BoxLayout.Y_AXIS)
        this.add(Box.createVerticalStrut(10))
      }

    defaultContentPanel.add(layout, decryptString(-798216300 + 17547, 798216300 - 9775, 51203801874936L.toInt()))

    // Each link resolves its child configurable by id at click time, not at build time. An unknown
    // id logs a warning and a panel outside any SettingsEditor ignores the click, and neither case
    // changes the selection.
    for (child in children) {
      val actionListener = ActionListener {
        val actionLinkConfigurable = ThinClientRemoteSettingsConfigurationGroupsHelper.getInstance(session).getConfigurableFromId(getProject(), child.id)
        if (actionLinkConfigurable == null) {
          LOG.warn(decryptString(-214430520 - 5725, -214430520 - 12675, 117802148529042L.toInt()) + child.id +
                   decryptString(-214430520 - 5732, -214430520 - 21079, 117802148529042L.toInt()))
          return@ActionListener
        }

        val settingsEditor = ComponentUtil.getParentOfType(SettingsEditor::class.java, topPanel) ?: return@ActionListener
        settingsEditor.select(actionLinkConfigurable)
      }
      layout.add(ActionLink(child.displayName, actionListener)
                   .apply {
                     border = JBUI.Borders.empty(1, 17, 3, 1)
                   })
    }

    return ScrollPaneFactory.createScrollPane(defaultContentPanel, true)
      .apply {
        this.horizontalScrollBarPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
      }
  }

  /**
   * Fires the remote check and returns the cached flag at once, so the result may lag until the
   * remote value changes and the advise in createComponent asks for an update.
   */
  override fun isModified(): Boolean {
    myConfigurableModel?.checkIsModified?.fire()
    return myConfigurableModel?.isModified?.value ?: false
  }

  override fun apply() {
    myConfigurableModel?.apply?.fire(Unit)
  }

  /**
   * Skips the reset when there is no model or no content has been received yet.
   */
  override fun reset() {
    val configurableModel = myConfigurableModel ?: return
    // Only reset once the remote content has been received
    if (configurableModel.contentComponent.value?.content?.valueOrNull == null) return
    configurableModel.reset.fire(Unit)
  }

  /**
   * Terminating the lifetime runs the handler in init, disposes the loading panel and removes the
   * model from the session.
   */
  override fun disposeUIResources() {
    mySwingComponentLifetimeDefinition.terminate()
  }

  /**
   * A null child leaves this configurable unchanged; any other child is wrapped together with it
   * in a composite.
   */
  override fun addChild(configurable: Configurable?): HierarchicalConfigurable {
    return when (configurable) {
      null -> this
      else -> ThinClientCompositeConfigurableWrapper(this, configurable)
    }
  }

  override fun isAvailable(): Boolean = configurableInfo.isTopComponentProvider

  /**
   * Stores the local controller, tries the link, and returns the top panel that
   * requestTopComponent fills later.
   */
  override fun getCenterComponent(controller: Configurable.TopComponentController): Component {
    localTopComponentController = controller
    tryToLinkRemoteTopComponentController()
    return myTopComponentPanel.value ?: throw IllegalStateException()
  }

  /**
   * Links at most once until the flag is cleared by disposeTopComponentIfPossible or by lifetime
   * termination, and only when isCheckMode is true.
   */
  private fun tryToLinkRemoteTopComponentController() {
    if (isNotCheckMode()) return
    val controller = localTopComponentController ?: return
    val model = remoteTopComponentControllerModel ?: return
    if (isRemoteTopComponentControllerLinked) return
    isRemoteTopComponentControllerLinked = true

    // The left component is cleared whenever the remote value is null or isCheckMode is false.
    model.topLeftComponent.advise(mySwingComponentLifetime) { leftComponent: BeControl? ->
      controller.setLeftComponent(if (isCheckMode && leftComponent != null) leftComponent.getView(mySwingComponentLifetime) else null)
    }

    model.showProgress.advise(mySwingComponentLifetime) { show: Boolean ->
      controller.showProgress(show)
    }

    model.showProject.advise(mySwingComponentLifetime) { show: Boolean ->
      controller.showProject(show)
    }
  }

  /**
   * Disposal callback for the cache: it does nothing while the content is still cached or its
   * panel is shown. Otherwise it restores the spinner and clears the model's content component, so
   * the next requestContent builds fresh content.
   */
  internal fun disposeContentComponentIfPossible() {
    val loadingPanelContent = myLoadingPanelContent ?: return
    if (directTransferComponentsCache.contains(loadingPanelContent) || isLoadingPanelVisible) return

    LOG.trace(decryptString(2006157420 + 9407, -2006157420 - 15644, 85312941578441L.toInt()) + getId())
    myLoadingPanel?.let { removeLoadedContent(it) }
    myLoadingPanelContent = null
    myConfigurableModel?.contentComponent?.set(null)
  }

  /**
   * Same rule for the top component; it also clears the link flag, so a new controller model can
   * be linked after the next requestTopComponent.
   */
  internal fun disposeTopComponentIfPossible() {
    val topComponent = myTopComponent ?: return
    if (directTransferComponentsCache.contains(topComponent) || isTopComponentPanelVisible) return

    LOG.trace(decryptString(1283699580 - 25850, 1283699580 - 28200, 36156318366561L.toInt()) + getId())
    myTopComponent?.let { myTopComponentPanel.value?.remove(it) }
    myTopComponent = null
    myConfigurableModel?.topComponentModel?.set(null)
    isRemoteTopComponentControllerLinked = false
  }

  override fun getWeight(): Int = configurableInfo.weight

  /**
   * Project level whenever configurableInfo carries a project id, even when getProject returns
   * null.
   */
  override fun isProjectLevel(): Boolean = configurableInfo.projectId != null

  /**
   * Returns null when isCheckMode is false; otherwise resolves the project from configurableInfo's
   * project id.
   */
  override fun getProject(): Project? {
    if (isNotCheckMode()) return null
    return configurableInfo.projectId?.toProject()
  }

  override fun getMarkerText(): String? = markerText

  override fun setMarkerText(text: String?) {
    markerText = text
  }
}
