// Stand-in for the C/C++ language core's pair of matching source and header file extensions.
package com.jetbrains.cidr.lang.settings

data class FileExtensionPair(val sourceExtension: String, val headerExtension: String)
