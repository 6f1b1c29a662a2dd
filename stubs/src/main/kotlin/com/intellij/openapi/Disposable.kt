// Stand-in for the host's disposable contract.
package com.intellij.openapi

fun interface Disposable {
  fun dispose()

  interface Default : Disposable {
    override fun dispose() {}
  }
}
