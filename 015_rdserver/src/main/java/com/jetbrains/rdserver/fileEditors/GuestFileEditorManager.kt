/*
 * Keeps one guest session's open editor composites on the backend and answers the standard client
 * file-editor queries from that list. Opening a file, sync or suspend, checks visibility, size and
 * providers first. Then, on the EDT, it either reuses a composite or builds and registers a new
 * one, selects it, asks the client host to show it, and publishes before and opened events on the
 * project bus. Selection lives in selectedComposite and is changed through changeSelection, which
 * runs inside the shared manager's notifyPublisher and also moves focus markers between editors.
 * Log texts come from masked strings in the companion, decoded lazily by index.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.components.service
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.ClientFileEditorManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorComposite
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerEvent
import com.intellij.openapi.fileEditor.FileEditorManagerKeys
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.FileOpenedSyncListener
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx
import com.intellij.openapi.fileEditor.ex.FileEditorProviderManager
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.fileEditor.ex.IdeDocumentHistory
import com.intellij.openapi.fileEditor.impl.EditorComposite
import com.intellij.openapi.fileEditor.impl.EditorCompositeModel
import com.intellij.openapi.fileEditor.impl.FileEditorOpenOptions
import com.intellij.openapi.fileEditor.impl.IdeDocumentHistoryImpl
import com.intellij.openapi.fileEditor.impl.PrecomputedFlow
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.isTooLarge
import com.intellij.platform.util.coroutines.childScope
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.ui.UIUtil
import com.jetbrains.codeWithMe.model.RdEditorAreaFocusLocation
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.permissions.ClientPermissionManager
import com.jetbrains.rdserver.ui.BackendUserFocusHost
import com.jetbrains.rdserver.vfs.bind
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * One instance per client project session; every lookup, permission check, log line and client
 * request goes through that session.
 */
class GuestFileEditorManager(private val session: ClientProjectSession) : LifetimedService(), ClientFileEditorManager {

  /**
   * Insertion order matters, since getComposite(file) falls back to the first composite registered
   * for a file. Copy-on-write lets readers and dispose iterate a snapshot while removeComposite
   * edits the list.
   */
  private val composites = CopyOnWriteArrayList<EditorComposite>()

