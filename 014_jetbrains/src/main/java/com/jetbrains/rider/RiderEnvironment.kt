package com.jetbrains.rider

import java.util.concurrent.CopyOnWriteArrayList

/** What the client knows of the backend it started: the ids of the backend's processes. */
object RiderEnvironment {
  val backendProcessIdList: MutableList<Long> = CopyOnWriteArrayList()
}
