// Stand-in for the platform's base of services that own a lifetime: it ends when the service is disposed.
package com.jetbrains.rd.platform.util.idea

import com.intellij.openapi.Disposable
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

abstract class LifetimedService : Disposable {
  private val serviceLifetimeDefinition = LifetimeDefinition()

  protected val serviceLifetime: Lifetime get() = serviceLifetimeDefinition

  override fun dispose() {
    serviceLifetimeDefinition.terminate()
  }
}
