package com.jetbrains.rdserver.cef

/** A query cancelled by the router (its handler removed, its page gone), not by the coroutine that awaits it. */
class OurCancellationException(message: String) : Exception(message)
