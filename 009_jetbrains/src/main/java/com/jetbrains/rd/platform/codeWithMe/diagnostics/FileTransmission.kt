package com.jetbrains.rd.platform.codeWithMe.diagnostics

import com.jetbrains.rd.ide.model.FileTransmissionRequest
import java.io.File
import java.util.concurrent.CompletableFuture

/** Moves files between the two sides of a session. */
interface FileTransmission {
  /** Sends [file] once the other side opens a session for [request]. */
  fun sendFileAsync(file: File, request: FileTransmissionRequest): CompletableFuture<Unit>

  /** Opens a session for [request] and receives its file into a temporary file. */
  fun receiveFileAsync(request: FileTransmissionRequest): CompletableFuture<File>

  /** Asks the other side for the file at [remoteFileSystemIndependentPath]; null if it cannot send it. */
  suspend fun fetchFile(remoteFileSystemIndependentPath: String): File?
}
