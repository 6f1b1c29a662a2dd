// Stand-in for the rd framework's adapter of an executor into a scheduler of a given execution order (the order is
// the executor's: a single-thread executor runs its actions in sequence).
package com.jetbrains.rd.util.threading

import com.jetbrains.rd.util.reactive.ExecutionOrder
import com.jetbrains.rd.util.reactive.IScheduler
import java.util.concurrent.ExecutorService

@Suppress("UNUSED_PARAMETER")
fun ExecutorService.asRdScheduler(order: ExecutionOrder): IScheduler = ExecutorScheduler(this)
