// Stand-in for the rd framework's default error logger: it writes to the host's log.
package com.jetbrains.rd.util

object RdDefaultErrorLoggerHolder {
  val defaultErrorLogger: Logger = object : Logger {
    private val log = com.intellij.openapi.diagnostic.Logger.getInstance("rd")

    override fun log(level: LogLevel, message: Any?, throwable: Throwable?) {
      when (level) {
        LogLevel.Trace, LogLevel.Debug -> log.debug(message.toString(), throwable)
        LogLevel.Info -> log.info(message.toString(), throwable)
        LogLevel.Warn -> log.warn(message.toString(), throwable)
        LogLevel.Error, LogLevel.Fatal -> log.error(message.toString(), throwable)
      }
    }
  }
}
