package app.value;

/**
 * Abstract parent of ListValue and MapValue; it adds no members.
 */
public abstract class CollectionValue extends Value {
}
