package com.jetbrains.rdclient.actions.base

import com.intellij.internal.statistic.collectors.fus.actions.persistence.ActionIdProvider
import com.jetbrains.rd.actions.AccessRequirements

/** A frontend action that stands for a backend action. Without its own id it is the id it reports as [ActionIdProvider]. */
interface BackendActionTrait {
  val backendActionId: String
    get() = (this as? ActionIdProvider)?.id ?: throw IllegalStateException("${javaClass.name} has no backend action id")

  val requirements: AccessRequirements?
    get() = null
}
