package com.jetbrains.cidr.cpp.execution.gdbserver

/**
 * When a debug target's executable is downloaded to the target: always, only when it changed since the last download,
 * or never.
 */
enum class DownloadType { ALWAYS, UPDATED_ONLY, NONE }
