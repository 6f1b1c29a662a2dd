// Stand-in for the host's state of a run that starts a process: the process's output goes to a console.
package com.intellij.execution.configurations;

import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewImpl;
import com.intellij.execution.ui.TextConsoleBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CommandLineState implements RunProfileState {
  private final ExecutionEnvironment environment;
  private TextConsoleBuilder consoleBuilder;

  protected CommandLineState(@Nullable ExecutionEnvironment environment) { this.environment = environment; }

  public @NotNull ExecutionEnvironment getEnvironment() { return environment; }

  public @Nullable TextConsoleBuilder getConsoleBuilder() { return consoleBuilder; }

  public void setConsoleBuilder(@Nullable TextConsoleBuilder consoleBuilder) { this.consoleBuilder = consoleBuilder; }

  protected abstract @NotNull ProcessHandler startProcess() throws ExecutionException;

  protected @NotNull ConsoleView createConsole(@NotNull Executor executor) {
    // Without a builder this stub makes a plain console, where the real class returns no console.
    return consoleBuilder != null ? consoleBuilder.getConsole() : new ConsoleViewImpl();
  }

  @Override
  public @NotNull ExecutionResult execute(@NotNull Executor executor, @NotNull ProgramRunner<?> runner) throws ExecutionException {
    ProcessHandler handler = startProcess();
    ConsoleView console = createConsole(executor);
    console.attachToProcess(handler);
    // This stub starts notification itself; in the real platform the run's content display does
    // that after execute returns.
    handler.startNotify();
    return new DefaultExecutionResult(console, handler);
  }
}
