// Stand-in for the layout library's factory of node maps.
package app.util;

import app.graph.NodeMap;

public final class NodeMaps {
  private NodeMaps() {}

  public static NodeMap create() { return new NodeMap(); }
}
