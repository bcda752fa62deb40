package com.braneria.sdk;

import java.util.Arrays;

/**
 * This class represents a mapping of unique integer keys to integer values. No checking is done to
 * verify whether a key to be inserted already exists.
 */
class UniqueIntegerMap {

    /**
     * The number of possible unique integer keys.
     */
    private static final int KEY_SIZE = 32;

    /**
     * A mapping of unique integer keys to integer values; -1 marks an unset entry.
     */
    private int[] bucket;

    /**
     * Constructs an instance that can map {@link UniqueIntegerMap#KEY_SIZE} unique integer keys
     * to integer values, with every entry unset.
     */
    public UniqueIntegerMap() {
        // Valid keys are 0 to 31; any other key throws ArrayIndexOutOfBoundsException, and the
        // asserts only catch negative keys when assertions are on.
        this.bucket = new int[KEY_SIZE];
        Arrays.fill(bucket, -1);
    }

    /**
     * Does the backing lookup table contain a value for the given key?
     * 
     * @param key
     *            the key to check
     * @return true if the backing lookup table contain a value for the given key, otherwise false
     */
    public boolean contains(int key) {
        assert key >= 0;
        // Storing -1 as a value cannot be told apart from an unset entry.
        return bucket[key] != -1;
    }

    /**
     * If the backing lookup table contains a value for the given key it's returned, otherwise -1
     * (no bucket) is returned.
     * 
     * @param key
     *            the key to check and extract if possible
     * @return the bucket's real value or -1 (no bucket) if the bucket value hasn't been set
     */
    public int get(int key) {
        assert key >= 0;
        return bucket[key];
    }

    /**
     * Saves value to the backing lookup table at the index given by key.
     * 
     * @param key
     *            the key where we store the value
     * @param value
     *            the value to save
     */
    public void put(int key, int value) {
        assert key >= 0;
        // An existing value is overwritten silently.
        bucket[key] = value;
    }
}
