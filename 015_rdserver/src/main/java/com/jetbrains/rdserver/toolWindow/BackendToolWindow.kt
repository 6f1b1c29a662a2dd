/*
 * Implements a server-side tool window for one client project session, where anchor, visibility,
 * side-tool mode, content closing and stripe title are read from a BeToolWindow model instead of
 * being stored here. Show, hide, activate and remove requests go to the project's
 * ToolWindowManager, cast to BackendServerToolWindowManager, under the session's client id.
 * Follow-up runnables are posted to the application event queue afterwards. The optional factory
 * runs at most once in init() for availability, setup and the suspending manage job, and at most
 * once in createContentIfNeeded() for content. Most layout setters do nothing, and type and
 * content UI type are fixed.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.codeWithMe.ClientId
import com.intellij.codeWithMe.asContextElement
import com.intellij.ide.impl.ContentManagerWatcher
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ActionCallback
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindowAnchor
import com.intellij.openapi.wm.ToolWindowContentUiType
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ToolWindowType
import com.intellij.openapi.wm.ex.ToolWindowEx
import com.intellij.openapi.wm.impl.InternalDecorator
import com.intellij.openapi.wm.impl.ToolWindowManagerImpl
import com.intellij.ui.content.ContentManager
import com.intellij.ui.content.ContentManagerListener
import com.intellij.util.cancelOnDispose
import com.jetbrains.ide.model.uiautomation.BeToolWindow
import com.jetbrains.ide.model.uiautomation.BeToolWindowState
import com.jetbrains.rd.ide.model.IconModel
import com.jetbrains.rd.ide.toolWindows.toIdeaAnchor
import com.jetbrains.rd.ui.icons.toModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.valueOrDefault
import kotlinx.coroutines.launch
import java.awt.Rectangle
import java.awt.event.InputEvent
import java.util.function.Supplier
import javax.swing.Icon
import javax.swing.JComponent

/**
 * A null toolWindowFactory leaves the window empty apart from what callers add to the content
 * manager; the lifetime's coroutine scope hosts the factory's manage job.
 */
