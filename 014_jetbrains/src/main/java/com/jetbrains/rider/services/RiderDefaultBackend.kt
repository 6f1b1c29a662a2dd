/*
 * Connects the IDE editor to a backend process over a protocol. The solution and protocol are read
 * from the project on each access. Per element and action id, it decides whether an action runs on
 * the frontend, the backend or both, and it reports which completion, auto-import, auto-popup and
 * escape features the backend handles. Styled completion spans from the backend are turned into
 * lookup presentations. The companion maps IDE action ids to backend action ids and back.
 */
package com.jetbrains.rider.services

import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.lang.Language
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiUtilCore
import com.intellij.util.application
import com.intellij.util.containers.reverse
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.IRdCall
import com.jetbrains.rd.ide.model.ActionsModel
import com.jetbrains.rd.ide.model.CompletionPresentationModel
import com.jetbrains.rd.ide.model.EffectStyle
import com.jetbrains.rd.ide.model.FontStyle
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.ide.model.actionsModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.hasTrueValue
import com.jetbrains.rdclient.actions.ActionCallStrategy
import com.jetbrains.rdclient.services.IdeBackend
import com.jetbrains.rider.actions.RiderActionCallStrategy
import com.jetbrains.rider.actions.RiderActionsSupport
import com.jetbrains.rider.completion.AutoPopupBackendSupportPolicy
import com.jetbrains.rider.completion.AutoPopupFrontendSupportPolicy
import com.jetbrains.rider.completion.ClientCompletionSupport
import com.jetbrains.rider.editorActions.FrontendTypedHandler
import com.jetbrains.rider.editorActions.RiderTypedHandlersSupport
import com.jetbrains.rider.editors.startOffset
import com.jetbrains.rider.intentions.AutoImportSupportPolicy
import com.jetbrains.rider.intentions.RiderAutoImportSupport
import com.jetbrains.rider.intentions.RiderAutoPopupSupport
import com.jetbrains.rider.projectView.VfsBackendRequester
import com.jetbrains.rider.projectView.solution
import com.jetbrains.rider.protocol.protocolHost
import com.jetbrains.rider.util.idea.syncFromBackend

// The solution is requested before the base constructor runs so that it is available to the backend
class RiderDefaultBackend(project: Project) : IdeBackend(project.apply { solution }), VfsBackendRequester {
    override val kind: String = "R#"
    // Not cached: each read goes back to the project, and so does the protocol getter below.
    override val solution: Solution
        get() = project.solution
    override val protocol: IProtocol
        get() = project.protocolHost.protocol
    // Both extra ids also appear as keys in ideaToResharperActionsMap.
    override val delegatedActionIds: Collection<String>
        get() = super.delegatedActionIds + listOf("RearrangeCode", "ShowSettingsAndFindUsages")

    // The language is resolved inside a read action. The first extension registered for that
    // language (or for any language) whose isAvailable returns exactly true supplies the strategy.
    // A null result counts as unavailable.
    override fun getActionCallStrategy(psiElement: PsiElement, backendActionId: String): ActionCallStrategy =
        application.runReadAction(Computable { PsiUtilCore.findLanguageFromElement(psiElement) }).let { language ->
            RiderActionsSupport.extensions.allForLanguageOrAny(language)
                .firstOrNull { it.isAvailable(psiElement, backendActionId) == true }
                ?.getCallStrategy(psiElement, backendActionId).let {
                    // No matching extension gives null here, and that null falls to the else
                    // branch. For example, a strategy of BACKEND_FIRST becomes BackendFirst, while
                    // no match gives FrontendOnly.
                    when (it) {
                        RiderActionCallStrategy.BACKEND_ONLY -> ActionCallStrategy.BackendOnly
                        RiderActionCallStrategy.BACKEND_FIRST -> ActionCallStrategy.BackendFirst
                        RiderActionCallStrategy.FRONTEND_FIRST -> ActionCallStrategy.FrontendFirst
                        else -> ActionCallStrategy.FrontendOnly
                    }
                }
        }

    // Kotlin runs property initializers and init blocks in declaration order, so this is assigned
    // before the init block below calls overrideActions.
    val actionsModel: ActionsModel = protocol.actionsModel

