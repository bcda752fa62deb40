package app.value;

import java.text.NumberFormat;
import java.text.ParseException;

/**
 * Holds a string. Truthiness rejects a few false-like words, and the numeric views parse the text
 * with the default-locale NumberFormat.
 */
public final class StringValue extends Value {
    private final String value;

    public StringValue(String string) {
        this.value = string;
    }

    public String getString() {
        return this.value;
    }

    @Override
    public boolean isTruthy() {
        // Case-insensitive, so "", "No", "FALSE" and "0" are false, while "0.0" and " 0" are true.
        return this.value.length() > 0 && !"no".equalsIgnoreCase(this.value) && !"false".equalsIgnoreCase(this.value) && !"0".equalsIgnoreCase(this.value);
    }

    @Override
    public long asLong() {
        return asNumber().longValue();
    }

    @Override
    public double asDouble() {
        return asNumber().doubleValue();
    }

    @Override
    public Object getValue() {
        return getString();
    }

    @Override
    public byte[] asBytes() {
        // This encodes with the platform default charset.
        return this.value.getBytes();
    }

    @Override
    public Number asNumber() {
        try {
            // parse reads a leading number and ignores trailing text, so "12abc" gives 12. Text
            // that does not start with a number gives 0.
            return NumberFormat.getInstance().parse(this.value);
        } catch (ParseException e) {
            return new Byte((byte) 0);
        }
    }
}
