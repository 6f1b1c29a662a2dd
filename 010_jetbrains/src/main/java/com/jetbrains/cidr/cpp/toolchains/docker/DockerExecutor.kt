/*
 * Runs commands inside Docker containers, reusing one long-lived container for each combination of
 * credentials, container settings and bind volumes. The containers sit in an async Caffeine cache
 * that creates them on first use. An entry is removed after three seconds without access, when the
 * pool size is exceeded, or on dispose, and each removal deletes its container. exec maps paths to
 * the container side, takes a read lock on the cached wrapper, runs the command and then releases
 * the lock. Removing a container takes the write lock, so removal waits, up to a timeout, for
 * running commands to finish first.
 */
package com.jetbrains.cidr.cpp.toolchains.docker

import com.github.benmanes.caffeine.cache.Caffeine
import com.github.benmanes.caffeine.cache.RemovalListener
import com.github.benmanes.caffeine.cache.Scheduler
import com.intellij.concurrency.installThreadContext
import com.intellij.docker.agent.settings.DockerVolumeBinding
import com.intellij.docker.remote.DockerContainerSettings
import com.intellij.docker.remote.DockerCredentialsHolder
import com.intellij.docker.remote.run.common.EnvsBuilder
import com.intellij.docker.remoteRunRuntime.RemoteDockerApplicationRuntime
import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.ProcessOutput
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.registry.Registry
import com.intellij.remoteServer.util.ServerRuntimeException
import com.intellij.util.ArrayUtilRt
import com.intellij.util.PathMapper
import com.intellij.util.concurrency.Propagation
import com.jetbrains.cidr.execution.CidrCoroutineHelper
import com.jetbrains.cidr.system.RemoteHostUtil
import java.io.IOException
import java.time.Duration
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

@Service
class DockerExecutor : Disposable {

  companion object {
    private val LOG = Logger.getInstance(DockerExecutor::class.java)
    /**
     * Removes the container of every evicted or expired entry and skips null values.
     */
    private val removalListener = RemovalListener<Any, DockerApplicationRuntimeWrapper> { _, value, _ -> value?.removeContainer() }

    /**
     * Pulls the image and starts and attaches a container whose command is the remote shell, so
     * the container keeps running for later exec calls.
     */
    private fun getDockerApplicationRuntime(
      holder: DockerCredentialsHolder,
      containerSettings: DockerContainerSettings?,
      implicitBindVolumes: List<DockerVolumeBinding>,
    ): DockerApplicationRuntimeWrapper {
      val dockerRuntime = CidrDockerUtil.getDockerRuntime(holder)
      val config = CidrDockerUtil.getConfig(holder, containerSettings, dockerRuntime, implicitBindVolumes, null)
      // Keep the container infinitely for exec commands
      config.withCommand(RemoteHostUtil.remoteShell())
      val runtime = RemoteDockerApplicationRuntime.createWithPullImage(dockerRuntime, config)
      runtime.startAndAttach()
      if (LOG.isDebugEnabled) {
        LOG.debug("init cache: ${runtime.containerId}")
      }
      return DockerApplicationRuntimeWrapper(runtime)
    }
  }

  /**
   * Read from the registry with a default of 20; it caps how many containers the cache holds.
   */
  private val execPoolSize = Registry.intValue("clion.docker.exec.pool.size", 20).toLong()

  /**
   * The system scheduler lets idle entries expire on time even when the cache gets no other
   * activity. The IO dispatcher runs container creation and the removal listener away from the
   * caller's thread.
   */
  private val applicationRuntime = Caffeine.newBuilder()
    .maximumSize(execPoolSize)
    .expireAfterAccess(Duration.ofSeconds(3))
    .removalListener(removalListener)
    .scheduler(Scheduler.systemScheduler())
    .executor(Dispatchers.IO.asExecutor())
    .buildAsync<Triple<DockerCredentialsHolder, DockerContainerSettings?, List<DockerVolumeBinding>>, DockerApplicationRuntimeWrapper>()

  @Throws(ExecutionException::class)
  fun exec(
    holder: DockerCredentialsHolder,
    implicitBindVolumes: List<DockerVolumeBinding>,
    mapper: PathMapper,
    containerSettings: DockerContainerSettings?,
    commandLine: GeneralCommandLine,
  ): ProcessOutput {
    commandLine.environment["JETBRAINS_REMOTE_RUN"] = "1"

    // The executable is mapped to its container path with forward slashes. The full command list
    // is built with that executable and mapped as well, and the caller's commandLine is changed to
    // use it.
    val exe = FileUtil.toSystemIndependentName(mapper.convertToRemote(commandLine.exePath))
    val command = mapper.convertToRemote(commandLine.getCommandLineList(exe))
    commandLine.exePath = exe

    val wdFile = commandLine.workingDirectory
    // The working directory is normalized and mapped; when it is null, the command runs without an
    // explicit directory.
    val wd = wdFile?.normalize()?.let { mapper.convertToRemote(it.toString()) }
    // Calls with equal credentials, settings and volumes share one cached container.
    val key = Triple(holder, containerSettings, implicitBindVolumes)
    try {
      var appRuntime: DockerApplicationRuntimeWrapper? = null
      var lockAcquired = false
      try {
        // acquire fails only when the wrapper was destroyed after it was fetched; the loop then
        // fetches again, and the cache creates a new container once the old entry is gone.
        do {
          appRuntime = getAppRuntime(key)
          lockAcquired = appRuntime!!.acquire()
        } while (!lockAcquired) // this check is needed if container was removed by the time when we acquired DockerApplicationRuntimeWrapper
        return execInRuntime(commandLine, containerSettings, appRuntime, command, wd)
      }
      finally {
        // A failed acquire has already released its read lock, so release runs only after a
        // successful one.
        if (lockAcquired) {
          appRuntime!!.release()
        }
      }
    }
    catch (e: IOException) {
      // IO and server failures reach the caller as ExecutionException.
      throw ExecutionException(e)
    }
    catch (e: ServerRuntimeException) {
      throw ExecutionException(e)
    }
  }

