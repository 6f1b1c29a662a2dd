// Stand-in for the rd framework's pending call: its result is set once, when the other side answers.
package com.jetbrains.rd.framework

import com.jetbrains.rd.util.reactive.IOptPropertyView

interface IRdTask<out T> {
  val result: IOptPropertyView<RdTaskResult<T>>
}
