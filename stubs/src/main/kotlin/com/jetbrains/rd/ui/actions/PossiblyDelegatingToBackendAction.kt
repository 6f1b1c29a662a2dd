// Stand-in for the platform's contract of frontend actions that may hand their execution to the backend.
package com.jetbrains.rd.ui.actions

interface PossiblyDelegatingToBackendAction {
  fun beforeDelegatingToBackend()
}
