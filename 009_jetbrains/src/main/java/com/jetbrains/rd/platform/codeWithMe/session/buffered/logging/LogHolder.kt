@file:JvmName("LogHolder")

package com.jetbrains.rd.platform.codeWithMe.session.buffered.logging

import com.intellij.openapi.diagnostic.logger

val log = logger<ClientIdentity>()
