package com.jetbrains.rider.command

import com.jetbrains.rider.RiderEnvironment
import java.io.File

/** The memory the system reports for each backend process: its lines of /proc/<pid>/status that start with "Vm". */
internal fun backendMemoryStatus(): Map<Long, List<String>> =
  RiderEnvironment.backendProcessIdList.associateWith { pid ->
    val status = File("/proc/$pid/status")
    if (status.isFile) status.readLines().filter { it.startsWith("Vm") } else emptyList()
  }

/** The size in kB of a "VmRSS:   1234 kB" line. */
internal fun List<String>.kilobytes(field: String): Long? =
  firstOrNull { it.startsWith("$field:") }?.substringAfter(':')?.trim()?.substringBefore(' ')?.toLongOrNull()
