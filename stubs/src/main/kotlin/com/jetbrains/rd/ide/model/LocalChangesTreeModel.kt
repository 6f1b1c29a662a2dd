// Stand-in for the protocol model of the local-changes tree: its nodes by id, and the ids of its roots.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdMap
import com.jetbrains.rd.framework.impl.RdProperty
import com.jetbrains.rd.framework.impl.RdReactiveBase

class LocalChangesTreeModel : RdReactiveBase() {
  val nodes = RdMap<Int, RdLocalChangesItem>()
  val roots = RdProperty<List<Int>>(emptyList())

  override fun bind(protocol: IProtocol) {
    super.bind(protocol)
    nodes.bind(protocol)
    roots.bind(protocol)
  }
}
