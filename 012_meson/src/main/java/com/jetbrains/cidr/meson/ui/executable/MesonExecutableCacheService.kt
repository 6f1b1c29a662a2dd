package com.jetbrains.cidr.meson.ui.executable

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service

/**
 * The Meson executables used before, latest first, each with the toolchain it was used with.
 */
@Service(Service.Level.APP)
class MesonExecutableCacheService {
  data class MesonExecutable(val path: String, val toolchainName: String?)

  private val executables = ArrayDeque<MesonExecutable>()

  /** Puts the executable first; an empty path (the default executable) is not kept. */
  fun addExecutable(executable: MesonExecutable) {
    if (executable.path.isBlank()) return
    synchronized(executables) {
      executables.remove(executable)
      executables.addFirst(executable)
      while (executables.size > MAX_SIZE) executables.removeLast()
    }
  }

  /** The paths used with the toolchain (or with the default toolchain when null), latest first. */
  fun getExecutables(toolchainName: String?): List<String> =
    synchronized(executables) { executables.filter { it.toolchainName == toolchainName }.map { it.path }.distinct() }

  companion object {
    private const val MAX_SIZE = 10

    fun getInstance(): MesonExecutableCacheService = service()
  }
}
