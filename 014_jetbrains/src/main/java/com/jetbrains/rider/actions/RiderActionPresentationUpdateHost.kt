/*
 * Makes action updates and executions depend on a loaded backend, and runs backend-delegated
 * actions through a requirement phase that shows a tooltip and can be cancelled.
 * updatePresentation and update stop early while the solution backend is not loaded. Otherwise
 * they defer to the base host, and updatePresentation records the resulting text in an alias
 * cache. requestPromotions asks the backend for promotions, hands them to the promotion host and
 * caches a fixed presentation for every disabled id. Execution sessions come from
 * createActionExecutionSession, which chains in any callback registered through
 * withAfterExecutionAfterSpecificAction; that callback map is shared state that holds an entry
 * only while the wrapped call runs.
 */
package com.jetbrains.rider.actions

import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.util.getApplication
import com.jetbrains.rd.ide.model.ActionExecuteSyncHandshake
import com.jetbrains.rd.ide.model.ActionExecutionRequest
import com.jetbrains.rd.ide.model.ActionExecutionStrategy
import com.jetbrains.rd.ide.model.ActionPromotionRequest
import com.jetbrains.rd.ide.model.PresentationModel
import com.jetbrains.rd.ide.model.actionsModel
import com.jetbrains.rd.ui.ComponentIdProviders
import com.jetbrains.rd.ui.actions.FrontendActionPlaces
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdclient.actions.ActionCallStrategy
import com.jetbrains.rdclient.actions.BackendActionPresentationCachingPolicy
import com.jetbrains.rdclient.actions.base.BackendDelegatingAction
import com.jetbrains.rdclient.client.getFrontendProjectSession
import com.jetbrains.rdclient.client.protocol
import com.jetbrains.rdclient.services.IdeBackend
import com.jetbrains.rdclient.services.uiContext.UiContextManager
import com.jetbrains.rider.editors.LastFocusedEditorSuppressor
import com.jetbrains.rider.editors.RiderBackendInteractionHelper
import com.jetbrains.rider.projectView.SolutionLifecycleHost
import com.jetbrains.rider.services.RiderDefaultBackend
import com.jetbrains.rider.settings.RdClientDotnetBundle
import com.jetbrains.rider.util.idea.getEditor
import com.jetbrains.rider.utils.BackendPerformanceWatcher
import com.jetbrains.rider.utils.withBackendPerformanceWatcher
import java.awt.Component

