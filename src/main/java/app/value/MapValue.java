package app.value;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Holds a sorted string-keyed map of values. Truthiness and the numeric views come from the entry
 * count, asList gives the values in key order, and asMap returns a modifiable copy.
 */
public final class MapValue extends CollectionValue {
    private final SortedMap<String, Value> entries;

    public MapValue(SortedMap<String, Value> entries) {
        // This is a read-only view, not a copy, so changes to the caller's map still show through.
        this.entries = Collections.unmodifiableSortedMap(entries);
    }

    @Override
    public boolean isTruthy() {
        return !this.entries.isEmpty();
    }

    @Override
    public List<Value> asList() {
        return new ArrayList<Value>(this.entries.values());
    }

    @Override
    public SortedMap<String, Value> asMap() {
        return new TreeMap<String, Value>(this.entries);
    }

    @Override
    public long asLong() {
        return this.entries.size();
    }

    @Override
    public double asDouble() {
        return this.entries.size();
    }

    @Override
    public Object getValue() {
        return getEntries();
    }

    public SortedMap<String, Value> getEntries() {
        return this.entries;
    }

    public Value get(String key) {
        // This copies the whole map on each lookup and returns null for an absent key.
        return asMap().get(key);
    }
}
