/*
 * Mirrors file-editor composites from the protocol model into the frontend's editor manager. When
 * an entry in the model's composites map fires openWithFocus, the host either refocuses the
 * composite already tagged with that id or builds each editor through the first accepting
 * FrontendFileEditorModelHandler, opens them, and binds the new composite. Binding links both
 * sides: ending the model entry closes the composite, and disposing the composite removes the
 * model entry. Names, added editors, top/bottom panels and visibility flow from the model to
 * Swing, while frontend selection changes flow back through selectionChanged.
 */
package com.jetbrains.rdclient.fileEditors

import com.intellij.openapi.application.WriteIntentReadAction
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerEvent
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.fileEditor.impl.EditorComposite
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl.OpenMode
import com.intellij.openapi.fileEditor.impl.FileEditorOpenOptions
import com.intellij.openapi.progress.Cancellation
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.containers.CollectionFactory
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.framework.impl.RpcTimeouts
import com.jetbrains.rd.ide.editor.toDebugString
import com.jetbrains.rd.ide.model.FileEditorCompositeModel
import com.jetbrains.rd.ide.model.FileEditorManagerEventModel
import com.jetbrains.rd.ide.model.FileEditorModel
import com.jetbrains.rd.ide.model.FileEditorsModel
import com.jetbrains.rd.ide.model.OpenModeModel
import com.jetbrains.rd.ide.model.OriginKind
import com.jetbrains.rd.ide.model.RdFileEditorCompositeId
import com.jetbrains.rd.ide.model.RdFileEditorId
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.ide.model.TopBottomComponentUpdate
import com.jetbrains.rd.ide.model.TopBottomComponentUpdateType
import com.jetbrains.rd.ide.model.fileEditorsModel
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.platform.util.noReenter
import com.jetbrains.rd.platform.util.userData
import com.jetbrains.rd.protocol.SolutionExtListener
import com.jetbrains.rd.ui.bedsl.extensions.UpdateFlag
import com.jetbrains.rd.ui.bedsl.extensions.ignoreOnReentrancy
import com.jetbrains.rd.ui.bindable.getView
import com.jetbrains.rd.ui.bindable.showingProperty
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rdclient.client.frontendProjectSession
import com.jetbrains.rdclient.client.protocolModel
import com.jetbrains.rdclient.document.FrontendDocumentHost
import com.jetbrains.rdclient.editors.FrontendTextControlHost
import com.jetbrains.rdclient.services.IdeBackend
import com.jetbrains.rdclient.util.idea.callSynchronously
import com.jetbrains.rdclient.vfs.FrontendVirtualFileManager
import javax.swing.JComponent

/**
 * One instance per ClientProjectSession, looked up through getInstance with session.service(); the
 * listeners below reach it that way.
 */
class FrontendFileEditorHost(private val session: ClientProjectSession) : LifetimedService() {
    /**
     * Weak identity keys keep closed composites collectable and tell apart composites that are
     * equal by equals. bindComposite fills the map, the model lifetime's termination clears an
     * entry, and openComposite reads it to find a composite already open for an id.
     */
    private val compositeToId = CollectionFactory.createConcurrentWeakIdentityMap<EditorComposite, RdFileEditorCompositeId>()

    /**
     * The nested lifetime owns the view built from the BeControl, and removeComponent ends it
     * after detaching the panel.
     */
    private data class ComponentInfo(val component: JComponent, val lifetime: LifetimeDefinition)

    /**
     * Keyed only by component id across every composite and editor, so a later ADD with the same
     * id replaces the earlier entry; the replaced view's lifetime then ends only with its parent
     * editor lifetime.
     */
    private val topComponentsStorage = mutableMapOf<String, ComponentInfo>()
    private val bottomComponentsStorage = mutableMapOf<String, ComponentInfo>()

    /**
     * Read through the session on every access instead of being cached in a field.
     */
    private val fileEditorsModel get() = session.protocolModel.fileEditorsModel

    /**
     * Passed to ignoreOnReentrancy in sendSelection so that nested selection sends are suppressed
     * while one is firing.
     */
    private val selectionChange = UpdateFlag()

