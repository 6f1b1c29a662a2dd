/*
 * Holds the settings key and the ten-entry limit for remembered execution paths.
 */
package com.intellij.clion.embedded.execution.debugtargets.segger

private const val EXECUTION_PATH_HISTORY_KEY = "cidr.embedded.debugtargets.segger.executionPathHistory"
private const val EXECUTION_PATH_HISTORY_CAPACITY = 10
