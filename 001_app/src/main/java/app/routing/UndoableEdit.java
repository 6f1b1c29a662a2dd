package app.routing;

/**
 * An edit of the graph that an undo manager (javax.swing.undo.UndoManager) can undo and redo.
 */
abstract class UndoableEdit extends javax.swing.undo.AbstractUndoableEdit {
    public abstract void undo();

    public abstract void redo();
}
