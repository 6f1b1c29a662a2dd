/*
 * Reads the environment of a Windows batch file by running it in the Windows shell, and also does
 * a run without the batch file as the default. Both runs start from the parent environment, use
 * the shared timeout, and go through the cancellable reader, which combines them.
 */
package com.jetbrains.cidr.cpp.toolchains

import com.intellij.execution.CommandLineUtil
import com.intellij.util.EnvReader
import com.jetbrains.cidr.system.HostMachine
import com.jetbrains.cidr.system.readEnvironmentFileTimeoutMs
import java.nio.file.Paths

internal class WindowsEnvironmentReader(hostMachine: HostMachine)
  : HostMachineAwareEnvironmentReader(hostMachine), CancellableEnvironmentReader {
  override fun readEnvironmentFile(file: String, parentEnvironment: Map<String, String>): Map<String, String> {
    val bat = Paths.get(file)
    val envReader = EnvReader(readEnvironmentFileTimeoutMs)
    return readEnvironmentFileCancellable(fileEnvProducer = {
      envReader.readBatOutputAndEnv(bat, null, CommandLineUtil.getWinShellName()) { it.putAll(parentEnvironment) }.second
    }, defaultEnvProducer = {
      envReader.readBatOutputAndEnv(null, null, CommandLineUtil.getWinShellName()) { it.putAll(parentEnvironment) }.second
    })
  }
}
