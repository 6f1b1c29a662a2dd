// Stand-in for the host's token of an acquired state, released by finish (or close).
package com.intellij.openapi.application

abstract class AccessToken : AutoCloseable {
  abstract fun finish()
  override fun close() = finish()
}
