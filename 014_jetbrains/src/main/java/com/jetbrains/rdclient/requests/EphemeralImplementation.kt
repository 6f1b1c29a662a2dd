package com.jetbrains.rdclient.requests

/** Marks the parts of the request executor whose behaviour is still being settled; using them is opted into. */
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
annotation class EphemeralImplementation
