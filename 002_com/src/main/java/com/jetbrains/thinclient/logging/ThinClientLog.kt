/*
 * Exposes one shared Logger, obtained through the LogCategory class, for package-wide use.
 */
package com.jetbrains.thinclient.logging

import com.intellij.openapi.diagnostic.Logger

val log: Logger = Logger.getInstance(LogCategory::class.java)
