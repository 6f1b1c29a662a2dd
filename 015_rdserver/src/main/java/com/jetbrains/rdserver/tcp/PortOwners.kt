package com.jetbrains.rdserver.tcp

import com.jetbrains.rdserver.portForwarding.utils.LsofInfoUtil
import kotlin.jvm.optionals.getOrNull

/** The ids of the processes holding [port], or null when they can't be found. */
internal suspend fun portOwners(port: Int): List<Int>? = LsofInfoUtil.getPidsUsingPort(port)

/** The command line of process [pid], or null when it is gone or hidden. */
internal fun describeOwner(pid: Int): String? =
  ProcessHandle.of(pid.toLong()).getOrNull()?.info()?.commandLine()?.getOrNull()
