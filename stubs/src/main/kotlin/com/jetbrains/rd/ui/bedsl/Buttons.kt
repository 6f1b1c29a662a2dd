// Stand-in for the UI DSL's buttons: a button control that runs its action when the client presses it.
package com.jetbrains.rd.ui.bedsl

import com.jetbrains.ide.model.uiautomation.BeButton
import com.jetbrains.rd.util.lifetime.Lifetime

fun button(text: String, lifetime: Lifetime, action: () -> Unit): BeButton =
  BeButton(text).also { button -> button.pressed.advise(lifetime) { action() } }
