package app.routing;

/**
 * A piece of work over a cursor that GraphEditor runs in steps: hasNext works until the cursor is
 * exhausted (true) or until work is pending in the editor (false).
 */
interface CursorIterator {
    boolean hasNext();
}