  companion object {
    // Strings are stored masked and decoded on first use
    private val STRING_MASKS = intArrayOf(127, 101, 126, 3, 55, 46, 86)
    private val COMPANION_STRING_MASKS = intArrayOf(30, 75, 42, 80, 121, 78, 61)

    // Holds 256 entries, one per possible low byte of a packed string's first char, and gives
    // decodeString its shift for that string.
    private val STRING_TABLE = intArrayOf(
      235, 14, 145, 41, 179, 81, 60, 251, 73, 95, 225, 175, 74, 38, 166, 173,
      21, 63, 188, 172, 116, 203, 207, 242, 230, 228, 109, 221, 133, 148, 54, 245,
      174, 169, 182, 199, 59, 211, 138, 153, 187, 171, 131, 86, 146, 134, 229, 29,
      32, 126, 33, 142, 82, 247, 212, 100, 88, 19, 135, 158, 62, 9, 102, 77,
      47, 57, 253, 121, 111, 65, 110, 217, 35, 240, 91, 201, 94, 80, 160, 223,
      107, 5, 46, 106, 72, 159, 37, 186, 205, 56, 66, 123, 10, 141, 139, 48,
      181, 70, 101, 151, 115, 189, 241, 11, 202, 40, 58, 162, 50, 157, 51, 206,
      52, 185, 208, 98, 67, 71, 152, 143, 243, 42, 22, 176, 216, 214, 164, 236,
      124, 24, 44, 248, 136, 49, 227, 112, 64, 78, 105, 183, 108, 165, 53, 219,
      127, 96, 192, 23, 85, 68, 197, 163, 7, 250, 210, 76, 31, 167, 237, 45,
      55, 89, 209, 125, 234, 231, 113, 36, 252, 198, 128, 224, 232, 1, 84, 75,
      130, 27, 16, 200, 194, 104, 30, 150, 20, 140, 26, 119, 190, 246, 0, 4,
      191, 3, 255, 195, 156, 170, 168, 226, 180, 13, 2, 118, 249, 39, 233, 178,
      137, 97, 18, 99, 193, 184, 8, 25, 132, 103, 238, 254, 17, 28, 83, 79,
      213, 120, 92, 196, 15, 147, 220, 239, 43, 61, 90, 222, 122, 177, 244, 149,
      218, 12, 114, 69, 87, 215, 155, 34, 161, 144, 117, 129, 204, 6, 154, 93,
    )

    private val COMPANION_STRING_TABLE = intArrayOf(
      61, 69, 123, 241, 84, 74, 202, 50, 54, 120, 98, 108, 231, 242, 30, 219,
      66, 57, 220, 210, 83, 234, 213, 143, 239, 153, 112, 222, 110, 148, 138, 145,
      156, 31, 131, 169, 201, 170, 68, 35, 191, 32, 75, 160, 188, 14, 115, 28,
      189, 100, 187, 192, 205, 99, 76, 243, 141, 199, 86, 173, 195, 144, 5, 193,
      24, 147, 107, 53, 196, 45, 225, 36, 134, 40, 155, 89, 42, 58, 206, 248,
      252, 105, 38, 211, 126, 249, 162, 46, 139, 208, 90, 94, 179, 223, 253, 0,
      130, 91, 125, 29, 11, 165, 133, 15, 135, 3, 118, 209, 194, 19, 227, 39,
      247, 104, 4, 245, 18, 186, 55, 177, 106, 51, 25, 2, 88, 142, 59, 13,
      80, 168, 154, 52, 180, 238, 128, 237, 197, 12, 218, 73, 21, 159, 244, 185,
      127, 16, 72, 204, 20, 152, 198, 137, 232, 1, 167, 119, 181, 136, 233, 44,
      224, 215, 79, 176, 8, 183, 111, 203, 85, 96, 172, 62, 78, 178, 9, 132,
      64, 22, 161, 41, 229, 6, 184, 92, 70, 214, 235, 82, 140, 27, 65, 7,
      228, 166, 109, 175, 101, 47, 150, 212, 77, 95, 151, 33, 121, 230, 93, 26,
      97, 146, 251, 43, 56, 207, 164, 34, 182, 250, 149, 157, 60, 122, 113, 129,
      116, 217, 17, 240, 37, 246, 254, 216, 81, 23, 114, 103, 124, 87, 158, 163,
      71, 200, 236, 171, 226, 255, 49, 48, 102, 67, 10, 221, 63, 174, 190, 117,
    )

    // Filled by two unpackChunk calls: the second starts at the slot count returned by the first
    // and uses its own chunk mask. Slots are addressed by the index that decrypt computes.
    private val packedStrings = arrayOfNulls<String>(49).also {
      val next = unpackChunk("", 7, 50, STRING_MASKS, it, 0)
      unpackChunk("", 6, 79, STRING_MASKS, it, next)
    }
    // Cache parallel to packedStrings; a slot stays null until that string is first decoded, then
    // is reused.
    private val decodedStrings = arrayOfNulls<String>(49)

    // Same scheme as packedStrings, with its own masks and table, for the messages used in the
    // companion.
    private val packedCompanionStrings = arrayOfNulls<String>(3).also {
      unpackChunk("", 7, 95, COMPANION_STRING_MASKS, it, 0)
    }
    private val decodedCompanionStrings = arrayOfNulls<String>(3)

    // Fails with an error naming the session when no ClientFileEditorManager is registered. The
    // cast assumes the registered service is this class; any other implementation makes it throw.
    fun getInstance(session: ClientProjectSession): GuestFileEditorManager {
      val service = session.getService(ClientFileEditorManager::class.java)
                    ?: error(decryptCompanion(-2014736395, -2014737187, 11349318316865L.toInt()) + session)
      return service as GuestFileEditorManager
    }

    // Splits a chunk of length-prefixed strings and unmasks every char with the chunk mask and a rotating pattern
    private fun unpackChunk(packed: String, firstLength: Int, chunkMask: Int, masks: IntArray, into: Array<String?>, from: Int): Int {
      var count = from
      var length = firstLength
      var start = 0
      while (true) {
        // Takes the next string of the current length starting at start; the first length comes
        // from the caller.
        val chars = packed.substring(start, start + length).toCharArray()
        var index = 0
        do {
          // Each char's key is the chunk mask XORed with the mask entry at its position, cycling
          // through masks; with 7 masks, position 9 uses masks[2].
          chars[index] = (chars[index].code xor (chunkMask xor masks[index % masks.size])).toChar()
          index++
        }
        while (index < chars.size)
        // Interned so equal decoded texts share one instance.
        into[count++] = String(chars).intern()
        start += length
        if (start >= packed.length) {
          return count
        }
        // After each string, one char holds the length of the next; start then skips past that
        // length char. Reaching the end returns the next free slot for a following chunk.
        length = packed[start].code
        start++
      }
    }

    private fun decodeString(first: Int, second: Int, salt: Int, indexMask: Int, table: IntArray,
                             packed: Array<String?>, decoded: Array<String?>): String {
      // The slot index is the low 16 bits of first XOR salt XOR the per-table index mask, so the
      // same first and salt always hit the same slot.
      val index = (first xor salt xor indexMask) and 0xffff
      if (decoded[index] == null) {
        val chars = packed[index]!!.toCharArray()
        // The table entry picked by the low byte of the first packed char is subtracted from both
        // starting masks below.
        val shift = table[chars[0].code and 0xff]
        val seed = second xor salt
        // The even mask starts from the seed's low byte minus the shift, wrapped into 0..255; with
        // a low byte of 10 and a shift of 200, -190 becomes 66.
        var evenMask = (seed and 0xff) - shift
        if (evenMask < 0) {
          evenMask += 256
        }
        // The odd mask uses the seed's second byte the same way, so even and odd positions are
        // decoded by two independent key streams.
        var oddMask = ((seed and 0xffff) ushr 8) - shift
        if (oddMask < 0) {
          oddMask += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenMask).toChar()
            // After each char, its stream's mask is rotated right by 3 within 8 bits and XORed
            // with the char just decoded. Every later char of that parity therefore depends on all
            // earlier ones.
            evenMask = (((evenMask ushr 3) or (evenMask shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddMask).toChar()
            oddMask = (((oddMask ushr 3) or (oddMask shl 5)) xor chars[i].code) and 0xff
          }
        }
        decoded[index] = String(chars).intern()
      }
      return decoded[index]!!
    }

    // Uses the main table and cache, selected with its own index mask.
    private fun decrypt(first: Int, second: Int, salt: Int): String =
      decodeString(first, second, salt, 0xffff802d.toInt(), STRING_TABLE, packedStrings, decodedStrings)

    // Same decoding for the companion's own strings, with a different index mask and table.
    private fun decryptCompanion(first: Int, second: Int, salt: Int): String =
      decodeString(first, second, salt, 0xffffbcb5.toInt(), COMPANION_STRING_TABLE, packedCompanionStrings, decodedCompanionStrings)
  }

