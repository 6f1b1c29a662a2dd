package com.jetbrains.cidr.cpp.toolchains

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service

/** Lives as long as its project: what is registered under it (remote hosts of the project) goes with the project. */
@Service(Service.Level.PROJECT)
class RemoteHostProjectDisposable : Disposable {
  override fun dispose() {}
}
