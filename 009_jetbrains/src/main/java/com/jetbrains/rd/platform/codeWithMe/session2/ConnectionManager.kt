/*
 * Tracks the session service's connections: add appends, connectAll tries each in turn, and
 * refresh drops those whose session lifetime ended and logs state changes, with lastStates holding
 * each connection's state from the previous refresh.
 */
package com.jetbrains.rd.platform.codeWithMe.session2

import com.intellij.openapi.diagnostic.logger
import com.jetbrains.rd.platform.codeWithMe.session.ConnectionState
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** The connections of the session service. */
class ConnectionManager {
  private val connections = CopyOnWriteArrayList<Connection>()
  private val lastStates = ConcurrentHashMap<Connection, ConnectionState>()

  val all: List<Connection> get() = connections

  fun add(connection: Connection) {
    connections += connection
  }

  suspend fun connectAll() {
    for (connection in connections) connection.connect()
  }

  /** Drops the connections whose session has ended and logs each state change since the last refresh. */
  fun refresh() {
    for (connection in connections) {
      if (!connection.isAlive) {
        // Removing inside the loop is allowed because the copy-on-write iterator walks a snapshot.
        connections.remove(connection)
        lastStates.remove(connection)
        logger<ConnectionManager>().info("${connection.session.getName()}: session ended")
        continue
      }
      val state = connection.state
      // put returns the previous state, so the first refresh after add logs too, since null
      // differs from any state.
      if (lastStates.put(connection, state) != state) {
        logger<ConnectionManager>().info("${connection.session.getName()}: $state")
      }
    }
  }
}
