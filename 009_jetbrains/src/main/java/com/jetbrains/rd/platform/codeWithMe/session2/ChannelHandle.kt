package com.jetbrains.rd.platform.codeWithMe.session2

/** Something that carries a connection's bytes, named for the log. */
interface ChannelHandle {
  fun getName(): String
}
