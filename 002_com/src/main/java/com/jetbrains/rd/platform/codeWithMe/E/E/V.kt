package com.jetbrains.rd.platform.codeWithMe.E.E

/** A reconnect trigger's reason: the id of a disconnect reason. */
data class V(val reasonId: String)
