package app.value;

/**
 * Holds a double; its boxed forms (getValue, asNumber, asBoxedNumber) all return a Double.
 */
public final class DoubleValue extends NumberValue {
    private final double value;

    public DoubleValue(double number) {
        this.value = number;
    }

    @Override
    public long asLong() {
        // Math.round rounds half up, so 2.5 gives 3 and -2.5 gives -2.
        return Math.round(this.value);
    }

    @Override
    public double asDouble() {
        return this.value;
    }

    @Override
    public Object getValue() {
        return asBoxedDouble();
    }

    @Override
    public Number asNumber() {
        return toDouble();
    }

    public Double toDouble() {
        return new Double(this.value);
    }

    public Double asBoxedDouble() {
        return toDouble();
    }

    @Override
    public Number asBoxedNumber() {
        return asBoxedDouble();
    }
}
