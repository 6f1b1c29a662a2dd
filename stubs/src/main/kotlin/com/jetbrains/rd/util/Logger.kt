// Stand-in for the rd framework's logger: a sink for messages at a level, with its error shorthand.
package com.jetbrains.rd.util

interface Logger {
  fun log(level: LogLevel, message: Any?, throwable: Throwable?)
}

fun Logger.error(message: Any?, throwable: Throwable? = null) = log(LogLevel.Error, message, throwable)
