package app.value;

import java.math.BigInteger;

/**
 * Base for numeric values. from picks the subclass, truthiness comes from asNumber, and getValue
 * defers to asBoxedNumber.
 */
public abstract class NumberValue extends Value {
    @Override
    public abstract Number asNumber();

    public static NumberValue from(Number number) {
        // Integer types become LongValue, and a BigInteger outside the long range keeps only its
        // low 64 bits. Every other Number becomes a DoubleValue.
        if ((number instanceof BigInteger) || (number instanceof Byte) || (number instanceof Integer) || (number instanceof Long) || (number instanceof Short)) {
            return new LongValue(number.longValue());
        }
        return new DoubleValue(number.doubleValue());
    }

    @Override
    public final boolean isTruthy() {
        // The test truncates to long first, so DoubleValue(0.5) is falsy.
        return asNumber().longValue() != 0;
    }

    @Override
    public Object getValue() {
        return asBoxedNumber();
    }

    public Number asBoxedNumber() {
        return asNumber();
    }
}
