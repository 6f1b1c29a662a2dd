// Stand-in for the host's handler of a real OS process: pumps its stdout and stderr to the listeners.
package com.intellij.execution.process;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class BaseProcessHandler<T extends Process> extends ProcessHandler {
  protected final T myProcess;
  protected final String myCommandLine;
  protected final Charset myCharset;

  public BaseProcessHandler(@NotNull T process, @Nullable String commandLine, @Nullable Charset charset) {
    myProcess = process;
    myCommandLine = commandLine;
    myCharset = charset == null ? StandardCharsets.UTF_8 : charset;
  }

  public @NotNull T getProcess() { return myProcess; }

  public @Nullable String getCommandLine() { return myCommandLine; }

  public @NotNull Charset getCharset() { return myCharset; }

  @Override
  public void startNotify() {
    if (isStartNotified()) return;
    super.startNotify();
    Thread out = pump(myProcess.getInputStream(), ProcessOutputTypes.STDOUT);
    Thread err = pump(myProcess.getErrorStream(), ProcessOutputTypes.STDERR);
    Thread waiter = new Thread(() -> {
      try {
        int code = myProcess.waitFor();
        out.join();
        err.join();
        notifyProcessTerminated(code);
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }, "process waiter: " + myCommandLine);
    waiter.setDaemon(true);
    waiter.start();
  }

  private Thread pump(InputStream stream, com.intellij.openapi.util.Key<?> type) {
    Thread thread = new Thread(() -> {
      try (Reader reader = new InputStreamReader(stream, myCharset)) {
        char[] buffer = new char[8192];
        int read;
        while ((read = reader.read(buffer)) >= 0) {
          if (read > 0) notifyTextAvailable(new String(buffer, 0, read), type);
        }
      }
      catch (IOException ignored) {
      }
    }, "process reader: " + myCommandLine);
    thread.setDaemon(true);
    thread.start();
    return thread;
  }

  @Override
  protected void destroyProcessImpl() { myProcess.destroy(); }

  @Override
  protected void detachProcessImpl() { notifyProcessDetached(); }

  @Override
  public boolean detachIsDefault() { return false; }

  @Override
  public @Nullable OutputStream getProcessInput() { return myProcess.getOutputStream(); }
}
