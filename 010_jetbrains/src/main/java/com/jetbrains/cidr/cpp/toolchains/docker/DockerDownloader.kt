/*
 * Copies one file out of a Docker image by starting a throwaway container, downloading the remote
 * path as a tar archive and unpacking it on the local machine. downloadFile works out the local
 * target and turns any failure into a logged null result. downloadImpl does the container work and
 * removes the container afterwards, whether or not the download succeeded. Folder requests are
 * handled as single-file downloads.
 */
package com.jetbrains.cidr.cpp.toolchains.docker

import com.intellij.docker.agent.settings.DockerVolumeBinding
import com.intellij.docker.remote.DockerContainerSettings
import com.intellij.docker.remote.DockerCredentialsHolder
import com.intellij.docker.remoteRunRuntime.RemoteDockerApplicationRuntime
import com.intellij.docker.remoteRunRuntime.WrappedNotFoundException
import com.intellij.docker.utils.RemoteDockerRuntimeUtil
import com.intellij.execution.ExecutionException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.io.FileUtil
import com.intellij.remoteServer.util.ServerRuntimeException
import com.jetbrains.cidr.system.RemoteUtil
import com.jetbrains.cidr.system.TarUtil
import com.jetbrains.cidr.system.downloading.Downloader
import java.io.File
import java.io.IOException
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicBoolean

class DockerDownloader(
  private val credentialsHolder: DockerCredentialsHolder,
  private val containerSettings: DockerContainerSettings?,
  private val bindVolumes: List<DockerVolumeBinding>,
) : Downloader() {

  override fun downloadFile(remotePath: String, localRoot: String): Path? {
    // The target is localRoot joined with a name suggested from the remote path. The archive is
    // extracted into this path's parent, and on success this path is what gets returned.
    val downloadLocation = FileUtil.join(localRoot, RemoteUtil.suggestLocalPathName(remotePath))
    try {
      return downloadImpl(remotePath, downloadLocation)
    }
    catch (e: WrappedNotFoundException) {
      // A missing remote file is only a warning, while any other failure is logged as an error;
      // both end in a null result.
      CidrDockerUtil.LOG.warn("File not found: $remotePath", e)
    }
    catch (e: Exception) {
      CidrDockerUtil.LOG.error("Download failed: $remotePath", e)
    }
    return null
  }

  override fun downloadFolderWithResolvedSymlinks(remotePath: String, localRoot: String): Path? {
    Logger.getInstance(DockerDownloader::class.java).warn("DockerDownloader does not support folder download to local root")
    return downloadFile(remotePath, localRoot)
  }

  @Throws(ExecutionException::class, IOException::class, ServerRuntimeException::class)
  private fun downloadImpl(remotePath: String, localPath: String): Path? {
    val dockerRuntime = CidrDockerUtil.getDockerRuntime(credentialsHolder)
    // The container only has to exist for the download, so its command is /bin/true, which does
    // nothing.
    val config = CidrDockerUtil.getConfig(credentialsHolder, containerSettings, dockerRuntime, bindVolumes, null)
      .withCommand("/bin/true")

    val applicationRuntime = RemoteDockerApplicationRuntime.create(dockerRuntime, config)
    val localFilePath = File(localPath)
    // The callback records whether decompression succeeded; if it never runs, the flag stays false
    // and the result is null.
    val success = AtomicBoolean()
    try {
      RemoteDockerRuntimeUtil.download(applicationRuntime.agentContainer, remotePath, credentialsHolder.accountName) { file ->
        success.set(TarUtil.decompress(file, localFilePath.parentFile))
      }
    }
    finally {
      // Runs even when the download throws, so no container is left behind.
      applicationRuntime.removeContainerWithVolumes()
    }
    return if (success.get()) localFilePath.toPath() else null
  }
}