  /**
   * Returns null when the file can't be bound for this session's app session. Otherwise it builds
   * one editor per accepted provider, wraps them in a composite and registers it both locally and
   * with the host.
   */
  @RequiresEdt
  private fun registerComposite(file: VirtualFile, providers: List<FileEditorProvider>): EditorComposite? {
    // toInt keeps only the low 32 bits of the long.
    val salt = 32245056844206L.toInt()
    val bind = file.bind(session.appSession, true) ?: return null
    LOG.info(decrypt(1557606786, -1557617351, salt) + file.presentableUrl + decrypt(1557606785, 1557613888, salt) + session.clientId)
    val fileEditors = ArrayList<FileEditorWithProvider>()
    for (provider in providers) {
      // Each provider is tried on its own; a failure is logged and skipped, so the composite may
      // hold fewer editors than providers, or none.
      runCatching {
        // An editor is created only when some model creator accepts the provider
        if (BackendFileEditorModelCreator.EP.findFirstSafe { it.accept(session, file, provider) } != null) {
          val editor = provider.createEditor(session.project, file)
          // Records whether the provider works during indexing, so the editor can be handled
          // accordingly while the project is dumb.
          editor.putUserData(FileEditorManagerKeys.DUMB_AWARE, DumbService.isDumbAware(provider))
          fileEditors.add(FileEditorWithProvider(editor, provider))
        }
      }.getOrLogException(LOG)
    }
    // The editor set is fixed here; providers that only show up later are not added to this
    // composite.
    val fileEditorCompositeModel = PrecomputedFlow(EditorCompositeModel(fileEditors), false)
    // The composite's coroutine scope is a child of the project-level holder's scope, not of this
    // session service.
    val composite = createComposite(file, session.project.service<GuestFileEditorManagerScopeHolder>().coroutineScope.childScope(decrypt(1557606791, 1557611199, salt)), fileEditorCompositeModel)
    // Added before the host binds it, so getComposite already finds it during and after binding.
    composites.add(composite)
    BackendFileEditorHost.getInstance(session).bindComposite(bind, composite)
    return composite
  }

