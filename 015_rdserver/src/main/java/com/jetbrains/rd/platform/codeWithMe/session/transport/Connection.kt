package com.jetbrains.rd.platform.codeWithMe.session.transport

import com.jetbrains.rd.util.lifetime.Lifetime

/** One client's connection to the host; it lives as long as [lifetime]. */
interface Connection {
  val id: String
  val lifetime: Lifetime
}
