package com.jetbrains.thinclient.termination

import com.jetbrains.rd.platform.codeWithMe.E.S
import com.jetbrains.rd.util.reactive.asFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

// It does not return until the signal is sent
class TerminationSignalCustomizer : TerminationCustomizer {
  override suspend fun getTerminationActionSuspending(): TerminationAction {
    return S.R.Y().Y().asFlow().map { WrappedEvent(it) }.first()
  }
}
