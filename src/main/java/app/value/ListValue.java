package app.value;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Holds a list of values. getItems exposes the read-only view, and asList returns a modifiable
 * copy. asMap keys items "item 1", "item 2" and so on, and the numeric views give the item count.
 */
public final class ListValue extends CollectionValue {
    private final List<Value> items;

    public ListValue(List<Value> items) {
        // This is a read-only view, not a copy, so changes to the list the caller passed in still
        // show through.
        this.items = Collections.unmodifiableList(items);
    }

    @Override
    public List<Value> asList() {
        return new ArrayList<>(this.items);
    }

    public List<Value> getItems() {
        return this.items;
    }

    @Override
    public boolean isTruthy() {
        return !this.items.isEmpty();
    }

    @Override
    public SortedMap<String, Value> asMap() {
        TreeMap<String, Value> map = new TreeMap<String, Value>();
        int i = 1;
        for (Value item : this.items) {
            // Keys sort as strings, so with ten or more items "item 10" comes before "item 2" in
            // the map.
            map.put("item " + i, item);
            i++;
        }
        return map;
    }

    @Override
    public long asLong() {
        return this.items.size();
    }

    @Override
    public double asDouble() {
        return this.items.size();
    }

    @Override
    public Object getValue() {
        return getItems();
    }
}
