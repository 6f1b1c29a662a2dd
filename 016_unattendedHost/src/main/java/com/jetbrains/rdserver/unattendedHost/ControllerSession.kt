package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.Application
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager

/** The session of the remote client that controls this unattended host. */
fun getControllerSession(application: Application): ClientAppSession =
  application.getService(ClientSessionsManager::class.java).getSessions(ClientKind.CONTROLLER).firstOrNull()
  ?: throw IllegalStateException("No client controls this host")
