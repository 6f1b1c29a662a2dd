// Stand-in for the generated protocol model of the backend's file editors (one file per root model): the composites
// the backend opened (the client shows them), the selection each side reports, a composite asked for a file, and the
// files to close with all their copies.
package com.jetbrains.rd.ide.model

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rd.util.reactive.ViewableMap

class FileEditorsModel : RdBindableBase() {
  val composites = ViewableMap<RdFileEditorCompositeId, FileEditorCompositeModel>()
  val selectionChanged: ISignal<FileEditorManagerEventModel> = Signal()
  val requestComposite = RdCall<RdFileId, RdFileEditorCompositeId?>()
  val closeFileWithCopies: ISignal<RdFileId> = Signal()
}

val Solution.fileEditorsModel: FileEditorsModel get() = getOrCreateExtension(FileEditorsModel::class.java) { FileEditorsModel() }

/** A file, by its path. */
data class RdFileId(val path: String)

data class RdFileEditorCompositeId(val fileId: RdFileId, val index: Int)

data class RdFileEditorId(val compositeId: RdFileEditorCompositeId, val index: Int)

/** The editors of one file the backend opened, and whether the client shows them. */
class FileEditorCompositeModel(val editors: List<FileEditorEntryModel>) {
  val dynamicallyAddedEditors = ViewableList<FileEditorEntryModel>()
  val visible: IProperty<Boolean> = Property(false)
  val openWithFocus: ISignal<OpenWithFocusModel> = Signal()
}

data class FileEditorEntryModel(val id: RdFileEditorId, val model: FileEditorModel)

/** One editor: its kind (as the client's handlers know it), its name and the components shown above and below it. */
class FileEditorModel(val kind: String) {
  val name: IProperty<String> = Property("")
  val topBottomComponentsUpdates: IProperty<List<TopBottomComponentUpdate>> = Property(emptyList())
}

data class OpenWithFocusModel(val requestFocus: Boolean, val selectAsCurrent: Boolean, val openMode: OpenModeModel?,
                              val isSingletonEditorInWindow: Boolean)

enum class OpenModeModel { NEW_WINDOW, RIGHT_SPLIT, DEFAULT }

enum class OriginKind { Frontend, Backend }

data class FileEditorManagerEventModel(val origin: OriginKind, val oldEditorId: RdFileEditorId?, val newEditorId: RdFileEditorId?)

data class TopBottomComponentUpdate(val updateType: TopBottomComponentUpdateType, val beControl: BeControl?, val componentId: String,
                                    val isTop: Boolean)

enum class TopBottomComponentUpdateType { ADD, REMOVE }