  /**
   * Always builds a BackendEditorComposite in the given scope; registerComposite passes a fresh
   * child scope per composite.
   */
  override fun createComposite(file: VirtualFile, coroutineScope: CoroutineScope, model: Flow<EditorCompositeModel>): EditorComposite {
    return BackendEditorComposite(
      file,
      model,
      session.project,
      coroutineScope,
    )
  }

  /**
   * Goes through getComposite(file), so when several copies exist the selected one wins.
   */
  override fun getSelectedEditorWithProvider(file: VirtualFile): FileEditorWithProvider? {
    val composite = getComposite(file) ?: return null
    return composite.selectedWithProvider
  }

  override fun getSelectedEditor(): FileEditor? {
    val composite = selectedComposite ?: return null
    val selectedWithProvider = composite.selectedWithProvider ?: return null
    return selectedWithProvider.fileEditor
  }

  override fun getSelectedEditorWithProvider(): FileEditorWithProvider? {
    val composite = selectedComposite ?: return null
    return composite.selectedWithProvider
  }

  /**
   * Holds at most one editor, because one composite is selected and it exposes one selected
   * editor.
   */
  override fun getSelectedEditors(): List<FileEditor> {
    return getSelectedEditor()?.let { listOf(it) } ?: emptyList()
  }

  /**
   * Null when nothing is selected or the selected editor is not a TextEditor.
   */
  override fun getSelectedTextEditor(): Editor? {
    val editor = getSelectedEditor()
    return (editor as? TextEditor)?.editor
  }

  override fun getEditors(file: VirtualFile): List<FileEditor> {
    return getEditorsWithProviders(file).map { it.fileEditor }
  }

  /**
   * The selected composite is preferred when it shows this file; otherwise the earliest registered
   * composite for the file is used.
   */
  override fun getComposite(file: VirtualFile): EditorComposite? {
    val composite = selectedComposite
    if (composite != null && composite.file == file) {
      return selectedComposite
    }

    return getAllComposites(file).firstOrNull()
  }

  /**
   * Matches by membership in allEditors, checking the selected composite first and then every
   * composite in order.
   */
  override fun getComposite(editor: FileEditor): EditorComposite? {
    val composite = selectedComposite
    if (composite != null && composite.file == editor.file) {
      if (composite.allEditors.contains(editor)) {
        return composite
      }
    }

    for (compositeCandidate in composites) {
      if (compositeCandidate.allEditors.contains(editor)) {
        return compositeCandidate
      }
    }
    return null
  }

