package com.jetbrains.rd.platform.codeWithMe.network.transport.info

/** What is known of the transport a wire runs over, and the handle of its lifetime. */
class TransportInfo(val lifetimeHandle: TransportLifetimeHandle)
