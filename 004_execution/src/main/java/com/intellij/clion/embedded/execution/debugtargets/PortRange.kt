package com.intellij.clion.embedded.execution.debugtargets

/**
 * The TCP ports a GDB server or target console may listen on.
 */
fun getAcceptableIpPortRange(): IntRange = 1..65535
