// Stand-in for the host's logger helpers.
package com.intellij.openapi.diagnostic

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)

@Suppress("unused")
inline fun <reified T : Any> T.thisLogger(): Logger = Logger.getInstance(T::class.java)

fun logger(category: String): Logger = Logger.getInstance(category)

inline fun Logger.debug(lazyMessage: () -> String) {
  if (isDebugEnabled()) debug(lazyMessage())
}

inline fun Logger.trace(lazyMessage: () -> String) {
  if (isTraceEnabled()) trace(lazyMessage())
}

inline fun <T> Logger.runAndLogException(block: () -> T): T? =
  try { block() } catch (e: java.util.concurrent.CancellationException) { throw e } catch (e: Throwable) { error(e); null }

fun <T> Result<T>.getOrLogException(logger: Logger): T? = onFailure { logger.error(it) }.getOrNull()
