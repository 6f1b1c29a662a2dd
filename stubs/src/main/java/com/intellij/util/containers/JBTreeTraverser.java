// Stand-in for the host's tree traversals: a root and how to get a node's children.
package com.intellij.util.containers;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Function;

public final class JBTreeTraverser<T> {
  private final T root;
  private final Function<? super T, ? extends List<? extends T>> children;

  public JBTreeTraverser(@NotNull T root, @NotNull Function<? super T, ? extends List<? extends T>> children) {
    this.root = root;
    this.children = children;
  }

  /** The root, then each node followed by its children's subtrees in order (depth first, parents first). */
  public @NotNull JBIterable<T> preOrderDfsTraversal() {
    List<T> result = new ArrayList<>();
    Deque<T> stack = new ArrayDeque<>();
    stack.push(root);
    while (!stack.isEmpty()) {
      T node = stack.pop();
      result.add(node);
      List<? extends T> nodeChildren = children.apply(node);
      for (int i = nodeChildren.size() - 1; i >= 0; i--) stack.push(nodeChildren.get(i));
    }
    return JBIterable.from(result);
  }
}
