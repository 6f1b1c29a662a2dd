// Stand-in for the C/C++ execution core's builder of a process on a host, with how it is to be run.
package com.jetbrains.cidr.system;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.BaseProcessHandler;
import org.jetbrains.annotations.NotNull;

public abstract class CidrProcessBuilder {
  private final Parameters myParameters = new Parameters();

  /** How the process is to be run. */
  public static final class Parameters {
    private boolean pty;
    private boolean capturedOutput;
    private boolean coloredOutput;
    private boolean elevated;
    private boolean emulateTerminal;
    private boolean externalConsole;
    private boolean splitToLines = true;
    private boolean shortLived;
    private boolean setupRunDebugEnv;

    public boolean isPty() { return pty; }

    public boolean isElevated() { return elevated; }

    public boolean getSetupRunDebugEnv() { return setupRunDebugEnv; }
  }

  public @NotNull Parameters getParameters() { return myParameters; }

  public @NotNull CidrProcessBuilder withPty(boolean value) { myParameters.pty = value; return this; }

  public @NotNull CidrProcessBuilder withCapturedOutput(boolean value) { myParameters.capturedOutput = value; return this; }

  public @NotNull CidrProcessBuilder withColoredOutput(boolean value) { myParameters.coloredOutput = value; return this; }

  public @NotNull CidrProcessBuilder withElevated(boolean value) { myParameters.elevated = value; return this; }

  public @NotNull CidrProcessBuilder withEmulateTerminal(boolean value) { myParameters.emulateTerminal = value; return this; }

  public @NotNull CidrProcessBuilder withExternalConsole(boolean value) { myParameters.externalConsole = value; return this; }

  public @NotNull CidrProcessBuilder withSplitToLines(boolean value) { myParameters.splitToLines = value; return this; }

  public @NotNull CidrProcessBuilder withShortLived(boolean value) { myParameters.shortLived = value; return this; }

  public @NotNull BaseProcessHandler<?> build(@NotNull GeneralCommandLine commandLine) throws ExecutionException {
    if (myParameters.elevated) throw new ExecutionException("Running elevated is not supported on this host");
    return start(commandLine, myParameters);
  }

  protected abstract @NotNull BaseProcessHandler<?> start(@NotNull GeneralCommandLine commandLine, @NotNull Parameters parameters)
    throws ExecutionException;
}
