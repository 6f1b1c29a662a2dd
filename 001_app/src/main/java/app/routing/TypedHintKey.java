/*
 * A rendering-hint key that accepts null or any instance of one given class, and prints as its
 * description.
 */
package app.routing;

import java.awt.RenderingHints;

class TypedHintKey extends RenderingHints.Key {
    private final Class valueType;
    private final String description;

    /**
     * RenderingHints.Key throws if another TypedHintKey already uses this id.
     */
    TypedHintKey(int id, Class valueType, String description) {
        super(id);
        this.valueType = valueType;
        this.description = description;
    }

    public boolean isCompatibleValue(Object value) {
        return value == null || valueType.isInstance(value);
    }

    public String toString() {
        return description;
    }
}
