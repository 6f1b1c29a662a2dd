// Stand-in for the C/C++ language core's classification of a file's place relative to the project.
package com.jetbrains.cidr.lang.daemon

enum class ProjectSourceLocationKind { PROJECT_OR_LIBRARY_SOURCE, OUT_OF_PROJECT_OR_LIBRARY_SOURCE, UNKNOWN }
