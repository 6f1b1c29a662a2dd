/*
 * Runs the Docker toolchain against a Docker connection named docker-test, with one credentials
 * holder for the gcc:12 image shared by every test. The connection is registered once before all
 * tests. Most tests count the runtime agent's containers before and after acting, to see whether a
 * command creates, reuses or leaves behind a container. Commands go through the application's
 * DockerExecutor service and file copies through a DockerDownloader. The last test calls
 * CidrDockerUtil directly for connection lookup, run-option filtering, the container user and the
 * suggested path.
 */
package com.jetbrains.cidr.cpp.toolchains.docker

import com.intellij.docker.DockerCloudType
import com.intellij.docker.remote.DockerContainerSettings
import com.intellij.docker.remote.DockerCredentialsHolder
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime
import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.openapi.application.ApplicationManager
import com.intellij.remoteServer.configuration.RemoteServersManager
import com.intellij.util.PathMappingSettings
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.readText
import kotlin.io.path.writeText

/** The Docker toolchain runs commands in a pooled container of the configured image and copies files out of one. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class DockerToolchainTest {
  /**
   * The server name must match the connection that addDockerConnection registers, because
   * getDockerRuntime looks the runtime up by this name and fails for an unknown one.
   */
  private val holder = DockerCredentialsHolder("docker-test", "gcc:12")

  @BeforeAll
  fun addDockerConnection() {
    val servers = RemoteServersManager.getInstance()
    // Adding the server only when none of that name exists keeps a single docker-test connection,
    // even if one is already registered.
    if (servers.findByName("docker-test", DockerCloudType.getInstance()) == null) {
      // The connection talks to the local Docker daemon through its Unix socket.
      servers.addServer(servers.createServer(DockerCloudType.getInstance(), "docker-test").also { it.configuration.apiUrl = "unix:///var/run/docker.sock" })
    }
  }

  /**
   * The count includes containers that were not started by these tests, so tests compare against a
   * baseline taken first, never against an absolute number.
   */
  private fun containers() = CidrDockerUtil.getDockerRuntime(holder).agent.listContainers()

  @Test
  fun `commands run in one pooled container that goes once it is idle`(@TempDir dir: Path) {
    val executor = ApplicationManager.getApplication().getService(DockerExecutor::class.java)
    // PathMapping takes the local root first, so the local path /project maps to the temp folder;
    // the working directory /project is translated through it, which is why pwd prints dir.
    val mapper = PathMappingSettings(listOf(PathMappingSettings.PathMapping("/project", dir.toString())))
    val before = containers().size
    fun run(script: String) = executor.exec(holder, emptyList(), mapper, null,
                                            GeneralCommandLine("sh", "-c", script).withWorkingDirectory(Path.of("/project")))
    // The expected first line "1" shows that the executor sets JETBRAINS_REMOTE_RUN to 1 in the
    // command's environment.
    val first = run("echo \$JETBRAINS_REMOTE_RUN; pwd")
    assertEquals(listOf("1", dir.toString()), first.stdoutLines)
    assertEquals(0, run("exit 0").exitCode)
    // Two commands have run but the count rose by exactly one, so the second command reused the
    // first one's container.
    assertEquals(before + 1, containers().size, "the second command reuses the container")
    // A non-zero exit status comes back in the output as 3; it is not thrown, unlike a command
    // that cannot start.
    assertEquals(3, run("exit 3").exitCode)
    // The idle container is removed asynchronously, so the test polls every 100 ms for up to 15
    // seconds until the count is back to the baseline.
    val deadline = System.currentTimeMillis() + 15_000
    while (containers().size > before && System.currentTimeMillis() < deadline) Thread.sleep(100)
    assertEquals(before, containers().size, "an idle container is removed")
  }

  @Test
  fun `a command the container cannot start fails the exec`() {
    val executor = ApplicationManager.getApplication().getService(DockerExecutor::class.java)
    val error = assertThrows(ExecutionException::class.java) {
      executor.exec(holder, emptyList(), PathMappingSettings(), null, GeneralCommandLine("/no/such/tool"))
    }
    // The exec failure inside the container reaches the caller as the cause of the
    // ExecutionException, with the runtime's error text in its message.
    assertTrue(error.cause!!.message!!.contains("OCI runtime exec failed"), error.toString())
  }

  @Test
  fun `a file is copied out of a throwaway container`(@TempDir dir: Path) {
    val remote = dir.resolve("remote").createDirectories().resolve("result.txt").also { it.writeText("built") }
    val localRoot = dir.resolve("local").createDirectories()
    val before = containers().size
    val downloader = DockerDownloader(holder, null, emptyList())
    // The file is copied directly under localRoot under its own name, so remote/result.txt becomes
    // local/result.txt.
    val local = downloader.downloadFile(remote.toString(), localRoot.toString())!!
    assertEquals(localRoot.resolve("result.txt"), local)
    assertEquals("built", local.readText())
    // A remote path that does not exist yields null rather than an exception.
    assertNull(downloader.downloadFile(dir.resolve("missing.txt").toString(), localRoot.toString()))
    // The copy container is gone once downloadFile returns, so the count is back to the baseline.
    assertEquals(before, containers().size)
  }

  @Test
  fun `connections, run options and users`() {
    // A holder without a server name fails at lookup, and so does a name with no registered
    // connection, whose message names it.
    assertThrows(ExecutionException::class.java) { CidrDockerUtil.getDockerRuntime(DockerCredentialsHolder(null, "gcc")) }
    assertTrue(assertThrows(ExecutionException::class.java) { CidrDockerUtil.getDockerRuntime(DockerCredentialsHolder("nowhere", "gcc")) }
                 .message!!.contains("nowhere"))
    val settings = DockerContainerSettings().apply { runCliOptions = "-it --rm --rm=true -v a:b --user=builder" }
    // Both --rm forms are dropped, while -it, the volume pair and --user are kept in their
    // original order.
    assertArrayEquals(arrayOf("-it", "-v", "a:b", "--user=builder"), CidrDockerUtil.getCustomRunOptions(settings))
    val runtime: RemoteDockerRuntime = CidrDockerUtil.getDockerRuntime(holder)
    // When the run options carry their own --user, the config leaves user null so that option
    // decides.
    assertNull(CidrDockerUtil.getConfig(holder, settings, runtime, emptyList(), null).user, "the user of the run options is kept")
    val uid = com.sun.security.auth.module.UnixSystem()
    // Without container settings the container runs as the current Unix uid:gid, for example
    // "1000:1000".
    assertEquals("${uid.uid}:${uid.gid}", CidrDockerUtil.getConfig(holder, null, runtime, emptyList(), null).user)
    // The suggested path nests "1.0", the server name and the image name under the root, with ':'
    // replaced by '_', so gcc:12 becomes gcc_12.
    assertEquals(Path.of("/r", "1.0", "docker-test", "gcc_12"), CidrDockerUtil.suggestPath(Path.of("/r"), holder))
  }
}
