// Stand-in for the workspace storage's connections between entities: here only the kinds of connection that entity
// metadata names.
package com.intellij.platform.workspace.storage

class ConnectionId private constructor() {
  enum class ConnectionType { ONE_TO_ONE, ONE_TO_MANY }
}
