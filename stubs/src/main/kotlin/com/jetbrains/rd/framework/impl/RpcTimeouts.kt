// Stand-in for the rd framework's call timeouts, in milliseconds: after the first a wait is reported, after the second
// it gives up.
package com.jetbrains.rd.framework.impl

class RpcTimeouts(val warnAwaitTime: Long, val errorAwaitTime: Long) {
  companion object {
    val default = RpcTimeouts(200L, 3000L)
    val infinite = RpcTimeouts(Long.MAX_VALUE / 1_000_000, Long.MAX_VALUE / 1_000_000)
  }
}