  override fun getAllComposites(file: VirtualFile): List<EditorComposite> {
    return composites.filter { it.file == file }
  }

  /**
   * Returns a copy, so later registrations or removals do not change the returned list.
   */
  override fun getAllComposites(): List<EditorComposite> {
    return composites.toList()
  }

  /**
   * Editors are collected composite by composite, so a file open in two composites yields both
   * sets in registration order.
   */
  override fun getEditorsWithProviders(file: VirtualFile): List<FileEditorWithProvider> {
    val result = ArrayList<FileEditorWithProvider>()
    for (composite in getAllComposites(file)) {
      result.addAll(composite.allEditorsWithProviders)
    }
    return result
  }

  /**
   * Clears the selection without firing selection events, then drops the composite from the list
   * and disposes it. Before- and after-close events are left to callers such as closeFile and
   * dispose.
   */
  override fun removeComposite(composite: EditorComposite) {
    val salt = 127286473922388L.toInt()
    LOG.info(decrypt(-823158926, 823140141, salt) + composite.file.presentableUrl + decrypt(-823158923, -823162028, salt) + session.clientId)
    if (composite == selectedComposite) {
      selectedComposite = null
    }
    composites.remove(composite)
    Disposer.dispose(composite)
  }

  override fun getSelectedFile(): VirtualFile? {
    val composite = selectedComposite ?: return null
    return composite.file
  }

  override fun getSelectedFiles(): List<VirtualFile> {
    val selectedFile = getSelectedFile()
    return selectedFile?.let { listOf(it) } ?: emptyList()
  }

  /**
   * Does nothing when the file has no composite.
   */
  override fun setSelectedEditor(file: VirtualFile, providerId: String) {
    val composite = getComposite(file) ?: return
    composite.setSelectedEditor(providerId)
  }

  /**
   * Volatile because the query methods read it from any thread, while it is written on the EDT.
   */
  @Volatile
  private var selectedComposite: EditorComposite? = null
  /**
   * The editor that updateFocusedEditor last marked; it is only written there and in dispose.
   */
  private var selectedEditor: FileEditor? = null

  /**
   * Rejections return FileEditorComposite.EMPTY: the file is hidden from this client, it is too
   * large, or no provider accepts it. The last two also notify the user. The rest runs on the EDT
   * and blocks the caller.
   */
  override fun openFile(file: VirtualFile, options: FileEditorOpenOptions): FileEditorComposite {
    val salt = 140545619909189L.toInt()
    LOG.debug { decrypt(-1405068697, 1405076030, salt) + file.canonicalPath }

    if (!ClientPermissionManager.getInstance(session).isVisible(file)) {
      LOG.warn(decrypt(-1405068680, 1405085806, salt) + session.clientId + decrypt(-1405068679, -1405062181, salt) + file)
      return FileEditorComposite.EMPTY
    }

    if (file.isTooLarge()) {
      LOG.info(decrypt(-1405068678, -1405072595, salt) + file.name + decrypt(-1405068677, -1405068482, salt) + session.clientId + decrypt(-1405068676, 1405087956, salt) + file.length)
      showUnableToOpenFileNotification(session, file, SplitBackendBundle.message(decrypt(-1405068675, 1405091645, salt)))
      return FileEditorComposite.EMPTY
    }

    val project = session.project
    val providers = FileEditorProviderManager.getInstance().getProviderList(project, file)
    if (providers.isEmpty()) {
      LOG.info(decrypt(-1405068674, -1405063084, salt) + file + decrypt(-1405068673, -1405080900, salt) + session.clientId + decrypt(-1405068688, -1405091500, salt))
      showUnableToOpenFileNotification(session, file, SplitBackendBundle.message(decrypt(-1405068687, -1405068235, salt)))
      return FileEditorComposite.EMPTY
    }

    var fileEditorComposite: FileEditorComposite = FileEditorComposite.EMPTY
    val ideFileEditorManager = FileEditorManagerEx.getInstanceEx(project)
    // invokeAndWait lets the captured var hold the EDT result before it is returned.
    ApplicationManager.getApplication().invokeAndWait {
      fileEditorComposite = doOpenInEdt(file, options, project, providers, ideFileEditorManager)
    }
    return fileEditorComposite
  }


