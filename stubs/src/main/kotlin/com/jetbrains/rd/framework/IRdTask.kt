// Stand-in for the rd framework's running call: its result, once there.
package com.jetbrains.rd.framework

import com.jetbrains.rd.util.reactive.IOptProperty

interface IRdTask<T> {
  val result: IOptProperty<RdTaskResult<T>>
}
