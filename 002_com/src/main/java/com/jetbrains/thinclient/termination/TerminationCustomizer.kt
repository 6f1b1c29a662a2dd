package com.jetbrains.thinclient.termination

/** Says what the client does once its session terminates. */
interface TerminationCustomizer {
  suspend fun getTerminationActionSuspending(): TerminationAction
}
