package com.jetbrains.rider

import com.intellij.openapi.diagnostic.Logger
import java.io.File

/**
 * The measurements of performance-test scripts: each is logged, and appended as a "name<TAB>value" line to the file
 * named by the `rider.performance.output` property when it is set.
 */
object PerformanceOutput {
  private val LOG = Logger.getInstance(PerformanceOutput::class.java)

  fun reportSolutionBenchmark(name: String, value: Long) {
    LOG.info("Benchmark $name: $value")
    System.getProperty("rider.performance.output")?.let { File(it).appendText("$name\t$value\n") }
  }
}
