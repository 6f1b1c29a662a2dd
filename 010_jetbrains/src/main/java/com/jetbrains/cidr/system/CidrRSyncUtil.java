/*
 * Copies a remote host's folder to a local folder by running `rsync` over `ssh` and waiting for it
 * to finish. `canUseRSync` checks beforehand that the host's deployment settings enable rsync and
 * that `rsync` is on the local PATH. A non-zero exit or a start failure becomes an `IOException`.
 */
package com.jetbrains.cidr.system;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.execution.process.CapturingProcessRunner;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.remote.RemoteCredentials;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;

/**
 * Fetches folders of a remote host with rsync over ssh, where the host's deployment settings allow it.
 */
public final class CidrRSyncUtil {
  private CidrRSyncUtil() {}

  /** rsync is enabled for the host and installed here. */
  public static boolean canUseRSync(@NotNull String hostId) {
    // With no deployment service, rsync counts as unavailable.
    RemoteDeployment deployment = ApplicationManager.getApplication().getService(RemoteDeployment.class);
    return deployment != null && deployment.isRsyncEnabled(hostId) && PathEnvironmentVariableUtil.findInPath("rsync") != null;
  }

  /** Copies the folder to {@code localPath} (with {@code toRoot}: to {@code localPath/<name>}); the local folder. */
  public static @NotNull File rsyncDirToLocal(@NotNull RemoteHost host, @NotNull String remotePath, @NotNull String localPath, boolean toRoot)
    throws IOException {
    RemoteCredentials credentials = host.getCredentials();
    String user = credentials.getUserName();
    // The trailing slash copies the folder's contents: user "dev", host "h" and "/usr/include"
    // give "dev@h:/usr/include/", filling `localPath`. With `toRoot` there is no slash, so rsync
    // creates `localPath/include`. Without a user name, ssh picks its default user.
    String source = (user == null ? "" : user + "@") + credentials.getHost() + ":" + remotePath + (toRoot ? "" : "/");
    File target = new File(localPath);
    // The local folder is created when missing, parents included.
    if (!target.isDirectory() && !target.mkdirs()) throw new IOException("Cannot create " + target);
    // Archive mode keeps times and permissions, `--copy-links` copies the files links point to
    // instead of the links, and ssh uses the host's port.
    GeneralCommandLine commandLine = new GeneralCommandLine("rsync", "-a", "--copy-links", "-e", "ssh -p " + credentials.getPort(), source, localPath + "/");
    try {
      // Runs rsync to the end, capturing its output, so the error output can go into the message.
      ProcessOutput output = new CapturingProcessRunner(new OSProcessHandler(commandLine)).runProcess();
      if (output.getExitCode() != 0) throw new IOException("rsync of " + remotePath + " failed: " + output.getStderr());
    }
    catch (ExecutionException e) {
      // A start failure is rethrown as an `IOException`, the only checked exception callers
      // handle.
      throw new IOException(e);
    }
    return target;
  }
}
