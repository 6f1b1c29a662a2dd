package com.intellij.cwm.plugin.common.connection

/** The lobby does not know what a request names (HTTP 404). */
class NotFoundException(message: String, cause: Throwable? = null) : Exception(message, cause)
