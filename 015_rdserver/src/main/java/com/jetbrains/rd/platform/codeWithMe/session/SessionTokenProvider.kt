package com.jetbrains.rd.platform.codeWithMe.session

/** Gives the token a client must present to join the session, or null when none is asked for. */
fun interface SessionTokenProvider {
  fun getToken(): String?
}
