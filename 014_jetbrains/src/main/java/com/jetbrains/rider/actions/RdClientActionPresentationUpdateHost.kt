/*
 * Keeps action presentations on a thin client in sync with the backend and runs backend actions
 * from frontend events. updatePresentation applies any cached PresentationModel at once, then
 * sends one asynchronous update request per distinct ActionUpdateRequest; presentations asking for
 * the same request wait in pendingUpdates and all receive the result in applyUpdateResult, which
 * also refills the cache. A popup listener drops pending entries for transparent places when the
 * popup closes. execute and executeBackendFirst start an ActionExecutionSession, which publishes
 * the request on the actions model and drives the backend handshake within a lifetime that ends
 * the session.
 */
package com.jetbrains.rider.actions

import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionPopupMenu
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataContextWrapper
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.ActionManagerEx
import com.intellij.openapi.actionSystem.ex.ActionPopupMenuListener
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.ex.CustomComponentAction
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.UserDataHolder
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.jetbrains.ide.model.uiautomation.ComponentId
import com.jetbrains.rd.actions.applyPresentationModel
import com.jetbrains.rd.actions.isEnabled
import com.jetbrains.rd.actions.isVisible
import com.jetbrains.rd.actions.RdDataContextManager
import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.framework.impl.RpcTimeouts
import com.jetbrains.rd.ide.model.ActionExecuteRequest
import com.jetbrains.rd.ide.model.ActionExecuteSyncHandshake
import com.jetbrains.rd.ide.model.ActionUpdateRequest
import com.jetbrains.rd.ide.model.PresentationModel
import com.jetbrains.rd.ide.model.actionsModel
import com.jetbrains.rd.platform.protocol.asRdDispatcher
import com.jetbrains.rd.platform.protocol.pumpProtocolQueue
import com.jetbrains.rd.platform.util.putUserData
import com.jetbrains.rd.ui.ComponentIdProviders
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import com.jetbrains.rd.util.reactive.adviseOnce
import com.jetbrains.rd.util.reactive.setValue
import com.jetbrains.rd.util.reactive.viewNotNull
import com.jetbrains.rdclient.actions.ActionCallStrategy
import com.jetbrains.rdclient.actions.normalizeActionPlace
import com.jetbrains.rdclient.actions.base.ActionContinuation
import com.jetbrains.rdclient.actions.base.BACKEND_ACTION_CONTINUATION_KEY
import com.jetbrains.rdclient.actions.base.BackendDelegatingAction
import com.jetbrains.rdclient.actions.base.backendUpdate
import com.jetbrains.rdclient.actions.cwm.FrontendActionCacheHostBase
import com.jetbrains.rdclient.client.frontendProjectSession
import com.jetbrains.rdclient.client.protocol
import com.jetbrains.rdclient.services.AppLevelIdeBackend
import com.jetbrains.rdclient.util.idea.callSynchronously
import com.jetbrains.rider.editorActions.CustomTypingSessionPolicy
import com.jetbrains.rider.editors.LastFocusedEditorSuppressor

import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CompletableDeferred

/**
 * One instance per client app session, obtained through getInstance; the cache from the base class
 * is keyed by backend action id, place and component id.
 */
