// Stand-in for the platform's coroutine launchers bound to a lifetime: background work and UI-thread children.
package com.intellij.openapi.rd.util

import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.swing.Swing

fun Lifetime.launchNonUrgentBackground(action: suspend CoroutineScope.() -> Unit): Job =
  coroutineScope.launch(Dispatchers.Default, block = action)

fun CoroutineScope.launchChildOnUi(action: suspend CoroutineScope.() -> Unit): Job =
  launch(Dispatchers.Swing, block = action)

fun Lifetime.launchOnUi(action: suspend CoroutineScope.() -> Unit): Job =
  coroutineScope.launch(Dispatchers.Swing, block = action)
