// Stand-in for the host's result of an external command line.
package com.intellij.ide

import java.util.concurrent.CompletableFuture

data class CliResult(val exitCode: Int, val message: String?) {
  companion object {
    @JvmField val OK = CliResult(0, null)
  }
}

class CommandLineProcessorResult(val future: CompletableFuture<CliResult>)
