/*
 * Bridges the IDE completion pipeline to a backend patch engine, which supplies completion items
 * for an editor over the rd protocol. When a completion starts, the contributor listener runs
 * ensureSessionExists on the EDT. That method records a SessionInfo for the completion process and
 * sends a triggering, holding or availability request. addCompletions then runs on the contributor
 * thread and blocks in fetchBackendData until the backend signals a matching context and publishes
 * light or full items. viewCompletionSession, fed by MyFrontendTextControlHostListener, writes
 * those signals into the shared state flows. Session ids, the editor version and the flows are
 * shared by all of these paths.
 */
package com.jetbrains.rider.completion.patchEngine

import com.intellij.codeInsight.completion.CompletionContributorListener
import com.intellij.codeInsight.completion.CompletionInitializationContextImpl
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProcessEx
import com.intellij.codeInsight.completion.CompletionProgressIndicator
import com.intellij.codeInsight.completion.CompletionProvider
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.CompletionService
import com.intellij.codeInsight.completion.CompletionSorter
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.codeInsight.completion.CompletionUtil
import com.intellij.codeInsight.completion.PrefixMatcher
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher
import com.intellij.codeInsight.completion.impl.CompletionServiceImpl
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementDecorator
import com.intellij.codeInsight.lookup.LookupElementWeigher
import com.intellij.codeInsight.lookup.LookupFocusDegree
import com.intellij.codeInsight.lookup.LookupManager
import com.intellij.codeInsight.lookup.WeighingContext
import com.intellij.codeInsight.lookup.impl.LookupImpl
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiFile
import com.intellij.util.application
import com.intellij.util.ProcessingContext
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.jetbrains.rd.ide.model.CompletionItem
import com.jetbrains.rd.ide.model.CompletionItemType
import com.jetbrains.rd.ide.model.CompletionPatchEngineParameters
import com.jetbrains.rd.ide.model.CompletionSession
import com.jetbrains.rd.ide.model.CompletionSessionId
import com.jetbrains.rd.ide.model.CompletionSessionKind
import com.jetbrains.rd.ide.model.CompletionTriggerParameters
import com.jetbrains.rd.ide.model.FocusBehaviour
import com.jetbrains.rd.ide.model.RdAbstractEditorVersion
import com.jetbrains.rd.ide.model.RdEvaluationMode
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.TextControlModel
import com.jetbrains.rd.ide.model.riderPatchEngineCompletionModel
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.viewNotNull
import com.jetbrains.rd.util.threading.coroutines.lifetimedCoroutineScope
import com.jetbrains.rdclient.client.frontendProjectSession
import com.jetbrains.rdclient.client.protocol
import com.jetbrains.rdclient.completion.tryGetProtocolItem
import com.jetbrains.rdclient.document.editorSynchronizer
import com.jetbrains.rdclient.document.textControlId
import com.jetbrains.rdclient.document.textControlModel
import com.jetbrains.rdclient.editors.FrontendTextControlHostListener
import com.jetbrains.rdclient.patches.isPatchEngineEnabled
import com.jetbrains.rdclient.protocol.backgroundScheduler
import com.jetbrains.rdclient.requests.FrontendAsyncRequestExecutor
import com.jetbrains.rider.completion.ClientCompletionSupport
import com.jetbrains.rider.completion.FrontendAutoPopupHost
import com.jetbrains.rider.completion.matchWithPrefix
import com.jetbrains.rider.completion.toCompletionMode
import com.jetbrains.rider.editorActions.RiderPatchEngineProtocolItem
import com.jetbrains.rider.editors.psiFile
import com.jetbrains.rider.editors.startOffset
import kotlin.math.max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Application-level service whose single instance holds one shared set of completion state across
 * all editors; the injected scope is used to post termination requests back to the EDT.
 */
