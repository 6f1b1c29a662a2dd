/*
 * Creates a test file of the given size through FileTransferSimulation when invoked, returning
 * that File.
 */
package com.jetbrains.thinclient.actions.internal

import com.jetbrains.rd.platform.codeWithMe.demo.FileTransferSimulation

import java.io.File

internal class GenerateTransferFile(private val fileSize: Long) {
  suspend operator fun invoke(): File {
    return FileTransferSimulation.generateTestFile(fileSize)
  }
}
