/*
 * Declares a top-level logger keyed to ClientIdentity, reached from Java through the LogHolder
 * class.
 */
@file:JvmName("LogHolder")

package com.jetbrains.rd.platform.codeWithMe.session.buffered.logging

import com.intellij.openapi.diagnostic.logger
import com.jetbrains.rd.platform.codeWithMe.logging.ClientIdentity

val log = logger<ClientIdentity>()
