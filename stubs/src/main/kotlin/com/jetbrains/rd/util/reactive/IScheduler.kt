// Stand-in for the rd framework's scheduler: runs actions on its thread or threads.
package com.jetbrains.rd.util.reactive

interface IScheduler {
  val isActive: Boolean
  fun queue(action: () -> Unit)
  fun invokeOrQueue(action: () -> Unit) {
    if (isActive) action() else queue(action)
  }
}