open class RdClientActionPresentationUpdateHost(session: ClientAppSession) :
    FrontendActionCacheHostBase<String, PresentationModel>(session, false) {
  companion object {
    val LOG = logger<RdClientActionPresentationUpdateHost>()

    fun getInstance(session: ClientAppSession): RdClientActionPresentationUpdateHost =
      session.service<RdClientActionPresentationUpdateHost>()

    /**
     * WARNING: Use an overload with client app session
     */
    @Deprecated("Use an overload with client app session")
    fun getInstance(project: Project): RdClientActionPresentationUpdateHost =
      getInstance(project.frontendProjectSession.appSession)
  }

  /**
   * On popup close, removes pending entries for that popup's place, so a late backend result finds
   * no presentations and is skipped, and the next update for the same request starts a fresh
   * backend call.
   */
  class MyActionPopupMenuListener(val session: ClientAppSession) : ActionPopupMenuListener {
    override fun actionPopupMenuReleased(menu: ActionPopupMenu) {
      ApplicationManager.getApplication().assertIsDispatchThread()

      val actionPopupPlace = menu.place!!
      val rdCacheService = getInstance(session)
      // Pending updates are dropped on popup close only for transparent places
      if (!rdCacheService.isTransparentUpdate(actionPopupPlace)) {
        return
      }
      if (LOG.isTraceEnabled) {
        LOG.trace("Clearing the cache and cancelling pending actions for transparent place('$actionPopupPlace').")
      }
      // Removal goes through the key-set iterator, so no separate copy of the keys is made while
      // matching entries are removed.
      val iter = rdCacheService.pendingUpdates.keys.iterator()
      while (iter.hasNext()) {
        val updatingPlace = iter.next().place
        if (updatingPlace == actionPopupPlace) {
          iter.remove()
        }
      }
    }
  }

  /**
   * The host is passed as the parent disposable, so the listener is removed when the host is
   * disposed.
   */
  init {
    ActionManagerEx.getInstanceEx().
      addActionPopupMenuListener(MyActionPopupMenuListener(session), this)
  }

  /**
   * defineNext terminates the previous execution lifetime, so starting a new execution ends any
   * session still running from an earlier execute call.
   */
  protected val actionExecutionLifetimes = SequentialLifetimes(serviceLifetime)

  /**
   * Maps each in-flight request to every presentation waiting for it; a key is present only while
   * its backend call is outstanding, and an empty set never stays in the map.
   */
  protected val pendingUpdates: MutableMap<ActionUpdateRequest, MutableSet<Presentation>> = ConcurrentHashMap()

  /**
   * In main menu and popup places the backend visibility is applied as is; elsewhere only the
   * other fields change, so the toolbar or other place keeps the visibility it had before the
   * update.
   */
  private fun applyPresentationModel(presentation: Presentation, backendPresentation: PresentationModel, place: String) {
    val prevVisible = presentation.isVisible
    applyPresentationModel(null, presentation, backendPresentation)
    if (!isTransparentUpdate(place)) {
      // Outside transparent places the visibility known before the update is kept
      presentation.isVisible = prevVisible
    }
  }

  /**
   * Transparent places affect three things: the flag sent in the request, whether backend
   * visibility is applied, and whether pending updates are dropped when a popup closes.
   */
  protected open fun isTransparentUpdate(place: String): Boolean =
    place == ActionPlaces.MAIN_MENU || ActionPlaces.isPopupPlace(place)

  /**
   * When true, results are also stored under the action-group popup form of the place, so that
   * form of the place is served from the cache too.
   */
  protected open fun shouldCachePopup(place: String): Boolean = false

  /**
   * Subclasses can return false to keep a particular result out of the cache; it is still applied
   * to the waiting presentations.
   */
  protected open fun shouldCachePresentation(action: AnAction, place: String, presentationModel: PresentationModel): Boolean = true

  /**
   * Gives an immediate answer from the cache, if one exists, and lets the backend result overwrite
   * it later; the caller receives no return value and must not expect the presentation to be final
   * on return.
   */
  open fun updatePresentation(frontendActionId: String, actionEvent: AnActionEvent) {
    val action = ActionManager.getInstance().getAction(frontendActionId)
    // An action that cannot be found, or that does not run its update on a background thread, must
    // be updated on the EDT; otherwise an error is logged before the assertion fails.
    if (action?.actionUpdateThread != ActionUpdateThread.BGT) {
      if (!ApplicationManager.getApplication().isDispatchThread) {
        LOG.error("Cannot update $frontendActionId because it requires EDT")
      }
      ThreadingAssertions.assertEventDispatchThread()
    }

    val presentation = actionEvent.presentation
    // The place is normalized before any lookup, so cache keys, request keys and the popup
    // listener all compare the same form of the place.
    val place = actionEvent.place.let(::normalizeActionPlace)
    if (place == ActionPlaces.MAIN_MENU && SystemInfo.isMac) {
      // All Main menu actions are always enabled and visible
      presentation.setEnabledAndVisible(true)
      return
    }

    val backendActionId = AppLevelIdeBackend.getInstance().getBackendActionId(frontendActionId)

    if (LOG.isTraceEnabled) LOG.trace("Starting async update of action ${backendActionId} place $place.")
    val isTransparentPlace = isTransparentUpdate(place)
    val dataContextModel = RdDataContextManager.createDataContextModel(actionEvent.dataContext)
    val componentId = ComponentIdProviders.createComponentId(actionEvent.dataContext)
    val request = ActionUpdateRequest(place, dataContextModel, backendActionId, isTransparentPlace)

    // A cache miss leaves the presentation untouched until the backend answers.
    val modelPresentation = cache.getValue(backendActionId, place, componentId)
    if (modelPresentation != null) {
      applyPresentationModel(presentation, modelPresentation, place)
    }

    // A non-empty set before the add means a call for an equal request is already running; the new
    // presentation joins it and no second call is sent. For example, two toolbar buttons for the
    // same action and context produce one backend call and both get the result.
    with(pendingUpdates.getOrPut(request) { HashSet() }) {
      val wasAdded = this.isNotEmpty()
      this.add(presentation)

      if (wasAdded) {
        if (LOG.isTraceEnabled) LOG.trace("WARNING: starting async update of action ${backendActionId} place $place before previous update is finished. Skip it.")
        return
      }
    }

    val actionsModel = session.protocol.actionsModel

    val startedAt = System.nanoTime()
    // startedAt and componentId are captured here so the result handler can log the elapsed time
    // and cache under the same component id used for the lookup.
    fun onReceived(result: RdTaskResult<PresentationModel?>) = applyUpdateResult(action!!, frontendActionId, request, result, startedAt, componentId)

    // adviseOnce runs the handler at most once, and tying it to serviceLifetime drops it if the
    // host is disposed before the backend replies.
    @Suppress("UNCHECKED_CAST")
    actionsModel.update.start(serviceLifetime, request).result.adviseOnce(serviceLifetime) {
      onReceived(it as RdTaskResult<PresentationModel?>)
    }
  }

  /**
   * Handles the reply to a call started by updatePresentation; req must equal the key stored in
   * pendingUpdates, or the waiting presentations are not found.
   */
  protected open fun applyUpdateResult(action: AnAction,
                                       frontendActionId: String,
                                       req: ActionUpdateRequest,
                                       arg: RdTaskResult<PresentationModel?>,
                                       startTimeNs: Long,
                                       componentId: ComponentId?) {
    val place = req.place

    val actionId = req.actionId

    try {
      // The entry is removed before unwrap, so a cancelled result, which throws
      // CancellationException here, still clears the in-flight marker and the next update can send
      // a new request.
      val presentations = pendingUpdates.remove(req)
      val presentationModel = arg.unwrap()

      if (presentationModel != null && presentations != null) {
        if (LOG.isTraceEnabled) LOG.trace("Received update for action ${actionId} place $place, took ${(System.nanoTime() - startTimeNs) / 1e6} ms. (enabled=${presentationModel.isEnabled}, visible=${presentationModel.isVisible}, hasDescription=${presentationModel.description != null})")

        // A null model or a missing pending entry means the update was cancelled or dropped by the
        // popup listener; nothing is cached or applied.
        if (shouldCachePresentation(action, place, presentationModel)) {
          if (shouldCachePopup(place)) {
            cache.putValue(actionId, ActionPlaces.getActionGroupPopupPlace(place), componentId, presentationModel)
          }
          cache.putValue(actionId, place, componentId, presentationModel)
        }

        // When at least one waiting presentation belongs to a custom component, the others are
        // discarded; with one button presentation and one plain one, only the button presentation
        // receives the result.
        if (presentations.any { it.getClientProperty(CustomComponentAction.COMPONENT_KEY) != null })
          presentations.removeIf { it.getClientProperty(CustomComponentAction.COMPONENT_KEY) == null }

        presentations.forEach { applyPresentationModel(it, presentationModel, place) }
      } else {
        if (LOG.isTraceEnabled) LOG.trace("Received cancelled update for action ${actionId} place $place. Skip it.")
      }
    }
    catch (e: CancellationException) {
      // skip
    }
  }

  /**
   * Blocking variant: asks the backend on the EDT with the default RPC timeout and returns only
   * the enabled flag; a timeout, exception or null model yields false. The request is always sent
   * as transparent.
   */
  open fun update(frontendActionId: String, e: AnActionEvent): Boolean {
    ApplicationManager.getApplication().assertIsDispatchThread()

    val backendActionId = AppLevelIdeBackend.getInstance().getBackendActionId(frontendActionId)
    val dataContext = RdDataContextManager.createDataContextModel(e.dataContext)

    val actionsModel = session.protocol.actionsModel
    val place = e.place.let(::normalizeActionPlace)
    val request = ActionUpdateRequest(place, dataContext, backendActionId, true)

    if (LOG.isTraceEnabled) LOG.trace("Start sync update for action ${backendActionId} place $place.")
    val startedAt = System.nanoTime()

    val result = runCatching {
      actionsModel.update.callSynchronously(request, session.protocol, timeout = RpcTimeouts.default)?.isEnabled
    }.getOrLogException(LOG) ?: false

    if (LOG.isTraceEnabled) LOG.trace("End sync update for action ${backendActionId} place $place, took ${(System.nanoTime() - startedAt) / 1e6} ms. (enabled=$result)")

    return result
  }

  /**
   * The continuation, if the data context carries a holder, reports valid until the session ends
   * or the holder completes or fails it; session termination completes it normally.
   */
  fun execute(frontendActionId: String, event: AnActionEvent) {
    actionExecutionLifetimes.defineNext { lt, _ ->
      val executeFinishJob = CompletableDeferred<Unit>()
      BACKEND_ACTION_CONTINUATION_KEY.getData(event.dataContext)?.let { continuationHolder ->
        continuationHolder.continuation = object : ActionContinuation {
          override val isValid: Boolean get() = executeFinishJob.run { !isCancelled && !isCompleted }
          override fun complete() { executeFinishJob.complete(Unit) }
          override fun fail(throwable: Throwable) { executeFinishJob.completeExceptionally(throwable) }
        }
      }
      createActionExecutionSession(
        session,
        frontendActionId,
        event.dataContext,
        { innerLifetime -> session.protocol.scheduler.asRdDispatcher.pumpProtocolQueue(innerLifetime) },
        { executeFinishJob.complete(Unit) }
      ).run(lt)

      // When async typing is forced off, suppression of the last focused editor is released in
      // every project session before the queue is pumped.
      if (CustomTypingSessionPolicy.forceDisableAsyncTyping(session)) {
        for (projectSession in session.projectSessions) {
          LastFocusedEditorSuppressor.getInstance(projectSession).forceReleaseSuppressionForLastFocusedEditor("Synchronous action execution")
        }
        // Async typing is disabled, so the protocol queue is pumped for the execution lifetime
        session.protocol.scheduler.asRdDispatcher.pumpProtocolQueue(lt.lifetime)
      }
    }
  }

  /**
   * Executes the backend action if its update reports it as enabled, otherwise the frontend action.
   * The chosen strategy is stored in the data context of the event.
   * */
  fun executeBackendFirst(frontendActionId: String, actionEvent: AnActionEvent) {
    // backendUpdate decides the strategy: BackendOnly when the backend reports the action enabled,
    // otherwise FrontendOnly.
    val isEnableBackend = backendUpdate(frontendActionId, actionEvent)
    val strategy = if (isEnableBackend) ActionCallStrategy.BackendOnly else ActionCallStrategy.FrontendOnly
    // A context that is not a UserDataHolder is wrapped, so the strategy can be saved into it and
    // then read by the action through the new event.
    val dataContext = if (actionEvent.dataContext is UserDataHolder) actionEvent.dataContext else DataContextWrapper(actionEvent.dataContext)
    val newActionEvent = actionEvent.withDataContext(dataContext)
    DataManager.getInstance().saveInDataContext(dataContext, BackendDelegatingAction.predefinedStrategyKey, strategy)
    executeWithPredefinedActionStrategy(frontendActionId, newActionEvent)
  }

  @RequiresEdt
  private fun executeWithPredefinedActionStrategy(actionId: String, actionEvent: AnActionEvent) {
    // Fails with an error if no frontend action is registered under the id, before any callbacks
    // run.
    val action = ActionManager.getInstance().getAction(actionId) ?: error("Cannot find local action $actionId")
    ActionUtil.performActionDumbAwareWithCallbacks(action, actionEvent)
  }

  /**
   * Overridable factory for the session that execute runs; the default just builds an
   * ActionExecutionSession from the arguments.
   */
  protected open fun createActionExecutionSession(
    session: ClientAppSession,
    frontendActionId: String,
    dataContext: DataContext,
    intelliJActionPartDelegate: (Lifetime) -> Unit,
    onSessionTerminate: (() -> Unit)?
  ): ActionExecutionSession =
    ActionExecutionSession(session, frontendActionId, dataContext, intelliJActionPartDelegate, onSessionTerminate)

  /**
   * The default ignores backendId and looks the action up by frontend id only.
   */
  protected open fun findAction(backendId: String, frontendId: String): AnAction? =
    ActionManager.getInstance().getAction(frontendId)

  /**
   * One run per execution: publishes an ActionExecuteRequest, waits for the backend handshake,
   * runs the frontend part inside the handshake lifetime, and clears the published request when
   * the top-level lifetime ends.
   */
  open class ActionExecutionSession(
    protected val session: ClientAppSession,
    protected val frontendId: String,
    protected val dataContext: DataContext,
    protected val intelliJActionPartDelegate: (Lifetime) -> Unit,
    private val onSessionTerminate: (() -> Unit)?
  ) {
    // Set at the start of run; reading it before run has been called throws.
    protected lateinit var topLevelExecutionLifetimeDef: LifetimeDefinition

    open fun run(executionLifetimeDefinition: LifetimeDefinition) {
      val dataContextModel = RdDataContextManager.createDataContextModel(dataContext)
      val backendId = AppLevelIdeBackend.getInstance().getBackendActionId(frontendId)
      val request = ActionExecuteRequest(dataContextModel, backendId)
      val editor = dataContext.getData(CommonDataKeys.EDITOR) as? EditorImpl

      val actionsModel = session.protocol.actionsModel
      topLevelExecutionLifetimeDef = executionLifetimeDefinition
      val topLevelExecutionLifetime = topLevelExecutionLifetimeDef.lifetime
      beforePrepareRequirements(topLevelExecutionLifetime)
      topLevelExecutionLifetime.bracketIfAlive({ LOG.info(">> Begin backend '$backendId' action session") }, { LOG.info("<< End backend '$backendId' action session") })
      // Registered before the request is published, so the terminate callback fires however the
      // session ends, including when a newer request replaces this one.
      onSessionTerminate?.let { topLevelExecutionLifetime.onTermination(it) }

      // Any other value appearing on the execute property, a different request or null, ends this
      // session; setting this request below does not, because it equals request.
      actionsModel.execute.change.advise(topLevelExecutionLifetime) { newValue ->
        if (newValue != request) topLevelExecutionLifetimeDef.terminate(true)
      }

      actionsModel.execute.setValue(topLevelExecutionLifetime, request)
      // Each non-null handshake gets its own lifetime, which ends when the handshake value changes
      // or the top-level lifetime ends.
      request.handshake.viewNotNull(topLevelExecutionLifetime) { handshakeLifetime, handshake ->
        if (LOG.isTraceEnabled) handshakeLifetime.bracketIfAlive(
          { LOG.trace(">> Begin backend '$backendId' action handshake") },
          { LOG.trace("<< End backend '$backendId' action handshake") }
        )

        // A subclass can refuse the handshake; the result is then never fired and the frontend
        // part does not run for it.
        if (!afterPrepareRequirements(handshakeLifetime, handshake))
          return@viewNotNull

        // Firing the result tells the backend the frontend is ready, before the frontend part
        // runs.
        handshake.result.fire(Unit)

        // Caret position keeping stays disabled only while the handshake lifetime lives.
        editor?.putUserData(handshakeLifetime, EditorImpl.DISABLE_CARET_POSITION_KEEPING, true)

        if (ApplicationManager.getApplication().isUnitTestMode) {
          LOG.info("Start waiting action execution with id '${AppLevelIdeBackend.getInstance().getBackendActionId(frontendId)}'.")
        }
        // With the delegate built in execute, this pumps the protocol queue for the handshake
        // lifetime.
        intelliJActionPartDelegate(handshakeLifetime)
      }
      // Clears the property only if it still holds a value, so ending the session removes its
      // request from the model.
      topLevelExecutionLifetime.onTerminationIfAlive {
        if (actionsModel.execute.value != null) {
          actionsModel.execute.value = null
        }
      }
      // Receives the definition itself, so an override can observe or end the whole execution.
      onActiveExecution(backendId, executionLifetimeDefinition)
    }

    // Hook with no default behavior, called last in run after the request has been published.
    protected open fun onActiveExecution(backendActionId: String, executionLifetime: Lifetime) {
    }

    protected open fun beforePrepareRequirements(topLevelExecutionLifetime: Lifetime) {
    }

    // Default accepts every handshake.
    protected open fun afterPrepareRequirements(handshakeLifetime: Lifetime, handshake: ActionExecuteSyncHandshake): Boolean = true
  }
}
