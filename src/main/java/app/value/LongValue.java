package app.value;

/**
 * Holds a long; its boxed forms all return a Long, and asDouble widens the value.
 */
public final class LongValue extends NumberValue {
    private final long value;

    public LongValue(long number) {
        this.value = number;
    }

    @Override
    public long asLong() {
        return this.value;
    }

    @Override
    public double asDouble() {
        // Magnitudes above 2^53 lose precision in the double.
        return this.value;
    }

    @Override
    public Object getValue() {
        return asBoxedLong();
    }

    @Override
    public Number asNumber() {
        return toLong();
    }

    public Long toLong() {
        return new Long(this.value);
    }

    public Long asBoxedLong() {
        return toLong();
    }

    @Override
    public Number asBoxedNumber() {
        return asBoxedLong();
    }
}