@Suppress("UnstableApiUsage")
class BackendToolWindow(
  private val _id: String,
  val session: ClientProjectSession,
  private val _model: BeToolWindow,
  private val toolWindowFactory: ToolWindowFactory?,
  private val lifetime: Lifetime
) : ToolWindowEx {
  /**
   * Root disposable for this window: it owns the content manager, isDisposed() reads it, and
   * disposing it cancels the manage job.
   */
  private val _disposable: Disposable = Disposer.newDisposable()
  private val _contentManager = BackendContentManager(this)
  private val _decorator = BackendToolwindowHeaderDecorator(this)
  /**
   * Starts true and changes only through setAvailable.
   */
  private var _available = true

  private var _icon: Icon? = null
  /**
   * Cache derived from _icon, built by getIconModel and cleared whenever setIcon receives a
   * different icon.
   */
  private var _iconModel: IconModel? = null

  /**
   * One-shot guards, each set before the factory check, so a window without a factory is still
   * marked as done.
   */
  private var _initialized: Boolean = false
  private var _contentCreated: Boolean = false

  private var additionalGearActions: ActionGroup? = null
  internal var titleActions: List<AnAction>? = null
  /**
   * Contents are replaced as a whole by setTabActions.
   */
  internal val westActionGroup = DefaultActionGroup()

  /**
   * Kotlin runs this block after the property initializers above, so component can already read
   * _contentManager; disposing _disposable then disposes the content manager too.
   */
  init {
    Disposer.register(_disposable, _contentManager)
    _decorator.add(component)
  }

  /**
   * Looked up on every access, so a different manager type fails here with a ClassCastException.
   */
  internal val toolWindowManager: BackendServerToolWindowManager
    get() = ToolWindowManager.getInstance(project) as BackendServerToolWindowManager

  /**
   * The flag is set before the factory runs, so a call to init() made from inside factory.init
   * returns at once. Availability is applied before init, and a false result hides the window
   * through the manager.
   */
  internal fun init() {
    if (_initialized) {
      return
    }

    _initialized = true

    val factory = toolWindowFactory
    if (factory == null) {
      return;
    }

    // Factory callbacks run under the session's client id
    ClientId.withClientId(session.clientId) {
      setAvailable(factory.shouldBeAvailable(project))
      factory.init(this)

      // Factory.manage is suspending and runs in the client's coroutine context
      lifetime.coroutineScope.launch(session.clientId.asContextElement()) {
        factory.manage(this@BackendToolWindow, toolWindowManager)
      }.cancelOnDispose(disposable)
    }
  }

  /**
   * The flag is set first because factories usually reach contentManager while creating content;
   * getContentManager calls back into this method, which then returns instead of recursing.
   */
  internal fun createContentIfNeeded() {
    if (_contentCreated) {
      return
    }

    _contentCreated = true

    val factory = toolWindowFactory
    if (factory == null) {
      return;
    }

    // Factory callbacks run under the session's client id
    ClientId.withClientId(session.clientId) {
      factory.createToolWindowContent(project, this)
    }
  }

  override fun getId(): String = _id
  override fun getDisposable(): Disposable = _disposable
  override fun getProject(): Project = session.project

  override fun isDisposed() = Disposer.isDisposed(_disposable)

  /**
   * Reads the field directly, so building the Swing component never triggers factory content
   * creation.
   */
  override fun getComponent(): JComponent = _contentManager.component
  override fun getContentManager(): ContentManager {
    createContentIfNeeded()
    return _contentManager
  }

  /**
   * Returns null until something has called getContentManager, whether or not a factory exists.
   */
  override fun getContentManagerIfCreated(): ContentManager? {
    if (!_contentCreated) {
      return null
    }

    return _contentManager
  }

  override fun getDecorator(): InternalDecorator {
    return _decorator
  }

  override fun getDecoration(): ToolWindowEx.ToolWindowDecoration {
    return ToolWindowEx.ToolWindowDecoration(_icon, additionalGearActions)
  }

  override fun getAnchor(): ToolWindowAnchor {
    return _model.position.toIdeaAnchor()
  }

  /**
   * The anchor always comes from the model position, so this request is ignored.
   */
  override fun setAnchor(anchor: ToolWindowAnchor, runnable: Runnable?) {}

  override fun canCloseContents(): Boolean = _model.canCloseContents
  override fun isSplitMode(): Boolean = _model.sideTool

  override fun setSplitMode(isSideTool: Boolean, runnable: Runnable?) {}

  override fun getReady(requestor: Any): ActionCallback {
    // Always ready, so a completed callback is returned
    return ActionCallback.DONE;
  }

  /**
   * An unset state counts as Hidden, so a model with no state reports the window as not visible.
   */
  override fun isVisible(): Boolean = _model.state.valueOrDefault(BeToolWindowState.Hidden) != BeToolWindowState.Hidden

  /**
   * A hidden window is never reported active, even if the manager still lists it as active.
   */
  override fun isActive(): Boolean {
    val visible = isVisible()
    if (!visible) {
      return false;
    }

    return ClientId.withClientId(session.clientId) {
      toolWindowManager.isActiveToolWindow(id)
    }
  }

  /**
   * The forced flag is not passed on.
   */
  override fun activate(runnable: Runnable?, autoFocusContents: Boolean, forced: Boolean) {
    ClientId.withClientId(session.clientId) {
      (toolWindowManager as ToolWindowManagerImpl)
        .activateToolWindow(id, runnable, autoFocusContents)
    }
  }

  /**
   * The runnable is queued after the request is made, not when the window is actually shown.
   */
  override fun show(runnable: Runnable?) {
    ClientId.withClientId(session.clientId) {
      toolWindowManager.showToolWindow(id)
    }

    callLater(runnable)
  }

  override fun hide(runnable: Runnable?) {
    ClientId.withClientId(session.clientId) {
      toolWindowManager.hideToolWindow(id, false)
    }

    callLater(runnable)
  }

  override fun remove() {
    ClientId.withClientId(session.clientId) {
      toolWindowManager.unregisterToolWindow(id)
    }
  }

  override fun isAutoHide(): Boolean = false
  override fun setAutoHide(value: Boolean) {}

  override fun getType(): ToolWindowType = ToolWindowType.DOCKED
  override fun setType(
    type: ToolWindowType,
    runnable: Runnable?
  ) {
  }

  override fun getInternalType(): ToolWindowType {
    return ToolWindowType.DOCKED
  }

  override fun getIcon() = _icon
  override fun setIcon(icon: Icon) {
    if (icon == _icon) {
      return;
    }

    _icon = icon

    // Clear the old model. It'll be lazily recreated when we need it
    _iconModel = null
  }

  /**
   * Converts lazily and caches. For example, setIcon(a) clears the cache, the next call converts a
   * and stores it, and later calls return that stored model until a different icon is set. With no
   * icon the result is null.
   */
  fun getIconModel(): IconModel? {
    val model = _iconModel
    if (model != null) {
      return model
    }

    if (_icon != null) {
      val icon = _icon
      if (icon != null) {
        _iconModel = icon.toModel()
      } else {
        _iconModel = null
      }
    }

    return _iconModel
  }

  /**
   * Going through contentManager creates the factory content if needed; returns null when no
   * content is selected.
   */
  override fun getTitle(): String? {
    return contentManager.selectedContent?.displayName
  }

  override fun setTitle(title: String?) {
  }

  override fun getStripeTitle(): String = _model.title.text.value as String
  /**
   * The supplier re-reads the model each time, so it follows later title changes.
   */
  override fun getStripeTitleProvider(): Supplier<String> = Supplier { stripeTitle }
  override fun setStripeTitle(title: String) {
  }

  override fun setStripeTitleProvider(title: Supplier<String>) {
  }

  override fun isAvailable(): Boolean = _available
  override fun setAvailable(value: Boolean) = setAvailable(value, null)

  /**
   * The runnable is queued even when the value does not change.
   */
  override fun setAvailable(value: Boolean, runnable: Runnable?) {
    if (_available != value) {
      _available = value

      // Hide the tool window when it becomes unavailable
      if (!value) {
        toolWindowManager.hideToolWindow(id, false)
      }
    }

    callLater(runnable)
  }

  override fun setContentUiType(type: ToolWindowContentUiType, runnable: Runnable?) {
  }

  override fun setDefaultContentUiType(type: ToolWindowContentUiType) {
  }

  override fun getContentUiType(): ToolWindowContentUiType {
    return ToolWindowContentUiType.TABBED
  }

  override fun installWatcher(contentManager: ContentManager) {
    ContentManagerWatcher.watchContentManager(this, contentManager)
  }

  override fun addContentManagerListener(listener: ContentManagerListener) {
    _contentManager.addContentManagerListener(listener)
  }

  override fun setDefaultState(
    anchor: ToolWindowAnchor?,
    type: ToolWindowType?,
    floatingBounds: Rectangle?
  ) {
  }

  override fun setToHideOnEmptyContent(hideOnEmpty: Boolean) {}

  override fun isShowStripeButton(): Boolean {
    // Defaults to true when there is no host tool window
    return toolWindowManager.getHostToolWindow(id)?.isShowStripeButton ?: true
  }

  override fun setShowStripeButton(value: Boolean) {
  }

  override fun showContentPopup(inputEvent: InputEvent) {
  }

  override fun setTitleActions(actions: List<AnAction>) {
    titleActions = actions
  }

  override fun stretchWidth(value: Int) {}

  override fun stretchHeight(value: Int) {}

  override fun setAdditionalGearActions(additionalGearActions: ActionGroup?) {
    this.additionalGearActions = additionalGearActions
  }

  /**
   * Replaces earlier tab actions instead of appending to them.
   */
  override fun setTabActions(vararg actions: AnAction) {
    westActionGroup.removeAll()
    westActionGroup.addAll(*actions)
  }

  override fun setTabDoubleClickActions(actions: List<AnAction>) {
  }

  /**
   * A null callback is skipped; otherwise it runs later on the event dispatch thread, never
   * synchronously.
   */
  private fun callLater(callback: Runnable?) {
    if (callback != null) {
      ApplicationManager.getApplication().invokeLater(callback)
    }
  }
}
