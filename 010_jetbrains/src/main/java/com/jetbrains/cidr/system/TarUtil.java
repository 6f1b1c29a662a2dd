package com.jetbrains.cidr.system;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.CommandLineUtil;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessRunner;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;

/**
 * Packs a folder of a remote host into a compressed tar file on the host, and unpacks such files locally.
 */
public final class TarUtil {
  /** What "text files only" keeps: sources and headers. */
  private static final String TEXT_FILES = "\\( -name '*.h' -o -name '*.hh' -o -name '*.hpp' -o -name '*.hxx' -o -name '*.inc' -o -name '*.def' " +
                                           "-o -name '*.c' -o -name '*.cc' -o -name '*.cpp' -o -name '*.cxx' \\)";

  private TarUtil() {}

  /**
   * Packs the folder into a new .tar.gz on the host and returns its path there. With {@code toRoot} the archive holds
   * the folder itself (it unpacks to {@code <dir>/<name>}), else its content (it unpacks into {@code <dir>}).
   */
  public static @NotNull String tar(@NotNull RemoteHost host, @NotNull String remotePath, boolean textFilesOnly, boolean usePigz, boolean toRoot)
    throws IOException {
    String archive = host.getTempDirectory().resolve("clion_remote_" + System.nanoTime() + ".tar.gz").toString();
    File folder = new File(remotePath);
    String dir = CommandLineUtil.posixQuote(toRoot && folder.getParent() != null ? folder.getParent() : remotePath);
    String entry = CommandLineUtil.posixQuote(toRoot && folder.getParent() != null ? folder.getName() : ".");
    String tar = "tar " + (usePigz ? "--use-compress-program=pigz" : "-z") + " -cf " + CommandLineUtil.posixQuote(archive);
    String script = textFilesOnly
                    ? "cd " + dir + " && find " + entry + " -type f " + TEXT_FILES + " -print | " + tar + " -T -"
                    : tar + " -C " + dir + " " + entry;
    GeneralCommandLine commandLine = new GeneralCommandLine(RemoteHostUtil.remoteShell(), "-c", script);
    try {
      ProcessOutput output = RemoteUtil.runRemoteProcess(commandLine, host.getCredentials(), 0);
      if (output.getExitCode() != 0) throw new IOException("Cannot pack " + remotePath + ": " + output.getStderr());
    }
    catch (ExecutionException e) {
      throw new IOException(e);
    }
    return archive;
  }

  /** Unpacks the (possibly compressed) tar file into the folder; whether it worked. */
  public static boolean decompress(@NotNull File archive, @NotNull File dir) {
    if (!dir.isDirectory() && !dir.mkdirs()) return false;
    try {
      ProcessOutput output = new CapturingProcessRunner(new OSProcessHandler(new GeneralCommandLine("tar", "-xf", archive.getPath(), "-C", dir.getPath())))
        .runProcess(600_000);
      if (output.getExitCode() == 0) return true;
      RemoteHostUtil.LOG.warn("Cannot unpack " + archive + ": " + output.getStderr());
    }
    catch (ExecutionException e) {
      RemoteHostUtil.LOG.warn("Cannot unpack " + archive, e);
    }
    return false;
  }
}
