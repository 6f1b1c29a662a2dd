package com.jetbrains.cidr.system

/** Where a remote host is reached: host name, port and user. */
data class HostData(val host: String, val port: Int, val userName: String?)
