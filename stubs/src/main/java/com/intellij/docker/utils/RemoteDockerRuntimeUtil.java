// Stand-in for the Docker plug-in's copy of a path out of a container as a tar archive (`docker cp container:path -`).
// The stand-in container's files are this machine's, so the archive is made with tar here.
package com.intellij.docker.utils;

import com.intellij.docker.agent.DockerAgentContainer;
import com.intellij.docker.remoteRunRuntime.WrappedNotFoundException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Consumer;

public final class RemoteDockerRuntimeUtil {
  private RemoteDockerRuntimeUtil() {}

  /** Hands the archive of {@code path} to the consumer, then deletes it. */
  public static void download(@NotNull DockerAgentContainer container, @NotNull String path, @Nullable String accountName,
                              @NotNull Consumer<File> consumer) throws IOException {
    File source = new File(path);
    if (container.isRemoved()) throw new WrappedNotFoundException("No such container: " + container.getId());
    if (!source.exists()) throw new WrappedNotFoundException("No such file in container " + container.getId() + ": " + path);
    File archive = Files.createTempFile("docker-cp", ".tar").toFile();
    try {
      File parent = source.getAbsoluteFile().getParentFile();
      Process tar = new ProcessBuilder("tar", "-cf", archive.getPath(), "-C", parent == null ? "/" : parent.getPath(), source.getName())
        .redirectErrorStream(true).start();
      String output = new String(tar.getInputStream().readAllBytes());
      if (tar.waitFor() != 0) throw new IOException("Cannot archive " + path + ": " + output);
      consumer.accept(archive);
    }
    catch (InterruptedException e) {
      throw new IOException(e);
    }
    finally {
      Files.deleteIfExists(archive.toPath());
    }
  }
}
