package com.jetbrains.rdclient.patches

import com.intellij.openapi.util.registry.Registry

/** Whether edits and backend actions go through the patch engine (registry key `rdclient.patch.engine`). */
fun isPatchEngineEnabled(): Boolean = Registry.`is`("rdclient.patch.engine", true)
