// Stand-in for the rd framework's execution order of a scheduler.
package com.jetbrains.rd.util.reactive

enum class ExecutionOrder { Sequential, OutOfOrder, Unknown }
