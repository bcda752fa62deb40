package app.value;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Base of all value types. Subclasses supply the double, long, truthiness and raw-object forms;
 * the other conversions default to an empty map, list or byte array, the current date, a Long
 * built from asLong, and a stream over asBytes. Equality and hashing use the runtime class
 * together with getValue.
 */
public abstract class Value {
    /**
     * The package-private constructor confines subclasses to this package.
     */
    Value() {
    }

    public abstract double asDouble();

    public abstract long asLong();

    public abstract boolean isTruthy();

    public abstract Object getValue();

    public SortedMap<String, Value> asMap() {
        return new TreeMap<String, Value>();
    }

    public List<Value> asList() {
        return new ArrayList<Value>();
    }

    public final Boolean asBoolean() {
        return Boolean.valueOf(isTruthy());
    }

    public byte[] asBytes() {
        return new byte[0];
    }

    public Number asNumber() {
        return new Long(asLong());
    }

    public Date asDate() {
        // Types that do not override this return the current time.
        return new Date();
    }

    public ByteArrayInputStream asStream() {
        return new ByteArrayInputStream(asBytes());
    }

    public final int asInt() {
        // The cast keeps the low 32 bits, so 4294967297 becomes 1.
        return (int) asLong();
    }

    @Override
    public int hashCode() {
        int result;
        if (getValue() == null) {
            result = 0;
        } else {
            result = getValue().hashCode();
        }
        // A null value hashes to 31.
        return result + 31;
    }

    @Override
    public boolean equals(Object value) {
        boolean equal = true;
        if (this != value) {
            // Different subclasses are never equal, so BooleanValue(true) does not equal
            // LongValue(1).
            if (value != null && getClass() == value.getClass()) {
                Value other = (Value) value;
                if (getValue() == null) {
                    if (other.getValue() != null) {
                        equal = false;
                    }
                    return equal;
                } else if (!(getValue().equals(other.getValue()))) {
                    equal = false;
                }
                return equal;
            }
            equal = false;
        }
        return equal;
    }

    @Override
    public String toString() {
        Object value = getValue();
        return value == null ? "null" : value.toString();
    }
}
