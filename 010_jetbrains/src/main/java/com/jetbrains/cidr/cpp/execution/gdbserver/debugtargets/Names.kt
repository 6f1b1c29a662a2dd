package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import java.io.File

/**
 * [name] if [isUnique] takes it, else the first of "name (1)", "name (2)", ... that it takes.
 */
fun findUniqueName(name: String, isUnique: (String) -> Boolean): String {
  if (isUnique(name)) return name
  return generateSequence(1) { it + 1 }.map { "$name ($it)" }.first(isUnique)
}

/**
 * The file name of a program's path, lower case, without its extension ("/opt/arm-none-eabi-gdb.exe" gives
 * "arm-none-eabi-gdb").
 */
internal fun shortLowercaseName(path: String): String = File(path).name.substringBeforeLast('.').lowercase()