open class RiderActionPresentationUpdateHost(session: ClientAppSession) :
    RdClientActionPresentationUpdateHost(session) {
    companion object {
        private val LOG = Logger.getInstance(RiderActionPresentationUpdateHost::class.java)
        /**
         * Casts the base host registered for the session, so it throws ClassCastException if that
         * host is not this subclass.
         */
        fun getInstance(session: ClientAppSession) = RdClientActionPresentationUpdateHost.getInstance(session) as RiderActionPresentationUpdateHost

        @Deprecated("Use an overload with client app session")
        fun getInstance(project: Project): RiderActionPresentationUpdateHost {
            return RdClientActionPresentationUpdateHost.getInstance(project.getFrontendProjectSession().appSession) as RiderActionPresentationUpdateHost
        }

    }

    /**
     * A single instance is shared by every cache entry that requestPromotions writes for disabled
     * ids.
     */
    private val invalidValue = PresentationModel(
        2,
        null,
        null,
        null,
        null
    )

    override fun isTransparentUpdate(place: String): Boolean {
        // Rider popup places are rejected before the generic popup check, so they are never
        // transparent even if that check would match them.
        if (RiderActionPlaces.isRiderPopupPlace(place)) return false
        return FrontendActionPlaces.isPopupPlace(place) || super.isTransparentUpdate(place)
    }

    override fun shouldCachePopup(place: String) = RiderActionPlaces.isRiderPlace(place)

    override fun updatePresentation(
        frontendActionId: String,
        actionEvent: AnActionEvent
    ) {
        val project = actionEvent.project ?: return
        val backendAvailable = SolutionLifecycleHost.getInstance(project).isBackendLoaded.value
        // Disables the action without calling the base host, so no backend round trip happens
        // before the solution backend is loaded.
        if (!backendAvailable) {
            actionEvent.presentation.isEnabled = false
            return
        }

        super.updatePresentation(frontendActionId, actionEvent)
        // Records the text the base update produced under the frontend id, for later lookup in the
        // alias cache.
        aliasCache.putAlias(frontendActionId, actionEvent.presentation.text)
    }

    override fun update(
        frontendActionId: String,
        e: AnActionEvent
    ): Boolean {
        val project = e.project ?: return false
        val backendAvailable = SolutionLifecycleHost.getInstance(project).isBackendLoaded.value
        // A missing project or an unloaded backend reports false before the base update runs.
        if (!backendAvailable) return false

        return super.update(frontendActionId, e)
    }

    /**
     * Requests action promotions from the backend, saves them and caches an invalid presentation
     * for every action the backend reports as disabled.
     */
    fun requestPromotions(request: ActionPromotionRequest) {
        // Both the request and the result subscription are bound to serviceLifetime, so a response
        // that arrives after that lifetime ends is not handled.
        session.protocol.actionsModel.updatePromotions.start(serviceLifetime, request).result.advise(serviceLifetime) {
            val response = it.unwrap()
            if (response == null) {
                LOG.trace("Update Promotions. Request returned with null. May be some of requested action is context-dependent and we can't calculate valid promotions for them")
                return@advise
            }
            LOG.trace("Update Promotions. Actions: ${response.actionIds.joinToString(", ")} :: Indices: ${response.indices.joinToString(", ")}")
            // Promotions are saved with the control id from the response, while the disabled
            // entries below are keyed by the control id from the request.
            RiderActionPromotionHost.getInstance(session)
                .savePromotion(response.actionIds, response.controlId, response.indices.toIntArray())
            LOG.trace("Update Promotions. Disabled ids: ${response.disabledIds.joinToString(", ")}")
            for (id in response.disabledIds) {
                // Each disabled id gets invalidValue under the "keyboard shortcut" place, the same
                // place that runActionOnFrontend uses for its events.
                cache.putValue(
                    id,
                    "keyboard shortcut",
                    request.controlId,
                    invalidValue
                )
            }
        }
    }

    protected override fun createActionExecutionSession(
        session: ClientAppSession,
        frontendActionId: String,
        dataContext: DataContext,
        intelliJActionPartDelegate: (Lifetime) -> Unit,
        onSessionTerminate: (() -> Unit)?
    ): RdClientActionPresentationUpdateHost.ActionExecutionSession {
        val onSessionTerminationCallback = createSessionTerminateCallback(frontendActionId, onSessionTerminate)
        return RiderActionExecuteSession(
            session,
            frontendActionId,
            dataContext,
            intelliJActionPartDelegate,
            onSessionTerminationCallback
        )
    }

    private val onAfterExecuteActionMap: MutableMap<String, (() -> Unit)> = mutableMapOf()
    private fun createSessionTerminateCallback(
        frontendActionId: String,
        onSessionTerminate: (() -> Unit)?
    ): (() -> Unit)? {
        // If nothing is registered, onSessionTerminate is returned as given (possibly null). If
        // both callbacks exist, the returned lambda runs onSessionTerminate first and then the
        // registered callback.
        val additionalAction = onAfterExecuteActionMap[frontendActionId] ?: return onSessionTerminate
        return {
            onSessionTerminate?.invoke()
            additionalAction()
        }
    }

    fun withAfterExecutionAfterSpecificAction(
        actionId: String,
        action: () -> Unit,
        onAfterExecute: () -> Unit
    ) {
        // Only sessions created while action() runs synchronously pick up onAfterExecute. The
        // finally block removes the entry even when action() throws, so later executions of the
        // same id don't get it.
        try {
            onAfterExecuteActionMap[actionId] = onAfterExecute
            action()
        } finally {
            onAfterExecuteActionMap.remove(actionId)
        }
    }

    private val aliasCache = BackendDelegatingActionAliasMatcher.ActionAliasCache.getInstance()

    protected open inner class RiderActionExecuteSession(
        session: ClientAppSession,
        frontendActionId: String,
        dataContext: DataContext,
        intelliJActionPartDelegate: (Lifetime) -> Unit,
        onSessionTerminate: (() -> Unit)?,
    ) : ActionExecutionSession(
        session,
        frontendActionId,
        dataContext,
        intelliJActionPartDelegate,
        onSessionTerminate
    ) {
        // Created in beforePrepareRequirements and terminated by afterPrepareRequirements, so the
        // base class must call the two hooks in that order or access to this field throws.
        private lateinit var actionRequirementLifetimeDef: LifetimeDefinition

        override fun beforePrepareRequirements(topLevelExecutionLifetime: Lifetime) {
            val actionManager = ActionManager.getInstance()
            val action = actionManager.getAction(frontendId)
            // The component is captured from the original data context now, because
            // runActionOnFrontend runs later and prefers it over a lookup by control id.
            val contextComponent: Component? = dataContext.getData(PlatformDataKeys.CONTEXT_COMPONENT)

            // With zero or several project sessions this is null, so the editor release, the
            // performance watcher and the UI-context listener are all skipped.
            val projectSession = session.projectSessions.singleOrNull()
            projectSession?.let { projectSession ->
                LastFocusedEditorSuppressor.getInstance(projectSession)
                    .forceReleaseSuppressionForLastFocusedEditor("Release all frontend changes before executing the action")
            }

            // This nested lifetime ends when the top-level lifetime ends or when the backend
            // result arrives, whichever comes first, and it bounds the tooltip, the watcher and
            // the listener.
            actionRequirementLifetimeDef = topLevelExecutionLifetime.createNested()

            val actionRequirementLifetime = actionRequirementLifetimeDef.lifetime
            val actionName = action?.templatePresentation?.text
            // Substitutes the action name into the message. The default message is used when the
            // action has no text or the formatted message is null.
            val requirementsTooltipText =
                if (actionName != null)
                    RdClientDotnetBundle.message(
                        "hint.text.getting.action.ready.press.esc.to.cancel",
                        actionName
                    )
                        ?: RdClientDotnetBundle.message("hint.text.getting.action.ready.press.esc.to.cancel.default")
                else RdClientDotnetBundle.message("hint.text.getting.action.ready.press.esc.to.cancel.default")
            // The tooltip lasts as long as the requirement phase, and its cancel callback
            // terminates the current action execution lifetime.
            InterruptibleBackendActionHost.getInstance(session)
                .showLongExecutionTooltip(actionRequirementLifetime, dataContext.getEditor(), requirementsTooltipText) {
                    actionExecutionLifetimes.terminateCurrent()
                }

            projectSession?.project?.let { project ->
                val backend = IdeBackend.getInstance(project)
                if (backend is RiderDefaultBackend) {
                    BackendPerformanceWatcher.getInstance().withBackendPerformanceWatcher(project, actionRequirementLifetime, "actions",
                        "action requirement (with id=`${backend.getBackendActionId(frontendId)}`, see `backend.log` for requirement kind)")
                }


                // Any UI context change during the requirement phase cancels the whole execution,
                // not just this phase.
                UiContextManager.getInstance(project).anyChangeExceptIgnoring.advise(actionRequirementLifetime) {
                    topLevelExecutionLifetimeDef.terminate()
                    LOG.debug("Ui context was changed. Terminate the action session.")
                }
            }
            // Bound to the top-level lifetime rather than the requirement lifetime, so the backend
            // can ask the frontend to run local actions until the session ends.
            session.protocol.actionsModel.executeAction.advise(topLevelExecutionLifetime) { request ->
                runActionOnFrontend(request, contextComponent)
            }
        }

        private fun runActionOnFrontend(request: ActionExecutionRequest, contextComponent: Component?) {
            val actionId = request.actionId
            val actionManager = ActionManager.getInstance()

            val action = actionManager.getAction(actionId)
            // An unknown id throws IllegalStateException before any work is scheduled.
            checkNotNull(action) { "Cannot find local action $actionId" }

            // The captured context component wins. Only when it is null is the protocol's control
            // id resolved in the current client session, and an error is thrown if both are
            // absent.
            val component = contextComponent
                            ?: ComponentIdProviders.tryGetComponentById(
                request.controlId,
                ClientSessionsUtil.getCurrentSession(getApplication())
            )
                            ?: error("No component for local action $actionId")

            // Runs later on the application's event queue with a fresh Presentation, the "keyboard
            // shortcut" place and no modifiers.
            getApplication().invokeLater {
                val context = DataManager.getInstance().getDataContext(component)
                val event = AnActionEvent(
                    null,
                    context,
                    "keyboard shortcut",
                    Presentation(),
                    actionManager,
                    0
                )

                // A null strategy leaves the predefined-strategy key unset, so the delegating
                // action decides for itself whether to run on the frontend or the backend.
                val callStrategy = when (request.strategy) {
                    ActionExecutionStrategy.Frontend -> ActionCallStrategy.FrontendOnly
                    ActionExecutionStrategy.Backend -> ActionCallStrategy.BackendOnly
                    null -> null
                }
                if (callStrategy != null) {
                    DataManager.getInstance().saveInDataContext(
                        context,
                        BackendDelegatingAction.predefinedStrategyKey,
                        callStrategy
                    )
                }

                ActionUtil.performActionDumbAwareWithCallbacks(action, event)
            }
        }

        override fun afterPrepareRequirements(
            handshakeLifetime: Lifetime,
            handshake: ActionExecuteSyncHandshake
        ): Boolean {
            // If the sync fails, for example because another synchronous activity is in progress,
            // the whole execution is terminated and false tells the caller to stop.
            if(!RiderBackendInteractionHelper.getInstance(session).syncFromBackend(handshakeLifetime)) {
                if(LOG.isTraceEnabled) {
                    LOG.trace("The action handshake is executing in the middle of another synchronous activity. Interrupt it.")
                }
                topLevelExecutionLifetimeDef.terminate()
                return false
            }

            // The backend result ends only the requirement phase, which closes the tooltip, the
            // watcher and the UI listener, while the top-level session stays alive.
            handshake.backendResult.advise(handshakeLifetime) {
                actionRequirementLifetimeDef.terminate()
            }
            return true
        }
    }

    override fun shouldCachePresentation(
        action: AnAction,
        place: String,
        presentationModel: PresentationModel
    ): Boolean {
        // The model's opt-out comes first. After it, actions without a caching policy are always
        // cached, and actions with one decide per place.
        if(!presentationModel.shouldCache) {
            return false
        }
        val shouldCachePresentation =
            action !is BackendActionPresentationCachingPolicy || action.shouldCachePresentation(place)
        LOG.trace("shouldCachePresentation for [${action.templateText}] for $place = $shouldCachePresentation")
        return shouldCachePresentation
    }
}
