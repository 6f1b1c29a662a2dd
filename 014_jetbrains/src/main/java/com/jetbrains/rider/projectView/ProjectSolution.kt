package com.jetbrains.rider.projectView

import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.ide.model.solution
import com.jetbrains.rider.protocol.protocol

/**
 * The solution model of the project's protocol to the backend.
 */
val Project.solution: Solution get() = protocol.solution

/** A backend that answers the client's questions about files. */
interface VfsBackendRequester
