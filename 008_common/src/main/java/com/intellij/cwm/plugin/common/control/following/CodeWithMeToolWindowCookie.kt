package com.intellij.cwm.plugin.common.control.following

/** Marks tool windows shown because the lead shows them, not by the local user. */
object CodeWithMeToolWindowCookie {
  private val autoOpening = ThreadLocal.withInitial { false }

  val isAutoOpen: Boolean get() = autoOpening.get()

  fun autoOpen(action: () -> Unit) {
    val previous = autoOpening.get()
    autoOpening.set(true)
    try {
      action()
    }
    finally {
      autoOpening.set(previous)
    }
  }
}
