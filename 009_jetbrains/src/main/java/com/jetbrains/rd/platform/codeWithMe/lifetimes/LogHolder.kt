/*
 * Shares one logger named after ClientWireRegistry, reachable from Java through the LogHolder
 * class.
 */
@file:JvmName("LogHolder")

package com.jetbrains.rd.platform.codeWithMe.lifetimes

import com.intellij.openapi.diagnostic.Logger

val logger: Logger = Logger.getInstance(ClientWireRegistry::class.java)
