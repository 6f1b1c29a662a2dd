/*
 * Pairs a user-facing message with suspending work meant to run after termination.
 */
package com.jetbrains.thinclient.termination

interface TerminationAction {
  val message: String

  suspend fun runAfterTermination()
}
