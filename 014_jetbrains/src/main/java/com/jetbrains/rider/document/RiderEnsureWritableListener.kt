/*
 * Answers two protocol requests about whether files can be written, and tells the frontend when a
 * file turns read-only. extensionCreated registers suspend handlers for the model's isWritable and
 * makeWritable calls, and both run on one shared single-threaded IO scheduler. isWritable checks
 * the VFS file and then its cached document. makeWritable moves to the protocol scheduler and asks
 * the project's ReadonlyStatusHandler. The nested listener fires isWritableChanged on every
 * frontend session when a file's writable property goes from true to false.
 */
package com.jetbrains.rider.document

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.runAndLogException
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.ReadonlyStatusHandler
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileListener
import com.intellij.openapi.vfs.VirtualFilePropertyEvent
import com.intellij.openapi.vfs.impl.BulkVirtualFileListenerAdapter
import com.intellij.util.application
import com.jetbrains.rd.framework.util.setSuspend
import com.jetbrains.rd.protocol.RootExtListener
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.ExecutionOrder
import com.jetbrains.rd.util.threading.asRdScheduler
import com.jetbrains.rdclient.client.getFrontendSessions
import com.jetbrains.rdclient.client.protocol
import com.jetbrains.rider.model.MakeWritableRequest
import com.jetbrains.rider.model.MakeWritableResponse
import com.jetbrains.rider.model.RdEnsureWritableHandlerModel
import com.jetbrains.rider.model.RdMakeWritableResultKind
import com.jetbrains.rider.model.rdEnsureWritableHandlerModel
import com.jetbrains.rider.protocol.getProjectSessionOrNull
import com.jetbrains.rider.protocol.runOnSchedulerWithActionInterruption
import com.jetbrains.rider.settings.RdClientDotnetBundle
import kotlinx.coroutines.Dispatchers
import java.io.File

@Suppress("UnstableApiUsage")
class RiderEnsureWritableListener : RootExtListener<RdEnsureWritableHandlerModel> {

  companion object {
    val LOG = Logger.getInstance(RiderEnsureWritableListener::class.java)
    /**
     * One-thread parallelism with sequential order means isWritable and makeWritable requests
     * never overlap and are handled one after another.
     */
    private val scheduler = Dispatchers.IO.limitedParallelism(1).asRdScheduler(ExecutionOrder.Sequential)
  }

  override fun extensionCreated(lifetime: Lifetime, session: ClientAppSession, model: RdEnsureWritableHandlerModel) {
    model.isWritable.setSuspend(handlerScheduler = scheduler) { _: Lifetime, path: String ->
      LOG.info("Executing 'is writable' request...")
      // With no project sessions left, the answer is not writable, so nothing gets written after
      // the solution closes.
      if (session.projectSessions.isEmpty()) {
        LOG.info("'is writable' request is cancelled, because solution's been closed.")
        return@setSuspend false
      }

      // If the file still cannot be found after the refreshing lookup, the path is reported as
      // writable.
      val pathToFile = File(path)
      // a file missing from the VFS is looked up again with a refresh on the protocol scheduler
      val file: VirtualFile = VfsUtil.findFileByIoFile(pathToFile, false)
                              ?: session.protocol.scheduler.runOnSchedulerWithActionInterruption {
                                VfsUtil.findFileByIoFile(pathToFile, true)
                              } ?: return@setSuspend true

      if (!file.isWritable) {
        return@setSuspend false
      }
      // A file with no cached document counts as writable. Otherwise the document's own flag
      // decides, so both the file and its document must be writable to return true.
      val document = FileDocumentManager.getInstance().getCachedDocument(file) ?: return@setSuspend true
      return@setSuspend document.isWritable
    }

    model.makeWritable.setSuspend(handlerScheduler = scheduler) { _: Lifetime, files: MakeWritableRequest ->
      session.protocol.scheduler.runOnSchedulerWithActionInterruption {
        // Paths that are not found even after a refresh are dropped, so they never appear in the
        // status or its read-only message.
        val managerFiles = files.files.mapNotNull { VfsUtil.findFileByIoFile(File(it), true) }

        LOG.info("Executing 'make writable' request...")
        // The status is null when the session has no project session or that session has no
        // project, and this is reported as a failure.
        val status = getProjectSessionOrNull(session)?.project?.let {
          ReadonlyStatusHandler.getInstance(it).ensureFilesWritable(managerFiles)
        }

        if (status == null) {
          LOG.info("'make writable' request is cancelled, because solution's been closed.")
          return@runOnSchedulerWithActionInterruption MakeWritableResponse(RdClientDotnetBundle.message("solution.was.closed"), RdMakeWritableResultKind.FAILURE)
        }

        LOG.info("Finished executing 'make writable' request")
        // A failure carries the handler's read-only message, while a success has a null message.
        if (status.hasReadonlyFiles())
          MakeWritableResponse(status.readonlyFilesMessage, RdMakeWritableResultKind.FAILURE)
        else
          MakeWritableResponse(null, RdMakeWritableResultKind.SUCCESS)
      }
    }
  }

  /**
   * Wraps a single-file VirtualFileListener so it receives events through the bulk VFS listener
   * API.
   */
  class VfsWritableApplicationListener : BulkVirtualFileListenerAdapter(object : VirtualFileListener {
    override fun propertyChanged(event: VirtualFilePropertyEvent) {
      if (event.propertyName != VirtualFile.PROP_WRITABLE) return
      // Events whose old or new value is not a Boolean are ignored.
      val oldValue = event.oldValue as? Boolean ?: return
      val newValue = event.newValue as? Boolean ?: return

      //only handle case when file changed from writable to read-only
      if (!(oldValue && !newValue)) return

      application.getFrontendSessions().forEach {
        // Each session's fire runs inside runAndLogException, so an error in one session is logged
        // and the remaining sessions are still notified.
        Logger.getInstance(ClientSessionsManager::class.java).runAndLogException {
          it.protocol.rdEnsureWritableHandlerModel.isWritableChanged.fire(event.file.path)
        }
      }
    }
  })
}