  /**
   * Suspend variant of openFile: the visibility check runs under a read action, providers are
   * fetched asynchronously, and the EDT part runs via withContext without blocking a thread.
   */
  override suspend fun openFileAsync(file: VirtualFile, options: FileEditorOpenOptions): FileEditorComposite {
    val salt = 69247144923034L.toInt()
    if (!readAction { ClientPermissionManager.getInstance(session).isVisible(file) }) {
      LOG.warn(decrypt(612765613, 612780448, salt) + session.clientId + decrypt(612765612, 612772983, salt) + file)
      return FileEditorComposite.EMPTY
    }

    if (file.isTooLarge()) {
      LOG.info(decrypt(612765601, 612771211, salt) + file.name + decrypt(612765600, 612794211, salt) + session.clientId + decrypt(612765611, 612787435, salt) + file.length)
      showUnableToOpenFileNotification(session, file, SplitBackendBundle.message(decrypt(612765610, -612792222, salt)))
      return FileEditorComposite.EMPTY
    }

    val project = session.project
    val providers = FileEditorProviderManager.getInstance().getProvidersAsync(project, file)
    if (providers.isEmpty()) {
      LOG.info(decrypt(612765601, 612771211, salt) + file + decrypt(612765600, 612794211, salt) + session.clientId + decrypt(612765609, 612773529, salt))
      showUnableToOpenFileNotification(session, file, SplitBackendBundle.message(decrypt(612765608, -612783715, salt)))
      return FileEditorComposite.EMPTY
    }

    val ideFileEditorManager = project.serviceAsync<FileEditorManager>() as FileEditorManagerEx
    return withContext(Dispatchers.EDT) {
      doOpenInEdt(file, options, project, providers, ideFileEditorManager)
    }
  }

  /**
   * Reuse happens only when a composite exists and reuseOpen is set; otherwise a new composite is
   * registered, even if the file is already open. Before-open and opened events fire only for a
   * new composite. Selection, the client request and history update run in both cases.
   */
  private fun doOpenInEdt(
    file: VirtualFile,
    options: FileEditorOpenOptions,
    project: Project,
    providers: List<FileEditorProvider>,
    sharedFileEditorManager: FileEditorManagerEx,
  ): FileEditorComposite {
    val salt = 12055710918644L.toInt()
    val messageBus = project.messageBus

    val composites = getComposite(file)
    // Logged only; with reuseOpen false and the file already open, this is false while opened is
    // still true.
    val freshOpening = composites == null
    val (composite, opened) = if (composites != null && options.reuseOpen) {
      composites to false
    }
    else {
      val registered = registerComposite(file, providers)
      if (registered == null) {
        LOG.info(decrypt(262301647, 262295013, salt) + file + decrypt(262301646, 262280973, salt) + session.clientId + decrypt(262301693, -262302378, salt))
        showUnableToOpenFileNotification(session, file)
        return FileEditorComposite.EMPTY
      }

      LOG.info(decrypt(262301692, 262277594, salt) + options + decrypt(262301695, 262285318, salt) + freshOpening)

      // Published before selection and the client request, so listeners see the file before it is
      // shown.
      messageBus
        .syncPublisher(FileEditorManagerListener.Before.FILE_EDITOR_MANAGER)
        .beforeFileOpened(sharedFileEditorManager, file)
      registered to true
    }

    // Without selectAsCurrent, the composite is opened on the client but selection and selection
    // events stay unchanged.
    if (options.selectAsCurrent) {
      setSelectedComposite(composite)
    }

    BackendFileEditorHost.getInstance(session).requestEditorOpeningOnClient(composite, options)

    IdeDocumentHistory.getInstance(project).onSelectionChanged()

    if (opened) {
      val allEditorsWithProviders = composite.allEditorsWithProviders
      messageBus.syncPublisher(FileOpenedSyncListener.TOPIC).fileOpenedSync(sharedFileEditorManager, file, allEditorsWithProviders)
      messageBus.syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileOpenedSync(sharedFileEditorManager, file, allEditorsWithProviders)

      // The fileOpened event is deferred through the shared manager's notifyPublisher and sent
      // only if the file is still open by then.
      sharedFileEditorManager.notifyPublisher {
        if (isFileOpen(file)) {
          messageBus.syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileOpened(sharedFileEditorManager, file)
        }
      }

    }

    return composite
  }

