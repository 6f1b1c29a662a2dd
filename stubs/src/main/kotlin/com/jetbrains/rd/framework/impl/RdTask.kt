// Stand-in for the rd framework's running call, whose result property is set once the answer comes.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.framework.IRdTask
import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.reactive.OptProperty

class RdTask<T> : IRdTask<T> {
  override val result: IOptProperty<RdTaskResult<T>> = OptProperty()
}