    private fun closeFileWithCopies(fileId: RdFileId) {
        // An id that FrontendVirtualFileManager cannot resolve is a no-op.
        val file = FrontendVirtualFileManager.getInstance().getVirtualFile(fileId) ?: return
        (FileEditorManager.getInstance(session.project) as FileEditorManagerImpl).closeFile(file, true, true)
    }

    private fun openComposite(
        compositeModelLifetime: Lifetime,
        compositeId: RdFileEditorCompositeId,
        compositeModel: FileEditorCompositeModel,
        requestFocus: Boolean,
        selectAsCurrent: Boolean,
        openMode: OpenMode?,
        isSingletonEditorInWindow: Boolean
    ) {
        // The file id must resolve; otherwise the non-null assertion throws.
        val file = FrontendVirtualFileManager.getInstance().getVirtualFile(compositeId.fileId)!!
        val fileEditorManager = FrontendFileEditorManager.getInstance(session.project)

        // Only a composite tagged with this exact id is reused; other composites of the same file
        // don't count.
        val editorComposite = fileEditorManager.getAllComposites(file).find { composite -> compositeToId[composite] == compositeId }
        if (editorComposite != null) {
            // The window may be null if no window lists the composite, and it is passed on
            // unchanged.
            val editorWindow = fileEditorManager.windows.find { it.composites().contains(editorComposite) }
            if (LOG.isTraceEnabled)
                LOG.trace("[file] openComposite: opening existing editor." +
                        " file.name=${file.name}, compositeId=${compositeId.toDebugString()}")
            fileEditorManager.openFile(file, editorWindow, FileEditorOpenOptions(requestFocus = requestFocus))
            return
        }

        if (LOG.isTraceEnabled)
            LOG.trace("[file] openComposite: collect `editorsWithProviders` for ${compositeModel.editors.size} editors." +
                    " file.name=${file.name}, compositeId=${compositeId.toDebugString()}")
        // Editors are built in model order because bindComposite later pairs composite.allEditors
        // with compositeModel.editors by position.
        val editorsWithProviders = compositeModel.editors.map {
            if (LOG.isTraceEnabled)
                LOG.trace("[file] openComposite\$map: call createEditorWithProvider(id=${it.id.toDebugString()}))")
            createEditorWithProvider(file, compositeModelLifetime, it.id, it.model)
        }

        if (LOG.isTraceEnabled)
            LOG.trace("[file] openComposite: call openFileFromBackend for collected `editorsWithProviders`")
        // Binding happens in the callback, so it only runs once the manager hands over the
        // composite it opened.
        fileEditorManager.openFileFromBackend(file, editorsWithProviders, requestFocus, selectAsCurrent, openMode, isSingletonEditorInWindow) {
            if (LOG.isTraceEnabled)
                LOG.trace("[file] openComposite\$openFileFromBackend: call bindComposite(...)")
            bindComposite(compositeModelLifetime, compositeId, compositeModel, it)
        }
    }

    private fun bindComposite(
        lifetime: Lifetime,
        compositeId: RdFileEditorCompositeId,
        compositeModel: FileEditorCompositeModel,
        composite: EditorComposite,
    ) {
        // With this entry in place, a later openWithFocus for the same id refocuses this composite
        // instead of opening another.
        compositeToId[composite] = compositeId

        lifetime.onTermination {
            compositeToId.remove(composite)
            // Closes only a composite that is not yet disposed. The non-cancelable section lets
            // the close finish even if the calling job is cancelled.
            if (!Disposer.isDisposed(composite)) {
                val textControlHost = FrontendTextControlHost.getInstance(session.appSession)
                noReenter(textControlHost.editorIsReleasingLock) {
                    Cancellation.executeInNonCancelableSection {
                        FrontendFileEditorManager.getInstance(session.project).closeFile(composite)
                    }
                }
            }
        }

        // Reverse link: disposing the composite removes its id from the model map, which ends the
        // composite lifetime and runs the termination handler above.
        Disposer.register(composite) {
            fileEditorsModel.composites.remove(compositeId)
        }

        // zip stops at the shorter list, so an editor with no partner on the other side gets no
        // binding.
        composite.allEditors.zip(compositeModel.editors).forEach { (editor, editorModel) ->
            bindFileEditor(lifetime, composite, editor, editorModel.model)
        }

        compositeModel.dynamicallyAddedEditors.change.advise(lifetime) {
            // Only Add events are handled; other list events leave the composite unchanged.
            when (it) {
                is IViewableList.Event.Add -> {
                    val editorId = it.newValue.id
                    val editorModel = it.newValue.model
                    // An editor added later follows the same path as the initial ones: created by
                    // a handler, added to the composite, then bound.
                    val editorWithProvider = createEditorWithProvider(composite.file, lifetime, editorId, editorModel)
                    val editor = editorWithProvider.fileEditor
                    val provider = editorWithProvider.provider
                    composite.addEditor(editor, provider)
                    bindFileEditor(lifetime, composite, editor, editorModel)
                }
            }
        }

        // Pushes the Swing showing state of the composite's component into the model's visible
        // property.
        composite.component.showingProperty().advise(lifetime) { isShowing -> compositeModel.visible.set(isShowing) }
    }

