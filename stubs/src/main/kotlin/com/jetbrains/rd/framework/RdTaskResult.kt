// Stand-in for the rd framework's results of a call: a value, a cancellation or a fault.
package com.jetbrains.rd.framework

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

  fun unwrap(): T = when (this) {
    is Success -> value
    is Cancelled -> throw java.util.concurrent.CancellationException("Task cancelled")
    is Fault -> throw RuntimeException(error.message, error)
  }
}
