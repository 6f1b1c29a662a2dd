package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.logger
import java.nio.file.Files
import java.nio.file.Path

/** Checks the folder this host runs from, which may be a custom install path. */
internal object CustomInstallPathHelper {
  private val logger = logger<CustomInstallPathHelper>()

  /** Warns when the install folder is missing or can't be read: the host can't load its files from it. */
  fun checkPath() {
    val home = Path.of(PathManager.getHomePath())
    if (!Files.isDirectory(home) || !Files.isReadable(home)) {
      logger.warn("The install path $home is not a readable folder")
    }
  }
}
