// Stand-in for the rd framework's task: the answer side sets its result.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.framework.IRdTask
import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.util.reactive.OptProperty

class RdTask<T> : IRdTask<T> {
  override val result = OptProperty<RdTaskResult<T>>()

  fun set(value: T) = result.set(RdTaskResult.Success(value))

  fun setCancelled() = result.set(RdTaskResult.Cancelled())

  fun setFault(error: Throwable) = result.set(RdTaskResult.Fault(error))

  companion object {
    fun <T> fromResult(value: T): RdTask<T> = RdTask<T>().apply { set(value) }
  }
}