    private fun createEditorWithProvider(
        file: VirtualFile,
        editorLifetime: Lifetime,
        editorId: RdFileEditorId,
        editorModel: FileEditorModel,
    ): FileEditorWithProvider {
        val ep = FrontendFileEditorModelHandler.EP
        // Takes the first handler that accepts the file and model; the assertion throws if none
        // does.
        val handler = ep.findFirstSafe { it.accept(session.project, file, editorModel) }!!

        val editorWithProvider = handler.createEditorWithProvider(session.project, editorLifetime, file, editorModel)
        // The id is stored in the editor's user data so selection events can name it. It is
        // cleared when the lifetime ends, so a stale editor then reports a null id.
        editorWithProvider.fileEditor.fileEditorId = editorId

        editorLifetime.onTermination {
            editorWithProvider.fileEditor.fileEditorId = null
        }

        return editorWithProvider
    }

    private fun bindFileEditor(
        editorLifetime: Lifetime,
        composite: EditorComposite,
        editor: FileEditor,
        model: FileEditorModel,
    ) {
        fun processUpdate(update: TopBottomComponentUpdate) {
            when (update.updateType) {
                TopBottomComponentUpdateType.ADD -> {
                    // An ADD update without a BeControl is ignored.
                    update.beControl?.run {
                        addComponent(editorLifetime, composite, editor, update.componentId, this, update.isTop)
                    }
                }

                TopBottomComponentUpdateType.REMOVE -> {
                    removeComponent(composite, editor, update.componentId, update.isTop)
                }
            }
        }

        model.name.change.advise(editorLifetime) { name -> composite.setDisplayName(editor, name) }
        // Each delivered list is applied in order, so an ADD followed by a REMOVE of the same id
        // in one batch leaves no panel attached.
        model.topBottomComponentsUpdates.view(editorLifetime) { _, updates ->
            updates.forEach { update -> processUpdate(update) }
        }
    }

    private fun addComponent(
        lifetime: Lifetime,
        composite: EditorComposite,
        editor: FileEditor,
        componentId: String,
        beControl: BeControl,
        isTop: Boolean,
    ) {
        // The nested lifetime ends either on a matching REMOVE or when the editor lifetime ends,
        // whichever comes first.
        val componentLifetime = lifetime.createNested()
        val panel = beControl.getView(componentLifetime)

        (if (isTop) topComponentsStorage else bottomComponentsStorage)[componentId] =
            ComponentInfo(panel, componentLifetime)

        if (isTop)
            composite.addTopComponent(editor, panel)
        else
            composite.addBottomComponent(editor, panel)
    }

    private fun removeComponent(
        composite: EditorComposite,
        editor: FileEditor,
        componentId: String,
        isTop: Boolean,
    ) {
        // An id with no stored entry, such as a repeated REMOVE, returns without doing anything.
        val (panel, lifetime) = (if (isTop) topComponentsStorage else bottomComponentsStorage).remove(componentId)
            ?: return

        if (isTop)
            composite.removeTopComponent(editor, panel)
        else
            composite.removeBottomComponent(editor, panel)

        // Terminated only after the panel is detached, so the composite never holds a view whose
        // lifetime has ended.
        lifetime.terminate()
    }

    private fun sendSelection(eventModel: FileEditorManagerEventModel) {
        ignoreOnReentrancy(selectionChange) {
            fileEditorsModel.selectionChanged.fire(eventModel)
        }
    }

