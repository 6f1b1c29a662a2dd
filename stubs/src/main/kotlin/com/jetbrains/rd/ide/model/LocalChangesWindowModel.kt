// Stand-in for the protocol model of a client's local-changes window: the backend fills its title and tree, and
// answers the client's requests to show the diff of a node.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.framework.impl.RdReactiveBase

class LocalChangesWindowModel : RdReactiveBase() {
  val title = RdOptionalProperty<String>()
  val tree = LocalChangesTreeModel()
  /** Shows the diff of the node with this id. */
  val showDiff = RdCall<Int, Unit>()

  override fun bind(protocol: IProtocol) {
    super.bind(protocol)
    title.bind(protocol)
    tree.bind(protocol)
    showDiff.bind(protocol)
  }
}
