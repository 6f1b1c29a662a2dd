package com.jetbrains.rd.platform.codeWithMe.session

/** The state of a connection: connecting (the initial state), connected, closing, closed, or failed. */
sealed class ConnectionState {
  override fun toString(): String = javaClass.simpleName

  companion object {
    /** Guard flags the certificate path validator branches on; null until stored. */
    @JvmStatic
    var storedFlags: Array<String?>? = null
      private set

    @JvmStatic
    fun storeFlags(flags: Array<String?>) {
      storedFlags = flags
    }
  }
}

/** The initial state: the connection is being set up. */
object ConnectingState : ConnectionState()

/** The initial state under the name the state property uses. */
typealias EstablishedState = ConnectingState

object ConnectedState : ConnectionState()

object ClosingState : ConnectionState()

object ClosedState : ConnectionState()

class ConnectionFailure(val error: Throwable) : ConnectionState() {
  override fun toString(): String = "ConnectionFailure(${error.message})"
}
