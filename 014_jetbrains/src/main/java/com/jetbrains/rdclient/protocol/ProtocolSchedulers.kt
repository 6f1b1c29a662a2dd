package com.jetbrains.rdclient.protocol

import com.jetbrains.rd.platform.protocol.asRdDispatcher
import com.jetbrains.rd.util.reactive.IScheduler

/** The scheduler that runs a protocol's handlers off its own thread, in the background. */
val IScheduler.backgroundScheduler: IScheduler get() = asRdDispatcher.backgroundScheduler
