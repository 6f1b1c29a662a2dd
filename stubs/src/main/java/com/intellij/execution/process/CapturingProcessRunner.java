// Stand-in for the host's runner that starts a handler's process and collects its output until it ends.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

public class CapturingProcessRunner {
  private final ProcessHandler handler;
  private final ProcessOutput output = new ProcessOutput();

  public CapturingProcessRunner(@NotNull ProcessHandler handler) {
    this.handler = handler;
    handler.addProcessListener(new ProcessListener() {
      @Override
      public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
        if (outputType == ProcessOutputTypes.STDOUT) output.appendStdout(event.getText());
        else if (outputType == ProcessOutputTypes.STDERR) output.appendStderr(event.getText());
      }

      @Override
      public void processTerminated(@NotNull ProcessEvent event) { output.setExitCode(event.getExitCode()); }
    });
  }

  public @NotNull ProcessOutput runProcess() {
    handler.startNotify();
    handler.waitFor();
    return output;
  }

  public @NotNull ProcessOutput runProcess(int timeoutInMilliseconds) {
    handler.startNotify();
    if (!handler.waitFor(timeoutInMilliseconds)) {
      output.setTimeout();
      handler.destroyProcess();
    }
    return output;
  }
}
