package com.jetbrains.rdclient.actions

/** Which side runs an action that both sides have: one only, or one first with the other as fallback. */
enum class ActionCallStrategy {
  FrontendOnly,
  BackendOnly,
  BackendFirst,
  FrontendFirst,
}
