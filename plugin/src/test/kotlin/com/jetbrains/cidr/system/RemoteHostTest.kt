/*
 * Each test gets a fresh temp folder. It opens a project under that folder and points
 * idea.system.path into it for the test's duration. After each test the project is closed and the
 * property cleared. newHost registers an SSH host named build-box and gets its path mapper for the
 * project, checking that a second call finds the same remote root. It then builds a Linux
 * RemoteHost. The tests run processes, find and canonicalize files, fetch remote folders and cache
 * outside files, upload pretty printers, and check that RemoteHostService caches a host per
 * project.
 */
package com.jetbrains.cidr.system

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.openapi.project.ProjectManager
import com.intellij.ssh.config.unified.SshConfig
import com.intellij.util.PathMappingSettings
import com.jetbrains.cidr.cpp.toolchains.RemoteHostService
import com.jetbrains.cidr.toolchains.OSType
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.readText
import kotlin.io.path.writeText

/**
 * A remote host reached over SSH and set up with the deployment service: its processes, files, mappings and cache.
 * The SSH stand-in's remote host is this machine, so the "remote" files are made here, in a remote temporary folder.
 */
class RemoteHostTest {
  /**
   * JUnit injects a fresh folder before each test, before the project is first used.
   */
  @TempDir lateinit var dir: Path
  /**
   * The project opens on first use, under the injected folder. close() touches it too, so every
   * test ends with an open-then-close even if the project was never used.
   */
  private val project by lazy { ProjectManager.getInstance().openProject(dir.resolve("project").createDirectories()) }

  @BeforeEach
  fun systemPath() {
    // Puts the IDE system folder, where the host's data is kept, inside the test's temp folder.
    System.setProperty("idea.system.path", dir.resolve("system").toString())
  }

  @AfterEach
  fun close() {
    ProjectManager.getInstance().closeAndDispose(project)
    System.clearProperty("idea.system.path")
  }

  private fun newHost(): Triple<RemoteHost, PathMappingSettings, String> {
    val sshConfig = SshConfig("build-box", 22, "builder")
    val hostId = RemoteDeploymentHelper.addRemoteHost("build-box", sshConfig)!!
    val projectDir = File(project.basePath!!)
    // The mapper has exactly one mapping, from the project's base folder to a remote root;
    // single() fails otherwise.
    val mapper = RemoteDeploymentHelper.getOrCreatePathMapper(hostId, sshConfig, project, projectDir) as PathMappingSettings
    val remoteRoot = mapper.pathMappings.single().remoteRoot
    assertEquals(remoteRoot, (RemoteDeploymentHelper.getOrCreatePathMapper(hostId, sshConfig, project, projectDir) as PathMappingSettings)
      .pathMappings.single().remoteRoot, "the mapping is stored and found again")
    return Triple(RemoteHost(hostId, sshConfig, OSType.LINUX, mapper, project), mapper, remoteRoot)
  }