  private fun execInRuntime(commandLine: GeneralCommandLine,
                            containerSettings: DockerContainerSettings?,
                            appRuntime: DockerApplicationRuntimeWrapper,
                            command: List<String>,
                            wd: String?): ProcessOutput {
    // Starts from the command line's variables and adds the container settings' variables only
    // when container options are enabled; the parent environment is passed through.
    val envsBuilder = EnvsBuilder.builder().addEnvs(commandLine.environment)
    if (CidrDockerUtil.isContainerOptionsEnabled() && containerSettings != null) {
      envsBuilder.addEnvs(containerSettings.envVars)
    }
    val vars = envsBuilder
      .withPassParentEnvironment(true)
      .buildEnvs()
    // Each variable is passed to exec as a NAME=value string.
    val envVars = vars
      .map { variable -> variable.name + "=" + variable.value }

    val result = appRuntime.exec(ArrayUtilRt.toStringArray(command), wd, envVars)
    val message = result.stdout
    // if the following condition is true, OCI runtime couldn't exec the command and returned an error message as result.
    if (result.exitCode != 0 && message.contains("OCI runtime exec failed: exec failed:")) {
      // exec turns this IOException into an ExecutionException.
      throw IOException(message.trim())
    }
    return result
  }

  /**
   * Blocks until the cached container is ready, creating it inside a child context so that the
   * creation work can be cancelled.
   */
  private fun getAppRuntime(key: Triple<DockerCredentialsHolder, DockerContainerSettings?, List<DockerVolumeBinding>>): DockerApplicationRuntimeWrapper =
    CidrCoroutineHelper.runWithContextPropagationAndIndicator {
      val childContext = Propagation.createChildContext("create docker container")
      try {
        applicationRuntime.get(key) { key ->
          installThreadContext(childContext.context, false).use {
            getDockerApplicationRuntime(key.first, key.second, key.third)
          }
        }.get()
      }
      catch (exception: java.util.concurrent.ExecutionException) {
        // Unwraps the future's ExecutionException so callers see the original IOException or
        // ServerRuntimeException.
        throw exception.cause ?: exception
      }
      finally {
        // setup propagation of computation cancellation to children
        checkNotNull(childContext.job) { "childContext must have a job for a proper cancellation" }.cancel(CancellationException())
      }
    }

  /**
   * Schedules container removal for each cached entry once its future completes; the entries
   * themselves remain in the cache.
   */
  override fun dispose() {
    applicationRuntime.asMap().values.forEach {
      it.thenAccept(DockerApplicationRuntimeWrapper::removeContainer)
    }
  }

  /**
   * Each running exec holds a read lock, and removal holds the write lock.
   */
  private class DockerApplicationRuntimeWrapper(private val runtime: RemoteDockerApplicationRuntime) {

    private val rwLock: ReadWriteLock = ReentrantReadWriteLock()

    @Volatile
    private var isDestroyed = false
    /**
     * The wait in milliseconds for running commands before a container is removed.
     */
    private val shutdownTimeout: Long = Registry.intValue("clion.docker.exec.container.shutdown.timeout").toLong()

    @Throws(IOException::class, ServerRuntimeException::class)
    fun exec(command: Array<String>, workingDir: String?, envVars: List<String>): ProcessOutput {
      // acquire normally keeps this from happening; if it does happen, the assertion only logs and
      // the exec still proceeds.
      LOG.assertTrue(!this.isDestroyed, "Attempt to exec in destroyed container")
      return this.runtime.execWithoutTty(command, workingDir, envVars)
    }

    fun removeContainer() {
      var isLockAcquired = false
      try {
        // If running commands do not finish within the timeout, an error is logged and the
        // container is removed anyway.
        isLockAcquired = this.rwLock.writeLock().tryLock(this.shutdownTimeout, TimeUnit.MILLISECONDS)
        if (!isLockAcquired) {
          LOG.error("Cannot wait for finish process(es): ${this.runtime.containerId}")
        }
        // Set before removal so that any later acquire returns false.
        this.isDestroyed = true
        this.runtime.removeContainer()
        if (LOG.isDebugEnabled) {
          LOG.debug("remove container: ${this.runtime.containerId}")
        }
      }
      catch (e: InterruptedException) {
        LOG.error(e)
      }
      finally {
        if (isLockAcquired) {
          this.rwLock.writeLock().unlock()
        }
      }
    }

    /**
     * On true the read lock stays held and the caller must call release; on false the lock has
     * already been released.
     */
    fun acquire(): Boolean {
      rwLock.readLock().lock()
      if (this.isDestroyed) {
        rwLock.readLock().unlock()
        return false
      }
      return true
    }

    fun release() {
      rwLock.readLock().unlock()
    }
  }
}
