// Stand-in for the C/C++ debugger core's context in which visualizer (.natvis) files are looked for.
package com.jetbrains.cidr.execution.debugger.formatters.natvis;

public interface NatvisContext {
}
