/*
 * Declares a file-private logger keyed to Connection, using the ProcessLogHolder JVM name.
 */
@file:JvmName("ProcessLogHolder")

package com.jetbrains.rd.platform.codeWithMe.session2

import com.intellij.openapi.diagnostic.logger

private val processLog = logger<Connection>()
