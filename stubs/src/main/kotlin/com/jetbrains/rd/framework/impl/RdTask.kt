// Stand-in for the rd framework's running call, whose result property is set once the answer comes.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.framework.IRdTask
import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.reactive.OptProperty

class RdTask<T> : IRdTask<T> {
  override val result: IOptProperty<RdTaskResult<T>> = OptProperty()

  fun set(value: T) = result.set(RdTaskResult.Success(value))

  fun setCancelled() = result.set(RdTaskResult.Cancelled())

  fun setFault(error: Throwable) = result.set(RdTaskResult.Fault(error))

  companion object {
    fun <T> fromResult(value: T): RdTask<T> = RdTask<T>().apply { set(value) }
  }
}
