/*
 * Runs a build process through its handler and returns the output that the platform's capturing
 * runner collects from it.
 */
package com.intellij.clion.west.execution.build

import com.intellij.execution.process.CapturingProcessRunner
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.process.ProcessOutput

/**
 * No timeout is passed and the exit code is not checked here, so callers must inspect the returned
 * output themselves.
 */
internal suspend fun captureProcessOutput(processHandler: ProcessHandler): ProcessOutput =
  CapturingProcessRunner(processHandler).runProcess()