    init {
        overrideActions()
    }

    override fun isCompletionEnabled(editor: Editor): Boolean {
        // Without a PSI file for the editor's document, completion is reported as disabled.
        val psiFile = PsiDocumentManager.getInstance(project).getPsiFile(editor.document) ?: return false
        // The decision is delegated using the file and the editor's startOffset.
        return ClientCompletionSupport.instance.backendCompletionEnabled(psiFile, editor.startOffset)
    }

    override fun isAutoImportEnabled(editor: Editor): Boolean {
        val psiFile = PsiDocumentManager.getInstance(project).getPsiFile(editor.document) ?: return false
        // Only the BACKEND policy enables auto-import here; every other policy value yields false.
        return RiderAutoImportSupport.getPolicy(psiFile) == AutoImportSupportPolicy.BACKEND
    }

    // The offset defaults to the primary caret offset. The result is null when no frontend handler
    // applies.
    fun getTypedHandler(editor: Editor, offset: Int = editor.caretModel.offset): FrontendTypedHandler? =
        RiderTypedHandlersSupport.getTypeHandler(editor, offset)

    // Blocks until the backend answers, passing this backend and the session lifetime to
    // syncFromBackend. The result may be null.
    override fun <TData, TResult> callSynchronously(
        endpoint: IRdCall<in TData,out TResult>, data: TData, sessionLifetime: Lifetime
    ): TResult? = endpoint.syncFromBackend(data, this, sessionLifetime)

    // Languages with no auto-popup registration fall back to GENERIC_IJ.
    fun getAutoPopupFrontendSupportPolicy(language: Language): AutoPopupFrontendSupportPolicy =
        RiderAutoPopupSupport.forLanguage(language)?.frontendPolicy ?: AutoPopupFrontendSupportPolicy.GENERIC_IJ

    // Languages with no registration fall back to IGNORE_BACKEND.
    fun getAutoPopupBackendSupportPolicy(language: Language): AutoPopupBackendSupportPolicy =
        RiderAutoPopupSupport.forLanguage(language)?.backendPolicy ?: AutoPopupBackendSupportPolicy.IGNORE_BACKEND

    // True only while the backend-driven escapeAvailability property holds the value true.
    override fun isEscapeAvailable(): Boolean = actionsModel.escapeAvailability.hasTrueValue

    // Always false.
    override fun useIdeaAltEnterMenu() = false

    // The parts list must be non-empty, because the first span is read by index and an empty list
    // throws.
    override fun renderCompletionItemDisplayName(
        displayName: CompletionPresentationModel,
        presentation: LookupElementPresentation
    ) {
        // The first span always becomes the main item text.
        val firstSpan = displayName.parts[0]
        presentation.setItemText(firstSpan.text)

        // The check covers every span, the first included, so a bold first span also switches the
        // rest into item-text mode.
        val isBold = displayName.parts.any { it.fontStyle == FontStyle.Bold || it.effectStyle == EffectStyle.StrikeOut }

        // In bold mode each later span is appended to the item text, and the strikeout and bold
        // flags are overwritten per span, so the last span decides them. For example, "Foo"(Bold)
        // + "Bar"(plain) gives item text "FooBar" with bold false. Otherwise each span is appended
        // as grayed tail text: "Foo" + "(int)" gives item "Foo" and tail "(int)".
        displayName.parts.drop(1).forEach { span ->
            val fontStyle = span.fontStyle
            if (isBold) {
                presentation.setItemText(presentation.itemText + span.text)
                val isStrikeout = span.effectStyle == EffectStyle.StrikeOut
                presentation.isStrikeout = isStrikeout
                presentation.isItemTextBold = fontStyle == FontStyle.Bold
            } else {
                presentation.appendTailText(span.text, true)
            }
        }

        // A struck-out first span forces strikeout on, whatever the loop set. Either its effect
        // style or its font style can mark it.
        if (firstSpan.effectStyle == EffectStyle.StrikeOut || firstSpan.fontStyle == FontStyle.Strikeout) {
            presentation.isStrikeout = true
        }
        // With a single part the loop never runs, so bold has to be applied here.
        if (displayName.parts.size == 1 && displayName.parts[0].fontStyle == FontStyle.Bold) {
            presentation.isItemTextBold = true
        }
    }

