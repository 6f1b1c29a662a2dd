package com.jetbrains.cidr.system

/** How long reading the environment an environment file leaves may take, in milliseconds. */
val readEnvironmentFileTimeoutMs: Long = 60_000L
