// Stand-in for the rd framework's note of the order in which a scheduler runs what is queued on it.
package com.jetbrains.rd.util.reactive

enum class ExecutionOrder { Sequential, OutOfOrder, Unknown }
