package com.jetbrains.rider.projectView

import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rdclient.client.frontendProjectSession
import com.jetbrains.rdclient.client.protocolModel

/** The backend's solution model of the project. */
val Project.solution: Solution get() = frontendProjectSession.protocolModel

/** A backend that answers the client's questions about files. */
interface VfsBackendRequester