  /**
   * closeAllCopies only decides whether the host is told to close all copies, using the first
   * composite. The local list loses every composite of the file in both cases.
   */
  override fun closeFile(file: VirtualFile, closeAllCopies: Boolean) {
    val composites = getAllComposites(file)
    if (composites.isEmpty()) return

    if (closeAllCopies) {
      BackendFileEditorHost.getInstance(session).closeFileWithCopies(composites.first())
    }

    val project = session.project
    val ideFileEditorManager = FileEditorManagerEx.getInstanceEx(project)
    // finally keeps the deferred fileClosed event scheduled even when a listener or a disposal
    // throws; it is skipped once the service lifetime has ended.
    try {
      project.messageBus
        .syncPublisher(FileEditorManagerListener.Before.FILE_EDITOR_MANAGER)
        .beforeFileClosed(ideFileEditorManager, file)
      composites.forEach { removeComposite(it) }
    }
    finally {
      ideFileEditorManager.notifyPublisher {
        if (serviceLifetime.isAlive) {
          project.messageBus.syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileClosed(ideFileEditorManager, file)
        }
      }
    }
  }

  /**
   * True while any composite for the file is registered, not only the selected one.
   */
  override fun isFileOpen(file: VirtualFile): Boolean {
    return getComposite(file) != null
  }

  /**
   * Does not assign selectedComposite itself; changeSelection does that, later, inside
   * notifyPublisher. If both composites report the same selected editor, for example both null,
   * nothing changes.
   */
  private fun setSelectedComposite(composite: EditorComposite?) {
    if (composite == selectedComposite) {
      return
    }

    val oldEditorFromSelectedComposite = selectedComposite?.selectedWithProvider
    val newEditorWithProvider = composite?.selectedWithProvider
    changeSelection(oldEditorFromSelectedComposite, newEditorWithProvider)
  }