    /**
     * Blocks until the backend answers or RpcTimeouts.default passes. The project is used only to
     * reach its protocol, while the model comes from this host's session.
     */
    fun requestCompositeFromBackendSync(fileId: RdFileId, project: Project): RdFileEditorCompositeId? {
        val protocol = IdeBackend.getInstance(project).protocol
        return fileEditorsModel.requestComposite.callSynchronously(fileId, protocol, timeout = RpcTimeouts.default)
    }

    companion object {
        private val LOG = logger<FrontendFileEditorHost>()

        fun getInstance(session: ClientProjectSession): FrontendFileEditorHost = session.service()

        /**
         * Kept in the FileEditor's user data, and only this class can set it.
         */
        var FileEditor.fileEditorId: RdFileEditorId? by userData("frontendModelId")
            private set

        /**
         * Returns the composite's first editor whose stored id equals the given one, or null.
         */
        private fun getEditor(composite: EditorComposite, fileEditorId: RdFileEditorId): FileEditor? {
            return composite.allEditors.firstOrNull { it.fileEditorId == fileEditorId }
        }
    }

    class MyFileEditorManagerListener : FileEditorManagerListener {
        /**
         * Converts a platform selection event into a model event marked as Frontend origin; an
         * editor that has no id becomes null.
         */
        override fun selectionChanged(event: FileEditorManagerEvent) {
            val eventModel = FileEditorManagerEventModel(
                OriginKind.Frontend,
                event.oldEditor?.fileEditorId,
                event.newEditor?.fileEditorId,
            )

            // Routes the event to the host of the session that owns the event's project.
            getInstance(event.manager.project.frontendProjectSession).sendSelection(eventModel)
        }
    }

    class MyProtocolListener : SolutionExtListener<FileEditorsModel> {
        override fun extensionCreated(lifetime: Lifetime, session: ClientProjectSession, model: FileEditorsModel) {
            if (LOG.isTraceEnabled)
                LOG.trace("[service] MyProtocolListener\$extensionCreated: before launchOnEdtAndStartImmediatelyIfEdt")
            // Runs before the composite subscriptions so that document protocol subscriptions are
            // ready before any editor opens.
            FrontendDocumentHost.getInstance(session.appSession).ensureProtocolSubscriptionsReady()

            if (LOG.isTraceEnabled)
                LOG.trace("[service] MyProtocolListener\$extensionCreated\$launchOnEdtAndStartImmediatelyIfEdt: subscribe on `fileEditorsModel.composites` model")
            // Each map entry gets a lifetime that ends when the entry is removed, and that
            // lifetime scopes the open signal and every binding made for the composite.
            model.composites.view(lifetime) { compositeLifetime, (compositeId, compositeModel) ->
                if (LOG.isTraceEnabled)
                    LOG.trace("[service] MyProtocolListener\$extensionCreated\$launchOnEdtAndStartImmediatelyIfEdt: subscribe on `compositeModel.openWithFocus` signal")
                compositeModel.openWithFocus.advise(compositeLifetime) {
                    // The open and bind steps run inside a write-intent read action.
                    WriteIntentReadAction.run(Runnable {
                        getInstance(session).openComposite(compositeLifetime, compositeId, compositeModel,
                                                           it.requestFocus, it.selectAsCurrent, it.openMode?.fromModel(), it.isSingletonEditorInWindow)
                    })
                }
            }

            if (LOG.isTraceEnabled)
                LOG.trace("[service] MyProtocolListener\$extensionCreated\$launchOnEdtAndStartImmediatelyIfEdt: subscribe on `fileEditorsModel.closeFileWithCopies` model")
            model.closeFileWithCopies.advise(lifetime) { fileId ->
                getInstance(session).closeFileWithCopies(fileId)
            }

        }

        /**
         * Maps each model open mode to the platform mode with the same name; the when covers every
         * listed value.
         */
        private fun OpenModeModel.fromModel(): OpenMode {
            return when (this) {
                OpenModeModel.NEW_WINDOW -> OpenMode.NEW_WINDOW
                OpenModeModel.RIGHT_SPLIT -> OpenMode.RIGHT_SPLIT
                OpenModeModel.DEFAULT -> OpenMode.DEFAULT
            }
        }
    }

}
