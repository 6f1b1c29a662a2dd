package com.jetbrains.rider.actions.base

import com.jetbrains.rdclient.actions.base.BackendAction

/** An action of a backend group as the client shows it, known by its backend id. */
open class RiderAnAction(backendActionId: String) : BackendAction(backendActionId)
