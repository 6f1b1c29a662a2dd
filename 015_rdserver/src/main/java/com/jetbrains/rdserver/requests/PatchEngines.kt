package com.jetbrains.rdserver.requests

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.requests.PatchEngine

/** The engine that gathers into patches what this client's session sends its client. */
fun ClientAppSession.getEngine(): PatchEngine = getService(PatchEngine::class.java)
