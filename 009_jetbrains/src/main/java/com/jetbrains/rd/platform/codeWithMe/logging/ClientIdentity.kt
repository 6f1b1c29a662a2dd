package com.jetbrains.rd.platform.codeWithMe.logging

/** Who is on the other end of a session, as the log names them. */
data class ClientIdentity(val clientId: String, val name: String) {
  override fun toString(): String = "$name ($clientId)"
}