@Service
class RiderPatchEngineProtocolProvider(
  val scope: CoroutineScope
) : CompletionProvider<CompletionParameters>() {

  companion object {
    val logger = Logger.getInstance(RiderPatchEngineProtocolProvider::class.java)

    /**
     * User-data key under which ensureSessionExists stores the frontend session id on the lookup
     * it belongs to.
     */
    val sessionIdKey = Key<Int>("protocol.session.id")

    fun getInstance(): RiderPatchEngineProtocolProvider = application.service<RiderPatchEngineProtocolProvider>()
  }

  /**
   * Maps each running completion process to the session created for it; entries are added in
   * ensureSessionExists and read by getOrCreateCompletionSession from the contributor thread.
   */
  private val completionSessions = mutableMapOf<CompletionProcessEx, SessionInfo>()

  /**
   * Post-incremented by ensureSessionExists and triggerCustomCompletion, so each call takes a
   * fresh id starting from 0.
   */
  private var nextFrontendSessionId: Int = 0
  /**
   * Backend session id last reported through viewCompletionSession; stays -1 until the first
   * session is viewed and is sent with triggering and availability requests.
   */
  private var actualSessionId: Int = -1
  /**
   * Editor version at the moment the backend last confirmed the context; ensureSessionExists
   * compares it against the current version, and null never matches a non-null version.
   */
  private var editorVersion: RdAbstractEditorVersion? = null

  /**
   * Gate for fetchBackendData: null means wait for the backend, Unit means the backend session
   * matches the current context.
   */
  private val sameContext = MutableStateFlow<Unit?>(null)
  /**
   * Latest light items with their focus behaviour; null until the backend publishes them, and
   * reset on trigger and on session termination.
   */
  private val lightItems = MutableStateFlow<Pair<List<LookupElement>, FocusBehaviour>?>(null)
  private val fullItems = MutableStateFlow<Pair<List<LookupElement>, FocusBehaviour>?>(null)

  private fun isCompletionEnabled() = isPatchEngineEnabled() && isPreemptiveCompletionEnabled()

  /**
   * Closing the gate makes every later fetchBackendData suspend until the backend sends a
   * same-context signal or a new session is viewed.
   */
  fun waitNewSession() {
    if (logger.isTraceEnabled) logger.trace("Start awaiting new completion session...")
    sameContext.value = null
  }

  /**
   * Only looks up the entry that ensureSessionExists registered for the current completion process
   * and never creates one; returns null when there is no CompletionProcessEx or no entry, logging
   * an error in the latter case.
   */
  private fun getOrCreateCompletionSession(textControlModel: TextControlModel): SessionInfo? {
    val currentCompletion = CompletionService.getCompletionService().currentCompletion as? CompletionProcessEx
                            ?: return null

    val completionSession = completionSessions[currentCompletion]

    if (completionSession != null)
      return completionSession

    logger.error("Can't find session for $textControlModel")

    return null
  }

  /**
   * Runs on the completion contributor thread after ensureSessionExists has run on the EDT; it
   * blocks first for light items and then for full items, feeding both into one consumer.
   */
  override fun addCompletions(
    parameters: CompletionParameters,
    context: ProcessingContext,
    result: CompletionResultSet
  ) {
    if (!isCompletionEnabled())
      return

    if (logger.isTraceEnabled) logger.trace("start contributor for editor ${parameters.editor}")

    // A missing psi file throws, while a missing project or text control model quietly yields no
    // items.
    val psiFile = parameters.editor.psiFile
                  ?: error("Can't get psi file for ${parameters.editor}")

    val offset = parameters.editor.startOffset

    val prefix = calculateCompletionPrefix(parameters.editor.document, offset, psiFile)

    if (logger.isTraceEnabled) logger.trace("calculated prefix is $prefix, offset is $offset")

    val project = parameters.editor.project ?: return
    val textControlModel = parameters.editor.textControlModel ?: return

    val sessionInfo = getOrCreateCompletionSession(textControlModel) ?: return

    val consumer = createConsumer(result, prefix)

    // Light is requested first, so its items reach the result set before the blocking wait for
    // full items starts.
    getAndConsumeCompletionItems(RdEvaluationMode.Light, parameters, offset, prefix, sessionInfo, project, consumer)
    getAndConsumeCompletionItems(RdEvaluationMode.Full, parameters, offset, prefix, sessionInfo, project, consumer)

    if (logger.isTraceEnabled) logger.trace("end contributor for editor ${parameters.editor}")
  }

  /**
   * Only rdParameters.evaluationMode is read by fetchBackendData here; the focus is applied before
   * the items are added, and an empty list adds nothing.
   */
  private fun getAndConsumeCompletionItems(
    evaluationMode: RdEvaluationMode,
    parameters: CompletionParameters,
    offset: Int,
    prefix: String,
    sessionInfo: SessionInfo,
    project: Project,
    consumer: CompletionResultSet
  ) {
    val completionType = parameters.completionType
    val completionMode = completionType.toCompletionMode()
    val rdParameters = CompletionPatchEngineParameters(
      offset,
      completionMode,
      evaluationMode,
      parameters.isAutoPopup,
      sessionInfo.isSelectionDisjoint,
      null,
      null
    )

    val data = fetchBackendData(sessionInfo.lifetime, rdParameters)
    val items = data.first

    if (logger.isTraceEnabled) logger.trace("Dump items :: items=[${items.joinToString(", ") { it.lookupString }}]")

    updateLookupFocus(parameters.editor, data.second, prefix, parameters.isAutoPopup, evaluationMode)

    if (items.isNotEmpty())
      consumer.addAllElements(items)
  }

  /**
   * Picks a lookup focus degree from the backend focus behaviour. For a light autopopup, a soft
   * next lookup gives SEMI_FOCUSED; otherwise matchWithPrefix decides from the current degree and
   * the prefix. For full or explicit completion the current degree is kept as it is.
   */
  private fun updateLookupFocus(
    editor: Editor,
    lookupFocus: FocusBehaviour?,
    prefix: String,
    isAutopopupCompletion: Boolean,
    evaluationMode: RdEvaluationMode,
  ) {
    if (lookupFocus == null)
      return

    val backendFocus = lookupFocus
    val lookup = LookupManager.getActiveLookup(editor) as? LookupImpl ?: return

    // The behaviour is stored even when the degree is left untouched below.
    lookup.focusBehaviour = backendFocus
    val focus = if (isAutopopupCompletion && evaluationMode != RdEvaluationMode.Full) {
      if (FrontendAutoPopupHost.getAutoPopupState(editor)?.isNextLookupSoft == true)
        LookupFocusDegree.SEMI_FOCUSED
      else backendFocus.matchWithPrefix(lookup.lookupFocusDegree, prefix)
    }
    else lookup.lookupFocusDegree

    if (focus == LookupFocusDegree.FOCUSED) {
      // a focused lookup is left unchanged
      return
    }

    logger.info("updateLookupFocus :: focus = $focus, focusBehaviour = $backendFocus, prefix = $prefix, isAutopopupCompletion = $isAutopopupCompletion")

    lookup.setLookupFocusDegree(focus)
  }

  /**
   * Blocks the calling contributor thread while staying cancellable. The wait runs under the
   * session lifetime, so terminating the SessionInfo cancels it. It first waits for the gate and
   * then for the light flow, or for the full flow when the mode is anything other than Light.
   */
  private fun fetchBackendData(
    lifetime: Lifetime,
    rdParameters: CompletionPatchEngineParameters
  ): Pair<List<LookupElement>, FocusBehaviour> {
    return runBlockingCancellable {
      lifetime.lifetimedCoroutineScope {
        if (logger.isTraceEnabled) logger.trace("Waiting for info on session actuality :: sessionId=$actualSessionId")
        // first() returns at once if the gate is already open, otherwise it suspends until a
        // non-null value arrives.
        sameContext.filterNotNull().first()

        if (rdParameters.evaluationMode != RdEvaluationMode.Light) {
          if (logger.isTraceEnabled) logger.trace("Waiting full items :: sessionId=$actualSessionId")
          fullItems.filterNotNull().first()
        }
        else {
          if (logger.isTraceEnabled) logger.trace("Waiting light items... :: sessionId=$actualSessionId")
          lightItems.filterNotNull().first()
        }
      }
    }
  }

  /**
   * Walks back from offset using the client's identifier part and start predicates, so the prefix
   * ends exactly at the caret.
   */
  fun calculateCompletionPrefix(document: Document, offset: Int, psiFile: PsiFile): String {
    return CompletionUtil.findIdentifierPrefix(
      document,
      offset,
      ClientCompletionSupport.getInstance().getIdentifierPart(psiFile, offset, document, offset),
      ClientCompletionSupport.getInstance().getIdentifierStart(psiFile, offset, document, offset)
    )
  }

  /**
   * Wraps the result set with a camel-hump matcher narrowed by the template rule and a sorter
   * whose tiers apply in order: light before full, then match quality, then backend priority, then
   * stats, then lambda length. Each later tier only breaks ties left by the earlier ones.
   */
  private fun createConsumer(
    initialResultSet: CompletionResultSet,
    prefix: String
  ): CompletionResultSet {
    val sorter = CompletionSorter.emptySorter()
      .weigh(lightFullPriorityWeigher())
      .weighAfter("lightFullPriority", matcherPriorityWeigher())
      .weighAfter("matcherPriority", backendPriorityWeigher())
      .weighAfter("backendPriority", statsPriorityWeigher())
      .weighAfter("statsPriority", shorterLambdasWeigher())

    return initialResultSet
      .withPrefixMatcher(
        object : CamelHumpMatcher(prefix) {
          override fun prefixMatches(element: LookupElement): Boolean {
            return super.prefixMatches(element) && templateItemMatches(element, prefix)
          }
        }
      )
      .withRelevanceSorter(sorter)
  }

  /**
   * Lower weights sort first, so light items (-1) come before full items (0); elements that are
   * not prioritized get null mode and weigh 0.
   */
  private fun lightFullPriorityWeigher() = object : LookupElementWeigher("lightFullPriority") {
    override fun weigh(element: LookupElement): Long {
      val prioritizedLookupElement = element.getPrioritizedLookupElement()
      val evaluationMode = prioritizedLookupElement?.delegate?.let { (it as RiderPatchEngineProtocolItem).evaluationMode }
      return if (evaluationMode == RdEvaluationMode.Light) -1 else 0
    }
  }

  /**
   * Elements without a protocol item or its completion item weigh -1, ahead of any protocol item
   * with a positive matching degree.
   */
  private fun matcherPriorityWeigher() = object : LookupElementWeigher("matcherPriority", false, true) {
    override fun weigh(element: LookupElement, context: WeighingContext): Int {
      val protocolItem = element.tryGetProtocolItem()
      if (protocolItem == null || protocolItem.completionItem == null)
        return -1

      // The matcher is cloned with the pattern typed for this particular element, so degrees
      // reflect what the user has typed since the lookup opened.
      val itemMatcher = context.itemMatcher(element).cloneWithPrefix(context.itemPattern(element))

      return getBestMatchingDegree(itemMatcher, element)
    }
  }

  /**
   * Negated so that a higher backend priority sorts earlier: priority 5 weighs -5 and comes before
   * priority 2 at -2; unprioritized elements weigh 0.
   */
  private fun backendPriorityWeigher() = object : LookupElementWeigher("backendPriority") {
    override fun weigh(element: LookupElement): Long {
      val prioritizedLookupElement = element.getPrioritizedLookupElement()

      return -(prioritizedLookupElement?.priority?.toLong() ?: 0L)
    }
  }

  /**
   * Same negation for the stats score: a score of 10 weighs -10 and goes before a score of 3; a
   * missing score weighs 0.
   */
  private fun statsPriorityWeigher() = object : LookupElementWeigher("statsPriority") {
    override fun weigh(element: LookupElement): Int {
      val prioritizedLookupElement = element.getPrioritizedLookupElement()
      val statsScore = prioritizedLookupElement?.delegate?.let { (it as RiderPatchEngineProtocolItem).completionItem?.statsScore }

      return -(statsScore ?: 0)
    }
  }

  // among lambda items, shorter ones go first
  private fun shorterLambdasWeigher() = object : LookupElementWeigher("shorterLambdas") {
    // Items without "=>" weigh 0 and so precede every lambda; "x => x" weighs 6 and goes before
    // "(a, b) => a + b", which weighs 15.
    override fun weigh(element: LookupElement): Int {
      val lookupString = element.lookupString
      return if (lookupString.contains("=>")) lookupString.length else 0
    }
  }

  /**
   * Takes the best matching degree over all lookup strings and negates it so better matches sort
   * first. A string shorter than the prefix loses 2 points: with prefix "abcd", the string "abc"
   * scores its degree minus 2.
   */
  private fun getBestMatchingDegree(itemMatcher: PrefixMatcher, element: LookupElement): Int {
    var maxPrefixMatching = Int.MIN_VALUE
    for (s in element.allLookupStrings) {
      var prefixMatching = itemMatcher.matchingDegree(s)
      if (itemMatcher.prefix.length > s.length) {
        prefixMatching -= 2
      }
      maxPrefixMatching = max(maxPrefixMatching, prefixMatching)
    }
    return -maxPrefixMatching
  }

  /**
   * Runs on the EDT before the contributor thread starts. It gives up quietly if the editor has no
   * text control model, id or lifetime. Otherwise it takes a frontend id, tags the lookup and
   * arranges cleanup on lookup disposal. It then asks the backend for items or only holds, and
   * records a SessionInfo that addCompletions will look up.
   */
  @RequiresEdt
  private fun ensureSessionExists(currentCompletion: CompletionProgressIndicator, initContext: CompletionInitializationContextImpl) {
    if (!isCompletionEnabled())
      return

    val editor = initContext.editor

    logger.trace("Start creating completion session :: editor=${initContext.editor}")

    val textControlModel = editor.textControlModel
    if (textControlModel == null) {
      if (logger.isTraceEnabled) logger.trace("TextControlModel is null during starting completion :: editor=${initContext.editor}")
      return
    }

    val textControlId = editor.textControlId
    if (textControlId == null) {
      if (logger.isTraceEnabled) logger.trace("TextControlId is null during starting completion :: editor=${initContext.editor}")
      return
    }

    val textControlLifetime = editor.editorSynchronizer?.textControlLifetime
    if (textControlLifetime == null) {
      if (logger.isTraceEnabled) logger.trace("TextControlLifetime is null during starting completion :: editor=${initContext.editor}")
      return
    }

    val frontendSessionId = nextFrontendSessionId++
    val sessionId = actualSessionId

    val asyncRequestExecutor = FrontendAsyncRequestExecutor.getInstance(initContext.project.frontendProjectSession.appSession)

    currentCompletion.lookup.putUserData(sessionIdKey, frontendSessionId)

    // When the lookup is disposed, the matching session is terminated and a termination request is
    // queued.
    Disposer.tryRegister(currentCompletion.lookup) {
      if (logger.isTraceEnabled)
        logger.debug("Dispose completion session :: frontendSessionId=$frontendSessionId, sessionId=$sessionId, textControlId=$textControlId", Throwable())

      // singleOrNull gives null when none or several sessions carry this frontend id, and in that
      // case nothing is terminated.
      val info = completionSessions.values.singleOrNull { it.frontendSessionId == frontendSessionId }
      info?.terminate()

      // The request is posted to the EDT and sent only after synchronizing with the patch engine.
      scope.launch(Dispatchers.EDT) {
        asyncRequestExecutor.synchronizeWithPatchEngine {
          val request = RiderCompletionTerminationRequest(textControlId, frontendSessionId)
          asyncRequestExecutor.submitRequest(request)
        }
      }
    }

    when {
      //if its not autopopup then trigger a usual pipe
      !(currentCompletion.isAutopopupCompletion
        && initContext.completionType != CompletionType.SMART
        && initContext.editor.caretModel.caretCount <= 1) -> {
        // Explicit invocation, smart completion or several carets all send a full triggering
        // request, which also clears the gate and both item flows.
        triggerCustomCompletion(
          initContext.project,
          textControlId,
          textControlModel,
          initContext.completionType,
          initContext.editor.caretModel.caretCount
        )
      }
      // otherwise only a holding request is sent
      else -> {
        val holdingRequest = RiderCompletionHoldingRequest(textControlId)
        asyncRequestExecutor.submitRequest(holdingRequest)
      }
    }


    // An edit since the backend last confirmed the context means the old session may be stale, so
    // the backend is asked about its availability and fetches wait for its answer.
    if (editor.editorSynchronizer?.version != editorVersion) {
      val availabilityRequest = RiderSessionAvailabilityRequest(textControlId, actualSessionId)
      asyncRequestExecutor.submitRequest(availabilityRequest)
      waitNewSession()
    }

    // Nested under the text control lifetime, so closing the editor also ends the session and
    // cancels any pending fetch.
    val sessionLifetime = textControlLifetime.createNested()
    // More than one caret marks the selection as disjoint, and this flag is passed on with each
    // fetch.
    val sessionInfo = SessionInfo(frontendSessionId, actualSessionId, initContext.editor.caretModel.caretCount > 1, sessionLifetime)

    completionSessions.addUnique(sessionLifetime, currentCompletion, sessionInfo)

    if (logger.isTraceEnabled)
      logger.trace("Completion session created :: frontendSessionId=$frontendSessionId, sessionId=$sessionId, editor=${initContext.editor}")
  }

  /**
   * Starts a new completion session and asks the backend for its items.
   */
  fun triggerCustomCompletion(
    project: Project,
    textControlId: TextControlId,
    textControlModel: TextControlModel,
    completionType: CompletionType,
    caretCount: Int,
    customPrefix: String? = null,
    customHost: String? = null,
  ) {
    // Publishes a new synchronous session on the text control model, clears any stale gate and
    // items so no fetch returns results from an earlier session, and then submits the triggering
    // request.
    val asyncRequestExecutor = FrontendAsyncRequestExecutor.getInstance(project.frontendProjectSession.appSession)
    val frontendSessionId = nextFrontendSessionId++
    val completionSession = CompletionSession(CompletionSessionId(frontendSessionId, CompletionSessionKind.Synchronous))
    // MyFrontendTextControlHostListener views this property and feeds each non-null session into
    // viewCompletionSession.
    textControlModel.riderPatchEngineCompletionModel.completionSession.set(completionSession)

    waitNewSession()
    lightItems.value = null
    fullItems.value = null

    val rdParameters = CompletionTriggerParameters(
      completionType.toCompletionMode(),
      false,
      caretCount > 1,
      customPrefix,
      customHost
    )

    val request = RiderCompletionTriggeringRequest(textControlId, actualSessionId, rdParameters)
    asyncRequestExecutor.submitRequest(request)
  }

  /**
   * Applies only to patch-engine items. An empty prefix hides items starting with '#' and all
   * template items. A non-empty prefix keeps a template item only if its lookup string starts with
   * the prefix, ignoring case: prefix "fo" keeps "Foreach" but drops "bar".
   */
  private fun templateItemMatches(it: LookupElement, prefix: String): Boolean {
    val protocolItem = it.getPatchEngineProtocolItem()

    protocolItem?.completionItem?.let { item ->
      val isTemplateItem = item.itemType == CompletionItemType.TemplateItem

      if (prefix.isEmpty() &&
          (it.lookupString.startsWith('#') || isTemplateItem))
        return false

      if (isTemplateItem && !it.lookupString.startsWith(prefix, ignoreCase = true))
        return false

      return true
    }

    // we dont know that item is about
    return true
  }

  private fun LookupElement.getPatchEngineProtocolItem() =
    getPrioritizedLookupElement()?.delegate as? RiderPatchEngineProtocolItem

  /**
   * Unwraps at most one decorator level, which is the shape the sorter's weighers expect.
   */
  private fun LookupElement.getPrioritizedLookupElement() : PrioritizedLookupElement<*>? {
    return when {
      this is PrioritizedLookupElement<*> -> this
      this is LookupElementDecorator<*> && delegate is PrioritizedLookupElement<*> -> delegate as PrioritizedLookupElement<*>
      else -> null
    }
  }

  /**
   * Runs once for each non-null session published on a text control model. It records the session
   * id and editor version and opens the gate. It then listens on the background scheduler for
   * light items, full items and same-context signals until the session lifetime ends.
   */
  private fun viewCompletionSession(project: Project, completionSessionLifetime: Lifetime, editor: Editor, completionSession: CompletionSession, appSession: ClientAppSession) {
    if (logger.isTraceEnabled) logger.trace("View new completion session :: sessionId=${completionSession.sessionId}")

    editorVersion = editor.editorSynchronizer?.version
    actualSessionId = completionSession.sessionId.id
    sameContext.value = Unit

    completionSessionLifetime.onTermination {
      if (logger.isTraceEnabled) logger.trace("Terminate completion session :: sessionId=${completionSession.sessionId}")

      // An open gate at termination means a completion may still be using this session, so the
      // running completion is restarted to fetch from the next one.
      val wasActiveSession = sameContext.value != null
      sameContext.value = null
      lightItems.value = null
      fullItems.value = null

      if (wasActiveSession) {
        CompletionServiceImpl.currentCompletionProgressIndicator?.run {
          if (logger.isTraceEnabled)
            logger.trace("Completion session terminated during active completion, restart :: sessionId=${completionSession.sessionId}")

          scheduleRestart()
        }
      }
    }

    completionSession.lightCompletionItems.adviseOn(
      completionSessionLifetime,
      appSession.protocol.scheduler.backgroundScheduler
    ) {
      if (logger.isTraceEnabled) logger.trace("Dump light items :: sessionId=${completionSession.sessionId}, items=[${it.items.joinToString { x -> x.shortText }}]")

      // Each item is wrapped with this session's lifetime and id and marked Light, which the
      // lightFullPriority weigher reads.
      val items = it.items.toLookupElements(project, completionSessionLifetime, completionSession.sessionId.id, RdEvaluationMode.Light, true)
      lightItems.value = items to it.lookupFocus!!
    }

    completionSession.fullCompletionItems.adviseOn(
      completionSessionLifetime,
      appSession.protocol.scheduler.backgroundScheduler
    ) {
      if (logger.isTraceEnabled) logger.trace("Dump full items :: sessionId=${completionSession.sessionId}, items=[${it.items.joinToString { x -> x.shortText }}]")

      val items = it.items.toLookupElements(project, completionSessionLifetime, completionSession.sessionId.id, RdEvaluationMode.Full, true)
      fullItems.value = items to it.lookupFocus!!
    }

    // A same-context signal confirms the current editor version, so the next ensureSessionExists
    // at that version skips the availability request and fetches proceed.
    completionSession.sameContext.adviseOn(
      completionSessionLifetime,
      appSession.protocol.scheduler.backgroundScheduler
    ) {
      if (logger.isTraceEnabled) logger.trace("Same completion context :: sessionId=${completionSession.sessionId}")

      editorVersion = editor.editorSynchronizer?.version
      sameContext.value = Unit
    }
  }

  /**
   * Each backend item becomes a RiderPatchEngineProtocolItem wrapped with its backend priority,
   * which backendPriorityWeigher later reads back.
   */
  private fun List<CompletionItem>.toLookupElements(
    project: Project,
    lifetime: Lifetime,
    sessionId: Int,
    evaluationMode: RdEvaluationMode,
    isBackendInvolved: Boolean
  ): List<LookupElement> = this.map {
    PrioritizedLookupElement.withPriority(
      RiderPatchEngineProtocolItem(project.frontendProjectSession, it, lifetime, sessionId, evaluationMode, isBackendInvolved),
      it.priority.toDouble())
  }

  /**
   * Connects the IDE completion start-up to ensureSessionExists before any contributor thread
   * runs.
   */
  object PatchEngineCompletionContributorListener : CompletionContributorListener {
    override fun beforeCompletionContributorThreadStarted(indicator: CompletionProgressIndicator, initContext: CompletionInitializationContextImpl) {
      getInstance().ensureSessionExists(indicator, initContext)
    }
  }

  /**
   * Per-completion record; sessionId is the backend id captured at creation, and lifetimeDef is
   * owned here so terminate can end the session.
   */
  private class SessionInfo(
    val frontendSessionId: Int,
    val sessionId: Int,
    val isSelectionDisjoint: Boolean,
    private val lifetimeDef: LifetimeDefinition,
  ) {
    val lifetime: Lifetime get() = lifetimeDef.lifetime

    /**
     * Ending the lifetime cancels any fetchBackendData still waiting under it.
     */
    fun terminate() {
      lifetimeDef.terminate()
    }
  }

  /**
   * Binds each editor's completion-session property to viewCompletionSession when the patch engine
   * is enabled.
   */
  class MyFrontendTextControlHostListener : FrontendTextControlHostListener {
    override fun editorBound(
      lifetime: Lifetime,
      appSession: ClientAppSession,
      textControlId: TextControlId,
      editorModel: TextControlModel,
      editor: Editor
    ) {
      if (!isPatchEngineEnabled()) return

      // viewNotNull gives each non-null session its own lifetime, which ends when the value
      // changes or the editor binding lifetime ends and triggers the termination handling in
      // viewCompletionSession.
      editorModel.riderPatchEngineCompletionModel.completionSession
        .viewNotNull(lifetime) { completionSessionLifetime, completionSession ->
          getInstance().viewCompletionSession(editor.project!!, completionSessionLifetime, editor, completionSession, appSession)
        }
    }
  }
}
