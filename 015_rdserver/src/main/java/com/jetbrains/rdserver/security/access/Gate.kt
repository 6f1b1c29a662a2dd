package com.jetbrains.rdserver.security.access

/** The filter of session ids a server lets in: any when [acceptAnySession], else those [isAccepted] lets in. */
fun gate(acceptAnySession: Boolean, isAccepted: (String) -> Boolean): (String) -> Boolean =
  { sessionId -> acceptAnySession || isAccepted(sessionId) }
