package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.idea.ProjectSession
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.ServerSocket
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.absolutePathString
import kotlin.io.path.writeText

/**
 * A project folder for the debug target tests: a small C program built by gcc with its run configuration, a generic
 * target "loop" served by this machine's gdbserver running the program, and a J-Link target "probe" served by the
 * probe's stand-in (stubs/bin). The project is opened as `./run open` opens it; what it prints, and what its runs print
 * to standard output, is collected in [output].
 */
class DebugTargetProject(val dir: Path, selected: String? = null) {
  val genericPort = freePort()
  val probePort = freePort()
  val program: Path = dir.resolve("app")
  private val bytes = ByteArrayOutputStream()
  private val originalOut = System.out
  private val out = PrintStream(TeeStream(bytes, originalOut), true, Charsets.UTF_8)
  lateinit var session: ProjectSession

  val output: String get() = synchronized(bytes) { bytes.toString(Charsets.UTF_8) }

  init {
    dir.resolve("main.c").writeText("#include <stdio.h>\nunsigned int magic = 0x1234abcd;\n" +
                                    "int main(void) { printf(\"magic=%x\\n\", magic); return 0; }\n")
    check(ProcessBuilder("gcc", "-g", "-O0", "-no-pie", "-o", program.absolutePathString(), "main.c").directory(dir.toFile())
            .inheritIO().start().waitFor() == 0) { "gcc failed" }
    val idea = Files.createDirectories(dir.resolve(".idea/runConfigurations"))
    idea.resolve("app.xml").writeText("""
      <component name="ProjectRunConfigurationManager">
        <configuration name="app" type="CLionNativeAppRunConfigurationType">
          <option name="PROGRAM_PATH" value="${program.absolutePathString()}"/>
        </configuration>
      </component>""".trimIndent())
    val targets = Files.createDirectories(dir.resolve(".idea/debugServers"))
    targets.resolve("loop.xml").writeText("""
      <component name="DebugServers">
        <generic-debug-target name="loop" uniqueID="loop-1"${if (selected == "loop") " selected=\"true\"" else ""}>
          <gdbserver exe="${which("gdbserver")}" parameters=":$genericPort ${program.absolutePathString()}" working-dir="${dir.absolutePathString()}"/>
          <connection remote="localhost:$genericPort" extended-remote="false"/>
          <target download-type="ALWAYS" reset-after="false"/>
        </generic-debug-target>
      </component>""".trimIndent())
    targets.resolve("probe.xml").writeText("""
      <component name="DebugServers">
        <jlink-debug-target name="probe" uniqueID="probe-1"${if (selected == "probe") " selected=\"true\"" else ""}>
          <gdbserver exe="$PROBE_SERVER"/>
          <target device="STM32F407VG" download-type="NONE" reset-before="false" reset-after="false"/>
          <connection port="$probePort"/>
        </jlink-debug-target>
      </component>""".trimIndent())
  }

  /** Opens the project, with standard output collected too. */
  fun open(): ProjectSession {
    System.setOut(out)
    session = ProjectSession.open(dir, out)
    return session
  }

  /** Runs [lines] as typed in the open project. */
  fun run(vararg lines: String) {
    for (line in lines) session.run(line)
  }

  /** Waits until [condition] holds, at most [seconds]; fails with what was printed otherwise. */
  fun waitFor(what: String, seconds: Long = 30, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (!condition()) {
      if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what; printed:\n$output")
      Thread.sleep(100)
    }
  }

  fun waitForOutput(text: String, seconds: Long = 30) = waitFor("'$text'", seconds) { text in output }

  fun close() {
    try {
      session.close()
    }
    finally {
      System.setOut(originalOut)
    }
  }

  private class TeeStream(private val bytes: ByteArrayOutputStream, private val other: PrintStream) : java.io.OutputStream() {
    override fun write(b: Int) {
      synchronized(bytes) { bytes.write(b) }
      other.write(b)
    }

    override fun write(b: ByteArray, off: Int, len: Int) {
      synchronized(bytes) { bytes.write(b, off, len) }
      other.write(b, off, len)
    }
  }

  companion object {
    /** The J-Link GDB server's stand-in, from the module folder the tests run in or the repository root. */
    val PROBE_SERVER: String = listOf("../stubs/bin", "stubs/bin").map { Path.of(it, "JLinkGDBServerCLExe").toAbsolutePath().normalize() }
      .first { Files.isExecutable(it) }.toString()

    fun freePort(): Int = ServerSocket(0).use { it.localPort }

    fun which(program: String): String =
      ProcessBuilder("sh", "-c", "command -v $program").start().inputStream.bufferedReader().readText().trim().ifEmpty { program }
  }
}
