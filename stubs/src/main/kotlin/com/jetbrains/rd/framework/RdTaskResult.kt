// Stand-in for the rd framework's result of a call: a value, a cancellation or a fault.
package com.jetbrains.rd.framework

import java.util.concurrent.CancellationException

sealed class RdTaskResult<out T> {
  class Success<out T>(val value: T) : RdTaskResult<T>() {
    override fun toString() = "Success($value)"
  }

  class Cancelled<out T> : RdTaskResult<T>() {
    override fun toString() = "Cancelled"
  }

  class Fault<out T>(val error: Throwable) : RdTaskResult<T>() {
    override fun toString() = "Fault($error)"
  }

  /** The value; a cancellation or a fault is thrown. */
  fun unwrap(): T = when (this) {
    is Success -> value
    is Cancelled -> throw CancellationException("Task was cancelled")
    is Fault -> throw error
  }
}