  @Test
  fun `processes run on the host in the mapped folder and find its files`() {
    val (host, _, remoteRoot) = newHost()
    assertTrue(File(remoteRoot).isDirectory, "the project is mapped to a new remote temporary folder")
    // The local base path given as working directory is translated through the mapping, so pwd
    // prints the remote root.
    assertEquals(listOf(remoteRoot), host.runProcess(GeneralCommandLine("pwd").withWorkDirectory(project.basePath), 0).stdoutLines)
    Path.of(remoteRoot, "sub").createDirectories()
    listOf("a.h", "c.cpp", "sub/b.h").forEach { Path.of(remoteRoot, it).writeText("//") }
    assertEquals(listOf("$remoteRoot/a.h"), host.findFilesWithExtension(Path.of(remoteRoot), false, ".h").map { it.toString() })
    assertEquals(setOf("$remoteRoot/a.h", "$remoteRoot/sub/b.h"), host.findFilesWithExtension(Path.of(remoteRoot), true, ".h").map { it.toString() }.toSet())
    // A folder that does not exist gives an empty list rather than an error.
    assertEquals(emptyList<Path>(), host.findFilesWithExtension(Path.of(remoteRoot, "missing"), true, ".h"))
    // "sub/../a.h" is normalized to a.h.
    assertArrayEquals(arrayOf("$remoteRoot/a.h"), host.toCanonicalPath(listOf("$remoteRoot/sub/../a.h"), true))
    assertEquals(host.tempDirectory, host.createTempDirectory("x", null).parent)

    // The sleeper is a local process, yet it must show in the host's process list and die from the
    // host's KILL signal, for which sendSignal returns 0.
    val sleeper = ProcessBuilder("sleep", "30").start()
    assertTrue(host.processList.any { it.pid.toLong() == sleeper.pid() })
    assertEquals(0, host.sendSignal(sleeper.pid().toInt(), "KILL"))
    assertTrue(sleeper.waitFor(5, java.util.concurrent.TimeUnit.SECONDS))
  }

  @Test
  fun `a remote folder is fetched into its mapped local folder, other files into the cache`() {
    val (host, _, remoteRoot) = newHost()
    Path.of(remoteRoot, "include/sys").createDirectories()
    Path.of(remoteRoot, "include/sys/x.h").writeText("#define X 1")
    // The remote include folder lies inside the mapped root, so it maps to project/include, and
    // its files, including sys/x.h, are copied there.
    val local = host.resolvePath(Path.of(remoteRoot, "include"))
    assertEquals(File(project.basePath, "include"), local)
    assertEquals("#define X 1", local.resolve("sys/x.h").readText())

    val outside = dir.resolve("usr/include").createDirectories().resolve("lib.h").also { it.writeText("int lib();") }
    // A path outside the mapping is copied under cacheDirectory, and the mapper then converts
    // between the two paths in both directions.
    val cached = host.resolveAndCache(listOf(outside.toString())).single()
    assertTrue(cached.startsWith(host.cacheDirectory.path), cached)
    assertEquals("int lib();", File(cached).readText())
    assertEquals(cached, host.pathMapper.convertToLocal(outside.toString()))
    assertEquals(outside.toString(), host.pathMapper.convertToRemote(cached))
    // invalidateCache deletes the cached copies from disk.
    host.invalidateCache()
    assertTrue(!File(cached).exists())
    host.waitForFilesSync()
  }

  @Test
  fun `pretty printers are uploaded once and mapped`() {
    val (host, mapper, _) = newHost()
    // installDependencies adds a mapping whose local root ends with python and whose remote folder
    // holds libstdcxx.
    host.installDependencies()
    val mapping = mapper.pathMappings.single { it.localRoot.endsWith("python") }
    assertTrue(File(mapping.remoteRoot, "libstdcxx").isDirectory, mapping.toString())
    // A second call must not add the same mapping again, so exactly one copy of it remains.
    host.installDependencies()
    assertEquals(1, mapper.pathMappings.count { it == mapping })
  }

  @Test
  fun `hosts are cached per project`() {
    val service = RemoteHostService.instance
    val data = HostData("build-box", 22, "builder")
    val mapper = PathMappingSettings()
    // Hosts are keyed by project and HostData. A second request for the same project returns the
    // cached host without running its factory, which would throw here.
    val first = service.computeIfAbsent(project, data, null, mapper) { newHost().first }
    assertSame(first, service.computeIfAbsent(project, data, null, mapper) { error("not asked again") })
    val other = ProjectManager.getInstance().openProject(dir.resolve("other").createDirectories())
    try {
      // A different project gets its own host; that project is closed in finally even if the check
      // fails.
      assertNotSame(first, service.computeIfAbsent(other, data, null, mapper) { newHost().first })
    }
    finally {
      ProjectManager.getInstance().closeAndDispose(other)
    }
  }
}
