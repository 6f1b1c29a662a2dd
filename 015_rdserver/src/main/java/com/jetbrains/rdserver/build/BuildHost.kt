package com.jetbrains.rdserver.build

/** The backend side of the clients' build tool window; the log category of the build-event mapping. */
class BuildHost
