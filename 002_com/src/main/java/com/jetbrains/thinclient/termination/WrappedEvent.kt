package com.jetbrains.thinclient.termination

/** A termination the backend signalled, with the message it sent. */
class WrappedEvent(override val message: String) : TerminationAction {
  override suspend fun runAfterTermination() {}
}
