/*
 * Runs each transfer step as a suspending call inside runBlocking. A generated 100,000-byte file
 * is checked and deleted. A 70,000-byte request is launched and its copy is found under backend in
 * the simulation service's transfer directory. Awaiting an already completed future returns at
 * once.
 */
package com.jetbrains.thinclient.actions.internal

import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.rd.platform.codeWithMe.demo.FileTransferSimulationApi
import java.io.File
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

class TransferActionsTest {
  @Test
  fun `the transfer steps make, transfer, await and delete test files`() = runBlocking {
    val file = GenerateTransferFile(100_000)()
    assertEquals(100_000L, file.length())
    DeleteTransferFile(file)()
    assertFalse(file.exists())

    LaunchTransferRequest("big.bin", 70_000)()
    val api = ApplicationManager.getApplication().getService(FileTransferSimulationApi::class.java)
    assertEquals(70_000L, File(api.transferDir, "backend/big.bin").length())
    AwaitTransferFuture(CompletableFuture.completedFuture(Unit))()
  }
}
