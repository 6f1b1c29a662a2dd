package com.jetbrains.rdserver

/** The backend user's own settings. */
object BackendUserSettings {
  /** The name the host's user is shown under: the `cwm.host.user.name` setting, else the system user's name. */
  val hostUserName: String
    get() = System.getProperty("cwm.host.user.name") ?: System.getProperty("user.name")
}
