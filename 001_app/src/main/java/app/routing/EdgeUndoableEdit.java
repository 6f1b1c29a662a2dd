package app.routing;

import Y.graph.Edge;
import Y.graph.Graph;

/**
 * An undoable edit for an edge that has just been created.
 * If the edit is undone, the edge is removed from the graph.
 * If the edit is redone, the edge is re-added.
 */
class EdgeUndoableEdit extends UndoableEdit
{
  Edge edge;
  Graph graph;

  EdgeUndoableEdit(Graph graph, Edge edge)
  {
    this.edge = edge;
    this.graph = graph;
  }

  /**
   * Undoes the creation of the edge. 
   */
  public void undo()
  {
    // The field keeps the removed Edge so redo can reinsert the same instance.
    graph.removeEdge(edge);
  }

  /**
   * Re-creates the edge after an undo action.
   */
  public void redo()
  {
    // Restores the identical edge object rather than creating a new one.
    graph.reInsertEdge(edge);
  }
}
