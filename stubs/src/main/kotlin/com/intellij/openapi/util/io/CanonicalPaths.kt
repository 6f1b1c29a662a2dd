// Stand-in for the host's canonical path form: absolute, normalized, with forward slashes.
package com.intellij.openapi.util.io

import java.nio.file.Path

fun Path.toCanonicalPath(): String = toAbsolutePath().normalize().toString().replace('\\', '/')