    companion object {

        /**
         * The cast throws ClassCastException if the project's registered backend is of another
         * type.
         */
        fun getInstance(project: Project): RiderDefaultBackend =
            IdeBackend.getInstance(project) as RiderDefaultBackend

        /**
         * Keys are IDE action ids and values are backend action ids. Both HighlightUsagesInFile
         * and FindUsagesInFile map to HighlightUsages.
         */
        val ideaToResharperActionsMap: Map<String, String> = mapOf(
        "RearrangeCode" to "RearrangeCode",
        "RenameElement" to "Rename",
        "IntroduceVariable" to "IntroVariable",
        "Refactorings.QuickListPopupAction" to "RefactorThis",
        "Inline" to "InlineVariable",
        "MembersPullUp" to "PullUp",
        "MemberPushDown" to "PushDown",
        "CopyElement" to "CopyType",
        "CommentByBlockComment" to "BlockComment",
        "CommentByLineComment" to "RiderLineComment",
        "DelegateMethods" to "Generate.Delegating",
        "ImplementMethods" to "Generate.Implementations",
        "OverrideMethods" to "Generate.Overrides",
        "EditorMatchBrace" to "GotoBrace",
        "GotoRelated" to "GotoRelatedFiles",
        "GotoSuperMethod" to "GotoBase",
        "GotoImplementation" to "GotoInheritors",
        "HighlightUsagesInFile" to "HighlightUsages",
        "FindUsagesInFile" to "HighlightUsages",
        "InsertLiveTemplate" to "LiveTemplates.Insert",
        "MethodDown" to "GotoNextMember",
        "MethodUp" to "GotoPrevMember",
        "OptimizeImports" to "RiderOptimizeImports",
        "ExtractDelegate" to "ExtractClass",
        "ReformatCode" to "RiderReformatCode",
        "AutoIndentLines" to "RiderAutoIndentLines",
        "ParameterInfo" to "ParameterInfo.Show",
        "CopyReference" to "CopyFqn",
        "SurroundWithLiveTemplate" to "SurroundWith",
        "EditorCompleteStatement" to "CompleteStatement",
        "TypeHierarchy" to "Rider.TypeHierarchy.Browse",
        "QuickJavaDoc" to "ModernQuickDoc",
        "EditorCodeBlockStart" to "GotoCodeBlockStart",
        "EditorCodeBlockEnd" to "GotoCodeBlockEnd",
        "EditorCodeBlockStartWithSelection" to "GotoCodeBlockStartWithSelection",
        "EditorCodeBlockEndWithSelection" to "GotoCodeBlockEndWithSelection",
        "MoveStatementDown" to "MoveDown",
        "MoveStatementUp" to "MoveUp",
        "EditorEscape" to "Escape",
        "EditorSelectWord" to "ExtendSelection",
        "EditorUnSelectWord" to "ShrinkSelection",
        "EditorDelete" to "TextControl.Delete",
        "EditorEnter" to "TextControl.Enter",
        "EditorTab" to "TextControl.Tab",
        "EditorIndentSelection" to "IncreaseLineIndent",
        "EmacsStyleIndent" to "Reindent",
        "EditorUnindentSelection" to "TextControl.TabLeft",
        "EditorBackSpace" to "TextControl.Backspace",
        "EditorLeft" to "TextControl.Left",
        "EditorRight" to "TextControl.Right",
        "FileStructurePopup" to "GotoFileMember",
        "EditorPaste" to "TextControl.Paste",
        "EditorCopy" to "TextControl.Copy",
        "EditorCut" to "TextControl.Cut",
        "MoveElementLeft" to "MoveLeft",
        "MoveElementRight" to "MoveRight",
        "ShowSettingsAndFindUsages" to "FindUsagesAdvanced")

        /**
         * Built from the map above with keys and values swapped. Because two keys share the value
         * HighlightUsages, only one of them survives as its reverse mapping.
         */
        val resharperToIdeaActionsMap: Map<String, String> = ideaToResharperActionsMap.reverse()
    }
}
