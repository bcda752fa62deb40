/*
 * Wraps a boolean. The numeric forms are 1 and 0, toString gives "1" or "0", and asMap holds a
 * single "true" entry only for true.
 */
package app.value;

import java.util.SortedMap;
import java.util.TreeMap;

public final class BooleanValue extends Value {
    /**
     * Shared instances; the constructor is public, so other instances can exist, and they still
     * compare equal through the boxed value.
     */
    public static final BooleanValue TRUE = new BooleanValue(true);
    public static final BooleanValue FALSE = new BooleanValue(false);
    private final boolean value;

    public BooleanValue(boolean value) {
        this.value = value;
    }

    public Boolean asBoxedBoolean() {
        return getBoolean() ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public boolean isTruthy() {
        return getBoolean();
    }

    @Override
    public SortedMap<String, Value> asMap() {
        TreeMap<String, Value> map;
        // True maps to {"true": TRUE}, while false gives an empty map.
        if (this.value) {
            map = new TreeMap<String, Value>();
            map.put("true", TRUE);
        } else {
            map = new TreeMap<String, Value>();
        }
        return map;
    }

    @Override
    public long asLong() {
        return this.value ? 1 : 0;
    }

    @Override
    public double asDouble() {
        return this.value ? 1.0d : 0.0d;
    }

    @Override
    public Object getValue() {
        return asBoxedBoolean();
    }

    public boolean getBoolean() {
        return this.value;
    }

    @Override
    public byte[] asBytes() {
        // True gives the single byte -127 and false gives a single zero byte, so both have length
        // 1.
        return this.value ? new byte[]{-127} : new byte[]{0};
    }

    @Override
    public Number asNumber() {
        return this.value ? new Byte((byte) 1) : new Byte((byte) 0);
    }

    @Override
    public String toString() {
        // This overrides Value.toString, which would otherwise print "true" or "false".
        return this.value ? "1" : "0";
    }
}
