package com.intellij.cwm.plugin.common.users

/** Marks the following requests this client sends itself, so that their echo from the model is not taken as a request. */
object UserRequestFollowingCookie {
  private val localChange = ThreadLocal.withInitial { false }

  val isLocalChange: Boolean get() = localChange.get()

  fun <T> using(action: () -> T): T {
    val previous = localChange.get()
    localChange.set(true)
    try {
      return action()
    }
    finally {
      localChange.set(previous)
    }
  }
}
