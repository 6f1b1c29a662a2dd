package com.jetbrains.rd.platform.codeWithMe.demo

import com.intellij.openapi.application.ApplicationManager
import java.io.File

/** Application service that launches a simulated transfer: the named file of the given size is made in [transferDir]. */
class FileTransferSimulationApi {
  val transferDir: File = File(System.getProperty("java.io.tmpdir"), "file-transfer-simulation")

  fun launchTransfer(toClient: Boolean, fileName: String, fileSize: Long): File {
    val target = File(File(transferDir, if (toClient) "client" else "backend"), File(fileName).name)
    target.parentFile.mkdirs()
    FileTransferSimulation.generateTestFile(fileSize).let { it.copyTo(target, overwrite = true); it.delete() }
    return target
  }

  companion object {
    fun getInstance(): FileTransferSimulationApi = ApplicationManager.getApplication().getService(FileTransferSimulationApi::class.java)
  }
}
