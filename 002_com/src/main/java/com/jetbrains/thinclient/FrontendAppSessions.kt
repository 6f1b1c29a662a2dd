package com.jetbrains.thinclient

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rdclient.client.getFrontendSessions

/** The client's session with the backend it is connected to. */
fun getFrontendAppSession(): ClientAppSession =
  ApplicationManager.getApplication().getFrontendSessions().firstOrNull()
  ?: throw IllegalStateException("The client is not connected to a backend")
