/*
 * Declares a public logger keyed to SessionService under the ServiceLogHolder name.
 */
@file:JvmName("ServiceLogHolder")

package com.jetbrains.rd.platform.codeWithMe.session2

import com.intellij.openapi.diagnostic.logger

val log = logger<SessionService>()
