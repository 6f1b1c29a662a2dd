package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

/**
 * The kinds of debug target, as usage statistics report them.
 */
enum class DebugTargetType { GENERIC, SEGGER }
