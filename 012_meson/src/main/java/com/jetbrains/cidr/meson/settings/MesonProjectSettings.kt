package com.jetbrains.cidr.meson.settings

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/**
 * The Meson profiles of a project: how its build is set up (toolchain, build folder, options, executable). An empty
 * build folder, empty options and an empty executable stand for the defaults.
 */
@Service(Service.Level.PROJECT)
class MesonProjectSettings {
  data class MesonProfile(
    val toolchainName: String? = null,
    val buildDir: String = "",
    val setupOptions: List<String> = emptyList(),
    val buildOptions: List<String> = emptyList(),
    val mesonExecutable: String = "",
  )

  @Volatile
  var profiles: List<MesonProfile> = listOf(MesonProfile())

  companion object {
    const val DEFAULT_BUILD_DIR = "buildDir"

    fun getInstance(project: Project): MesonProjectSettings = project.service()
  }
}