  /**
   * Returns at once for equal pairs. Otherwise the work is deferred to the shared manager's
   * notifyPublisher and skipped if the service lifetime has ended by then.
   */
  fun changeSelection(oldEditorWithProvider: FileEditorWithProvider?, newEditorWithProvider: FileEditorWithProvider?) {
    if (oldEditorWithProvider == newEditorWithProvider) return

    val ideFileEditorManager = FileEditorManagerEx.getInstanceEx(session.project)
    ideFileEditorManager.notifyPublisher {
      val salt = 88617538368802L.toInt()
      if (serviceLifetime.isNotAlive) {
        return@notifyPublisher
      }

      val oldEditor = oldEditorWithProvider?.fileEditor
      val newEditor = newEditorWithProvider?.fileEditor
      // The new selected composite is derived from the editor, so an editor that is in no
      // composite leaves the selection null.
      val newEditorsComposite = newEditor?.let { getComposite(it) }

      // Focus markers move before the selection command runs, and regardless of whether a
      // composite was found.
      updateFocusedEditor(newEditor)

      val command = {
        LOG.info(decrypt(521844002, 521837155, salt) + session.clientId + decrypt(521844001, -521844001, salt) + oldEditor + decrypt(521844000, 521848210, salt) + newEditor)
        if (newEditorWithProvider != null && newEditorsComposite != null) {
          newEditorsComposite.setSelectedEditor(newEditorWithProvider)
        }
        if (oldEditorWithProvider != newEditorWithProvider) {
          // Assigned here so selectionChanged listeners and the document history already see the
          // new composite.
          selectedComposite = newEditorsComposite
          val event = FileEditorManagerEvent(ideFileEditorManager, oldEditorWithProvider, newEditorWithProvider)
          session.project.messageBus.syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).selectionChanged(event)
          val ideDocumentHistoryImpl = IdeDocumentHistory.getInstance(session.project) as IdeDocumentHistoryImpl
          ideDocumentHistoryImpl.onSelectionChanged()
        }
      }

      // On a controller the selection change runs as a command
      if (session.isController) {
        CommandProcessor.getInstance().executeCommand(null, command, null, null)
      }
      else {
        command()
      }
    }
  }

  /**
   * Files open in several composites appear once, in order of first registration.
   */
  override fun getAllFiles(): List<VirtualFile> {
    return composites.map { it.file }.toSet().toList()
  }

  /**
   * Editors from every composite are included, so a file open twice contributes both sets.
   */
  override fun getAllEditors(): List<FileEditor> {
    val result: MutableList<FileEditor> = ArrayList()
    for (composite in composites) {
      result.addAll(composite.allEditors)
    }
    return result
  }

  /**
   * Clears the selection first, then for each composite publishes before-close, removes it and
   * schedules fileClosed. The loop walks a snapshot, so removing inside it is allowed. The
   * deferred event is dropped if the project is already disposed.
   */
  override fun dispose() {
    LOG.debug(decrypt(-1849061481, -1849057192, 4047708229520L.toInt()))
    selectedComposite = null
    selectedEditor = null
    for (composite in composites) {
      val ideFileEditorManager = FileEditorManagerEx.getInstanceEx(session.project)
      session.project.messageBus
        .syncPublisher(FileEditorManagerListener.Before.FILE_EDITOR_MANAGER)
        .beforeFileClosed(ideFileEditorManager, composite.file)
      removeComposite(composite)
      ideFileEditorManager.notifyPublisher {
        if (session.project.isDisposed) return@notifyPublisher
        session.project.messageBus
          .syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER)
          .fileClosed(ideFileEditorManager, composite.file)
      }
    }
  }

  /**
   * Reapplies focus marking to the current editor, for example after the client's focus location
   * changes.
   */
  fun updateFocusedEditor() {
    updateFocusedEditor(selectedEditor)
  }

  /**
   * The previous editor is always unmarked, and the new one is marked only while the client focus
   * is in the editor area. Passing the same editor therefore unmarks it and marks it again.
   */
  private fun updateFocusedEditor(newSelectedEditor: FileEditor?) {
    markAsFocused(selectedEditor, isParentFocused = false)
    selectedEditor = newSelectedEditor
    if (isEditorAreaFocused()) {
      markAsFocused(newSelectedEditor, isParentFocused = true)
    }
  }

  /**
   * Uses the focus location reported for this session by BackendUserFocusHost, not local Swing
   * focus.
   */
  private fun isEditorAreaFocused(): Boolean {
    val focusWholeLocation = BackendUserFocusHost.getInstance(session).currentFocus
    return focusWholeLocation is RdEditorAreaFocusLocation
  }

  /**
   * For text editors, the inner content component is marked too, as well as the outer component.
   */
  private fun markAsFocused(editor: FileEditor?, isParentFocused: Boolean) {
    if (editor == null) return
    UIUtil.markAsFocused(editor.component, isParentFocused)
    if (editor is TextEditor) {
      UIUtil.markAsFocused(editor.editor.contentComponent, isParentFocused)
    }
  }
}
