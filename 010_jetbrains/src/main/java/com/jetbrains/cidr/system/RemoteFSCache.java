package com.jetbrains.cidr.system;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessRunner;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.PathMapper;
import com.jetbrains.cidr.system.downloading.Downloader;
import com.jetbrains.cidr.toolchains.CidrToolsUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Local copies of files of a remote host, kept under a cache folder in the remote tree's layout
 * (remote {@code /usr/include/stdio.h} is {@code <cache>/usr/include/stdio.h}).
 */
public class RemoteFSCache {
  private final File myCacheDir;
  private final PathMapper myPathMapper;
  private final Downloader myDownloader;
  private final HostMachine myHost;
  /** remote path -> local copy */
  private final Map<String, String> myCached = new ConcurrentHashMap<>();
  private volatile boolean myInvalidated;

  public RemoteFSCache(@NotNull File cacheDir, @NotNull PathMapper pathMapper, @NotNull Downloader downloader, @NotNull HostMachine host) {
    myCacheDir = cacheDir;
    myPathMapper = pathMapper;
    myDownloader = downloader;
    myHost = host;
  }

  public @NotNull File getCacheDirectory() { return myCacheDir; }

  /** The local copy of each remote path, fetched when missing (or after {@link #markInvalidated()}); a path that cannot be fetched stays as it is. */
  public @NotNull List<String> resolveAndCache(@NotNull List<String> remotePaths) {
    if (myInvalidated) {
      myCached.clear();
      myInvalidated = false;
    }
    List<String> result = new ArrayList<>(remotePaths.size());
    for (String remotePath : remotePaths) {
      if (myPathMapper.canReplaceRemote(remotePath)) {
        result.add(myPathMapper.convertToLocal(remotePath));
        continue;
      }
      String local = myCached.get(remotePath);
      if (local == null) {
        String parent = new File(remotePath).getParent();
        String localRoot = parent == null ? myCacheDir.getPath() : new File(myCacheDir, parent).getPath();
        new File(localRoot).mkdirs();
        Path downloaded = myDownloader.downloadFile(remotePath, localRoot);
        if (downloaded != null) {
          local = downloaded.toString();
          myCached.put(remotePath, local);
        }
      }
      result.add(local != null ? local : remotePath);
    }
    return result;
  }

  /** The canonical paths on the host (`readlink -f`); the paths as they are when the host cannot tell. */
  public @NotNull String @NotNull [] toCanonicalPathAndResolveSymlink(@NotNull List<String> paths) {
    if (paths.isEmpty()) return new String[0];
    GeneralCommandLine commandLine = new GeneralCommandLine("readlink", "-m", "--").withParameters(paths);
    try {
      ProcessOutput output = new CapturingProcessRunner(myHost.createProcessBuilder().build(commandLine)).runProcess(CidrToolsUtil.DEFAULT_COMMAND_TIMEOUT);
      List<String> lines = output.getStdoutLines();
      if (output.getExitCode() == 0 && lines.size() == paths.size()) return lines.toArray(new String[0]);
      RemoteHostUtil.LOG.warn("Cannot resolve paths on " + myHost.getHostId() + ": " + output.getStderr());
    }
    catch (ExecutionException e) {
      RemoteHostUtil.LOG.warn("Cannot resolve paths on " + myHost.getHostId(), e);
    }
    return paths.stream().map(p -> FileUtil.toCanonicalPath(p, '/')).toArray(String[]::new);
  }

  /** The local copy of the remote path, if it was fetched. */
  public @Nullable String findLocalPath(@NotNull String remotePath) { return myCached.get(remotePath); }

  /** The remote path the local copy was fetched from, if it is one. */
  public @Nullable String findRemotePath(@NotNull String localPath) {
    for (Map.Entry<String, String> entry : myCached.entrySet()) {
      if (FileUtil.pathsEqual(entry.getValue(), localPath)) return entry.getKey();
    }
    return null;
  }

  public void invalidateCache() {
    myCached.clear();
    FileUtil.delete(myCacheDir);
  }

  public void markInvalidated() { myInvalidated = true; }
}
